/*
 * Serves two launcher entry points. startLocalFromLauncher checks and parses the launch XML,
 * matches its function id against three id lists in Constants, and starts the matching activity
 * with the id and the original XML as extras, returning a result code string. getLocalFunction
 * parses the request XML, loads a brand-specific response from res/raw, writes it back in place
 * into the caller's StringBuilder, and returns a code after a one-second pause. The two methods
 * share no state beyond the code constants.
 */
package com.example.localfunctionqat.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.localfunctionif.CallLocalAbstract;
import com.example.localfunctionqat.Constants;
import com.example.localfunctionqat.activity.drivingdata.FuelAverageActivity;
import com.example.localfunctionqat.activity.drivingdata.MileageActivity;
import com.example.localfunctionqat.activity.vehiclestatus.VehicleStatusActivity;
import com.example.localfunctionqat.data.GL01Param;
import com.example.localfunctionqat.data.GL02Param;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CallLocalFunction extends CallLocalAbstract {
    private static final String LOG_TAG = "> >";

    // エラーコード
    private static final String SUCCESS = "016100010000";
    private static final String WORNNING = "216100010000";
    private static final String ERR_XML_FORMAT = "116100010001";    //GL-1 XMLフォーマット不正
    private static final String ERR_INPUT_DATA = "116100010002";    //GL-1 無効な入力パラメータ
    private static final String ERR_API = "116100010004";           //GL-1 各種処理エラー

    @Override
    public String startLocalFromLauncher(Context context, String strXmlGl01) {
        // Starts with the same value as ERR_INPUT_DATA and is returned unchanged when the id
        // matches none of the lists.
        String errorCode = "116100010002";

        // 1.パラメータ確認
        // 1-1.入力パラメータ確認
        if (strXmlGl01 == null || strXmlGl01.isEmpty()) {
            Log.w(LOG_TAG, "> >GL-1 localparaが指定されていません");
            return ERR_INPUT_DATA;
        }

        // 1-2.入力パラメータXML解析
        GL01Param gl01Param = new GL01Param();
        try {
            // CHECKSTYLE:OFF
            Serializer serializer = new Persister();
            // CHECKSTYLE:ON
            gl01Param = serializer.read(GL01Param.class, strXmlGl01);
        } catch (Exception e) {
            Log.w(LOG_TAG, "> >GL-1 XMLフォーマットが不正です");
            e.printStackTrace();
            return ERR_XML_FORMAT;
        }

        try {
            // 3.機能起動
            // 3-1.起動ボタン選定
            if (Arrays.asList(Constants.LOCAL_FUNC_ID_VEHICLE_STATUS_QATS).contains(gl01Param.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Vehicle Statusが選択されました");
                final Intent intent = new Intent();
                intent.setClass(context, VehicleStatusActivity.class);
                intent.putExtra("key_local_func_id", gl01Param.getLocalFuncId());
                // The whole XML string is passed on because the started activity parses it again
                // for the language.
                intent.putExtra("xml", strXmlGl01);
                Log.i(LOG_TAG, "> >Vehicle Status：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Constants.LOCAL_FUNC_ID_DRIVING_DATA_MILEAGE_QATS).contains(gl01Param.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Driving Data(Mileage)が選択されました");
                final Intent intent = new Intent();
                intent.setClass(context, MileageActivity.class);
                intent.putExtra("key_local_func_id", gl01Param.getLocalFuncId());
                intent.putExtra("xml", strXmlGl01);
                Log.i(LOG_TAG, "> >Driving Data(Mileage)：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Constants.LOCAL_FUNC_ID_DRIVING_DATA_FUEL_AVERAGE_QATS).contains(gl01Param.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Driving Data(Fuel Average)が選択されました");
                final Intent intent = new Intent();
                intent.setClass(context, FuelAverageActivity.class);
                intent.putExtra("key_local_func_id", gl01Param.getLocalFuncId());
                intent.putExtra("xml", strXmlGl01);
                Log.i(LOG_TAG, "> >Driving Data(Fuel Average)：スマホで表示します");
                context.startActivity(intent);
            } else {
                Log.d(LOG_TAG, "> >GL-1 存在しない機能IDが選択されました");
                return errorCode;
            }

            // SUCCESS only means startActivity returned without throwing; the activity's own setup
            // runs afterwards.
            errorCode = SUCCESS;
        } catch (Exception e) {
            Log.w(LOG_TAG, "> >GL-1 APIエラーが発生しました");
            e.printStackTrace();
            errorCode = ERR_API;
            return errorCode;
        }

        return errorCode;
    }

    @Override
    public String getLocalFunction(Context context, StringBuilder strXmlGl02) {
        // ret is what the caller receives and result records whether the read succeeded; both
        // start at ERR_API so every failure path returns it.
        String ret = ERR_API;
        String result = ERR_API;
        // The original length is saved so the later replace overwrites the entire request with the
        // response.
        int len = strXmlGl02.length();
        String strXmlGl02ReturnSavePath;
        StringBuilder builder = new StringBuilder();
        //XMLのパース
        try {
            // CHECKSTYLE:OFF
            Serializer serializer = new Persister();
            // CHECKSTYLE:ON
            GL02Param gl02Param = serializer.read(GL02Param.class, strXmlGl02.toString());

            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                // ブランド別の応答XMLを res/raw から読み込む
                String resourceName = "qat_gl02_response_" + gl02Param.getBrand();
                // For a BRAND value x the lookup is raw/qat_gl02_response_x. An unknown name gives
                // id 0, openRawResource then throws, and the response stays empty.
                int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
                inputStream = context.getResources().openRawResource(resourceId);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a newline appended, including the last, so non-empty output
                    // always ends with one.
                    builder.append(line).append("\n");
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }

            result = SUCCESS;
        } catch (Exception e) {
            // 失敗時は読み込めた分までを返す
        }

        strXmlGl02ReturnSavePath = builder.toString();
        Log.d(LOG_TAG, "> >res/rawフォルダ読み込み:" + strXmlGl02ReturnSavePath);
        //out
        strXmlGl02.replace(0, len, strXmlGl02ReturnSavePath);

        try {
            // An interruption during this one-second wait leaves ret at ERR_API even when the read
            // succeeded.
            Thread.sleep(1000);
            ret = result;
        } catch (Exception e) {
            // 割り込み時は ERR_API を返す
        }
        return ret;
    }
}
