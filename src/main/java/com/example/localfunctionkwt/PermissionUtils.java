/*
 * Checks a fixed set of phone and fine-location permissions and reports the outcome to a caller's
 * Handler as AVAILABLE_PERMISSIONS or UNAVAILABLE_PERMISSIONS. When asked to, it either requests
 * the missing permissions with REQUESTCODE_PERMISSIONS, or shows a dialog naming them that sends
 * the user to the app's settings page. Which of the two it does depends on rationale state and on
 * a private preferences file that records each permission once it has been seen missing. The
 * caller's onRequestPermissionsResult is expected to call permissionCheckAfter again for the final
 * verdict.
 */
package com.example.localfunctionkwt;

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

/**
 * 許可権限ユーティリティークラス
 */
public class PermissionUtils {

  /*
   * 定数定義
   */
  /**
   * 許可権限あり
   */
  public static final int AVAILABLE_PERMISSIONS = 1;
  /**
   * 許可権限なし
   */
  public static final int UNAVAILABLE_PERMISSIONS = 2;
  /**
   * “このアプリを今後も確認しない”にチェックがある
   */
  public static final int UNAVAILABLE_PERMISSIONS_NO_AFTER_DIALOG = 3;
  /**
   * リクエストコード
   */
  public static final int REQUESTCODE_PERMISSIONS = 101;
  /**
   * すべての許可
   */
  private final static String[] REQUIRED_CALL_AND_GPS_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
      ? new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION}
      : new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

  /*
   * 許可状態内部ファイル
   */
  /** 許可状態内部ファイル TAG */
  private static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";
  /** 許可状態内部ファイルキー 文字列 */
  private static final String SHARED_CMN_STR = "Shared_";

  
  //インスタンス化禁止
    private PermissionUtils()
    {
        
    }
    

  /**
   * 権限チェック
   * 
   * @param context Context
   * @return true:すべての権限あり　false：権限なし
   * 
   */
  public static boolean isALLPermissionsGranted(Context context) {
    for (String permission : REQUIRED_CALL_AND_GPS_PERMISSIONS) {
      // Stops at the first permission not granted; true only when every listed permission is
      // granted.
      if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  /**
   * 許可チェックする
   * 
   * @param activity Activity
   * @param handler ハンドラ
   * @param showDialog 許可要求フラグ(false:権限なしを通知)
   * @param showNegativeButton "キャンセル"ボタン表示フラグ
   * 
   * 
   */
  public static void permissionCheckAfter(final Activity activity, final Handler handler, boolean showDialog, boolean showNegativeButton) {
    // Below API 23, permissions are granted at install, so availability is reported without
    // checking.
    if (Build.VERSION.SDK_INT >= 23) {
      if (isALLPermissionsGranted(activity)) { // 許可チェック
        handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
        return;
      }
      // 得未許可権限
      if (showDialog) {
        List<String> listPermissionsNeeded = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // Decides between the settings dialog (true) and the system request (false); sb collects
        // readable names from "sgt_"-prefixed string resources, skipping names without a matching
        // string.
        boolean flag = false; // チェックFLAGオフ(拒否？)
        int count = 0;

        for (String permission : REQUIRED_CALL_AND_GPS_PERMISSIONS) {
          if ((ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              // On R and later, any missing permission with a rationale pending switches to the
              // settings dialog and is named in it.
              if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (sb.length() > 0) {
                  sb.append(", ");
                }
                int id = getResourceId("sgt_" + permission, "string", activity);
                if (id > 0) {
                  sb.append(activity.getResources().getString(id));
                }
                flag = true;
              }

              listPermissionsNeeded.add(permission);

            } else {
              if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Below R, a missing permission with no rationale counts as blocked if seen
                // before. Example with two unrecorded permissions: the first run counts neither
                // and records both, so a request follows. On the next run both count, so count
                // equals the list size and the settings dialog shows.
                if (flag ? activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Activity.MODE_PRIVATE).getBoolean(SHARED_CMN_STR + permission, false)
                    : checkFirstPermission(activity, permission)) { // ユーザーがしない通知のチェックを行う
                  count++;
                  if (sb.length() > 0) {
                    sb.append(", ");
                  }
                  int id = getResourceId("sgt_" + permission, "string", activity);
                  if (id > 0) {
                    sb.append(activity.getResources().getString(id));
                  }
                }
              }
              listPermissionsNeeded.add(permission);
              // The flag turns on when every missing permission so far has been counted as
              // blocked; a later uncounted one does not turn it off.
              if (listPermissionsNeeded.size() == count) { // 通知チェックを上げれなくなった
                flag = true;
              }
            }
          }
        }
        if (flag) {
          View permissionDialog = activity.getLayoutInflater().inflate(R.layout.formitem_permission_confirmation_dialog, null);
          TextView tvPermission = permissionDialog.findViewById(R.id.tvPermission);
          tvPermission.setText(activity.getResources().getString(R.string.sgm_permission_info_after, sb));
          // Not cancelable, so only the dialog's buttons close it.
          final AlertDialog adPermission = new AlertDialog.Builder(activity).setView(permissionDialog).setCancelable(false).show();
          permissionDialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              adPermission.dismiss();
              // Opens this app's details page in system settings; the activity stays as is and
              // rechecks on its next resume.
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              activity.startActivity(intent);
            }

          });
          // Without a negative button, the only way out is the settings page; with it, closing
          // reports unavailable to the handler.
          if (showNegativeButton) {
            permissionDialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                adPermission.dismiss();
                handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
              }
            });
          } else {
            Button negativeButton = permissionDialog.findViewById(R.id.negative_button);
            negativeButton.setVisibility(View.GONE);
          }
        } else {
          // The result arrives in the activity's onRequestPermissionsResult with request code 101.
          ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUESTCODE_PERMISSIONS);
        }
      } else {
        // Without showDialog, the missing permissions are reported as unavailable and nothing is
        // shown.
        handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
      }
    } else {
      handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
    }

  }

  /**
   * Returns the previously recorded value and then records the permission, so the first call for a
   * permission gives false and later calls give true.
   */
  private static boolean checkFirstPermission(Activity activity, String permission) {

    boolean flag = false;
    if (permission == null || permission.isEmpty()) {
      return flag;
    }
    SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Activity.MODE_PRIVATE);
    flag = sharedPreferences.getBoolean(SHARED_CMN_STR + permission, false);
    addFirstPermission(activity, permission);
    return flag;
  }

  private static void addFirstPermission(Activity activity, String... permissions) {
    SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFERENCES_TAG_PERMISSION, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // A null array writes nothing; each given permission is stored as true under the "Shared_"
    // prefix.
    if (permissions != null) {
      for (String permission : permissions) {
        editor.putBoolean(SHARED_CMN_STR + permission, true);
      }
      editor.apply();
    }
  }

  /**
   * ID取得
   * @param name リソース名
   * @param defType リソースタイプ
   * @param activity Activity
   * @return ID
   */
  private static int getResourceId(String name, String defType, Activity activity) {
    int resId = 0;
    try {
      // getIdentifier returns 0 when no resource matches, which callers treat as "no name to
      // show".
      resId = activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resId;
  }
}
