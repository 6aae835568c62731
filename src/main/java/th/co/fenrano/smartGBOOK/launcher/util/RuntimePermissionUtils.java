/*
 * Decides whether the app must ask for runtime permissions and drives the request flow for them.
 * Callers test grants with isNeedPermissionCheck or isALLPermissionsGranted, then call
 * permissionCheckAfter. That method does one of three things: it reports to a Handler with
 * AVAILABLE_PERMISSIONS or UNAVAILABLE_PERMISSIONS, it asks the system with requestPermissions, or
 * it shows a dialog leading to the app's settings screen. Below Android 11, a private
 * SharedPreferences file named "PERMISSION" keeps one flag per permission, because the rationale
 * check alone can't tell a first request from a permanent denial. Denial counters and the display
 * list are static fields on Utility, filled by permissionStatusCountup after resetPermissionCount.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

/**
 * ランタイムパーミッションユーティリティクラス<br>
 */
public class RuntimePermissionUtils {
    // ====================================================================
    // Attribute
    // ====================================================================
    /** RequestPermission */
    public final static int REQUESTCODE_PERMISSIONS = 101;
    /** 使用可 */
    public static final int AVAILABLE_PERMISSIONS = 1;
    /** 使用不可 */
    public static final int UNAVAILABLE_PERMISSIONS = 2;
    /**
     * Cached result of getRequiredPermissions; it stays null until the first call and is then
     * reused for the life of the process.
     */
    private static String[] requiredPermissions = null;
    /**
     * Prefix for the per-permission keys in the "PERMISSION" preferences file, giving keys such as
     * "Shared_" followed by the full permission name.
     */
    private static final String SHARED_CMN_STR = "Shared_";

    // ====================================================================
    // Method
    // ====================================================================
    /**
     * コンストラクタ<br>
     *
     */
    private RuntimePermissionUtils() {
    }

    /**
     * 必要許可チェック<br>
     *
     * @return 結果
     */
    public static boolean isNeedPermissionCheck() {
        // Runtime permissions exist from API 23 (M); below it, permissions are granted at install
        // time, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        return false;
    }

    /**
     * 許可拒否回数初期化<br>
     *
     */
    public static void resetPermissionCount() {
        // The counters only grow in permissionStatusCountup, so call this before each new tally or
        // the counts carry over from earlier calls.
        Utility.PERMISSION_OFF_COUNT = 0;
        Utility.PERMISSION_NEVER_AGAIN_COUNT = 0;
    }

    /**
     * すべての許可が与えられているかチェック<br>
     *
     * @param context コンテキスト
     * @param permissions チェック許可パーミッション
     * @return結果
     */
    public static boolean isALLPermissionsGranted(Context context, String... permissions) {
        // An empty permissions list passes the loop untouched and yields true. The loop stops at
        // the first permission that is not granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 許可状態カウントアップ<br>
     *
     * @param activity
     *        アクティビティ
     * @param permissions
     *        許可
     */
    public static void permissionStatusCountup(Activity activity, String... permissions) {

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {

            // Only permissions that are not granted are tallied: a true rationale result raises
            // the off count, a false one the never-again count. Each of them is also added to the
            // display list.
            if (activity.getApplicationContext().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // 許可がない場合
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    // 初回、または「次から確認しない」をチェックしていない場合はtrue
                    Utility.PERMISSION_OFF_COUNT++;
                } else {
                    // 「次から確認しない」をチェックした場合はfalse

                    Utility.PERMISSION_NEVER_AGAIN_COUNT++;
                }
                list.add(permissions[i]);
            }

        }

        Utility.PERMISSION_DIALOG_DISPLAYLIST = new String[Utility.PERMISSION_OFF_COUNT + Utility.PERMISSION_NEVER_AGAIN_COUNT];
        // The display list holds the denied permissions in the order they were passed in.
        Utility.PERMISSION_DIALOG_DISPLAYLIST = list.toArray(new String[list.size()]);

    }

