/*
 * Login screen that checks the typed ID and password, sends a login request and, for some reply
 * codes, a follow-up request before logging in again. resetControls wires and fills the views and
 * runs once per layout; the language toggle saves the typed values, rebuilds the layout and runs
 * it again so they come back. onClick disables the buttons first, and each branch then re-enables
 * them, leaves that to dialog handlers, or moves to another screen. loginLi starts the request and
 * hands a good reply to loginAuth, which maps its result code to a dialog or to the follow-up
 * request chain.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory.DialogType;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * ログイン画面
 *
 */
public class LoginSwitchActivity extends AppBarGooglePlayActivity implements LoginServiceNoticeInterface {
    private Button buttonLogin = null;
    private Button buttonSignup = null;
    private Button buttonPasswordReminder = null;
    private ToggleButton tbLanguage= null;

    // 言語切替後の入力値復帰を制御
    private boolean resetControlsFlag = false;
    /**
     * False until resetControls has finished once; after that it restores beforeId, beforePw and
     * beforeAuto instead of reading the stored auto-login setting.
     */
    private boolean resetControlsFirstFlag = false;
    /**
     * Snapshot of the ID, password and auto-login box taken by the language toggle just before the
     * layout is replaced.
     */
    private String beforeId =null;
    private String beforePw =null;
    private boolean beforeAuto =false;

