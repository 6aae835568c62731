/*
 * Runs the phone permission check whenever a subclass screen resumes and reacts to the resulting
 * messages. onCreate builds the Handler that receives the result codes. onResume calls
 * permissionCheckAfter, allowing a prompt only on the first resume. onRequestPermissionsResult
 * rechecks without prompting and sets a flag so the resume that follows the system dialog skips
 * its own check. UNAVAILABLE shows a message whose OK button ends the screen, and unknown codes
 * end it directly.
 */
package com.example.localfunctionsau.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.example.localfunctionsau.PermissionUtils;
import com.example.localfunctionsau.R;

public abstract class AbstractPermissionActivity extends BaseTabBarActivity{

	/**
	 * Created in onCreate, so onResume and onRequestPermissionsResult depend on onCreate having
	 * run first.
	 */
	private Handler handlerPermissions = null;
	/**
	 * True only until the first resume check, so permissions are prompted for at most once per
	 * activity instance.
	 */
	private boolean boolPermission = true;
	/**
	 * Set once the screen is finishing because of a denial, which stops further checks on later
	 * resumes.
	 */
	private boolean isFinishPermission = false;
	/**
	 * Set when a permission result arrives, because the activity resumes again right after the
	 * system dialog closes.
	 */
	private boolean skipNextResumeCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//メインスレッドでの処理
		handlerPermissions = new Handler() {
			//----------------------------------------------------------------------------------
			// 受信したメッセージを処理する関数
			public void handleMessage(Message msg) {
				switch(msg.what) {
                    case PermissionUtils.AVAILABLE_PERMISSIONS:
                        break;
                    case PermissionUtils.UNAVAILABLE_PERMISSIONS:
						// The subclass supplies the context used for the dialog.
						final AlertDialog.Builder builder = new AlertDialog.Builder(getPermissionDialogContext());
                        builder
                                .setMessage(R.string.sgm_permission_out_phone)
                                .setPositiveButton(R.string.sau_sgb_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        isFinishPermission = true;
                                        finish();
                                    }
                                });
                        builder.show();
                        break;
					// Handles any other code, including UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG,
					// by ending the screen without a message.
					default:
                        isFinishPermission = true;
						finish();
                        break;
				}
			}
		};
	}

	protected abstract Context getPermissionDialogContext();
	
	/**
	 * The cast requires subclasses to return an Activity from getPermissionDialogContext.
	 */
	protected Activity getPermissionActivity(){
		return (Activity)getPermissionDialogContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//処理終了フラグがオンの場合、処理しない
		if(isFinishPermission) {
			return;
		}
		//パーミッション要求の結果で確認済みの場合、今回は処理しない
		if(skipNextResumeCheck) {
			skipNextResumeCheck = false;
			return;
		}
		//メインの画面制御後に表示したい場合は、ハンドラを利用し表示させる
		PermissionUtils.permissionCheckAfter(getPermissionActivity(),handlerPermissions, boolPermission, false);
		// Later resumes, such as returning from the settings screen, only report the current state
		// and never prompt again.
		boolPermission = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PermissionUtils.REQUESTCODE_PERMISSIONS:
				/*ユーザーのアクションをリクエストして、Permissionを設定  True ->　次の画面へ
				  許可後格納されている場合も情報が検知できない場合はスルー*/
				skipNextResumeCheck = true;
				// isFirstCheck false means a denial now goes straight to the UNAVAILABLE message
				// instead of prompting again.
				PermissionUtils.permissionCheckAfter(getPermissionActivity(),handlerPermissions, false, false);
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
