/*
 * Base activity that checks the phone permissions each time it resumes and closes itself when they
 * are refused. onResume calls PermissionUtils.permissionCheckAfter, allowing a system request only
 * on the first resume, and onRequestPermissionsResult checks again without requesting. The results
 * arrive on a Handler created in onCreate, which can show a message dialog and then finish the
 * activity. Subclasses supply the context used for dialogs, and that context must also be an
 * Activity.
 */
package com.example.localfunctionare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.localfunctionare.PermissionUtils;
import com.example.localfunctionare.R;

/**
 * 権限判定抽象Activity継承クラス
 *
 */
public abstract class AbstractPermissionActivity extends BaseTabBarActivity {
	/** Permission 確認ハンドラー */
	private Handler handlerPermissions = null;
	/** 1回目権限取得通知処理を実施する場合 */
	private boolean boolPermission = true;
	/** 権限拒否で apk を終了 */
	private boolean isFinishPermission = false;
	/** 権限説明ダイアログ */
	private AlertDialog permissionDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// apk起動後、permission確認
		handlerPermissions = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// AVAILABLE needs no action, UNAVAILABLE shows a message whose OK button finishes
				// the activity, and every other code finishes at once.
				switch (msg.what) {
					case PermissionUtils.AVAILABLE_PERMISSIONS:
						break;
					case PermissionUtils.UNAVAILABLE_PERMISSIONS:
						// The check runs on every resume, so an explanation dialog that is already
						// showing is not stacked again.
						if (permissionDialog != null && permissionDialog.isShowing()) {
							break;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(getPermissionDialogContext());
						builder.setMessage(R.string.sgm_permission_out_phone)
								.setPositiveButton(R.string.are_sgb_ok,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Set before finish so that any onResume still to come
										// skips the permission check.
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
						break;
				}
			}
		};
	}

	/**
	 * 権限確認activity
	 *
	 * @return Activity
	 */
	protected Activity getPermissionActivity() {
		// The subclass's dialog context is cast directly, so it must be an Activity.
		return (Activity) getPermissionDialogContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The activity is already closing because permissions were refused, so no further check or
        // dialog is started.
        if (isFinishPermission) {
            return;
        }
		// Only the first resume may trigger a system request; on later resumes a missing
		// permission is reported at once as unavailable.
		PermissionUtils.permissionCheckAfter(getPermissionActivity(),
                handlerPermissions, boolPermission, false);
		// 2回目以降は権限取得通知処理を実施しない
		boolPermission = false;
	}

	/**
	 * 権限要求の結果を受け取った時に処理を行う。
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PermissionUtils.REQUESTCODE_PERMISSIONS:
				// 初回　許可・拒否処理
				PermissionUtils.permissionCheckAfter(getPermissionActivity(),
                        handlerPermissions, false, false);
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * ダイアログコンテクスト
	 *
	 * @return ダイアログコンテクスト
	 */
	protected abstract Context getPermissionDialogContext();
}
