/*
 * Shows four service-center buttons. A tap maps the button to a preference key name and looks up
 * the phone number stored under that name combined with the function ID. An empty result shows the
 * common error dialog. Otherwise the code sends a usage code to the launcher, 62 for the Lexus
 * case and 82 for the rest, and starts a direct phone call. The left title button finishes the
 * screen, and the menu button is handled by the base class.
 */
package com.example.localfunctionbhr.activity.serviceappointment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionbhr.Constants;
import com.example.localfunctionbhr.R;
import com.example.localfunctionbhr.activity.BaseTabBarActivity;

/**
 * バーレーンサービス_コールセンター選択画面
 */
public class SelectCallCenterActivity extends BaseTabBarActivity {

    /** ランチャーへの送信コード：isLexus の場合 */
    private static int USAGE_CODE_L = 62;
    /** ランチャーへの送信コード：isLexus 以外 */
    private static int USAGE_CODE_T = 82;
    /** ボタンリスナのID */
    private final int[] IMG_BTN_IDS = {R.id.BHRButtonRiffa,R.id.BHRButtonManama,
            R.id.BHRButtonArad,R.id.BHRButtonTubli};
    /** ローカル機能ID */
    private String funcId;
    /** 左側ボタン */
    protected  Button buttonTitleLeft = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // アプリタイトルを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトを設定
        setContentView(R.layout.service_centers_layout);
        // setContentView runs before super.onCreate so that the base class can find and wire the
        // menu button in this layout.
        super.onCreate(savedInstanceState);

        // ローカル機能IDの取得
        funcId = null;
        try {
            // If the extra is absent, funcId stays null, and that null is what later reaches
            // Constants.getPreferenceKey and Constants.isLexus.
            funcId = getIntent().getStringExtra("key_local_func_id");
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // ボタンにリスナをセット
        for(int id : IMG_BTN_IDS) {
            ImageButton button = (ImageButton) findViewById(id);
            // Buttons missing from the layout are skipped.
            if (button != null) {
                button.setOnClickListener(this);
                button.setSelected(false);
            }
        }

        // 左側ボタンにリスナをセット
        buttonTitleLeft = (Button) getWindow().findViewById(R.id.ButtonWindowTitleLeft);
        if(buttonTitleLeft != null){
            buttonTitleLeft.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the menu button first; its ID matches none of the branches below,
        // so telNo stays null and nothing more happens.
        super.onClick(v);
        String telNo = null;
        int id = v.getId();
        if (id == R.id.ButtonWindowTitleLeft) {
            // 左側ボタン
            finish();
            // The return skips the phone lookup after finishing.
            return;
        } else if (id == R.id.BHRButtonRiffa) {
            telNo = "bhr_serviceappointment_tel1";
        } else if (id == R.id.BHRButtonManama) {
            telNo = "bhr_serviceappointment_tel2";
        } else if (id == R.id.BHRButtonArad) {
            telNo = "bhr_serviceappointment_tel3";
        } else if (id == R.id.BHRButtonTubli) {
            telNo = "bhr_serviceappointment_tel4";
        }

        if (telNo != null) {
            // SharedPreferenceから電話番号取得
            SharedPreferences sharedPreferences = getSharedPreferences("Information_sharing_with_localservice", Context.MODE_PRIVATE);
            // The stored value is found under a key built from the button's name and funcId; a
            // missing key yields the default "", which leads to the error dialog.
            String telNumber = sharedPreferences.getString(Constants.getPreferenceKey(telNo, funcId), "");
            Log.d(LOG_TAG,"電話番号の取得："+telNumber);

            if(telNumber.isEmpty()){
                Log.d(LOG_TAG,"電話番号の取得に失敗：共通エラーダイアログ表示");
                showErrorDialog(R.string.bhr_sgm_err_default);
            } else {
                // ランチャーに利用状況送信
                if (Constants.isLexus(funcId)) {
                    // Usage is reported before the call is attempted, so it is counted even when
                    // starting the call fails.
                    Launcher.sendUsageFromLocal(this, USAGE_CODE_L);
                } else {
                    Launcher.sendUsageFromLocal(this, USAGE_CODE_T);
                }

                // 取得した電話番号に電話をかける
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "架電に失敗", e);
                }
            }
        }
    }
}
