/*
 * Checks the phone permissions at run time and reports the outcome to a Handler as
 * AVAILABLE_PERMISSIONS or UNAVAILABLE_PERMISSIONS. permissionCheckAfter either reports success,
 * requests the missing permissions, or shows a dialog that leads to the app settings screen. It
 * chooses between the last two by combining shouldShowRequestPermissionRationale with a
 * per-permission flag kept in a private SharedPreferences file, which records that a permission
 * has been checked before. The final outcome of a system request arrives later in the caller's
 * onRequestPermissionsResult, so the caller must call this method again at that point.
 */
package com.example.localfunctionare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 権限確認を行うクラス
 *
 */
public class PermissionUtils {
	/** 権限要求コード(電話) */
	public static final int REQUESTCODE_PERMISSIONS = 101;
	/** 利用する権限が正常に取得出来た場合 */
	public static final int AVAILABLE_PERMISSIONS = 1;
	/** 利用する権限が取得出来なかった場合 */
	public static final int UNAVAILABLE_PERMISSIONS = 2;
	/** 利用する権限が取得出来なかった場合 ,後景出て行く確認ダイアログを表示しない*/
	public static final int UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG = 3;
	/** 権限一覧(電話) */
	private static final String[] REQUIRED_CAL_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
			? new String[] {
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.READ_PHONE_NUMBERS
            }
			: new String[] {
			android.Manifest.permission.CALL_PHONE,
			android.Manifest.permission.READ_PHONE_STATE
            };

    /** permission共有接頭辞 */
	private static final String SHARED_CMN_STR = "Shared_";
    /**
     * Name of the private preferences file holding the "already asked" flags; each key is
     * "Shared_" followed by the full permission name.
     */
    private static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";

	/** 初期化不要 */
    private PermissionUtils() {
    }

