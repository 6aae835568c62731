package th.co.fenrano.smartGBOOK.launcher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;

/**
 * 電話番号確認画面クラス
 */
public class PhoneNoEditActivity extends BaseFormActivity {

    /**
     * 画面の初期化
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left title button is hidden so this screen cannot be left backwards. onKeyUp blocks
        // the Back key too.
        if (buttonTitleLeft!=null) {
            buttonTitleLeft.setVisibility(View.GONE);
        }
    }

    //画面更新又は作成する時にステータスを表示
    @Override
    protected void resetControls() {
        // The base controls are set up first, then Next is wired to onClick and Edit is hidden.
        super.resetControls();

        Button button;

        //次へ
        button = ((Button)findViewById(R.id.ButtonNext));
        button.setOnClickListener(this);

        //編集ボタンの非表示
        button = ((Button)findViewById(R.id.ButtonEdit));
        button.setVisibility(View.GONE);
    }

    //画面ステータスの更新
    @Override
    protected void updateData() {
        super.updateData();

        String strData = null;

        //電話番号表示
        strData = AppMain.getGBookUser().getTelNo();

        // With no phone number, the text view keeps the text from the layout.
        if (strData!=null) {
            TextView textView=(TextView)findViewById(R.id.TextViewPhoneNo);
            textView.setText(strData);
            textView.setTextColor(Color.BLUE);
        }
    }

    /**
     * メニューキーと戻るキーを無効にする
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false for Menu and Back skips the base handling of those keys on release.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * ボタンが押されたら
     *
     * @param view The Button Views
     */
    @Override
    public void onClick(final View view) {
        super.onClick(view);

        if (view.getId() == R.id.ButtonNext) {
            // Next hands control to AuthConnector, which decides where the flow continues.
            AuthConnector.getInstance().checkNext("map", this);
        }
    }
}
