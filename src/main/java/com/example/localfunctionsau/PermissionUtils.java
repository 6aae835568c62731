/*
 * Checks the phone call and phone state runtime permissions and reports the outcome to a caller's
 * Handler as one of the message codes below. permissionCheckAfter posts AVAILABLE, asks the system
 * to request the missing permissions, shows a dialog that sends the user to the app's settings
 * screen, or posts UNAVAILABLE. A private preferences file remembers, per permission, whether it
 * has been seen ungranted before. This is how a first request is told apart from one the system
 * will no longer prompt for. Results of a system request arrive in the activity's
 * onRequestPermissionsResult, matched by REQUESTCODE_PERMISSIONS.
 */
package com.example.localfunctionsau;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	/**
	 * Passed to requestPermissions; the activity compares the result's request code against this
	 * value to route it back to permissionCheckAfter.
	 */
	public static final int REQUESTCODE_PERMISSIONS = 101;
	public static final int AVAILABLE_PERMISSIONS = 1;
	public static final int UNAVAILABLE_PERMISSIONS = 2;
	public static final int UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG = 3;

	private PermissionUtils() {
	}

	/**
	 * Stops at the first permission that is not granted, so the result is true only when every
	 * entry in REQUIRED_CAL_PERMISSIONS is granted.
	 */
	public static boolean isALLPermissionsGranted(final Context context) {
		boolean ret = true;
		for (String permission : REQUIRED_CAL_PERMISSIONS) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	/**
	 * isFirstCheck false means nothing is requested and a denial is reported straight away;
	 * isAfterReject decides whether the settings dialog offers a close button.
	 */
	public static void permissionCheckAfter(final Activity activity, final Handler handler, final boolean isFirstCheck, final boolean isAfterReject) {
		// Below Android M, permissions are granted at install time, so availability is reported
		// without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//権限が設定されているか確認
			if (isALLPermissionsGranted(activity)) {
				//使用可能な場合
				handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
			} else {
				if (isFirstCheck) {
					List<String> requests = new ArrayList<>();
					int i = 0;
					StringBuilder permissionAfter = new StringBuilder();
					for (String permission : REQUIRED_CAL_PERMISSIONS) {
						if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
							//ダイアログ許可状態を取得
							if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
								// True only if this permission was already recorded by an earlier
								// check, so i counts the permissions the system will no longer
								// prompt for.
								if (checkFirstPermission(activity, permission)) {
									i++;
									if(permissionAfter.length() > 0){
										permissionAfter.append(", ");
									}
									// Looks up a string named "sgt_" plus the full permission
									// name; if no such resource exists, the name is left out of
									// the dialog text.
									int resId = getResourceId("sgt_" + permission, "string", activity);
									if (resId > 0) {
										permissionAfter.append(activity.getResources().getString(resId));
									}
								}
							}
							// Every missing permission is collected, whether or not it was counted
							// in i.
							requests.add(permission);
						}
					}
					// The settings dialog is used only when every missing permission was counted
					// in i. For example, if both phone permissions are missing and both were seen
					// before with no rationale, i is 2 and equals the size, so the dialog is
					// shown; if any permission can still be prompted, the system request is made
					// for all of them.
					if (requests.size() == i) {
						// The view belongs to a dialog, so it is inflated with no parent.
						@SuppressLint("InflateParams")
						View view = activity.getLayoutInflater().inflate(R.layout.formitem_permission_confirmation_dialog, null);
						TextView tvPermission = view.findViewById(R.id.tvPermission);
						tvPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, permissionAfter));
						final AlertDialog adPermission = new AlertDialog.Builder(activity)
								.setView(view)
								.setCancelable(false)
								.show();

						View positiveButton = view.findViewById(R.id.positive_button);
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens this app's details page in system settings; when the user
								// comes back, the activity's next resume runs a new check.
								adPermission.dismiss();
								//表示確認後、自動的に設定画面へ遷移する
								Intent intent_setting = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
								intent_setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent_setting);
							}
						});

						// When a close button is offered, tapping it reports UNAVAILABLE;
						// otherwise the button is hidden and the non-cancelable dialog can only
						// lead to settings.
						if (isAfterReject) {
							view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									adPermission.dismiss();
									//閉じる選択後、画面終了する
									handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
								}
							});
						} else {
							Button negativeButton = view.findViewById(R.id.negative_button);
							negativeButton.setVisibility(View.GONE);
						}

					} else {
						//使用許可にする
						ActivityCompat.requestPermissions(activity,
								requests.toArray(new String[0]),
								REQUESTCODE_PERMISSIONS);
					}
				} else {
					//使用できない場合
					handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
				}
			}
		} else {
			//使用可能な場合
			handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
		}
	}

	/**
	 * Reads the stored flag and then sets it, so the first call for a permission returns false and
	 * every later call returns true; a null or empty name returns false and stores nothing.
	 */
	private static boolean checkFirstPermission(Activity context, String permission) {
		boolean isFirstShow = false;
		if (permission != null && !permission.isEmpty()) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Context.MODE_PRIVATE);
			isFirstShow = pref.getBoolean(SHARED_CMN_STR + permission, false);
			addFirstPermission(context, permission);
		}
		return isFirstShow;
	}
	/**
	 * Marks each given permission as seen; apply writes asynchronously.
	 */
	private static void addFirstPermission(Activity context, String... permissions) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor edtPreferences = pref.edit();
		if (permissions != null) {
			for (String permission : permissions) {
				edtPreferences.putBoolean(SHARED_CMN_STR + permission, true);
			}
			edtPreferences.apply();
		}
	}
	/**
	 * getIdentifier returns 0 when no resource matches; any exception is printed and 0 is
	 * returned, which callers treat as not found.
	 */
	private static int getResourceId(String strResourceName, String strCategory , Activity activity) {
		int resId = 0;
		try {
			resId = activity.getResources().getIdentifier(strResourceName, strCategory , activity.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	private static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";
	private static final String SHARED_CMN_STR ="Shared_";
	/**
	 * READ_PHONE_NUMBERS is only required on Android O and above, where that permission exists.
	 */
	private static final String[] REQUIRED_CAL_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
			? new String[]{
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.READ_PHONE_NUMBERS
	}
			: new String[]{
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.READ_PHONE_STATE
	};

}
