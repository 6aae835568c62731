/*
 * Shows a service-appointment screen with two image buttons: one dials a stored phone number and
 * the other opens a stored web address, both read from shared preferences under keys built from
 * the function ID. onCreate reads that ID and the launcher language from the Intent, wires the
 * buttons and builds a Handler that reacts to permission-check results. onResume runs the check,
 * and onRequestPermissionsResult reruns it for request code 101. The isFinishPermission flag is
 * set whenever the screen is finishing and stops onResume from checking again.
 */
package com.example.localfunctionare.activity.serviceappointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionare.Constants;
import com.example.localfunctionare.PermissionUtils;
import com.example.localfunctionare.R;
import com.example.localfunctionare.activity.BaseTabBarActivity;
import com.example.localfunctionare.data.GL01Param;

import java.util.Locale;

import org.simpleframework.xml.core.Persister;

public class SelectProcessActivity extends BaseTabBarActivity {

    /*******************************************************************************************************************
     *常量
     ********************************************************************************************************************/
    /**
     * 使用代码 局部function
     */
    private static int USAGE_CODE_L = 61;
    /**
     * Usage codes sent to the launcher just before dialing: USAGE_CODE_L when the Constants check
     * on the function ID is true, USAGE_CODE_T otherwise.
     */
    private static int USAGE_CODE_T = 81;

    /*****************************************************************************
     * 数据成员
     ******************************************************************************/

    /**
     * 局部函数ID
     */
    private String funcId;

    /**
     * launcherLanguage
     */
    private String launcherLanguage;

    /**
     * 传播许可终了处理
     */
    private Handler handlerPermissions = null;

    /**
     * 标志,是否不需要弹出确认权限窗口
     */
    private boolean boolPermission = true;

    /**
     * flag, the process is end
     */
    private boolean isFinishPermission = false;
    /** 権限説明ダイアログ */
    private AlertDialog permissionDialog = null;

    /**
     * 图片按钮控制
     */
    private final int IMG_BTN_IDS[] = {R.id.AREButtonCall, R.id.AREButtonWebsite};

