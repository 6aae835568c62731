/*
 * Runs a permission check each time the activity resumes and reacts to its result. onCreate builds
 * a Handler that is passed to PermissionUtils.permissionCheckAfter from onResume and from
 * onRequestPermissionsResult. The Handler does nothing on an AVAILABLE result. On an UNAVAILABLE
 * result it shows one dialog whose OK button ends the activity, and any other result ends it at
 * once. The boolPermission and isFinishPermission flags are shared between the Handler and
 * onResume. They make the first check different from later ones and stop all checks once finishing
 * has been chosen.
 */
package com.example.localfunctionbhr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.localfunctionbhr.PermissionUtils;
import com.example.localfunctionbhr.R;

/**
 * パーミッションのハンドリング
 */
public abstract class AbstractPermissionActivity extends BaseTabBarActivity {

    /** パーミッション状態変更用Handler */
    private Handler handlerPermissions = null;
    /** パーミッション確認済みフラグ */
    private boolean boolPermission = true;
    /** パーミッションNGのため処理中断フラグ */
    private boolean isFinishPermission = false;
    /** 権限説明ダイアログ */
    private AlertDialog permissionDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built without a Looper binds to the thread running onCreate, so handleMessage
        // runs there; msg.what is compared with PermissionUtils result codes.
        handlerPermissions = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PermissionUtils.AVAILABLE_PERMISSIONS:
                        // 何もしない
                        break;
                    case PermissionUtils.UNAVAILABLE_PERMISSIONS: {
                        // パーミッション許可NG
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            // The dialog field persists across checks, so a repeated UNAVAILABLE
                            // result (for example on the next resume) does not stack a second
                            // dialog.
                            break;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getPermissionDialogContext());
                        builder.setMessage(R.string.sgm_permission_out_phone)
                                .setPositiveButton(R.string.bhr_sgb_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag is set before finish so that an onResume
                                        // arriving before destruction skips the check instead of
                                        // reopening the dialog.
                                        isFinishPermission = true;
                                        finish();
                                    }
                                });
                        permissionDialog = builder.show();
                        break;
                    }
                    default:
                        // Any code other than the two PermissionUtils constants ends the activity
                        // without showing a dialog.
                        isFinishPermission = true;
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * コンテキストを取得する。
     *
     * @return コンテキスト
     */
    abstract protected Context getPermissionDialogContext();

    /**
     * アクティビティを取得する。
     *
     * @return アクティビティ
     */
    protected Activity getPermissionActivity() {
        // Subclasses must return an Activity from getPermissionDialogContext, otherwise this cast
        // throws ClassCastException.
        return (Activity) getPermissionDialogContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishPermission) {
            // 処理を中断
            return;
        }

        // パーミッション保持確認
        PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions, boolPermission, false);
        // Only the first resume passes true; every later resume and every request result passes
        // false.
        boolPermission = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is re-checked here, with both flags false; all other codes go to
        // the superclass unchanged.
        if (requestCode == 101) {
            // パーミッションの状態確認のためリクエスト結果をチェック
            PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions, false, false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
