/*
 * Shows the notice layout and, when the splash has not yet been shown, starts LoginSplashActivity
 * after a 100 ms delay. It finishes on every resume, whether or not a start is pending.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * スプラッシュ常駐アクティビティ.
 */
public class StartMLActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        Log4z.trace("");
        super.onCreate(bundle);
        setContentView(R.layout.form_ops_receives_notice_layout);
    }

    @Override
    public void onResume() {
        Log4z.trace("");
        super.onResume();

        if (!AppMain.isStartSplash()) {
            // 表示されていないとき
            startDelayed(100);
        }

        // Runs right after scheduling, so this activity never stays on screen.
        finish();
    }

    private void startDelayed(int interval) {
        Log4z.trace("###START");
        // 自画面のsetContentViewが終了してから遷移させる
        Handler handler = new Handler() {
            // A Handler built without a Looper binds to the main thread's looper, where onResume
            // runs.
            public void handleMessage(Message msg) {
                startOpening();
            }
        };
        handler.sendMessageDelayed(Message.obtain(), interval);
    }

    private void startOpening() {
        // スプラッシュ画面表示
        Intent intent = new Intent();
        intent.setClass(this, LoginSplashActivity.class);
        startActivity(intent);
    }
}
