/*
 * Hosts a driving-data screen. onCreate reads the function ID and an XML parameter string from the
 * launching Intent and takes the launcher language from that XML. It then configures a
 * DrivingDataFunction with all three values and a usage-code pair before starting it. Subclasses
 * change which function runs by overriding getDrivingDataFunction, and close sends the user back
 * to the launcher menu.
 */
package com.example.localfunctionare.activity.drivingdata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionare.Constants;
import com.example.localfunctionare.activity.AbstractPermissionActivity;
import com.example.localfunctionare.data.GL01Param;
import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.MileageFunction;

import org.simpleframework.xml.core.Persister;

public class MileageActivity extends AbstractPermissionActivity {

    /*****************************************************************************
     * 数据成员
     ******************************************************************************/

    /**
     * 局部函数ID
     */
    protected String localFunctionId = "";

    /**
     * 启动LANGUAGE
     */
    protected String launcherLanguage = "";

    /**
     * 局部参数
     */
    protected String localParameters = "";

    /*****************************************************************************
     * 方法
     ******************************************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts a window feature request only before any content is set, so this runs
        // before super.onCreate.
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
            // Failures are only logged, and the fields keep whatever was assigned before the
            // failure; for example, the function ID read from the Intent survives while
            // launcherLanguage stays the empty string it started as.
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // 局部函数共通情報
        super.onCreate(savedInstanceState);

        //---------------------------------------
        // ドライビングデータの取得局部函数共通処理
        //---------------------------------------
        DrivingDataFunction function = getDrivingDataFunction();
        // Every setter runs before function.onCreate, so the function starts with the ID, raw XML
        // and language already in place.
        function.setLocalFunctionId(localFunctionId);
        function.setLocalParameters(localParameters);
        function.setLauncherLanguage(launcherLanguage);

        // The usage pair depends on the function ID: 68 and 73 when the Constants check is true,
        // 88 and 93 otherwise.
        if (Constants.isLexus(localFunctionId)) {
            function.setUsageCode(68, 73);
        } else {
            function.setUsageCode(88, 93);
        }

        function.onCreate();
        function.sendUsageFromLocal();
    }

    /**
     * Factory hook called once per onCreate; a subclass returns its own DrivingDataFunction to
     * reuse the setup above unchanged.
     */
    protected DrivingDataFunction getDrivingDataFunction() {
        return new MileageFunction(this);
    }

    /**
     * Leaves this screen through the launcher menu call with the fixed arguments "0", "0" and
     * "ARE".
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
