/*
 * Opens a vehicle-status screen by reading the function ID and XML parameters from the Intent and
 * taking the launcher language from that XML. It hands all three to a VehicleStatusFunction
 * together with a single usage code. The function's call button is set up and its onCreate runs
 * before usage is sent, and close returns to the launcher menu.
 */
package com.example.localfunctionare.activity.vehiclestatus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionare.Constants;
import com.example.localfunctionare.activity.AbstractPermissionActivity;
import com.example.localfunctionare.data.GL01Param;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusFunction;

import org.simpleframework.xml.core.Persister;

public class VehicleStatusActivity extends AbstractPermissionActivity {

    /*****************************************************************************
     * 数据成员
     ******************************************************************************/

    /**
     * 局部函数ID
     */
    private String localFunctionId;

    /**
     * 启动LANGUAGE
     */
    private String launcherLanguage;

    /**
     * 局部参数
     */
    private String localParameters;

    /*****************************************************************************
     * 方法
     ******************************************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android rejects window feature requests once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //-----------------------------------------
        // 入力されたXMLをパースする。
        //-----------------------------------------
        try {
            //----------------------
            // Intentから局部函数IDを取得
            //----------------------
            localFunctionId = getIntent().getStringExtra("key_local_func_id");

            //----------------------
            // IntentからXMLを取得
            //----------------------
            localParameters = getIntent().getStringExtra("xml");

            //----------------------
            // パースする。
            //----------------------
            GL01Param param = new Persister().read(GL01Param.class, localParameters);

            launcherLanguage = param.getLanguage();

        } catch (Exception e) {
            // Parse errors are only logged; unlike in MileageActivity these fields start as null,
            // so a failed parse hands a null language to the function.
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // 局部函数共通情報
        super.onCreate(savedInstanceState);

        //---------------------------------------
        // 車両状態の局部函数共通処理
        //---------------------------------------
        VehicleStatusFunction function = new VehicleStatusFunction(this);
        // The setters and initCallButton all run before function.onCreate, so the function starts
        // fully configured.
        function.setLocalFunctionId(localFunctionId);
        function.setLocalParameters(localParameters);
        function.setLauncherLanguage(launcherLanguage);

        // One usage code is chosen: 63 when the Constants check on the ID is true, 83 otherwise.
        if (Constants.isLexus(localFunctionId)) {
            function.setUsageCode(63);
        } else {
            function.setUsageCode(83);
        }
        function.initCallButton("ARE");

        function.onCreate();
        function.sendUsageFromLocal();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void close() {
        //--------------------------------------------
        // ランチャーに戻る。
        //--------------------------------------------
        Launcher.startLauncherMenuFromLocal(this, "0", "0", "ARE");
    }

    @Override
    protected Context getPermissionDialogContext() {
        return this;
    }

}
