/*
 * Checks whether every phone permission in REQUIRED_CAL_PERMISSIONS is granted and reports
 * outcomes to a caller's Handler as message codes. When permissions are missing,
 * permissionCheckAfter either starts the system permission request or shows a custom dialog that
 * leads to the app's settings page. It shows the custom dialog only when every missing permission
 * looks permanently denied. To tell a first-ever request from a "don't ask again" denial, it
 * records each permission it has seen in the private PERMISSION SharedPreferences. The system
 * request's outcome goes to the activity's own permission callback under REQUESTCODE_PERMISSIONS,
 * not to the handler.
 */
package com.example.localfunctionbhr;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 電話権限チェック用ユーティリティ.
 */
public class PermissionUtils {

    /**
     * コンストラクタ.
     */
    private PermissionUtils() {
    }

    //ハンドラーへ通知する権限チェック結果
    public static final int AVAILABLE_PERMISSIONS = 1;
    /**
     * Sent when the after-dialog is turned off or its cancel button is pressed.
     */
    public static final int UNAVAILABLE_PERMISSIONS = 2;
    public static final int UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG = 3;

    /**
     * Prefix for the per-permission preference keys, e.g. Shared_android.permission.CALL_PHONE.
     */
    private static final String SHARED_CMN_STR = "Shared_";

    /**
     * パーミッション要求
     */
    public static final int REQUESTCODE_PERMISSIONS = 101;

    //AndroidManifest.xmlと同じパーミッションを用意しておくこと
    private static final String REQUIRED_CAL_PERMISSIONS[] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new String[] {
            "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_PHONE_NUMBERS",
    } : new String[] {
            "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE",
    };

