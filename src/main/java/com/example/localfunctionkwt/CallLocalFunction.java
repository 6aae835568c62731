/*
 * Implements the launcher-to-local calls by parsing incoming XML with Simple XML's Persister.
 * startLocalFromLauncher matches the parsed local function ID against four ID arrays in Const and
 * starts the matching screen, passing the ID and the original XML as extras. getLocalFunction
 * parses the request for its brand, loads a brand-specific raw resource as the response and writes
 * it back into the caller's StringBuilder. getDALibController lazily creates one shared controller
 * by reflection and keeps it in a static field, with a fallback that reports no connection.
 */
package com.example.localfunctionkwt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.localfunctionif.CallLocalAbstract;
import com.example.localfunctionkwt.activity.drivingdata.FuelAverageActivity;
import com.example.localfunctionkwt.activity.drivingdata.MileageActivity;
import com.example.localfunctionkwt.activity.vehiclestatus.VehicleStatusActivity;
import com.example.localfunctionkwt.xmlentity.GL01Param;
import com.example.localfunctionkwt.xmlentity.GL02Param;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * KWTローカルサービス呼び出し機能
 */
public class CallLocalFunction extends CallLocalAbstract {

    // 定数
    private static final String SUCCESS = "016100010000";
    private static final String WORNNING = "216100010000";
    /**
     * Returned by startLocalFromLauncher when parsing the XML or starting a screen throws.
     */
    private static final String ERR_XML_FORMAT = "116100010001";
    private static final String ERR_INPUT_DATA = "116100010002";
    /**
     * Returned by getLocalFunction when parsing or reading fails, or when its closing sleep is
     * interrupted.
     */
    private static final String ERR_API = "116100010004";

    /**
     * Assigned on the first getDALibController call, either the reflected class or the fallback,
     * and never reassigned afterwards.
     */
    private static DALibControllerAbstract mDALibController;


    /**
     * [画面起動時]
     * <p>メサド用通知
     */
    @Override
    public String startLocalFromLauncher(Context context, String xml) {
            // Stays ERR_XML_FORMAT only if something below throws; any completed parse yields
            // SUCCESS, even when no ID matches.
            String errCode = ERR_XML_FORMAT;
        //xmlを解析
        try {
            Serializer serializer = new Persister();
            GL01Param param = serializer.read(GL01Param.class, xml);
            // Each branch checks the parsed ID against one Const array, both brands' IDs included;
            // for example, ID 110 matches the vehicle-status array and opens
            // VehicleStatusActivity.
            if (Arrays.asList(Const.LOCAL_FUNC_ID_KWTS)
                    .contains(param.getLocalFuncId())) {
                Log.w("> >", "> >" + "ムサーダが選択されました");
                Intent intent = new Intent();
                intent.setClass(context, MusaadaActivity.class);
                // 選択されたボタンの識別情報をインテントに格納
                intent.putExtra(Const.KEY_LOCAL_FUNC_ID,
                        param.getLocalFuncId());
                // The whole request XML travels under the key "xml", so the started screen can
                // read its own parameters.
                intent.putExtra("xml",xml);
                Log.i("> >", "> >" + "ムサーダ：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Const.LOCAL_FUNC_VEHICLE_STATUS_ID_KWTS)
                    .contains(param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Vehicle Statusが選択されました");
                Intent intent = new Intent();
                intent.setClass(context, VehicleStatusActivity.class);
                // 選択されたボタンの識別情報をインテントに格納
                intent.putExtra(Const.KEY_LOCAL_FUNC_ID,
                        param.getLocalFuncId());
                intent.putExtra("xml",xml);
                Log.i("> >", "> >" + "Vehicle Status：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Const.LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID_KWTS)
                    .contains(param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Driving Data(Mileage)が選択されました");
                Intent intent = new Intent();
                intent.setClass(context, MileageActivity.class);
                // 選択されたボタンの識別情報をインテントに格納
                intent.putExtra(Const.KEY_LOCAL_FUNC_ID,
                        param.getLocalFuncId());
                intent.putExtra("xml",xml);
                Log.i("> >", "> >" + "Driving Data(Mileage)：スマホで表示します");
                context.startActivity(intent);
            } else if (Arrays.asList(Const.LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID_KWTS)
                    .contains(param.getLocalFuncId())) {
                Log.w("> >", "> >" + "Driving Data(Fuel Average)が選択されました");
                Intent intent = new Intent();
                intent.setClass(context, FuelAverageActivity.class);
                // 選択されたボタンの識別情報をインテントに格納
                intent.putExtra(Const.KEY_LOCAL_FUNC_ID,
                        param.getLocalFuncId());
                intent.putExtra("xml",xml);
                Log.i("> >", "> >" + "Driving Data(Fuel Average)：スマホで表示します");
                context.startActivity(intent);
            } else {
                // Unknown IDs start no screen but still fall through to SUCCESS.
                Log.d("> >", "> >" + "ムサーダ以外が選択されました");
            }
            errCode = SUCCESS;
        } catch (Exception e) {
            Log.w("> >", "> >" + "startLocalFromLauncher：エラー");
            e.printStackTrace();
        }

        return errCode;
    }

    /**
     * メサド用通知（ローカルサービス情報を返す）
     */
    @Override
    public String getLocalFunction(
            Context context,	//コンテキスト
            StringBuilder xml) {		//要求XML
        // ERR_API is kept unless parsing and reading the resource both finish.
        String errCode = ERR_API;
        String str = "";
        //xmlを解析
        try{
            Serializer serializer = new Persister();
            GL02Param param = serializer.read(GL02Param.class, xml.toString());
            // res/rawからブランド別の応答XMLを読み込み
            InputStream in = null;
            BufferedReader br = null;
            // The resource name is built from the parsed brand, so brand 1 looks up
            // kwt_gl02_response_1. A missing name makes getIdentifier return 0, and opening that
            // throws, leaving ERR_API.
            try {
                in = context.getResources().openRawResource(
                        context.getResources().getIdentifier("kwt_gl02_response_" + param.getBrand(), "raw", context.getPackageName()));
                br = new BufferedReader(new InputStreamReader(in));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, so the response always ends with one.
                    str += line + "\n";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (br != null) {
                    br.close();
                }
            }
            errCode = SUCCESS;
        }
        catch(Exception e){

        }

        Log.d("> >", "> >" + "res/rawフォルダ読み込み:" + str);
        // The caller's builder is overwritten even after a failure, so the request XML is replaced
        // by whatever was read before the error.
        xml.replace(0, xml.length(), str);
        String result = ERR_API;
        // 1秒スリープ
        try {
            // Every call waits one second before returning. An interruption returns ERR_API even
            // when the response was read.
            Thread.sleep(1000);
            result = errCode;
        } catch (Exception e) { }
        return result;
    }

    //TMCMlコントローラを取得
    public static DALibControllerAbstract getDALibController(){

        // Later calls reuse the cached instance, so the reflective lookup is not retried after the
        // first call.
        if (mDALibController != null){
            return mDALibController;
        }

        try {
            mDALibController = (DALibControllerAbstract)(Class.forName("th.co.fenrano.smartGBOOK.launcher.Ezlink.DALibControllerLocalService").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed class load leaves the field null, so this fallback means the method never
        // returns null.
        if(mDALibController == null){
            mDALibController = new DALibControllerAbstract() {};
        }
        return mDALibController;

    }
}
