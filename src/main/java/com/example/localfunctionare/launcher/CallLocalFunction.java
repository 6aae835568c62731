/*
 * Offers two entry points that use the Simple XML Persister. startLocalFromLauncher parses a
 * GL01Param XML string and matches its function ID against the ID arrays in this module's
 * Constants. It starts one of four activities, passing the ID and the untouched XML as extras.
 * getLocalFunction parses a GL02Param request and reads a raw resource whose name ends in the
 * request's brand. It overwrites the caller's StringBuilder with that text, so the response comes
 * back through the argument and the return value carries only a result code.
 */
package com.example.localfunctionare.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.localfunctionare.Constants;
import com.example.localfunctionare.activity.drivingdata.FuelAverageActivity;
import com.example.localfunctionare.activity.drivingdata.MileageActivity;
import com.example.localfunctionare.activity.serviceappointment.SelectProcessActivity;
import com.example.localfunctionare.activity.vehiclestatus.VehicleStatusActivity;
import com.example.localfunctionare.data.GL01Param;
import com.example.localfunctionare.data.GL02Param;
import com.example.localfunctionif.CallLocalAbstract;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

//呼び出しエントリクラスを継承し
//メインランチャーアプリからこの関数startLocalFromLauncherを参照する、呼び出し先へ必要なパラメータを格納してIntent.
//↓
//res/rawへ配置された電文[GL-2]レスポンスを読み込むことで擬似処理実行.
public class CallLocalFunction extends CallLocalAbstract {
    // 結果コード定義
    private static final String SUCCESS = "016100010000";
    private static final String WORNNING = "216100010000";
    private static final String ERR_XML_FORMAT = "116100010001";
    private static final String ERR_INPUT_DATA = "116100010002";
    private static final String ERR_API = "116100010004";

