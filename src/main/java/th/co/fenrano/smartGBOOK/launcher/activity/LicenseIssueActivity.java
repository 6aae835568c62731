/*
 * Drives the license issue screen. On creation it turns auto-login off both in AppMain and in
 * preferences and clears the web tab area flag. resetControls wires the enter and purchase
 * buttons, hiding the purchase area for the ZEED_TConnect app type. On each resume a shared
 * license triggers getLicense with prevActionLi20 set to 3. onClick sends each button to its form
 * through ActivityFactory, and the toolbar up arrow and the back key both return to the login
 * form.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class LicenseIssueActivity extends AppBarGooglePlayActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ライセンス発行画面で自動ログインフラグをオフにする。
        AppMain.setAutoLoginFlag(false);
        saveAutoLoginFlagToPreference(false);
        AppMain.setWebTabArea(false);
    }

    /**
     * 画面内に表示された部品を再設定します。
     */
    @Override
    protected void resetControls() {

        super.resetControls();

        Button button = null;

        button = (Button)findViewById(R.id.button_license_enter);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // ZEEDは購入ボタンなし
        if (AppMain.isAppType("ZEED_TConnect")) {
            // INVISIBLE hides the area but keeps its space in the layout, and the purchase button
            // inside it never gets a listener.
            findViewById(R.id.llPurchaseArea).setVisibility(View.INVISIBLE);
        } else {
            button = (Button)findViewById(R.id.button_purchase);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * 画面表示時に呼び出される
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppMain.isShareLicense()) {
            // Runs on every resume while AppMain reports a shared license, not only the first
            // time.
            this.prevActionLi20 = 3;
            getLicense(AppMain.getShareLicenseCode());
        }
    }

    /**
     * 画面遷移時など各種イベント処理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // 追加したい共通処理を基底クラスで行う 
        super.onClick(view);

        FormItem nextItem = null;
        Bundle bundle = null;
        // Stays false for every transition below that passes it to ActivityFactory.gotoNextForm.
        boolean finishFlag = false;
        int id = view.getId();
        if (id == R.id.ButtonWindowTitleLeft) {
            // [戻る]ボタン
            nextItem = new FormItem("login");
            gotoNextForm(nextItem);
            finish();
        } else if (id == R.id.button_purchase) {
            // [お買い物]ボタン
        	AppMain.setLoginType(130);
            nextItem = new FormItem("subscription");
            bundle = ActivityFactory.getInstance().prepareNextFormParams(nextItem);
            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, finishFlag);
        } else if (id == R.id.button_license_enter) {
            // [ライセンスを登録]ボタン
        	if (AppMain.isAppType("ZEED_TConnect")) {
	            nextItem = new FormItem("zeed_slect_add_kind");
	            bundle = ActivityFactory.getInstance().prepareNextFormParams(nextItem);
	            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, finishFlag);
        	} else {
	            nextItem = new FormItem("enter_license_code");
	            bundle = ActivityFactory.getInstance().prepareNextFormParams(nextItem);
	            // 前画面の情報を記憶する
	            bundle.putInt("PARAM_PREV_ACTION", 3);
	            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, finishFlag);
	        }
        } else {
            super.onClick(view);
        }

    }

    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the back arrow; a tap on it reaches onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        FormItem nextItem = new FormItem("login");
        gotoNextForm(nextItem);
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Delegates so the hardware back key and the toolbar arrow both go to the login form and
        // close this screen.
        onSupportNavigateUp();
    }

}
