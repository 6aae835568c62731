/*
 * Entry point the launcher uses to reach this module's local functions. startLocalFromLauncher
 * parses the incoming XML as GL01Param and matches the function ID against ID arrays in Constants
 * to pick one of three activities. It passes the ID and the original XML to that activity as
 * intent extras. getLocalFunction parses a GL02Param request and writes a brand-specific XML
 * response from res/raw back into the caller's buffer. Both methods report their outcome as the
 * twelve-character result codes declared below, not by throwing.
 */
package com.example.localfunctionsau.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.localfunctionif.CallLocalAbstract;
import com.example.localfunctionsau.Constants;
import com.example.localfunctionsau.activity.drivingdata.FuelAverageActivity;
import com.example.localfunctionsau.activity.drivingdata.MileageActivity;
import com.example.localfunctionsau.activity.vehiclestatus.VehicleStatusActivity;
import com.example.localfunctionsau.data.GL01Param;
import com.example.localfunctionsau.data.GL02Param;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.simpleframework.xml.core.Persister;

public class CallLocalFunction  extends CallLocalAbstract {
    private static final String LOG_TAG = "> >";

    /**
     * 処理成功
     */
    private static final String SUCCESS = "016100010000";

    /**
     * 処理警告終了
     */
    private static final String WORNNING = "216100010000";

    /**
     * XML要素不足エラー
     */
    private static final String ERR_INPUT_DATA = "116100010002";
    /**
     * Returned when the parameter string is present but cannot be parsed as GL01Param.
     */
    private static final String ERR_XML_FORMAT = "116100010001";
   
    /**
     * API連携エラー
     */
    private static final String ERR_API = "116100010004";

    /**
     * @see com.example.localfunctionif.CallLocalAbstract#startLocalFromLauncher(android.content.Context, java.lang.String)
     */
    @Override
    public String startLocalFromLauncher(Context context, String localpara){
        //失敗時デフォルト返戻値を設定します。
        String rtnCd = ERR_INPUT_DATA;

        //localpara必須項目の確認
        if(localpara == null || localpara.isEmpty()){
            rtnCd = ERR_INPUT_DATA;
            Log.w(LOG_TAG, "> >GL-1 localparaが指定されていません");
            return rtnCd;
        }

        //XMLパラメータ取得
        GL01Param gl01 = new GL01Param();
        try {
            // Any Persister failure, including a missing required element, returns the format
            // error at once.
            gl01 = new Persister().read(GL01Param.class ,localpara);
        }  catch (Exception e) {
            //failure treatment
            Log.w(LOG_TAG, "> >GL-1 XMLフォーマットが不正です");
            e.printStackTrace();
            return ERR_XML_FORMAT;
        }

        //実際の処理に渡る非公開エラーを検知用にtry catch句を記載します。
        try {
            // The three arrays are checked in this order and the first one containing the ID wins.
            // An ID found in none of them falls through to the else branch.
            if (Arrays.asList(Constants.LOCAL_FUNC_ID_VEHICLE_STATUS_SAUS).contains(gl01.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Vehicle Statusが選択されました");
                Intent intent = new Intent();
                intent.setClass(context, VehicleStatusActivity.class);
                intent.putExtra("key_local_func_id", gl01.getLocalFuncId());
                intent.putExtra("xml", localpara);
                Log.i(LOG_TAG, "> >Vehicle Status：スマホで表示します");
                // Any exception while building or starting an intent is caught below and reported
                // as ERR_API instead of SUCCESS.
                context.startActivity(intent);
            } else if (Arrays.asList(Constants.LOCAL_FUNC_ID_DRIVING_DATA_MILEAGE_SAUS).contains(gl01.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Driving Data(Mileage)が選択されました");
                Intent intent = new Intent();
                intent.setClass(context, MileageActivity.class);
                intent.putExtra("key_local_func_id", gl01.getLocalFuncId());
                intent.putExtra("xml", localpara);
                Log.i(LOG_TAG, "> >Driving Data(Mileage)：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Constants.LOCAL_FUNC_ID_DRIVING_DATA_FUEL_AVERAGE_SAUS).contains(gl01.getLocalFuncId())) {
                Log.w(LOG_TAG, "> >Driving Data(Fuel Average)が選択されました");
                Intent intent = new Intent();
                intent.setClass(context, FuelAverageActivity.class);
                intent.putExtra("key_local_func_id", gl01.getLocalFuncId());
                intent.putExtra("xml", localpara);
                Log.i(LOG_TAG, "> >Driving Data(Fuel Average)：スマホで表示します");
                context.startActivity(intent);
            } else {
                Log.d(LOG_TAG, "> >GL-1 存在しない機能IDが選択されました");
                // An unknown function ID returns ERR_INPUT_DATA, the default set at the start, not
                // a separate code.
                return rtnCd;
            }
            // Reached only after one of the three activities has been started.
            rtnCd = SUCCESS;
        } catch (Exception e) {
            Log.w(LOG_TAG, "> >GL-1 APIエラーが発生しました");
            e.printStackTrace();
            //ローカル呼出APIエラー場合
            return ERR_API;
        }

        return rtnCd;
    }


    /**
     * @see com.example.localfunctionif.CallLocalAbstract#getLocalFunction(android.content.Context, java.lang.StringBuilder)
     */
    @Override
    public String getLocalFunction(Context context, StringBuilder localpara) {
        //失敗時デフォルト返戻値を設定します。
        String rtnCd = ERR_API;

        // Stays empty if anything below fails, so the caller's buffer is then cleared rather than
        // left holding the request.
        String xmldata = "";

        try {
            //XMLパラメータ取得
            GL02Param gl02 = new Persister().read(GL02Param.class, localpara.toString());

            //例:res/rawフォルダ読み込み。
            InputStream in = null;
            BufferedReader reader = null;
            // The resource name is built from the brand: BRAND "x" looks up
            // raw/sau_gl02_response_x. getIdentifier gives 0 for an unknown name, and
            // openRawResource then throws, which lands in the outer catch with rtnCd still
            // ERR_API.
            try {
                in = context.getResources().openRawResource(
                        context.getResources().getIdentifier("sau_gl02_response_" + gl02.getBrand(), "raw", context.getPackageName())
                );
                reader = new BufferedReader(new InputStreamReader(in));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after every line, so the response always ends with
                    // one.
                    xmldata += line + "\n";
                }
            } finally {
                // The streams are closed even when reading fails. An exception from close itself
                // also goes to the outer catch.
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
            //成功コードを指定
            rtnCd = SUCCESS;

        } catch (Exception e) {
            //failure treatment
        }
        Log.d(LOG_TAG, "> >res/rawフォルダ読み込み:" + xmldata);
        //戻り値を生成する場合、出力用変数を上書きします。
        localpara.replace(0, localpara.length(), xmldata);
        // 待機が中断された場合はAPIエラーを返す
        String result = ERR_API;
        try {
            // Blocks the calling thread for one second on every call, success or failure, before
            // the stored code is passed back.
            Thread.sleep(1000);
            result = rtnCd;
        }catch (Exception e) {}
        return result;

    }
}
