/*
 * Checks permissions on every resume and again when a request with code 101 returns, passing a
 * Handler to PermissionUtils.permissionCheckAfter. The handler reacts by result code: AVAILABLE
 * does nothing, UNAVAILABLE shows one OK dialog that finishes the activity, and any other code
 * finishes at once. Once finishing starts, isFinishPermission stops further checks in onResume.
 * Subclasses supply the dialog context, which must also be an Activity.
 */
package com.example.localfunctionkwt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.localfunctionkwt.PermissionUtils;
import com.example.localfunctionkwt.R;

/**
 * パーミッションの確認処理付きのActivityクラス
 * 本クラスを継承すると、画面表示時およびパーミッション要求の結果受信時に、
 * パーミッションが許可されているかどうかが確認される。
 */
public abstract class AbstractPermissionActivity extends BaseTabBarActivity {

	/** パーミッションチェック用のHandlerです。 */
	private Handler handlerPermissions = null;

	/** パーミッションチェックを実施するかを管理します。 isFinishPermission が falseの場合のみ有効です。 */
	private boolean boolPermission = true;

	/** 画面を終了する場合にtrue、それ以外の場合にfalseがセットされます。 */
	private boolean isFinishPermission = false;
	/** 権限説明ダイアログ */
	private AlertDialog permissionDialog = null;

	@Override
	protected void onCreate(final Bundle save) {
		// super.onCreate runs first; the handler is then built with the no-argument Handler
		// constructor, so it is bound to the looper of the thread running onCreate, the main
		// thread.
		super.onCreate(save);

		// パーミッションチェックの結果をハンドリングするHandlerの初期化
		handlerPermissions = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					case PermissionUtils.AVAILABLE_PERMISSIONS:
						// 何もしない
						break;
					case PermissionUtils.UNAVAILABLE_PERMISSIONS:
						// A repeated UNAVAILABLE result, for example one per onResume, keeps the
						// dialog already on screen instead of stacking a second one.
						if (permissionDialog != null && permissionDialog.isShowing()) {
							break;
						}
						AlertDialog.Builder b = new AlertDialog.Builder(getPermissionDialogContext());
						b
							.setMessage(R.string.sgm_permission_out_phone)
							.setPositiveButton(R.string.kwt_sgb_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int whichButton) {
									isFinishPermission = true;
									finish();
								}
							});
						permissionDialog = b.show();
						break;
					default:
						isFinishPermission = true;
						finish();
						break;
				}
			}
		};
	}

	/**
	 * パーミッションの許可ダイアログの呼び出し元を返却します。
	 * 
	 * @return　Activity　権限ダイアログの呼び出し元
	 */
	protected Activity getPermissionActivity() {
		// Casts the subclass's dialog context, so getPermissionDialogContext must return an
		// Activity or this throws ClassCastException; every shown subclass returns this.
		return (Activity) getPermissionDialogContext();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once the handler has chosen to finish, no further check runs while the activity is
		// closing.
		if (isFinishPermission) {
			return;
		}

		// パーミッション関連の処理
		PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions,
			boolPermission, false);
		// Only the first onResume of this instance passes true; later resumes and request results
		// always pass false.
		boolPermission = false;
	}

	/**
	 * パーミッション要求の結果を受け取る。
	 * パーミッション要求のリクエストコードの場合、パーミッションを再確認する。
	 * 
	 * @param requestCode requestCode
	 * @param permissions permissions
	 * @param grantResults grantResults
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
		final int[] grantResults) {
		if (requestCode == 101) {
			PermissionUtils.permissionCheckAfter(getPermissionActivity(), handlerPermissions, false,
				false);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * パーミッションのダイアログ表示に使うContextを返却する。
	 * 
	 */
	protected abstract Context getPermissionDialogContext();

}
