/*
 * Entry screen with two choices. The call button opens SelectCallCenterActivity and forwards the
 * function ID. The website button opens a URL read from shared preferences, picking the Arabic or
 * the default key from the launcher language. It repeats AbstractPermissionActivity's permission
 * handling: a Handler built in onCreate receives the result of the permission check run on each
 * resume and after request code 101. An UNAVAILABLE result shows a dialog whose OK button ends the
 * activity, and the isFinishPermission flag then stops further checks.
 */
package com.example.localfunctionbhr.activity.serviceappointment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.example.localfunctionbhr.Constants;
import com.example.localfunctionbhr.PermissionUtils;
import com.example.localfunctionbhr.R;
import com.example.localfunctionbhr.activity.BaseTabBarActivity;
import com.example.localfunctionbhr.data.GL01Param;

import java.util.Locale;

import org.simpleframework.xml.core.Persister;

/**
 * バーレーンサービス_予約アプリ・コールセンター選択画面
 */
public class SelectProcessActivity extends BaseTabBarActivity {

    /** ボタンリスナのID */
    private final int[] IMG_BTN_IDS = {R.id.BHRButtonCall, R.id.BHRButtonWebsite};
    /** ローカル機能ID */
    private String funcId;
    /** パーミッション状態変更用Handler */
    private Handler handlerPermissions = null;
    /** パーミッション確認済みフラグ */
    private boolean boolPermission = true;
    /** パーミッションNGのため処理中断フラグ */
    private boolean isFinishPermission = false;
    /** 権限説明ダイアログ */
    private AlertDialog permissionDialog = null;
    /** 言語コード */
    private String launcherLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // アプリタイトルを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトを設定
        setContentView(R.layout.service_appointment_layout_bhr);
        // The layout is set before super.onCreate so that the base class finds the menu button.
        super.onCreate(savedInstanceState);

        // ローカル機能IDと言語コードを取得
        funcId = null;
        try {
            // funcId is assigned first, so a missing or unparsable XML extra still keeps the ID
            // but leaves launcherLanguage null, which later selects the default URL key.
            funcId = getIntent().getStringExtra("key_local_func_id");
            String localParameters = getIntent().getStringExtra("xml");
            GL01Param param = new Persister().read(GL01Param.class, localParameters);
            launcherLanguage = param.getLanguage();
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // ボタンにリスナをセット
        for (int id : IMG_BTN_IDS) {
            ImageButton button = (ImageButton) findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
                button.setSelected(false);
            }
        }

        // The Handler is created in onCreate, which always runs before onResume, so the field is
        // set before its first use in permissionCheckAfter.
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
                            // If the dialog is already visible, repeated UNAVAILABLE results do
                            // not open another one.
                            break;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectProcessActivity.this);
                        builder.setMessage(R.string.sgm_permission_out_phone)
                                .setPositiveButton(R.string.bhr_sgb_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag is set before finish so that a later onResume
                                        // skips the check.
                                        isFinishPermission = true;
                                        finish();
                                    }
                                });
                        permissionDialog = builder.show();
                        break;
                    }
                    default:
                        // Any unexpected result code ends the activity without a dialog.
                        isFinishPermission = true;
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the activity has chosen to finish, no further permission check is started.
        if (isFinishPermission) {
            // 処理を中断
            return;
        }

        // パーミッション保持確認
        PermissionUtils.permissionCheckAfter(this, handlerPermissions, boolPermission, false);
        // Only the first resume passes true; every later call passes false.
        boolPermission = false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the menu button; its ID matches neither branch here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.BHRButtonCall) { // コールセンター選択画面に遷移
            // アクティビティを呼び出し
            Intent intent = new Intent(getApplication(), SelectCallCenterActivity.class);
            // The function ID is forwarded, even when it is null, because the next screen builds
            // its preference keys from it.
            intent.putExtra("key_local_func_id", funcId);
            startActivity(intent);
        } else if (id == R.id.BHRButtonWebsite) { // Webサイトに遷移
            SharedPreferences sharedPreferences = getSharedPreferences("Information_sharing_with_localservice", Context.MODE_PRIVATE);

            // 言語コードによってSharedPreferenceから取得するURLを変える
            String urlLocaleKey;
            // Example: "ar" or "ar-BH" uppercases to "AR" or "AR-BH" and selects url2, while "en"
            // or a null language selects url1; Locale.ENGLISH keeps the case mapping independent
            // of the device locale.
            if (launcherLanguage != null && launcherLanguage.toUpperCase(Locale.ENGLISH).startsWith("AR")) {
                // アラビア語
                urlLocaleKey = "bhr_serviceappointment_url2";
            } else {
                // それ以外
                urlLocaleKey = "bhr_serviceappointment_url1";
            }
            // A missing key returns the default "", which sends the flow to the error dialog
            // instead of opening a browser.
            String url = sharedPreferences.getString(Constants.getPreferenceKey(urlLocaleKey, funcId), "");

            if (url.isEmpty()) {
                Log.d(LOG_TAG, "サイトURLの取得に失敗：共通エラーダイアログ表示");
                showErrorDialog(R.string.bhr_sgm_err_default);
            } else {
                // Webサイトへ遷移
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 triggers a fresh check with both flags false; other codes go to
        // the superclass.
        if (requestCode == 101) {
            // パーミッションの状態確認のためリクエスト結果をチェック
            PermissionUtils.permissionCheckAfter(this, handlerPermissions, false, false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
