/*
 * Acts as the resident launcher screen: on every resume it either finishes for a pending app
 * termination or starts the splash/login chain. When the splash has not been shown yet, it
 * schedules UrlIntentActivity and LoginSplashActivity after a short delay. When auto login and a
 * signature file are present and the intent carries a warning bundle, it opens home with that
 * warning. Otherwise it stops services and restarts the chain with CLEAR_TOP. It records that it
 * has started, and on destroy it stops dealer info polling.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * スプラッシュ常駐アクティビティ.
 */
public class StartActivity extends Activity {

    /**
     * Built once in onCreate and started again each time the splash chain is launched.
     */
    private Intent mUrlIntent = null;

    @Override
    public void onCreate(Bundle bundle) {
        Log4z.trace("");
        super.onCreate(bundle);

        setContentView(R.layout.form_ops_receives_notice_layout);

        mUrlIntent = new Intent();
        mUrlIntent.setClass(this, UrlIntentActivity.class);
    }

    @Override
    public void onResume() {
        Log4z.trace("");
        super.onResume();

        // A termination request wins over everything else: both flags are reset before finishing,
        // so the next launch shows the splash again.
        if (AppMain.isTerminateEnabled()) {
            Log4z.trace("terminateEnabled");

            // アプリケーション終了判定フラグOFF
            AppMain.setTerminateEnabled(false);
            // スプラッシュを無効化
            AppMain.setStartSplash(false);
            finish();
            return;
        }

        Log4z.trace("not terminateEnabled");

        if (!AppMain.isStartSplash()) {
            // 表示されていないとき
            startDelayed(100);
        } else if (AppMain.isAutoLoginFlag() && GbmoInterface.isSignatureFile(this)
                && getIntent().hasExtra("WARNING_DISPLAY")) {
            // 警告表示を行う画面へ遷移
            gotoMainScreen(getIntent().getBundleExtra("WARNING_DISPLAY"));
        } else {
            AppMain.stopServices(this);
            startActivity(mUrlIntent);
            Intent intent = new Intent();
            // wasLaunchedFromUrl always returns false, so LoginSplashActivity always receives
            // false for this extra.
            intent.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", wasLaunchedFromUrl());
            intent.setClass(this, LoginSplashActivity.class);
            // インテントにフラグを追加
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // スプラッシュ常駐画面、起動済み
        AppMain.setStartActivityFlag(1);
    }

    /**
     * メイン画面遷移処理
     *
     * @param bundle FormParams
     */
    private void gotoMainScreen(Bundle bundle) {
        // パラメータ準備
        Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("home"));
        formParams.putBundle("WARNING_DISPLAY", bundle);

        ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
    }

    private void startDelayed(int interval) {
        Log4z.trace("###START");
        // 自画面のsetContentViewが終了してから遷移させる
        Handler handler = new Handler() {
            // A Handler built without a Looper binds to the calling thread's looper, which is the
            // main thread in onResume.
            public void handleMessage(Message msg) {
                startOpening();
            }
        };
        handler.sendMessageDelayed(Message.obtain(), interval);
    }

    private void startOpening() {
        // スプラッシュ画面表示
        startActivity(mUrlIntent);
        Intent intent = new Intent();
        intent.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", wasLaunchedFromUrl());
        intent.setClass(this, LoginSplashActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        Log4z.debug("BTBackGroundServiceは残します");

        // Dealer info polling ends together with this resident screen, while the background
        // service is kept running.
        ActivityFactory.getInstance().stopDealerInfoPolling(this);
        super.onDestroy();
    }

    /**
     * URLスキームから起動されたかを返す
     *
     * @return 常にfalse
     */
    private boolean wasLaunchedFromUrl() {
        return false;
    }
}