    /**
     * 必要許可チェック<br>
     *
     * @return 結果
     */
    public static boolean isNeedPermissionCheck(Activity activity, String... permissions) {
        // Below API 23 this is always false; from API 23 up, it is true when at least one of the
        // given permissions is not granted.
        if (isNeedPermissionCheck()) {
            return !RuntimePermissionUtils.isALLPermissionsGranted(activity.getApplicationContext(), permissions);
        }
        return false;
    }

    /***
     *
     * @param activity アクティビティ
     * @param handler ハンドラ
     * @param isExit 　アプリ終了可否
     * @param isNegativeButton 　ネガティブボタンフラグ
     * @param array 許可用パーミッション配列
     */
    public static void permissionCheckAfter(final Activity activity, Handler handler, boolean isExit, boolean isNegativeButton, String... array) {

        // Below API 23 the handler gets AVAILABLE_PERMISSIONS at once, since install-time grants
        // need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RuntimePermissionUtils.isALLPermissionsGranted(activity, array)) {
                handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
            } else {
                // With isExit false, a missing grant is reported as UNAVAILABLE_PERMISSIONS
                // without asking the user again.
                if (isExit) {
                    List<String> checkFirstpermissionList = new ArrayList<>();
                    // Once set to true this flag never goes back to false; when true, the loop's
                    // end shows the settings dialog instead of a system request.
                    boolean isLayoutDisplay  = false;
                    int notRequestableCount = 0;
                    // shouldShowRequestPermissionRationale使用時の許可名表示
                    StringBuilder permissionenableExplain = new StringBuilder();
                    for(String permission : array){
                        // 許可無しの場合
                        if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            // From Android 11 (R), a true rationale result for any denied
                            // permission is enough to choose the settings dialog, and only those
                            // permissions are named in its text.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                boolean shouldUse = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                                if (shouldUse) {
                                    isLayoutDisplay = true;
                                    if (permissionenableExplain.length() > 0) {
                                        permissionenableExplain.append(", ");
                                    }

                                    // The label comes from a string resource named "sgt_" plus the
                                    // permission name; when no such resource exists (id 0 or
                                    // below), only the separator is added.
                                    int resId = Utility.getResourceId("sgt_" + permission, "string");
                                    if (resId > 0){
                                        permissionenableExplain.append(activity.getResources().getString(resId));
                                    }
                                }
                                // Every denied permission is collected, so the list is ready for
                                // requestPermissions if no dialog is chosen.
                                checkFirstpermissionList.add(permission);
                            }else {
                                // Below Android 11, a false rationale counts as non-requestable
                                // only if the permission was handled before. Once the dialog is
                                // chosen, that is read from the stored flag; otherwise
                                // checkFirstPermission reads the flag and then sets it. On the
                                // first call, a permission with no flag returns false, so it is
                                // requested; a later call with the rationale still false shows the
                                // dialog. The ternary runs checkFirstPermission, and so writes the
                                // flag, only when the rationale is false and no dialog is chosen
                                // yet.
                                boolean shouldUse = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                                // 一度も許可ダイアログを表示していないがshouldUseがfalse(allow等で一度だけ許可を得た場合を含む永続的に許可しないの場合の区別はできない)
                                if (!shouldUse && (isLayoutDisplay
                                        ? activity.getSharedPreferences("PERMISSION", Activity.MODE_PRIVATE).getBoolean(SHARED_CMN_STR + permission, false)
                                        : RuntimePermissionUtils.checkFirstPermission(activity, permission))) {
                                    notRequestableCount++;
                                    if (permissionenableExplain.length() > 0) {
                                        permissionenableExplain.append(", ");
                                    }

                                    int resId = Utility.getResourceId("sgt_" + permission, "string");
                                    if (resId > 0){
                                        permissionenableExplain.append(activity.getResources().getString(resId));
                                    }
                                }
                                // 必要となる許可を1件ずつ再有効化に追加
                                checkFirstpermissionList.add(permission);
                                // ここまでの未許可がすべて上記に該当する場合はダイアログを表示する
                                if (checkFirstpermissionList.size() == notRequestableCount) {
                                    isLayoutDisplay = true;
                                }
                            }
                        }
                    }

                    if(isLayoutDisplay){
                        View alertPermissionLayout = activity.getLayoutInflater().inflate(R.layout.formitem_permission_confirmation_dialog, null);

                        TextView tvPermission = alertPermissionLayout.findViewById(R.id.tvPermission);
                        // The collected labels fill the placeholder of the explanatory string.
                        tvPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, permissionenableExplain));

                        final AlertDialog adPermission = new AlertDialog.Builder(activity)
                                .setView(alertPermissionLayout)
                                .setCancelable(false)
                                .show();
                        alertPermissionLayout.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Choosing settings sends no handler message; the caller must
                                // check the grants again when the activity returns.
                                adPermission.dismiss();
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                // NEW_TASK opens the system's app-details screen in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                        // ネガティブボタンクリックイベント

                        if (isNegativeButton) {
                            alertPermissionLayout.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    adPermission.dismiss();
                                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                                }
                            });
                        }else {
                            Button btnNo = alertPermissionLayout.findViewById(R.id.negative_button);
                            btnNo.setVisibility(View.GONE);
                        }
                    }else {
                        // The outcome arrives through the activity's onRequestPermissionsResult
                        // with request code 101; the handler is not told on this path.
                        ActivityCompat.requestPermissions(activity, checkFirstpermissionList.toArray(new String[0]), REQUESTCODE_PERMISSIONS);
                    }
                } else {
                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                }
            }
        } else {
            handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
        }
    }

    /**
     * 一度もダイアログを表示したことがないかチェックする(この後firstPermissionレコードを追加する)<br>
     * 許可要求ダイアログを表示したことのないパーミッションを判断するためのレコード追加処理（Androidバージョン統一目的）
     *
     * @param activity ActivityImpl
     * @param permission パーミッション種別
     * @return 結果(true:許可要求ダイアを表示後(初回)のパーミッション,false:一度許可要求ダイアを表示したパーミッション)
     */
    private static boolean checkFirstPermission(Activity activity, String permission) {

        // A null or empty permission returns false and writes nothing.
        boolean result = false;

        if ((permission != null) && !permission.isEmpty()) {
            // The flag is read before addFirstPermission sets it, so the first call for a
            // permission returns false and every later call returns true.
            result = activity.getSharedPreferences("PERMISSION", Activity.MODE_PRIVATE).getBoolean(
                    SHARED_CMN_STR + permission, false);

            // firstPermissionレコードを追加する
            RuntimePermissionUtils.addFirstPermission(activity, permission);
        }
        return result;
    }

    /**
     * パーミッション毎にfirstPermissionレコードを追加する Androidバージョン統一目的
     *
     * @param activity ActivityImpl
     * @param permission 追加パーミッション(可変長引数、一括で追加可)
     */
    public static void addFirstPermission(Activity activity, String... permission) {

        SharedPreferences sp = activity.getSharedPreferences("PERMISSION", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // A null array skips the editor entirely. Each name is stored as true under the "Shared_"
        // key, and apply writes them asynchronously.
        if (permission != null) {
            for (String others : permission) {
                ed.putBoolean(SHARED_CMN_STR + others, true);
            }
            ed.apply();
        }
    }

    /**
     * OSバージョンアップデートされた際、再許可取得が必要かチェックする<br>
     *
     * @param ctx　コンテキスト
     * @return 結果
     */
    public static boolean isNeedRereqestPermissions( Context ctx ){
        boolean result = false;
        // READ_PHONE_NUMBERS と CALL_PHONE の許可状態が異なる場合
        if( ctx.checkSelfPermission(Manifest.permission.CALL_PHONE ) != ctx.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS )){
            result = true;
        }
        return result;
    }

    /**
     * 必要なパーミッションのリストを取得する
     *
     * @return 必要なパーミッションのリスト
     */
    public static String[] getRequiredPermissions() {

        if(requiredPermissions == null) {

            // The list is picked once by API level: 33 (TIRAMISU) and up, then 31 (S) and up,
            // otherwise the base list. The chosen Constants array is returned by reference, so
            // callers share it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requiredPermissions = Constants.REQUIRED_PERMISSIONS_T;
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requiredPermissions = Constants.REQUIRED_PERMISSIONS_S;
            } else {
                requiredPermissions = Constants.REQUIRED_PERMISSIONS;
            }
        }

        return requiredPermissions;
    }

}
