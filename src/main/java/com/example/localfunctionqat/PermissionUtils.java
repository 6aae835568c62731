/*
 * Checks the phone-related runtime permissions this module requires and reports the outcome to a
 * caller's Handler as one of the permission result codes. permissionCheckAfter either reports at
 * once, starts the system permission request with REQUESTCODE_PERMISSIONS, or shows a dialog that
 * leads to the app's settings screen. That dialog appears when every missing permission was asked
 * for before and no rationale is offered. Whether a permission was asked before is remembered in a
 * private SharedPreferences file through checkFirstPermission and addFirstPermission. The caller
 * must handle the request result itself and re-check on resume, because the settings path sends no
 * message.
 */
package com.example.localfunctionqat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 権限成功
     */
    public final static int AVAILABLE_PERMISSIONS = 1;
    /**
     * 権限失敗（After権限ダイアログを遷移する場合）
     */
    public final static int UNAVAILABLE_PERMISSIONS = 2;
    /**
     * 権限失敗（After権限ダイアログを遷移しない場合）
     */
    public final static int UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG = 3;
    /**
     * 権限の requestCode
     */
    public final static int REQUESTCODE_PERMISSIONS = 101;
    /**
     * 権限ヘルパークラスの shared preferences
     */
    private final static String PREFERENCES_TAG_PERMISSION = "PERMISSION";

    /**
     * Prefix for the per-permission keys in the PERMISSION preferences file, giving keys such as
     * Shared_android.permission.CALL_PHONE.
     */
    private final static String SHARED_CMN_STR = "Shared_";
    /**
     * 必ず権限許可する必要権限
     */
    private static final String[] REQUIRED_CAL_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS
    }
            : new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };

    private PermissionUtils() {
        // 何もしない（Utilsクラスの為）
    }

    /*
     * 権限が許可されたかどうかを確認する
     * @return true 権限付与済み　false 権限未付与
     */
    @SuppressWarnings({"PMD.AvoidBranchingStatementAsLastInLoop", "java:S3776"})
    public static boolean isALLPermissionsGranted(Context context) {
        // Returns false at the first missing permission. All required ones must be granted for true.
        boolean isAlLPermissionGranted = true;
        // Iterates REQUIRED_CAL_PERMISSIONS, fixed once at class load: three permissions on
        // Android 8.0 and later, where READ_PHONE_NUMBERS exists, and two before that;
        // Context.checkSelfPermission needs API 23, which permissionCheckAfter ensures before
        // calling this.
        for (String permission : REQUIRED_CAL_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                isAlLPermissionGranted = false;
                break;
            }
        }
        return isAlLPermissionGranted;
    }

    public static void permissionCheckAfter(Activity activity, Handler handler, boolean isCheckAfter, boolean isNegative) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.isALLPermissionsGranted(activity) == true) { // 必須権限を付与済み
                // そのまま遷移
                handler.sendEmptyMessage(PermissionUtils.AVAILABLE_PERMISSIONS);
            } else if (isCheckAfter) { // 必須権限を許可していない

                // ①権限する場合
                List<String> listRequestPermission = new ArrayList<>();

                StringBuilder sbPermission = new StringBuilder();
                int totalPermissionCount0 = 0;
                // Every missing permission goes into the request list; it is also counted as
                // blocked when no rationale is offered and the preferences show it was asked for
                // before.
                for (String checkPermission : PermissionUtils.REQUIRED_CAL_PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(activity, checkPermission) != PackageManager.PERMISSION_GRANTED) {
                        // 今回権限が無い場合
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, checkPermission)) {
                            // 未設定権限
                            boolean after = checkFirstPermission(activity, checkPermission);
                            // checkFirstPermission has just marked the permission as asked, so the
                            // first pass without a rationale only records it, and blocking is
                            // counted from the next pass on.
                            if (after) {
                                // 権限ダイアログが出現済み
                                totalPermissionCount0++;
                                if (sbPermission.length() > 0) {
                                    sbPermission.append(", ");
                                }
                                // Looks up a string resource named sgt_ followed by the full
                                // permission name; when none exists, getResourceId gives 0 and the
                                // name is left out of the message, but the permission still counts
                                // as blocked.
                                String permissionType = "sgt_" + checkPermission;
                                int resId = getResourceId(permissionType, "string", activity);
                                if (resId > 0) {
                                    sbPermission.append(activity.getResources().getString(resId));
                                }
                            }
                        }
                        listRequestPermission.add(checkPermission);
                    }
                }
                // True only when every missing permission is blocked; for example, two missing
                // with one blocked gives 1 != 2, so the system request is shown instead of the
                // settings dialog.
                if (listRequestPermission.size() == totalPermissionCount0) {
                    // ②権限ダイアログせず(許可せず)
                    View view = activity.getLayoutInflater().inflate(R.layout.formitem_permission_confirmation_dialog, null);
                    TextView tvPermission = view.findViewById(R.id.tvPermission);
                    tvPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, sbPermission.toString()));
                    // The dialog is not cancelable, so the user must press a button; listeners are
                    // attached after show() because the buttons belong to the inflated custom
                    // view.
                    AlertDialog adPermission = new AlertDialog.Builder(activity)
                            .setView(view)
                            .setCancelable(false)
                            .show();
                    view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // アプリの設定画面表示
                            adPermission.dismiss();
                            String packageName = activity.getPackageName();
                            // This button only opens the app details screen and sends nothing to
                            // the handler; the outcome is seen only when the caller checks again
                            // after returning.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });

                    // With isNegative false, the negative button is hidden and opening the
                    // settings screen is the only way out of the dialog.
                    if (isNegative) {
                        view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 電話権限無くても、そのまま遷移
                                adPermission.dismiss();
                                handler.sendEmptyMessage(PermissionUtils.UNAVAILABLE_PERMISSIONS);
                            }
                        });
                    } else {
                        Button btnNegative = view.findViewById(R.id.negative_button);
                        btnNegative.setVisibility(View.GONE);
                    }
                } else {
                    // ③権限要求ダイアログを表示する
                    ActivityCompat.requestPermissions(activity, listRequestPermission.toArray(new String[0]), REQUESTCODE_PERMISSIONS);
                }
            } else {
                // After確認を行わない場合、権限失敗として通知
                handler.sendEmptyMessage(PermissionUtils.UNAVAILABLE_PERMISSIONS);
            }
        } else {
            // android 5.1 以下、そのまま遷移
            handler.sendEmptyMessage(PermissionUtils.AVAILABLE_PERMISSIONS);
        }
    }

    /**
     * <h2>アプリの権限規約</h2>
     * <p>初回は false <br>
     * 2回目以降は true <br>
     * 確認後、指定権限を使用済みとして記録する<br>
     *
     * @param permission 確認する権限
     * @return boolean true 使用済みの権限<br>false 初めて使う権限
     */
    private static boolean checkFirstPermission(Activity activity, String permission) {
        // Returns the stored flag as it was before this call and then sets it, so the first call
        // for a permission returns false and every later call true; a null or empty name returns
        // false without writing.
        boolean isFirst = false;
        if (permission == null || permission.isEmpty()) {
            return false;
        }
        SharedPreferences sharedPreferencesPermission = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION,
                Context.MODE_PRIVATE);
        isFirst = sharedPreferencesPermission.getBoolean(SHARED_CMN_STR + permission, false);
        // apply() updates the in-memory preferences immediately, so later calls see true even
        // before the disk write finishes.
        addFirstPermission(activity, permission);
        return isFirst;
    }


    /**
     * <h2>アプリの権限規約</h2>
     * <p>指定権限を使用済みとして記録する <br>
     *
     * @param permissions 今から使う権限(複数)
     */
    private static void addFirstPermission(Activity activity, String... permissions) {
        SharedPreferences sharedPreferencesPermission = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPermission = sharedPreferencesPermission.edit();
        // A null varargs array writes nothing; otherwise all flags are stored together with a
        // single apply.
        if (permissions != null) {
            for (String permission : permissions) {
                editorPermission.putBoolean(SHARED_CMN_STR + permission, true);
            }
            editorPermission.apply();
        }
    }

    /**
     * 指定リソースのIDを取得する
     *
     * @param resourceName リソース名
     * @param resourceType リソースタイプ
     * @param activity     コンテキスト
     * @return リソースID　 取得失敗0
     */
    private static int getResourceId(String resourceName, String resourceType, Activity activity) {
        int iResourceId;
        try {
            // getIdentifier returns 0 when no resource matches, and callers treat that the same as
            // the exception case.
            iResourceId = activity.getResources().getIdentifier(resourceName, resourceType, activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            iResourceId = 0;
        }
        return iResourceId;
    }
}
