/*
 * Screen that, when opened with formId "road-side-assist-call-from-kwt", sends the current
 * position to a POS URL and then dials the Musaada number. resetControls reads the number and URL
 * from service keys, onResume copies the number into callNumber and starts the location step, and
 * that step's completion handler places the call. When the call screen returns with request code 2
 * the activity finishes, and isFinish makes the next onResume skip the flow.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Musaada発信画面
 *
 */
public class MusaadaCallActivity extends BaseFormActivity {

    /** 電話発信先 */
    private String callNumber = "";
    /** MUSAADA番号 */
    private String telNo = "";
    /** GPS */
    private GetMyLocation getMyLoc = null;
    /** 呼び出し元（formId） */
    private String action = null;
     /** Posサーバ緯度/経度送信URL */
    private String posList = null;
    /** 発信画面から復帰済みフラグ */
    private boolean isFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by onActivityResult, so the resume that follows the call does not start the location
        // step and call again.
        if(this.isFinish){
            this.isFinish = false;
            return;
        }
        if (getIntent().getExtras() == null) return;
        final Bundle bundle = getIntent().getExtras().getBundle("formParams");
        if (bundle==null) return;

        // 開始
        Log4z.info("> >" + "Musaada開始");
        this.action = bundle.getString("formId");
        // 遷移のID別処理
        if (this.action.equals("road-side-assist-call-from-kwt")) {
            // callNumber is taken from telNo, so telNo must already be loaded by resetControls; an
            // empty telNo gives a bare "tel:" URI.
            this.callNumber = this.telNo;

            // ウィンドウをアクティブにする
            getWindow().makeActive();
            // 場所の緯度/経度を送信後、Musaadaに電話する
            this.informLocation();
        }
    }

    @Override
    protected void resetControls(){
        super.resetControls();

        LicenseInfo info = AppMain.getSelectLisense();
        // サービスキーからMUSAADA電話番号を取得
        if (info!=null)
        	telNo = ServiceKey.getInstance().getServiceKeyAttr("24-M01-"+info.getBrandCode(),"TEL");
        // Stays empty when no license is selected and becomes empty when the key has no TEL
        // attribute, so call2OP never builds "tel:null".
        if (telNo==null) telNo="";

        // サービスキーからPOS送信URLを取得
        posList = ServiceKey.getInstance().getServiceKeyAttr("04-M01-KWT", "POS");

        //引数チェック
        Bundle bundle = getIntent().getExtras().getBundle("formParams");
        if (bundle==null) return;
        this.action = bundle.getString("formId");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getMyLoc!=null){
            // Stops the location work when the screen leaves the foreground.
            getMyLoc.stopLoc();
        }
    }

    @Override
    public void onDestroy(){
        Log4z.trace("###START");
        super.onDestroy();

        this.getMyLoc = null;
        this.telNo = null;
        this.action = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data){
        if (requestCode==2){
            // Only request code 2, the call started by call2OP, ends the screen.
            this.isFinish = true;
            this.finish();
        }
    }

    /*
     * 現在の場所の緯度・経度を送り、完了したらMUSAADAに発信
     */
    private void informLocation() {
        // Runs once the location step reports back: places the call and clears the inherited
        // loading flag.
        Handler run = new Handler(){
            public void handleMessage(Message msg){
                call2OP();
                loading = false;
            }};

        this.getMyLoc = new GetMyLocation(this, 4,
                getString(R.string.sgm_ops_gps_waiting), true, run);

        // posListを設定
        this.getMyLoc.setLoc(this.posList);
        // 送信、完了したら呼出し
        this.getMyLoc.getLocAndCall();

    }

    /**
     * Musaadaに発信
     */
    private void call2OP() {
        // Without call permission, ACTION_CALL throws SecurityException, which is only printed, so
        // no call is made and the screen stays open.
        try {
            Uri uri = Uri.parse("tel:"+callNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            this.startActivityForResult(intent, 2);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
  
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