	/**
	 * 権限を取れた場合
	 *
	 * @param context context
	 * @return 権限を取れた場合　true
	 */
	public static boolean isALLPermissionsGranted(Context context) {
		// Returns false as soon as one required permission is not granted; true only when every
		// permission in the list for this API level is granted.
		for (String permission : REQUIRED_CAL_PERMISSIONS) {
			// 許可されていない権限がある場合
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

    /**
     * permission 権限確認処理
     *
     * @param activity              起動Activity
     * @param handlerPermissions    権限確認結果の通知先
     * @param requestRequired       true:権限取得通知処理を実施する場合, false:権限取得通知処理を実施しない場合
     * @param isRefuseFinish        true:設定誘導ダイアログに拒否ボタンを表示する場合
     */
    public static void permissionCheckAfter(Activity activity, Handler handlerPermissions,
                                            boolean requestRequired, boolean isRefuseFinish) {
        // Before API 23, permissions are granted at install time, so success is reported without
        // any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6未満（API 23未満）
            handlerPermissions.sendEmptyMessage(AVAILABLE_PERMISSIONS);
            return;
        }

        if (isALLPermissionsGranted(activity)) {
            // 許可済み
            handlerPermissions.sendEmptyMessage(AVAILABLE_PERMISSIONS);
            return;
        } else if (requestRequired) {
            // 権限要求通知関連処理
            List<String> permissionArray = new ArrayList<>();
            int index = 0;
            // Counts missing permissions that were flagged as asked before and can no longer show
            // a rationale; when this equals the number of missing permissions, a system request
            // would show nothing.
            int firstCount = 0; //再要求できない権限の件数
            // NG情報文字列
			StringBuilder composition = new StringBuilder();
			for (String permission : REQUIRED_CAL_PERMISSIONS) {
				if (ContextCompat.checkSelfPermission(activity,permission) !=
                        PackageManager.PERMISSION_GRANTED) {
					// Despite its name, this ends up true only when the stored flag shows the
					// permission was already checked on an earlier call.
					boolean isFirstTime = false;
					// 過去に要求済みで、再要求できない場合
					if (!ActivityCompat.shouldShowRequestPermissionRationale(
							activity, permission)) {
						// A false rationale result alone cannot separate "never asked" from
						// "denied permanently", so the stored flag is consulted; the call also
						// sets that flag for next time.
						isFirstTime = checkFirstPermission(activity, permission);
					}

					if (isFirstTime) {
						firstCount++;
						// 複数目以降
						if (composition.length() > 0) {
							composition.append(", ");
						}
						// Looks up a display label named "sgt_" plus the permission name; a result
						// of 0 means no such string, and the name is then left out of the list.
						index = getResourceId("sgt_"+permission, "string", activity);
						if (index > 0) {
							composition.append(activity.getResources().getString(index));
						}
					}
					permissionArray.add(permission);
				}
			}
			// Example: CALL_PHONE missing and never checked gives one missing permission but a
			// count of 0, so a system request is made. If it is later denied with no rationale
			// allowed, the count becomes 1 and matches the list, so the settings dialog is shown
			// instead.
			if (permissionArray.size() == firstCount) {
				// 全て再要求できない場合は設定画面へ誘導する
				View layout = activity.getLayoutInflater()
                        .inflate(R.layout.formitem_permission_confirmation_dialog, null);
				TextView txPermission = layout.findViewById(R.id.tvPermission);
				// The comma-joined labels collected above are passed as the format argument of the
				// explanation string.
				txPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, composition));
				// Not cancelable, so the dialog closes only through its buttons.
				final AlertDialog adPermission = new AlertDialog.Builder(activity)
						.setView(layout).setCancelable(false).show();
				layout.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adPermission.dismiss();
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + activity.getPackageName()));
						// NEW_TASK lets the settings screen start as its own task outside this
						// app's back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
                // Without the refuse button the only way out is the settings screen, and no
                // failure message is sent from this dialog.
                if (isRefuseFinish) {
                    // 拒否ボタンで権限取得不可を通知する
                    layout.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adPermission.dismiss();
                            handlerPermissions.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                        }
                    });
                } else {
                    ((Button) layout.findViewById(R.id.negative_button)).setVisibility(View.GONE);
                }
			} else {
				// 権限要求通知
				ActivityCompat.requestPermissions(activity,
                        permissionArray.toArray(new String[0]), REQUESTCODE_PERMISSIONS);
			}
		} else {
            // Permissions are missing and requesting is not allowed on this call, so failure is
            // reported straight away.
            handlerPermissions.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
        }
	}

	/**
	 * permission が過去に要求済みか
	 *
     * @param activity activity
     * @param permissionName permission
     * @return true：過去に要求済み
	 */
	private static boolean checkFirstPermission(Activity activity, String permissionName) {
		// The flag is read before it is written, so the first call for a permission returns false
		// and every later call returns true.
		boolean isFirstTime = false;
		if (!TextUtils.isEmpty(permissionName)) {
			SharedPreferences shared = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION,
                    Activity.MODE_PRIVATE);
			isFirstTime = shared.getBoolean(SHARED_CMN_STR + permissionName, false);
			addFirstPermission(activity, permissionName);
		}

		return isFirstTime;
	}

	/**
	 * permission確認メソッド実行済み
	 *
     * @param activity activity
     * @param permissions permission
	 */
	private static void addFirstPermission(Activity activity, String... permissions) {
		SharedPreferences sp = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION,
                Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (permissions != null) {
			for (String permission : permissions) {
				editor.putBoolean(SHARED_CMN_STR + permission, true);
			}
			// apply writes asynchronously; the in-memory preferences already hold the new flag for
			// the next read in this process.
			editor.apply();
		}
	}

	/**
	 * リソースIDを取得する
	 *
     * @param imageName ファイル名
     * @param type リソースタイプ
     * @param activity activity
     * @return リソースID
	 */
	private static int getResourceId(String imageName, String type, Activity activity) {
		// getIdentifier returns 0 when no resource matches; any exception is also turned into 0,
		// which callers treat as "no label".
		int rId = 0;
		try {
			rId = activity.getResources().getIdentifier(imageName,
					type, activity.getPackageName());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rId;
	}
}