    /*****************************************************************************
     * 方法
     ******************************************************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_appointment_layout_are);


        super.onCreate(savedInstanceState);


        // funcId starts as null, and a missing extra also leaves it null; that value then goes
        // into Constants.getPreferenceKey in onClick.
        funcId = null;

        //-----------------------------------------
        // 入力されたXMLをパースする。
        //-----------------------------------------
        try {
            //----------------------
            // Intentから局部函数IDを取得
            //----------------------
            funcId = getIntent().getStringExtra("key_local_func_id");

            //----------------------
            // IntentからXMLを取得
            //----------------------
            String localParameters = getIntent().getStringExtra("xml");

            //----------------------
            // パースする。
            //----------------------
            GL01Param param = new Persister().read(GL01Param.class, localParameters);

            launcherLanguage = param.getLanguage();

        } catch (Exception e) {
            // A parse failure is only logged; launcherLanguage then stays null, and the website
            // button falls back to the url1 key.
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // 图片按钮初始化
        for (int AREBUTTON_ID : IMG_BTN_IDS) {
            // An ID not found in the layout gives null and is skipped; each button that is found
            // routes its clicks to this activity's onClick and starts unselected.
            ImageButton imageButton = (ImageButton) findViewById(AREBUTTON_ID);
            if (imageButton != null) {
                imageButton.setOnClickListener(this);
                imageButton.setSelected(false);
            }
        }

        // handle the permission check result
        handlerPermissions = new Handler() {
            public void handleMessage(Message msg) {
                // AVAILABLE does nothing; UNAVAILABLE shows one explanation dialog whose OK button
                // finishes the screen; any other code finishes the screen at once.
                switch (msg.what) {
                    case PermissionUtils.AVAILABLE_PERMISSIONS:
                        break;
                    case PermissionUtils.UNAVAILABLE_PERMISSIONS:
                        // This guard keeps repeated UNAVAILABLE results, such as one from onResume
                        // followed by one from onRequestPermissionsResult, from stacking a second
                        // dialog.
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            break;
                        }
                        AlertDialog.Builder menu_alertPermissionDialog = new AlertDialog.Builder(SelectProcessActivity.this);
                        menu_alertPermissionDialog.setMessage(R.string.sgm_permission_out_phone)
                                .setPositiveButton(R.string.are_sgb_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface alertDialog, int which) {
                                        // The flag is set before finish so that a later onResume
                                        // does not start another permission check.
                                        isFinishPermission = true;
                                        finish();
                                    }
                                });
                        permissionDialog = menu_alertPermissionDialog.show();
                        break;
                    default:
                        isFinishPermission = true;
                        finish();
                        break;
                }
            }
        };

        // get the tab button preferences
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES_TAB_BUTTONS", 0);

        // finish this page if the launcher has been finished
        if (sharedPref.getBoolean("IS_FINISH_LANCHAR", false)) {
            isFinishPermission = true;
            finish();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the check once the screen is finishing, so no dialog is raised on a closing
        // activity.
        if (isFinishPermission) {
            return;
        }
        // 检查确认权限
        PermissionUtils.permissionCheckAfter(this, handlerPermissions, boolPermission, false);
        // boolPermission is true only for the first onResume and is cleared here, so every later
        // resume passes false to the check.
        boolPermission = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        //----------------------------------------------------
        // タブバーボタンの共通処理
        //----------------------------------------------------
        super.onClick(v);

        // This is a different preference file from the one read in onCreate; its values are looked
        // up under keys that Constants.getPreferenceKey derives from funcId.
        SharedPreferences sharedPref = getSharedPreferences("Information_sharing_with_localservice", MODE_PRIVATE);

        int id = v.getId();
        if (id == R.id.AREButtonCall) {
            // call the service appointment number
            String tel = sharedPref.getString(Constants.getPreferenceKey("are_serviceappointment_tel", funcId), "");
            // An empty string, which is also the default when the key is absent, means no number
            // is stored, so an error dialog is shown and nothing is dialed.
            if (tel.isEmpty()) {
                // 共通エラーダイアログ表示
                Log.d(LOG_TAG, "電話番号の取得に失敗：共通エラーダイアログ表示");
                showErrorDialog(R.string.are_sgm_err_default);
            } else {
                // Usage is reported only when a number exists, and before the call intent starts.
                if (Constants.isLexus(funcId)) {
                    // 使用代码 局部function
                    Launcher.sendUsageFromLocal(this, USAGE_CODE_L);
                } else {
                    // 使用代码 局部function
                    Launcher.sendUsageFromLocal(this, USAGE_CODE_T);
                }
                // ACTION_CALL places the call directly rather than opening the dialer with the
                // number filled in.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
            }
        } else if (id == R.id.AREButtonWebsite) {
            // go to the web page
            String serverPreferenceKey;
            // Upper-casing with Locale.ENGLISH keeps the test independent of the device locale:
            // "ar-AE" becomes "AR-AE" and picks url2, while "en" or a null language picks url1.
            if (launcherLanguage != null && launcherLanguage.toUpperCase(Locale.ENGLISH).startsWith("AR")) {
                serverPreferenceKey = "are_serviceappointment_url2";
            } else {
                serverPreferenceKey = "are_serviceappointment_url1";
            }
            String url = sharedPref.getString(Constants.getPreferenceKey(serverPreferenceKey, funcId), "");
            // The same empty-means-missing rule applies as for the phone number.
            if (url.isEmpty()) {
                // 共通エラーダイアログ表示
                Log.d(LOG_TAG, "サイトURLの取得に失敗：共通エラーダイアログ表示");
                showErrorDialog(R.string.are_sgm_err_default);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 reruns the permission check, passing false as the first-time flag;
        // other codes go to the base class.
        if (requestCode == 101) {
            PermissionUtils.permissionCheckAfter(this, handlerPermissions, false, false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