    /**
     * <pre>
     *   電話権限を全種類許可されているかチェックする
     * </pre>
     *
     * @param context コンテキスト
     * @return true: 許可されている
     * @throws none.
     */
    public static boolean isALLPermissionsGranted(final Context context) {

        // Returns at the first permission not granted, so the array's order doesn't change the
        // result, only how many checks run.
        for (String permission : REQUIRED_CAL_PERMISSIONS)
        {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * <pre>
     *   AppToAppよりインテント受信後、電話権限の条件を満たしているか確認する
     * </pre>
     *
     * @param activity アクティビティ
     * @param handler  ハンドラー。 1:条件クリア、 2:条件を満たしていない
     * @param isPermissionAfterDialog パーミッション許可は遷移後だった際のダイアログを表示するか否か(true: 表示する、 false: 表示しない)
     * @param isVisibleCancelButton 許可ダイアログのキャンセルボタン表示有無
     * @throws none.
     */
    public static void permissionCheckAfter(final Activity activity, final Handler handler, final boolean isPermissionAfterDialog, final boolean isVisibleCancelButton) {

        //Android 6.0未満は実行時の権限チェックが不要なためハンドラーに1を返し、処理を終える
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, permissions are granted at install time, so no runtime check is
            // made.
            handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
        } else {
            //すでにすべての権限を許可している場合
            if (isALLPermissionsGranted(activity)) {
                handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
            } else {
                // With the dialog disabled, missing permissions are reported as unavailable
                // without prompting the user.
                if(isPermissionAfterDialog) {

                    // 許可されていない権限配列を作成
                    List<String> requestPs = new ArrayList<>();
                    StringBuilder permissionNames = new StringBuilder();
                    // Counts missing permissions whose rationale flag is false and that were
                    // requested before. The rationale flag is also false on a first-ever request,
                    // and the stored flag tells the two apart. Because && short-circuits,
                    // checkFirstPermission runs and records the permission only when the rationale
                    // flag is false.
                    int checkAfterDenyCnt = 0;

                    //権限を許可していなければ、ダイアログを表示して要求
                    for (String p : REQUIRED_CAL_PERMISSIONS) {
                        // 許可されていない権限を確認
                        if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                            // 「今後表示しない」がチェックされているかを確認
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p) && checkFirstPermission(activity, p)) {
                                checkAfterDenyCnt++;
                                // ダイアログ表示用
                                if (permissionNames.length() > 0) {
                                    // Separates names as "A, B" for the dialog message.
                                    permissionNames.append(", ");
                                }
                                // Looks up a string named sgt_ plus the full permission name; if
                                // none exists, the id is 0 and no name is appended.
                                int resId = getResourceId("sgt_" + p, "string", activity);
                                if (0 < resId) {
                                    permissionNames.append(activity.getResources().getString(resId));
                                }
                            }
                            // 未許可の場合許可ダイアログ表示のためリストに格納
                            requestPs.add(p);
                        }
                    }

                    // Equal counts mean every missing permission looks permanently denied, so a
                    // system request would show no prompt and the user is sent to settings
                    // instead.
                    if (requestPs.size() == checkAfterDenyCnt) {
                        // すべてが「今後表示しない」がチェックされた場合
                        LayoutInflater inflater = activity.getLayoutInflater();
                        final View alertView = inflater.inflate(R.layout.formitem_permission_confirmation_dialog, null);

                        TextView tvPermission = alertView.findViewById(R.id.tvPermission);
                        // permissionNames fills the format argument of the info string.
                        tvPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, permissionNames));

                        // Not cancelable, so back presses and outside touches can't close it; only
                        // its buttons can.
                        final AlertDialog adPermission = new AlertDialog.Builder(activity)
                                .setView(alertView)
                                .setCancelable(false)
                                .show();

                        // 設定ボタン押下時
                        alertView.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 設定のパーミッション設定画面に遷移
                                adPermission.dismiss();
                                // Opens this app's details page in system settings; no handler
                                // message is sent on this path.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                                // Starts the settings screen in a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                        // キャンセルボタン表示有無
                        if (isVisibleCancelButton) {
                            alertView.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adPermission.dismiss();
                                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                                }
                            });
                        } else {
                            // キャンセルボタン非表示場合
                            Button button = alertView.findViewById(R.id.negative_button);
                            // With cancel hidden, the settings button is the only way to close the
                            // dialog.
                            button.setVisibility(View.GONE);
                        }

                    } else {
                        // 許可されていない権限があれば許可ダイアログ表示
                        ActivityCompat.requestPermissions(
                                activity,
                                requestPs.toArray(new String[0]),
                                REQUESTCODE_PERMISSIONS);
                    }
                } else {
                    // Reached only when isPermissionAfterDialog is false and some permission is
                    // missing.
                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                }
            }
        }
    }

    /**
     * 説明：初回権限リクエストかチェック<BR>
     *
     * @param  activity アクティビティ
     * @param  permission パーミッション名
     * @return
     *   false : 初回
     *   true  : 2回目以降
     * @throws 無し
     */
    private static boolean checkFirstPermission(Activity activity, String permission) {

        // Stays false for a null or empty name, which is treated like a first request.
        boolean checkResult = false;

        // 権限がNULLまたは空の場合は、何もせずfalseを返す
        if (null == permission || permission.isEmpty()) {

        // nop

        }
        // 権限があるので、チェックする
        else {

            // Same private preference file that addFirstPermission writes to.
            SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Context.MODE_PRIVATE);

            // 初回の場合、SharedPreferencesに権限が存在しないため、規定値でfalseを設定しておく
            checkResult = preferences.getBoolean(SHARED_CMN_STR + permission, false);

            // 初回リクエストの場合、SharedPreferencesに権限情報を登録、次回からはtrueとなる
            addFirstPermission(activity, permission);

        }

        // false on the first check of a permission and true on every later one, since the flag is
        // always written just before this.
        return checkResult;
    }

    /**
     * 説明：初回権限リクエストのSharedPreferences登録<BR>
     *
     * @param activity アクティビティ
     * @param permissions 登録権限リスト(複数指定可能)
     * @throws 無し
     */
    private static void addFirstPermission(Activity activity, String... permissions) {

        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        if (null != permissions) {

            // 初回なのでSharPreferencesに権限を保存する
            for (String permission : permissions) {

                // Stores true under the prefixed key for each given name, which makes later
                // checkFirstPermission calls return true.
                editor.putBoolean(SHARED_CMN_STR + permission, true);

            }

            // apply writes asynchronously, so a check made immediately after may still read from
            // the in-memory copy.
            editor.apply();
        }

    }

    /**
     * リソースID取得
     *
     * @param name リソース名
     * @param type リソース種別
     * @param activity アクティビティ
     * @return リソースID(取得できない場合は0)
     */
    private static int getResourceId(String name, String type, Activity activity) {

        int resId = 0;

        try {
            // getIdentifier returns 0 when no resource matches, and callers treat 0 as not found.
            resId = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }

    /**
     * Name of the preference file shared by checkFirstPermission and addFirstPermission.
     */
    private static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";
}
