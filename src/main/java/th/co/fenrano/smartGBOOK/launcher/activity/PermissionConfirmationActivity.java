package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * 権限管理確認画面制御
 */
public class PermissionConfirmationActivity extends AppBarBaseActivity {

    //権限確認に遷移した画面区分
    public static int transitionSourceScreenCode = 0;
    //権限確認の通常遷移
    public static final int PERMISSION_CONFIRMATION_STANDARD = 0;

    /**
     * Also used as the result code passed to setResult.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * This value is compared both with the saved source screen code and with the request code in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_MANAGE_EXTERNAL_STRAGE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //遷移元の画面名を退避
        Intent intent = getIntent();
        Bundle params = intent.getExtras().getBundle("formParams");
        // A missing key reads as 0, which is PERMISSION_CONFIRMATION_STANDARD.
        transitionSourceScreenCode = params.getInt("KEY_TRANSITION_SOURCE_SCREEN");
        // Counters are reset before counting, so they reflect only the permissions checked on this
        // open.
        RuntimePermissionUtils.resetPermissionCount();
        //権限確認ダイアログを選択済みかチェックするため
        SharedPreferences preferences = AppMain.getActivity().getSharedPreferences("PERMISSION", MODE_PRIVATE);
        //許可されていない権限があるかチェック
        RuntimePermissionUtils.permissionStatusCountup(this, RuntimePermissionUtils.getRequiredPermissions());

        //権限設定画面ON/OFFフラグの値を変更
        //「二度と確認しない」の数がOSごとのMAXカウントに達している場合はOFF
        int maxCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? 6 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? 8 : 5;

        // The limit is 6 on API 33 and up, 8 on API 31 and 32, and 5 below. The settings screen is
        // offered only while fewer answers are "never ask again" than the limit and at least one
        // permission is off.
        if(Utility.PERMISSION_NEVER_AGAIN_COUNT < maxCount) {
            if(Utility.PERMISSION_OFF_COUNT > 0){
                Utility.PERMISSIONS_SETTING_VISIBLE_FLG = true;
            }else{
                Utility.PERMISSIONS_SETTING_VISIBLE_FLG = false;
            }
        }else{
            Utility.PERMISSIONS_SETTING_VISIBLE_FLG = false;
        }
        //まだ権限設定ダイアログを選択していない場合はダイアログを表示する　(初回起動)
        if(preferences.getInt("PermissionDialogSelectedFlg", 0) == 0){
            Utility.PERMISSIONS_SETTING_VISIBLE_FLG = true;
        }else{
            boolean permChg = RuntimePermissionUtils.isNeedRereqestPermissions(this);
            if(permChg)Utility.PERMISSIONS_SETTING_VISIBLE_FLG = true;
        }
        //対象の文字列をlayoutから取得
        TextView studio_notification = (TextView)findViewById(R.id.textView);

        //sdkバージョンによって表示文章を変える
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            studio_notification.setText(this.getString(R.string.sgm_permission_info_T));
        }else {
            studio_notification.setText(this.getString(R.string.sgm_permission_info));
        }

        Button positive_button = (Button)findViewById(R.id.positive_button);
        Button negative_button = (Button)findViewById(R.id.negative_button);
        RelativeLayout new_layout = (RelativeLayout)findViewById(R.id.layout);

        // While the system dialog is shown the layout stays invisible. Otherwise the screen offers
        // only the settings button.
        if(Utility.PERMISSIONS_SETTING_VISIBLE_FLG){
            new_layout.setVisibility(View.INVISIBLE);
            this.setResult(REQUEST_CODE);
            showPermissionConfirmationDialog();
        }else{
            negative_button.setVisibility(View.GONE);
        }

        //設定ボタン
        positive_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //ACTION_APPLICATION_DETAILS_SETTINGS → 該当パッケージの設定画面を開くアクション
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                setResult(REQUEST_CODE);
                finish();
            }
        });

        //回答ボタン
        negative_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult(REQUEST_CODE);
                showPermissionConfirmationDialog();
            }
        });
    }

    /*************************************************************************
     * 処理概要	:権限管理のダイアログ開く
     * 引数		:なし
     * 返値		:なし
     ************************************************************************/
    public void showPermissionConfirmationDialog(){
        Log4z.trace("###権限確認ダイアログ表示");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            //OS 33以上は権限の表示リストに追加項目を加える
            String[] addPermission = new String[Utility.PERMISSION_DIALOG_DISPLAYLIST.length +
                    Constants.NONREQUIRED_PERMISSION_T.length];
            //基本の権限項目を追加
            System.arraycopy(Utility.PERMISSION_DIALOG_DISPLAYLIST, 0,
                    addPermission, 0, Utility.PERMISSION_DIALOG_DISPLAYLIST.length);

            //追加権限項目リストを 上のリストの末尾に追加
            System.arraycopy(Constants.NONREQUIRED_PERMISSION_T, 0,
                    addPermission, Utility.PERMISSION_DIALOG_DISPLAYLIST.length, Constants.NONREQUIRED_PERMISSION_T.length);
            ActivityCompat.requestPermissions(this,
                    addPermission,
                    REQUEST_CODE);
        }else {
            ActivityCompat.requestPermissions(this,
                    Utility.PERMISSION_DIALOG_DISPLAYLIST,
                    REQUEST_CODE);
        }
    }

    /*************************************************************************
     * 処理概要	:権限ダイアログのボタン処理
     * 引数		:リクエストコード、権限リスト、許可結果
     * 返値		:なし
     ************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResult) {
        new Activity().onRequestPermissionsResult(requestCode, permissions, grantResult);

        // A different request code throws instead of being recorded; an interrupted request with an
        // empty result is ignored.
        if (requestCode != REQUEST_CODE ||
                permissions == null) {
            throw new IllegalArgumentException("権限確認ダイアログ タップ結果取得エラー");
        }
        if (grantResult.length == 0) {
            return;
        }
        SharedPreferences preferences = AppMain.getActivity().getSharedPreferences("PERMISSION", MODE_PRIVATE);
        //権限設定ダイアログの選択済み　フラグをセット
        preferences.edit().putInt("PermissionDialogSelectedFlg", 1).commit();

        RuntimePermissionUtils.addFirstPermission(this, permissions);
        // For any other source screen code the activity stays open after the answer.
        if (transitionSourceScreenCode == PERMISSION_CONFIRMATION_STANDARD) {
            finish();
        }  else  if (transitionSourceScreenCode == REQUEST_CODE_MANAGE_EXTERNAL_STRAGE) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, so the screen cannot be left without answering.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MANAGE_EXTERNAL_STRAGE){
            finish();
        }
    }
}