    /**
     * 呼び出し先アプリ起動.
     *
     * @param context API呼び出しもとアクティビティ
     * @param localpara パラメータ情報
     * @return 結果コード
     */
    @Override
    public String startLocalFromLauncher(Context context, String localpara) {
        // Starts as the input-data error, so an empty argument and an ID that matches no list both
        // return it without any further assignment.
        String retStr = ERR_INPUT_DATA;

        // 引数チェック
        if (null == localpara || localpara.isEmpty()) {
            Log.w("> >", "> >" + "GL-1 localparaが指定されていません");
            return retStr;
        }
        // パラメータXML電文解析
        GL01Param xmlGl01Param = new GL01Param();
        try {
            Serializer serializer = new Persister();
            // Persister.read throws on malformed XML or on content that doesn't fit GL01Param's
            // mapping; either case returns ERR_XML_FORMAT and no activity is started.
            xmlGl01Param = serializer.read(GL01Param.class, localpara);
        } catch (Exception e) {
            Log.w("> >", "> >" + "GL-1 XMLフォーマットが不正です");
            e.printStackTrace();
            retStr = ERR_XML_FORMAT;
            return retStr;
        }
        //機能ID取得と対応画面呼出
        try {
            // ServiceAppointment
            if (Arrays.asList(Constants.LOCAL_FUNC_ID_ARES).contains(xmlGl01Param.getLocalFuncId())) {
                Log.w("> >", "> >" + "GL-1 ServiceAppointmentが選択されました");
                Intent servivceappointment = new Intent();
                servivceappointment.setClass(context, SelectProcessActivity.class);
                servivceappointment.putExtra("key_local_func_id", xmlGl01Param.getLocalFuncId());
                // The full XML is forwarded so the started screen can read other parameters
                // itself; the key strings equal KEY_LOCAL_FUNC_ID and KEY_LOCAL_FUNC_PARAM in the
                // bhr Constants.
                servivceappointment.putExtra("xml", localpara);
                Log.i("> >", "> >" + "GL-1 ServiceAppointment：スマホで表示します");
                context.startActivity(servivceappointment);
                retStr = SUCCESS;
            }
            // Vehicle Status
            else if (Arrays.asList(Constants.LOCAL_FUNC_VEHICLE_STATUS_ID).contains(xmlGl01Param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Vehicle Statusが選択されました");
                Intent vehiclestatus = new Intent();
                vehiclestatus.setClass(context, VehicleStatusActivity.class);
                vehiclestatus.putExtra("key_local_func_id", xmlGl01Param.getLocalFuncId());
                vehiclestatus.putExtra("xml", localpara);
                Log.i("> >", "> >" + "Vehicle Status：スマホで表示します");
                context.startActivity(vehiclestatus);
                retStr = SUCCESS;
            }
            // Driving Data(Mileage)
            else if (Arrays.asList(Constants.LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID).contains(xmlGl01Param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Driving Data(Mileage)が選択されました");
                Intent mileage = new Intent();
                mileage.setClass(context, MileageActivity.class);
                mileage.putExtra("key_local_func_id", xmlGl01Param.getLocalFuncId());
                mileage.putExtra("xml", localpara);
                Log.i("> >", "> >" + "Driving Data(Mileage)：スマホで表示します");
                context.startActivity(mileage);
                retStr = SUCCESS;
            }
            // Driving Data(Fuel Average)
            else if (Arrays.asList(Constants.LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID).contains(xmlGl01Param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Driving Data(Fuel Average)が選択されました");
                Intent fuelAverage = new Intent();
                fuelAverage.setClass(context, FuelAverageActivity.class);
                fuelAverage.putExtra("key_local_func_id", xmlGl01Param.getLocalFuncId());
                fuelAverage.putExtra("xml", localpara);
                Log.i("> >", "> >" + "Driving Data(Fuel Average)：スマホで表示します");
                context.startActivity(fuelAverage);
                retStr = SUCCESS;
            }
            else {
                // retStr keeps ERR_INPUT_DATA here, so an unknown ID is reported as bad input, not
                // as an API error.
                Log.d("> >", "> >" + "GL-1 存在しない機能IDが選択されました");
            }
        } catch (Exception e) {
            // Any exception while building or starting an intent, such as a target activity that
            // can't be resolved, becomes ERR_API.
            Log.w("> >", "> >" + "GL-1 APIエラーが発生しました");
            e.printStackTrace();
            retStr = ERR_API;
        }
        return retStr;
    }

    /**
     * res/rawへ配置された電文[GL-2]レスポンス呼び出し.
     *
     * @param context API呼び出しもとアクティビティ
     * @param localpara パラメータ情報
     * @return 結果コード
     */
    @Override
    public String getLocalFunction(Context context, StringBuilder localpara) {
        // Becomes SUCCESS only after the resource was read to the end; the empty catch below
        // leaves ERR_API on any failure.
        String retStr = ERR_API;
        String resValue = "";
        try {
            //地域・ブランド名取得
            Serializer serializer = new Persister();
            GL02Param gl02Param = serializer.read(GL02Param.class, localpara.toString());

            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                // The raw resource is looked up by name; for example, brand abc gives
                // are_gl02_response_abc. If no such resource exists, getIdentifier returns 0 and
                // openRawResource throws into the outer catch.
                inputStream = context.getResources().openRawResource(context.getResources().getIdentifier("are_gl02_response_" + gl02Param.getBrand(), "raw", context.getPackageName()));
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String str = "";
                while (null != (str = bufferedReader.readLine())) {
                    // readLine drops line terminators, so each line is rejoined with a single
                    // newline, including the last one.
                    resValue += str + '\n';
                }
            } finally {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            }

            retStr = SUCCESS;
        } catch (Exception e) {
        }

        Log.d("> >", "> >" + "res/rawフォルダ読み込み:" + resValue);
        // Replaces the whole request buffer with the response; after a parse or lookup failure it
        // receives an empty string.
        localpara.replace(0, localpara.length(), resValue);

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            // An interrupted sleep turns the result into ERR_API even though the buffer already
            // holds the response.
            retStr = ERR_API;
        }

        return retStr;
    }

}
