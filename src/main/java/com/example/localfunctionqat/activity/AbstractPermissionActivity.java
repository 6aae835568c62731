/*
 * Runs the shared permission check each time a tab activity resumes and reacts to the handler's
 * result codes. Success does nothing, UNAVAILABLE_PERMISSIONS shows an OK dialog that finishes the
 * activity, and any other code finishes it at once. Only the first onResume lets
 * permissionCheckAfter show the settings dialog or the system request; after that, resumes and the
 * request result only report. Subclasses supply the dialog context, which must be an Activity.
 */
package com.example.localfunctionqat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.localfunctionqat.PermissionUtils;
import com.example.localfunctionqat.R;

public abstract class AbstractPermissionActivity extends BaseTabBarActivity {

    private Handler handlerPermissions = null;

    /**
     * 起動時のみ、権限ダイアログ出現
     */
    private boolean boolPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it exists before the first onResume passes it to
        // permissionCheckAfter.
        handlerPermissions = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PermissionUtils.AVAILABLE_PERMISSIONS:
                        break;
                    case PermissionUtils.UNAVAILABLE_PERMISSIONS:
                        // 権限不足を通知し、OK押下で終了する
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            break;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getPermissionDialogContext());
                        builder.setMessage(R.string.sgm_permission_out_phone)
                                .setPositiveButton(R.string.qat_sgb_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Setting the flag before finish() makes onResume skip
                                        // further checks while the activity is closing.
                                        isFinishPermission = true;
                                        finish();
                                    }
                                });
                        permissionDialog = builder.show();
                        break;
                    case PermissionUtils.UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG:
                    default:
                        isFinishPermission = true;
                        finish();
                }
            }
        };
    }


    // 権限処理完了判断
    private boolean isFinishPermission = false;
    /** 権限説明ダイアログ */
    private AlertDialog permissionDialog = null;

    /**
     * fragment以外、当Activityを呼び出すこと
     *
     * @return 権限確認に用いるActivity
     */
    protected Activity getPermissionActivity() {
        // Throws ClassCastException if a subclass returns a Context that is not an Activity.
        return (Activity) getPermissionDialogContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishPermission) {
            return;
        }
        // isCheckAfter is true only on the first resume; later, for instance on return from the
        // settings screen, a permission that is still missing leads straight to the UNAVAILABLE
        // dialog.
        PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions, boolPermission, false);
        boolPermission = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtils.REQUESTCODE_PERMISSIONS) {
            // After 権限確認処理を行う（権限ダイアログを遷移しない）
            PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions, false, false);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ダイアログ表示用のコンテキスト取得
     * @return コンテキスト
     */
    protected abstract Context getPermissionDialogContext();
}