    @Override
    protected void resetControls(){

        // Guard so the wiring runs only once per layout; the language branch of onClick clears the
        // flag before calling this again.
        if (this.resetControlsFlag){
            return;
        }
        this.resetControlsFlag = true;

        final CheckBox cbAutoLogin = (CheckBox)findViewById(R.id.CheckBoxRemeberMe);
        if (cbAutoLogin!=null){
            // After the first run the checkbox gets the value saved by the toggle; on the first
            // run it takes AppMain's auto-login setting.
            if (resetControlsFirstFlag){
                cbAutoLogin.setChecked(beforeAuto);
            }else{
                cbAutoLogin.setChecked(AppMain.getAutoLoginEnabled());
            }
        }

        this.buttonLogin = (Button)findViewById(R.id.ButtonLogin);
        if (this.buttonLogin!=null) {
            buttonLogin.setOnClickListener(this);
        }
        // ID、パスワードの設定
        final EditText loginId = (EditText)findViewById(R.id.EditTextLoginId);
        final EditText loginPassword = (EditText)findViewById(R.id.EditTextPassword);
        String defaultId = null;
        // Only later runs write into the fields; on the first run defaultId stays null, so the ID
        // field keeps whatever the layout holds.
        if (resetControlsFirstFlag){
            defaultId = beforeId;
            if (loginPassword != null) {
                loginPassword.setText(beforePw);
            }
        }
        if ((loginId != null) && (defaultId != null)) {
            loginId.setText(defaultId);
        }

        final SharedPreferences pref = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
        // A stored language wins; without one, the app language code is upper-cased with the
        // English locale, so "en" becomes "EN" and the startsWith test below works.
        final String curLocale = pref.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
        Log4z.trace("Language:"+curLocale);

        tbLanguage = (ToggleButton)findViewById(R.id.tbLanguage);
        // Checked means English: any stored value starting with "EN" checks it, anything else,
        // such as "AR", leaves it off.
        tbLanguage.setChecked(curLocale.startsWith("EN"));
        tbLanguage.setOnClickListener(this);

        // Pressed colour of the reminder link: gray by default, white for the two TConnect app
        // types.
        int linkColor = Color.GRAY;
        if(AppMain.isAppType("TConnect") || AppMain.isAppType("ZEED_TConnect")) {
            linkColor = Color.WHITE;
        }
        final View forgetPassword = findViewById(R.id.button_link_forget);
        forgetPassword.setOnClickListener(this);
        final int tmpLinkColor = linkColor;
        // Colours the link while pressed and turns it blue on release; returning false leaves the
        // event unconsumed, so the click still reaches onClick.
        forgetPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView target = (TextView) v;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    target.setTextColor(tmpLinkColor);
                    break;

                case MotionEvent.ACTION_UP:
                    target.setTextColor(Color.BLUE);
                    break;
                }
                return false;
            }
        });

        LinearLayout layoutBottom = (LinearLayout)findViewById(R.id.ll_login_bottom);

        // Support:email
        TextView supportEmail = (TextView)findViewById(R.id.link_SupportDeskEmail);
        // Support:tel
        TextView supportTel = (TextView)findViewById(R.id.link_SupportDeskPhone);

        // Both support links read their text from the "25-M01" service key, and onClick later uses
        // that same text as the mail address or phone number.
        String email = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "EMAIL");
        supportEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportEmail.setText(email);
        supportEmail.setOnClickListener(this);
        this.setLinkBtnTextColor(supportEmail);

        String tel = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "TEL");
        supportTel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportTel.setText(tel);
        supportTel.setOnClickListener(this);
        this.setLinkBtnTextColor(supportTel);

        View bottomInfo = findViewById(R.id.ll_login_bottom_info);
        bottomInfo.setVisibility(View.GONE);

        // Marks the first run done so the next run, after a language change, restores the saved
        // input.
        resetControlsFirstFlag=true;
    }

    @Override
    public void onClick(View v) {
        // Buttons are disabled before any branch runs to block repeated taps; each branch must
        // re-enable them or leave the screen.
        this.setButtonEnable(false);
        super.onClick(v);

        // ログイン
        if (v.getId() == R.id.ButtonLogin) {
            // ID
            final EditText loginId = (EditText)findViewById(R.id.EditTextLoginId);
            if ((loginId == null) || (loginId.getText() == null)) {
                // レイアウトエラー
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default);
                this.setButtonEnable(true);
                return;
            }

            final String sLoginId = Utility.trim(this, loginId.getText().toString());

            // パスワード
            final EditText loginPassword = (EditText)findViewById(R.id.EditTextPassword);
            if ((loginPassword == null) || (loginPassword.getText() == null)) {
                // レイアウトエラー
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default);
                Log4z.fatal("LoginActivity.onClick Layout Error");
                this.setButtonEnable(true);
                return;
            }
            final String sLoginPassword = Utility.trim(this, loginPassword.getText().toString());

            // ユーザID、パスワードのチェック
            if (!this.checkInput(sLoginId, sLoginPassword)) {
                // Buttons stay disabled here; re-enabling is left to the handler that checkInput
                // passes with its error dialog.
                return;
            }

            // 自動ログインのチェック状態を保持する
            CheckBox cbAutoLogin = (CheckBox) findViewById(R.id.CheckBoxRemeberMe);
            // The checkbox state is stored before the request is sent, so it is in place whatever
            // the reply.
            AppMain.setAutoLoginFlag(cbAutoLogin.isChecked());

            // リクエスト送信
            this.loginLi(sLoginId, sLoginPassword, true, "xx-LI-001", null, this);
        } else if (v.getId() == R.id.ButtonWindowTitleLeft) {
            this.finish();

        // ID,パスワード再発行
        } else if (v.getId() == R.id.button_link_forget) {

            // 画面遷移
            this.gotoNextForm(new FormItem("password-reminder"));

        } else if(v.getId() == R.id.link_SupportDeskEmail) {
            TextView tv = (TextView)v;
            String email = tv.getText().toString();
            Log4z.info("@@@サポートデスクemail->" + email);
            sendMail(email);
            setButtonEnable(true);
            return;
        } else if(v.getId() == R.id.link_SupportDeskPhone) {
            TextView tv = (TextView)v;
            String tel = tv.getText().toString();
            Log4z.info("@@@サポートデスク電話番号->" + tel);
            call(tel);
            setButtonEnable(true);
            return;
        // Zeed新規登録
        } else if (v.getId() == Utility.getResourceId("ButtonZeedRegister", "id")) {

            // 自動ログインを無効にする
            AppMain.setAutoLoginEnabled(false);
            // 画面遷移
            this.gotoNextForm(new FormItem("zeed-member-check"));

        // ライセンス新規登録
        } else if (v.getId() == Utility.getResourceId("ButtonSignup", "id")) {

            // 自動ログインを無効にする
            AppMain.setAutoLoginEnabled(false);
            // 画面遷移
            this.gotoNextForm(new FormItem("enter_license_code"));

        // Language
            }else if (v.getId() == R.id.tbLanguage) {
                // Cleared so the resetControls call below is not stopped by its guard; it is
                // cleared again after setContentView.
                resetControlsFlag = false;
                // Checked maps to "EN", unchecked to "AR"; the value is saved first and then
                // applied.
                String curLang = (tbLanguage.isChecked()) ?  "EN" : "AR";
                saveLocale(curLang);

                setLocale(curLang);

                final EditText edtUid = (EditText) findViewById(R.id.EditTextLoginId);
                final EditText edtUpw = (EditText) findViewById(R.id.EditTextPassword);
                final CheckBox cbRemember = (CheckBox) findViewById(R.id.CheckBoxRemeberMe);

                // The typed values must be read from the old views now, because setContentView
                // below replaces them with fresh ones.
                beforeId = edtUid.getText().toString();
                beforePw = edtUpw.getText().toString();
                beforeAuto = cbRemember.isChecked();
                // Rebuilding from the form's layout id picks up the new language's strings; the
                // title bar is recreated and resetControls re-wires and refills the new views.
                setContentView(formParams.getInt("resId"));
                super.createTitleBar(1);
                resetControlsFlag = false;
                resetControls();
        }
    }

    /**
     * Returns true only when both values pass; otherwise it shows one error dialog for the first
     * failing rule, in the order ID empty, ID pattern, password empty, password pattern, and
     * returns false.
     */
    private boolean checkInput(String sLoginId, String sLoginPassword) {
        try {
            // Passed with each error dialog so the buttons come back on through it.
            Handler dialod_handler = new Handler() {
                public void handleMessage(Message msg) {
                    // ボタン使用可能
                    setButtonEnable(true);
                }
            };
            // The ID must be 1 to 256 characters of digits, ASCII letters and the listed symbols;
            // for example "abc_123" passes while "abc 123" fails on the space.
            final String numAlphabet = "^[0-9a-zA-Z\\.@!#=\\$%&'\\*\\+\\-\\/\\?\\^_`\\{\\|\\}~]{1,256}$";
            // The password set also allows quotes, brackets, commas, colons, semicolons and angle
            // brackets; String.matches tests the whole string, so the missing leading anchor
            // changes nothing.
            final String numAlphabetSymbols = "[0-9a-zA-Z_!#&@%\"\\'\\(\\)+,/:;<=>?\\[\\]_`{|}~\\.\\-\\$\\*\\^]{1,256}$";

            // ID 未入力
            if (sLoginId.equals("")) {
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_no_input_id, dialod_handler);
                return false;
                // ID 入力ルール
            } else if (!sLoginId.matches(numAlphabet)) {
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_wrong_input_id, dialod_handler);
                return false;
                // パスワード 未入力
            } else if(sLoginPassword.equals("")) {
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_no_input_pw, dialod_handler);
                return false;
                // パスワード 入力ルール
            } else if (!sLoginPassword.matches(numAlphabetSymbols)) {
                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_wrong_input_pw, dialod_handler);
                return false;
            } else {
                // 入力値OK
                return true;
            }
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        // The flag is set before the base onCreate runs.
        AppMain.setShowDialogInAuthSeq(true);
        super.onCreate(savedInstanceState);
    }

    /**버튼 활성화/비활성화
     */
    @Override
    protected void setButtonEnable(boolean isEnable){
        // Each button is skipped while null, so this can be called before resetControls has looked
        // the views up.
        if (buttonLogin!=null){
            buttonLogin.setEnabled(isEnable);
        }
        if (buttonPasswordReminder!=null){
            buttonPasswordReminder.setEnabled(isEnable);
        }
        if (buttonSignup!=null){
            buttonSignup.setEnabled(isEnable);
        }
    }

    /**
    * LIログイン
    * */
   private void loginLi(String id, String password, boolean useNotice, String reqId, Handler fw, Activity ctx){
       // Shared with the handler below: the task fills it in and the handler reads its result
       // code.
       final HttpInfo info = new HttpInfo();
       final Handler loginWorkHandler = new Handler() {
           public void handleMessage(Message msg) {
               // Only what 0 with result code 1 passes the reply text in msg.obj to loginAuth;
               // what 0 with any other code, and what 3, show the network-failure dialog; other
               // messages are ignored.
               switch (msg.what) {
                   case 0:
                       if (info.getResultCode() == 1) {
                           loginAuth((String) msg.obj, fw);
                       } else {
                           DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
                       }
                       break;
                   case 3:
                       DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
                       break;
                   default:
                       break;
               }
           }
       };

       final AsyncTaskManager task = new AsyncTaskManager(ctx,reqId, loginWorkHandler, true, false, info);
       // Arguments go to the task in this order: ID, password, then useNotice as the text "true"
       // or "false".
       List<String> args = new ArrayList<String>();
       args.add(id);
       args.add(password);
       args.add(String.valueOf(useNotice));
       task.execute(args.toArray(new String[]{}));

       // Runs right after the task is started, not when the reply arrives, so the login button is
       // usable again while the request is in flight.
       this.setButtonEnable(true);
   }
   /**
    * ログイン応答の判定
    */
   private void loginAuth(String obj, Handler fw){
       try {
           // The reply is parsed into the current GBook user, and its result code picks the
           // branch: five codes start the follow-up request, "230100030001" shows the wrong-ID
           // dialog, and any other code or any exception shows the default error.
           String resultCode = LI_Output.parseResponseLogin(obj, AppMain.getGBookUser());
           if (Arrays.asList("030100030000","230100030003","230100030008",
                   "230100030010","230100030011").contains(resultCode)) {

               HttpInfo info  = new HttpInfo();
               final HttpInfo finalInfo = info;
                final Handler finalTask = new Handler() {
                    public void handleMessage(Message msg) {
                        final Handler nextTask = new Handler() {
                            public void handleMessage(Message msg) {
                                // 画面遷移（ログイン画面）
                                gotoNextForm(new FormItem("login"));
                            }
                        };
                        // Same shape as in loginLi: what 0 with result code 1 is a reply to
                        // inspect; what 3, or what 0 with another result code, is a network
                        // failure.
                        switch (msg.what) {
                            case 0:
                                if (finalInfo.getResultCode() == 1) {
                                       String obj = (String) msg.obj;
                                      //正常終了
                                       Pattern p = Pattern.compile("^0.+0000$");
                                       Matcher m = p.matcher(obj);
                                       if (m.matches()){

                                           //再度のLIログインする
                                            loginLiCmn(AppMain.getLoginId(), AppMain.getLoginPassword(),
                                                    true,  "xx-LI-001",  LoginSwitchActivity.this);

                                       }else{
                                            // ライセンスエラー
                                            Pattern pat = Pattern.compile("^1.+0106$");
                                            // Otherwise a reply like "1XX0106" shows the license
                                            // error, whose dialog handler then moves to the login
                                            // form; any other reply gets the default error.
                                            Matcher mat = pat.matcher(obj);
                                            if (mat 
                                            .matches()){

                                                   DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR,
                                                       R.string.sgm_license_error_1, nextTask);
                                            } else
                                                DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
                                        }

                                } else {
                                    DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
                                }
                                break;
                            case 3:
                                DialogFactory.show(LoginSwitchActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
                                break;
                            default:
                                break;
                        }
                    }
                };

                //旧ユーザID
               final AsyncTaskManager task = new AsyncTaskManager(this,
                       "xx-LT-083", finalTask, true, false, info);
               // The follow-up request takes one argument, the old user ID from AppMain.
               List<String> list = new ArrayList<String>();
               list.add(AppMain.getOldUserInsId());
               task.execute(list.toArray(new String[]{}));

           }else if (resultCode.equals("230100030001")){
               DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_wrong_id);
           } else {
               DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
           }

       } catch (Exception e) {
           DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
       }
   }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタン押下時は notice_existing_user 画面へ遷移
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes to the notice_existing_user form and returns true, so the default
            // back handling never runs.
            this.gotoNextForm(new FormItem("notice_existing_user"));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
