/*
 * Runs one server request on a background thread, chosen by a task-type string, and reports the
 * outcome to a caller-supplied Handler. onPreExecute either shows an error alert when noService is
 * set or, if showProgress is true, opens an indeterminate progress dialog whose back key and
 * cancel button cancel the task. doInBackground sends taskType and positional params to a
 * connector singleton and records its own thread so that onCancelled can interrupt it.
 * onPostExecute dismisses the dialog and sends TASK_OK with the response, while onCancelled sends
 * TASK_CANCELED. Each callback stops without reporting if the weakly held Activity is gone or
 * finishing.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.data.LU02Send;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

// ### loading dialog ###
public class AsyncTaskManager extends AsyncTask<String, Integer, String> {
	/**
	 * Held weakly so a running request does not keep a closed screen in memory; every callback
	 * checks get() for null before using it.
	 */
	protected final WeakReference<Activity> mActivity;
	/**
	 * Created only in onPreExecute; onPostExecute reads its null state together with showProgress
	 * to tell whether the dialog was ever built.
	 */
	private AlertDialog progDlg = null;
	/**
	 * Receives TASK_OK with the response string as obj, TASK_CANCELED, or TASK_OUT_OF_SERVICE;
	 * when null, the task runs but reports nothing.
	 */
	private Handler handler = null;
	/**
	 * Compared with equals in doInBackground; a type matching no branch makes no request and
	 * yields "".
	 */
	protected String taskType = "";
	/**
	 * When false, the progress dialog ignores the back key and hides its cancel button, so the
	 * task cannot be cancelled from the dialog.
	 */
	private boolean cancelable = true;
	private boolean showProgress = true;

	/**
	 * Values placed in Message.what for the handler.
	 */
	public static final int TASK_OK = 0;
	public static final int TASK_CANCELED = 1;
	public static final int TASK_OUT_OF_SERVICE = 3;
	/**
	 * Passed to the auth and LI connectors; for some task types doInBackground also writes a
	 * result code into it.
	 */
	protected HttpInfo info = null;

    /** Thread running this AsyncTask */
    protected java.lang.Thread mThisThread = null;
    /** Purchase Object */
    protected Purchase mPurchase = null;
    /** LU_02 Info */
    private LU02Send mLu02Send = null;

	/**
	 * When true, onPreExecute shows an error alert instead of progress, doInBackground returns ""
	 * without a request, and onPostExecute sends nothing; only closing the alert produces
	 * TASK_OUT_OF_SERVICE.
	 */
	protected boolean noService = false;	// 通信サービス停止中?

	/**
	 * コンストラクタ
	 * @param context
	 * @param taskType
	 * @param handler
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler) {
		// Keeps the field defaults, so the progress dialog is shown and can be cancelled.
		this.mActivity = new WeakReference<Activity>(context);
		this.taskType = taskType;
		this.handler = handler;
	}
	/**
	 * コンストラクタ
	 * @param context
	 * @param taskType
	 * @param handler
	 * @param showProgress
	 * @param cancelable
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler, boolean showProgress, boolean cancelable) {
		this.mActivity = new WeakReference<Activity>(context);
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
	}
	/**
     * コンストラクタ
     * @param context
     * @param taskType
     * @param handler
     * @param showProgress
     * @param cancelable
     * @param purchase Purchase Object
     */
    public AsyncTaskManager(Activity context, String taskType, Handler handler, boolean showProgress, boolean cancelable, Purchase purchase) {
        this.mActivity = new WeakReference<Activity>(context);
        this.taskType = taskType;
        this.handler = handler;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        // Used only by the xx-LI-041 branch of doInBackground.
        this.mPurchase = purchase;
    }
	/**
     * コンストラクタ
     * @param context
     * @param taskType
     * @param handler
     * @param showProgress
     * @param cancelable
     * @param lu02send LU_02 Info
     */
    public AsyncTaskManager(Activity context, String taskType, Handler handler, boolean showProgress, boolean cancelable, LU02Send lu02send) {
        this.mActivity = new WeakReference<Activity>(context);
        this.taskType = taskType;
        this.handler = handler;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        // When set, the 00-LU-002 branch sends this object and ignores params.
        this.mLu02Send = lu02send;
    }
	/**
	 * コンストラクタ
	 * @param context
	 * @param taskType
	 * @param handler
	 * @param showProgress
	 * @param cancelable
	 * @param info
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler, boolean showProgress, boolean cancelable, HttpInfo info) {
		this.mActivity = new WeakReference<Activity>(context);
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.info = info;
	}

	@Override
	protected void onCancelled() {
		// Dismisses only a dialog that is still showing on an active window of a live Activity;
		// any exception from dismiss is logged, not rethrown.
		if(progDlg != null){
	        if(progDlg.isShowing()) {
				if(mActivity.get() != null && mActivity.get().getWindow().isActive()) {
				    try {progDlg.dismiss();} catch(Exception e){Log4z.bench("dlg.dismiss() error:" + e.getMessage());}
				}
	        }
	        // Cleared whether or not dismiss ran, so the dialog is not referenced again.
	        progDlg = null;
		}
        // Interrupt Thread
        if(mThisThread != null) {
            // cancel(true) already interrupts the worker; this second interrupt reaches the
            // recorded thread, which is null before the request starts and after it ends.
            mThisThread.interrupt();
        }
		Activity activity=mActivity.get();
		if(activity==null){
			Log4z.trace("context is null");
		}else{
			Log4z.trace(activity.getClass().getName(),".isFinishing():",String.valueOf(activity.isFinishing()));
			// No message for a closing screen, so handler code does not act on a finishing
			// Activity.
			if(activity.isFinishing()){
				return;
			}
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, TASK_CANCELED));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// 通信サービス停止中?
		if(noService){
			// No progress dialog is built on this path; onPostExecute later stops at its noService
			// check.
			showProgress = false;
			// Created inside onPreExecute, which runs on the main thread, so this handler is tied
			// to the main looper; DialogFactory calls it once the alert is closed, and only then
			// is the out-of-service code forwarded.
			Handler h = new Handler(){
				public void handleMessage(Message msg) {
					//アラートダイアログを閉じた後の処理(通信サービス停止)
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, TASK_OUT_OF_SERVICE));
					}
				}
			};
			Activity activity=mActivity.get();
			if(activity==null){
				// With no Activity, no alert is shown, so TASK_OUT_OF_SERVICE is never sent.
				return;
			}
			//アラートダイアログを表示する
			DialogFactory.show(activity, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, h);
			return;
		}
		if (!showProgress) {
			return;
		}
		Activity activity=mActivity.get();
		if(activity==null){
			return;
		}
		// プログレスダイアログの生成、open
		Resources rsc = activity.getResources();
	    View view = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
	    ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
	    TextView progress_message = (TextView)view.findViewById(R.id.message);
	    Button progress_cancel = (Button)view.findViewById(R.id.progress_cancel);
	    // Hiding the button covers the on-screen path; builder.setCancelable below covers the back
	    // key.
	    if(!cancelable){
	    	progress_cancel.setVisibility(View.GONE);
	    }

	    // ダイアログビルダーを作成
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setView(view);
	    builder.setCancelable(cancelable);
	    // タイトルをセット
	    builder.setTitle(rsc.getString(R.string.sgt_net_waitin));
	    progress_message.setText( rsc.getString(R.string.sgm_do_waiting));
	    progress.setIndeterminate(true);
	    // Both the back key and the cancel button end here; cancel(true) makes the framework call
	    // onCancelled instead of onPostExecute.
	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	    progress_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the dialog's cancel so that the button and the back key share one
				// cancel path.
				progDlg.cancel();
			}
		});

	    progDlg = builder.create();
	    // A finishing Activity gets the dialog object but it is never shown; onPostExecute then
	    // skips dismiss because isShowing is false.
	    if (activity!=null && !activity.isFinishing()) {
	    	progDlg.show();
	    }
	}

	@Override
	protected String doInBackground(String... params) {
		if(noService){
			return "";
		}
        // Keep Thread running this AsyncTask
        mThisThread = Thread.currentThread();

		Log4z.bench("### AsyncTaskManager.doInBackground START: " + taskType);
		Activity activity = mActivity.get();
		if(activity==null){
			// No Activity means no request is made; the empty result still reaches onPostExecute,
			// which stops on the same null check.
			mThisThread = null;
			return "";
		}
		String responseData = "";
		// params are positional and differ per type; too few of them throws
		// ArrayIndexOutOfBoundsException, caught below, leaving responseData as "".
		try {
			// Expects params as loginId, password, loginIsSave, in that order.
			if (taskType.equals("serviceLoginRegular")) {	// 個別ログイン
				String loginId = params[0]; // ユーザID(メールアドレス)
				String password = params[1]; // パスワード
				String loginIsSave = params[2]; // ログイン状態を保持するか(通常ログインではif((byte)01))
				responseData = AuthConnector.getInstance().requestLoginRegular(loginId, password, loginIsSave,activity, this.info);
			} else if (taskType.equals("01-LT-020")) {	// 自動ログイン
				String loginIsSave = params[0]; // ログイン状態を保持するか(自動ログインではif((byte)00))
				responseData = AuthConnector.getInstance().requestLoginAuto(loginIsSave,activity, this.info);
			} else if (taskType.equals("serviceEntry")) {	// トライアル申し込み
				// Shares requestUpdate with serviceCancellation; only the first argument differs,
				// "1" here and "0" there.
				responseData = AuthConnector.getInstance().requestUpdate("1",activity, this.info);
			} else if (taskType.equals("02-LT-001")) {	// お気に入りリスト取得
				responseData = GMemoryConnector.getInstance().requestGetList(activity);
			} else if (taskType.equals("02-LT-002")) {	// お気に入り登録
				String departureLatitude=params[0];
				String departureLongitude=params[1];
				String departureLevel=params[2];
				String departureName=params[3];
				String destinationLatitude=params[4];
				String destinationLongitude=params[5];
				String destinationName=params[6];
				responseData = GMemoryConnector.getInstance().requestAdd(departureLatitude,departureLongitude,departureLevel, departureName,destinationLatitude,destinationLongitude,destinationName, activity);
			} else if (taskType.equals("02-LT-003")) {	// お気に入り削除
				String favoriteId = params[0]; // ID of memory(geo-point)
				responseData = GMemoryConnector.getInstance().requestDelete(favoriteId, activity);
				
			} else if (taskType.equals("00-LU-002")) {	// 位置情報通知

				// The constructor-supplied LU02Send takes priority; without it three params are
				// read instead.
				if(mLu02Send != null) {
                    responseData = LocationConnector.getInstance().requestInformLocation(activity, mLu02Send);
                } else {
                    String contentID = params[0]; // Content ID
                    String mediaId = params[1]; // Media ID
                    String documentFormat = params[2]; // document format
                    responseData = LocationConnector.getInstance().requestInformLocation(contentID, mediaId, documentFormat, activity);
                }
				
			} else if (taskType.equals("05-LT-005")) {	// 受信情報取得
				responseData = OpsConnector.getInstance().requestGetReceives(activity);
				
			} else if (taskType.equals("03-LT-004")) {	//マイルートリスト取得
				responseData = MyRouteConnector.getInstance().requestGetReceives(activity);
			} else if (taskType.equals("08-LT-007") ||
					taskType.equals("08-LT-008") ||
					taskType.equals("09-LT-015") ||
					taskType.equals("09-LT-014") ) {	// インフォメーションサービス

				// Four information types share one call, with taskType passed on to tell them
				// apart.
				responseData = InformationConnector.getInstance().requestGetInformationData(activity ,taskType);
			}else if (taskType.equals("serviceCancellation")) {	// サービス解約
				responseData = AuthConnector.getInstance().requestUpdate("0",activity, this.info);
			
			} else if (taskType.equals("xx-LT-036")) { // 自動ログイン(未登録も含む)
				String loginIsSave = params[0];
				String countryCode = params[1];
				Log4z.trace("loginIsSave  :"+loginIsSave);
				Log4z.trace("countryCode  :"+countryCode);
				responseData = AuthConnector.getInstance().requestLoginAuto(loginIsSave,activity, this.info,this.taskType,countryCode);
			} else if (taskType.equals("xx-LT-044")) { // 通常ログイン
				String loginId = params[0]; // ユーザID(メールアドレス)
				String password = params[1]; // パスワード
				String loginIsSave = params[2]; // ログイン状態を保持するか(自動ログインではif((byte)00))
				
				responseData = AuthConnector.getInstance().requestLoginRegular(loginId, password, loginIsSave, activity, this.info, this.taskType);
				
			} else if (taskType.equals("xx-LT-043")) { // プラベートデータ削除
				responseData = AuthConnector.getInstance().requestLeaveMember(activity, this.info);
			} else if (taskType.equals("xx-LT-029")) { // 商品リスト
				responseData = BillingConnector.getInstance().getProductList(activity);
			} else if (taskType.equals("xx-LT-045")) { // 規約について　認証あり
				String getDatatime = params[0];
				responseData = AuthConnector.getInstance().requestTosAfterAuth(activity, this.info, getDatatime);
			} else if (taskType.equals("xx-LT-048")) { // プッシュ通知可否
				String statusApproval = params[0];
				responseData = DealerInfoConnector.getInstance().requestUpdatePushNotificationApproval(statusApproval, activity);
			} else if (taskType.equals("xx-LT-051")) { // 販売店リスト
				String getDatatime = params[0];
				responseData = DealerInfoConnector.getInstance().requestDealerInfoList(getDatatime, activity);
			} else if (taskType.equals("01-LU-001")) {	// 個人所有情報取得
				responseData = AuthConnector.getInstance().requestCheckPersonInfo(activity, this.info);
			} else if (taskType.equals("xx-LT-052")) { //規約について　認証なし
				responseData = AuthConnector.getInstance().requestTosFree(activity, this.info);
			} else if (taskType.equals("xx-LT-053")) { // ナビの通信ログ履歴の送信
				String gpsPosition = params[0];
				responseData = NaviBootRecord.getInstance().requestSendNaviBootRecord(activity, gpsPosition);
			} else if (taskType.equals("xx-LT-053")) { // ナビの通信ログ履歴の送信
				responseData = LT53Connector.getInstance().request(activity, params[0]);
			} else if (taskType.equals("xx-LT-056")) { // 車両エラー情報
				responseData = LT56Connector.getInstance().request(activity, params[0], params[1]);
			} else if (taskType.equals("xx-LT-057")) { // 過去エラー発生時刻リスト
				responseData = LT57Connector.getInstance().request(activity, params[0]);
			} else if (taskType.equals("xx-LT-081")) { // 車両情報取得
				responseData = VehicleConnector.getInstance().requestGetVehicleInfo(activity, params[0]);
			} else if (taskType.equals("xx-LT-082")) { // 車両情報登録
				responseData = VehicleConnector.getInstance().requestRegistVehicleInfo(activity, params[0], params[1], params[2], params[3], params[4]);
			} else if (taskType.equals("xx-LT-083")) {
				responseData = LT83Connector.getInstance().request(activity, params[0]);
			} else if (taskType.equals("xx-LT-084")) { // 警告実行
				responseData = LT84Connector.getInstance().request(activity, params[0], params[1], params[2], params[3]);
			} else if (taskType.equals("xx-LI-041")) { // Google Play
                responseData = BillingConnector.getInstance().verifyReceipt(activity, mPurchase);
            } else if (taskType.equals("xx-LI-046")) { // 盗難通報
                responseData = LT46Connector.getInstance().request(activity, params[0]);
            } else if (taskType.equals("xx-LT-055")) { // スナップショットの登録
                responseData = LT55Connector.getInstance().request(activity, params[0], params[1]);
            } else if (taskType.equals("xx-LT-054")) { // スナップショットの削除
                responseData = LT54Connector.getInstance().request(activity, params[0], params[1]);
            } else if (taskType.equals("xx-LU-012")) { // カーロケーション
                responseData = LU12Connector.getInstance().request(activity, params[0], params[1], params[2]);
            } else if (taskType.equals("xx-LU-013")) { // カーロケーション車両位置情報取得
                responseData = LU13Connector.getInstance().request(activity, params[0], params[1], params[2], params[3]);
            } else if (taskType.equals("xx-LU-014")) { // カーロケーション車両イベントの取得
                responseData = LU14Connector.getInstance().request(activity);
            } else if (taskType.equals("xx-LU-011")) {	// dispatch start
                responseData = LU11Connector.getInstance().request(activity, params[0], params[1], params[2], params[3]);
            } else if (taskType.indexOf("xx-LI-") >= 0) {
                if(taskType.equals("xx-LI-001") || taskType.equals("xx-LI-002")) {
                    responseData = LI_Connector.getInstance().login(activity, taskType, params, info);
                } else {
                    responseData = LI_Connector.getInstance().request(activity, taskType, params, info);
                }
            }
			// these connectors take no HttpInfo: they answer null unless their request returned 1
			if (info != null && taskType.matches("xx-(LT-05[456]|LT-08[34]|LU-01[1-4])")) {
				// For example, xx-LT-056 returning null sets result code 0 and a non-null answer
				// sets 1; xx-LT-053 does not match the pattern and leaves info untouched.
				info.setResultCode(responseData == null ? 0 : 1);
			}

		} catch(Exception e) {
			// The failure is only logged; the caller still gets TASK_OK with "" or whatever had
			// been assigned before the throw, and the result-code step above is skipped.
			Log4z.fatal(e, "AsyncTaskManager.doInBackground: " + taskType);
		}
		
		Log4z.bench("### AsyncTaskManager.doInBackground END: " + taskType);	
		// Cleared so a later onCancelled does not interrupt the pool thread once it runs another
		// task.
		mThisThread = null;
		return responseData;
	}//doInBackground

	@Override
	protected void onPostExecute(String responseData) {
        // Thread is done
        mThisThread = null;

		Activity activity=mActivity.get();

		// Progress was expected but no dialog exists, which happens when onPreExecute found the
		// Activity gone; the result is dropped.
		if((progDlg == null) && showProgress){
			return;
		}
		if(progDlg != null){
			if(progDlg.isShowing()) {
				// A showing dialog with no Activity ends the callback here, before any message is
				// sent.
				if(activity==null){
					Log4z.trace("context is null");
					return;
				}else{
					// Dismiss only on an active window; the call is wrapped because dismissing
					// against a detached window can throw.
					if(activity.getWindow().isActive()){
					    try {progDlg.dismiss();} catch(Exception e){Log4z.bench("dlg.dismiss() error:" + e.getMessage());}
					}
				}
			}
		}
		if(activity==null){
			Log4z.trace("context is null");
			return;
		}else{
			Log4z.trace(activity.getClass().getName(),".isFinishing():",String.valueOf(activity.isFinishing()));
			if(activity.isFinishing()){
				return;
			}
		}
		// The out-of-service case reports through the alert's own handler, so no TASK_OK is sent.
		if(noService){
			return;
		}
		if (handler != null) {
			// obj may be "" after a failure or null if a connector returned null, so the handler
			// must check before using it.
			handler.sendMessage(Message.obtain(handler, TASK_OK, responseData));
		}
	}//onPostExecute
}
