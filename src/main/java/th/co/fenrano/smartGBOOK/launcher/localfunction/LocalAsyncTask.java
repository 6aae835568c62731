/*
 * Runs one local-service job off the UI thread and reports its string result to a Handler. The
 * constructor decides whether the job is live. If the selected license's brand passes
 * Utility.isLocalServiceFromServicekey, it keeps the activity, kind and progress flag. Otherwise
 * it clears AppMain's local function information and deletes SMGB_File41.xml. onPreExecute may
 * show a blocking progress dialog, doInBackground dispatches on the kind, and onPostExecute closes
 * the dialog and posts the result as Message.obj.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LocalAsyncTask extends AsyncTask<Object, Integer, String> {
	/**
	 * Stays null when the brand has no local service, which turns onPreExecute and doInBackground
	 * into no-ops.
	 */
	private Activity mActivity = null;
	private Kind mKind = null;
	private Handler mHandler = null;
	private String mBrandCode = null;
	private boolean canShowProgress = false;
	private AlertDialog mDialog = null;
	
	/**
	 * Only GET_LOCAL_FUNCTION and the three GET_*DATA/NOTIFICATION kinds do work; CHECK_DEVICE and
	 * POST_DRIVING_DATA fall through to a null result.
	 */
	public enum Kind {
		GET_LOCAL_FUNCTION, CHECK_DEVICE, POST_DRIVING_DATA, GET_DRIVING_DATA, 
		GET_WARNING_NOTIFICATION, GET_DRIVING_DATA_INIT
	}
	
	String LOG_TAG = "> >";

	public LocalAsyncTask(Activity act, Kind kd, Handler handler, boolean canProgress) {
		mHandler = handler;
		// ログインユーザーのブランドコードを取得
		LicenseInfo licenseInfo = AppMain.getSelectLisense();
		// The brand code is kept whenever a license exists, even for a brand without local
		// service, but such a task still does nothing because mActivity and mKind stay null.
		if(licenseInfo != null) {
			mBrandCode = licenseInfo.getBrandCode();
			// ローカルファンクション情報
			AppMain.setBeforeLocalTaskInfo( licenseInfo.getCountryCode() + "-" + licenseInfo.getBrandCode() );
		}
		// ローカルサービス提供国のみ非同期タスクを生成する
		if( licenseInfo != null && Utility.isLocalServiceFromServicekey(licenseInfo.getBrandCode()) ) {
			Log4z.debug(new String[]{LOG_TAG + "\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u56fd:LocalAsyncTask\u3092\u958b\u59cb\u3002"});
			mActivity = act;
			mKind = kd;
			// プログレスを表示するか
			canShowProgress = canProgress;
		}
		else {
			// 非同期タスクを生成しない
			Log4z.debug(new String[]{LOG_TAG + "\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u975e\u63d0\u4f9b\u56fd\u306e\u305f\u3081LocalAsyncTask\u3092\u4e2d\u65ad\u3057\u307e\u3059\u3002"});
			Log4z.debug(new String[]{LOG_TAG + "\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u60c5\u5831\u3068\u3001\u30ed\u30fc\u30ab\u30eb\u30b5\u30fc\u30d3\u30b9\u60c5\u5831\u30d5\u30a1\u30a4\u30eb\u3092\u521d\u671f\u5316\u3057\u307e\u3059"});
			// Without local service, any cached local function information and its saved file are
			// wiped, so no stale data from an earlier brand survives.
			AppMain.setLocalFuncInformation(null);
			if( GFileBase.isExistFile( AppMain.getApp(), "SMGB_File41.xml" ) ) {
				GFileBase.deleteFile(AppMain.getApp(), "SMGB_File41.xml");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// パラメータチェック
		if( mActivity == null || mKind == null || mBrandCode == null ) {
			// The task was not enabled in the constructor, so no dialog is built.
			return;
		}
		if( canShowProgress ) {
			Resources r = mActivity.getResources();
	        // Progressダイアログを表示
			View view = LayoutInflater.from(mActivity)
		            .inflate(R.layout.progress_dialog, null);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress);

			// キャンセルボタンは非表示
			TextView tv = (TextView)view.findViewById(R.id.message);
			Button btn = (Button) view.findViewById( R.id.progress_cancel );
			// With the cancel button hidden and setCancelable(false), the dialog can only be
			// closed by onPostExecute.
			btn.setVisibility(View.GONE);

			AlertDialog.Builder progressDialogBuilder =
					new AlertDialog.Builder(mActivity);
			progressDialogBuilder.setView(view);
			progressDialogBuilder.setCancelable(false);
			progressDialogBuilder.setTitle(r.getString(R.string.sgt_net_waitin));
			tv.setText(r.getString(R.string.sgm_do_waiting));
			bar.setIndeterminate(true);
			mDialog = progressDialogBuilder.create();
			// Shown only while the activity is alive; the dialog object is still kept so
			// onPostExecute can test it.
			if( mActivity.isFinishing() == false ) {
				mDialog.show();
			}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		// mKind is null when the constructor skipped the task; the handler then receives a null
		// result.
		if( mKind == null ) {
			return null;
		}
		String result = null;
		// パラメータ:Kindに応じた処理を実施する
		switch (mKind) {
		case GET_LOCAL_FUNCTION:
			result = LocalFunction.getLocalFunction(mActivity, mBrandCode);
			break;
		case GET_DRIVING_DATA:
		case GET_WARNING_NOTIFICATION:
		case GET_DRIVING_DATA_INIT:
			// The execute() arguments are passed through unchanged; these three kinds share one
			// request path.
			result = CallLauncher.sendRequestInBackGround(mActivity, params);
			break;
		case CHECK_DEVICE:
			break;
		case POST_DRIVING_DATA:
			break;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A finishing activity gets its dialog dismissed while its window lasts, but no handler
		// message. A null activity still lets the message through.
		if( mActivity != null && mActivity.isFinishing() ) {
			// isDestroyed is checked because dismissing a dialog whose activity window is gone is
			// not allowed.
			if( mDialog != null && mDialog.isShowing() && !mActivity.isDestroyed() ) {
				mDialog.dismiss();
			}
			return;
		}

		// プログレスダイアログを閉じる
		if( mDialog != null && mDialog.isShowing() && mActivity.getWindow().isActive() ) {
			// Dismissed only while the activity window is active; otherwise the dialog is left as
			// is and the result is still delivered.
			mDialog.dismiss();
		}
		// Sent even when result is null, for example for CHECK_DEVICE or a task disabled in the
		// constructor, so handlers must accept a null obj.
		if( mHandler != null ) {
			Message msg = Message.obtain();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}
