/*
 * Runs as an unbound Android service that sends vehicle mileage records to a server in the
 * background and keeps unsent records in a local buffer file. onStart takes the DAInfo and the TSL
 * flag from the intent, reads the retry count and interval from the service key settings, then
 * starts a Polling thread. On each attempt, registerMileage merges the new record into the
 * buffered lines, sends them in order with request 14-LT-010, drops the ones handled and rewrites
 * the file with the rest. When the attempts end, the thread messages a Handler that calls
 * stopSelf, and onDestroy interrupts the running thread.
 */
package th.co.fenrano.smartGBOOK.launcher.da;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeInterface;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DAConnector;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GDAService extends Service implements LoginServiceNoticeInterface {
	private Context mContext = null;	
	/**
	 * A retry count of 0 means Polling retries without limit. The interval is in seconds until
	 * setPolling multiplies it by 1000.
	 */
	private static final int REGISTER_MILEAGE_RETRY_COUNT = 0;
	private static final int REGISTER_MILEAGE_RETRY_INTERVAL = 60;
	private int retryCount = 0;
	private int retryInterval = 0;	
	DAInfo daInfo = null;
	boolean isTSL = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log4z.trace("onBind");
		return null;
	}
	

    /**
     * The running Polling thread stores itself here so that onDestroy can interrupt its sleep. A
     * later start overwrites the field, so only the newest thread is reached.
     */
    protected Thread mThisThread = null;
	
	@Override
	public void onCreate() {
		Log4z.trace("onCreate");
		super.onCreate();
		mContext = GDAService.this.getApplicationContext();	
	}
	
	@Override
	public void onDestroy() {
		Log4z.trace("onDestroy");
		if(mThisThread != null) mThisThread.interrupt();

		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log4z.trace("");
		super.onStart(intent, startId);
		if(intent != null){
			daInfo = (DAInfo)intent.getSerializableExtra("DAInfo");
			isTSL = intent.getBooleanExtra("isTSLTotalMileage", false);
			setPolling();
			waitMillageSend();
			
		} else {		
			Log4z.error("intent is null");
			stopSelf();	
			return;
		}
	}
	/**
	 * Returns false when a send fails at the transport level or the buffer file cannot be saved,
	 * and true otherwise, even when the server answered with an error code. Example: buffered
	 * lines A and B plus new record C; A succeeds and B gets a result code other than 1. The loop
	 * stops with index 0, A is removed, the file is rewritten with B and C, and the method returns
	 * false.
	 */
	private boolean registerMileage(DAInfo daInfo){
		Log4z.trace("###START");
		boolean bret = true;
		String fileName = "SMGB_File10.xml";
		ArrayList<String> results = readBuffer(fileName);
		if (results == null) {
			results = new ArrayList<String>();
		}

		ArrayList<DAInfo> mBuf = new ArrayList<DAInfo>();
		for(String one : results) {
			DAInfo m = new DAInfo();
			m.loadData(one);	
			mBuf.add(m);
		}
		
		if(daInfo != null) {
			if (mBuf.size() == 0) {
				Log4z.trace("### No Buffer");
			} else {
				Log4z.trace("### Buffer Size=" + String.valueOf(mBuf.size()));
				DAInfo m = mBuf.get(mBuf.size() - 1);
				//最新のデータがリセット送信、今回送信がリセット送信の場合、保留しているデータ情報を削除する
				if (m.getSpeedPulseClrFlg() != 0 && daInfo.getSpeedPulseClrFlg() == 1) {
					// Both lists are trimmed together because the removal loop below uses mBuf
					// indexes to delete lines from results.
					mBuf.remove(mBuf.size() - 1);
					results.remove(results.size() - 1);
				}
			}
			// The new record goes last, so older buffered records are sent first. When daInfo is
			// null, as on retries, only the buffered lines are resent.
			mBuf.add(daInfo);
			results.add(daInfo.toString());
		}
		// index of the last entry that was processed; it and all before it are dropped from the buffer
		int index = -1;
		for (int i = 0; i < mBuf.size(); i++) {
			DAInfo m = mBuf.get(i);
			HttpInfo httpInfo = new HttpInfo();
			String resXml = DAConnector.getInstance().requestXml(
													AppMain.getApp().getApplicationContext(),
													"14-LT-010",
													m,
													httpInfo,
													this.isTSL);
			
			int iResult = httpInfo.getResultCode();
			// Result code 1 means the exchange completed, and RES_CD then decides the outcome. A
			// code starting with 0 and ending in 0000 with at least one character between (so at
			// least six characters) counts as success. One starting with 2 and ending in 1002
			// triggers the VIN entry notice, and anything else is logged. In all three cases the
			// record counts as handled and is not resent.
			if (iResult == 1) {
				String result = GXmlBase.getXmlElement(resXml, "RES_CD");
				boolean isSuccess = false;
				if (result != null) {
					Pattern p = Pattern.compile("^0.+0000$");
					Matcher m2 = p.matcher(result);
					if (m2.matches())
						isSuccess = true;
				}

				if (isSuccess) {
					Log4z.trace("success");						
				} else {
					isSuccess = false;
					if (result != null) {
						Pattern p = Pattern.compile("^2.+1002$");
						Matcher m2 = p.matcher(result);
						if (m2.matches())
							isSuccess = true;
					}
					if (isSuccess) {
						handleVinEntry(R.string.sgm_da_vin_not_entry, "da-vin-entry-guide");
						Log4z.trace("is exist");						
					} else {

						Log4z.trace("error result=",result);
						handleConnectError(R.string.sgm_err_default, "finish", m);
					}
					
				}					
			} else {
				// Any other transport result ends the loop, so this record and every later one
				// stay in the buffer for the next attempt.
				Log4z.trace("error result=",String.valueOf(iResult));	
				handleConnectError(R.string.sgm_err_default, "finish", m);
				bret = false;
				break;
			}
			index = i;
		}
		if (index >= 0) {
			// Removing from the highest index down keeps the lower indexes valid; for example,
			// index 1 removes results[1] and then results[0].
			for (int i = index; i >= 0; i--) {
				results.remove(i);
			}
		}
		// The file is deleted and rewritten with only the remaining lines, each followed by a
		// newline. If none remain, no file is left, so the next readBuffer returns null and the
		// buffer starts empty.
		GFileBase.deleteFile(getApplicationContext(), fileName);
		if (results.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for(String one : results) {
				sb.append(one);
				sb.append("\n");
			}
			try {
				GFileBase.saveFile(mContext, fileName, sb.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				Log4z.fatal(e);
				bret = false;
			}
		}

		return bret;
	
    }
	private void handleConnectError(int stringID, String nextAction, DAInfo da) {
		Log4z.trace("###START");
	}	
	/**
	 * Returns null for an empty name or a missing file, and otherwise one string per line. A name
	 * starting with / is used as an absolute path; any other name is looked up in the app's
	 * private files directory. On a read error, the lines read so far are returned.
	 */
	private ArrayList<String> readBuffer(String fileName) {
		Log4z.trace("start");
		ArrayList<String> results = new ArrayList<String>();
		if (fileName == null || fileName.length() == 0)
			return null;
		InputStream in = null;
		try {
			File file = null;
			if (fileName.startsWith("/")) {
				file = new File(fileName);
			} else {
				Context curcontext = AppMain.getApp().getApplicationContext();
				file = curcontext.getFileStreamPath(fileName);
			}
			if (file == null || ! file.exists()) {
	 			return null;
			}
			FileInputStream fileIn = new FileInputStream(file);
			in = new BufferedInputStream(fileIn);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in), 1024);
			String data = null;
			while ( (data = bufReader.readLine()) != null) {
				results.add(data);
			}
			in.close();
			bufReader.close();
		} catch (Exception e) {
			Log4z.fatal(e, "");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {}
			}
		}
		return results;
	}
	private boolean appendFile (String fileName, int mode, byte [] data) {
    	if (fileName == null || fileName.length() == 0) return false;
    	FileOutputStream fout = null;
		try {
			Context curcontext = AppMain.getApp().getApplicationContext();
			if (fileName.indexOf("/") == -1) {
				fout = curcontext.openFileOutput(fileName, mode);
			} else if (fileName.startsWith("/")) {
				File outFile = new File(fileName);
				File parent = outFile.getParentFile();
				if (! parent.exists()) {
					if (! parent.mkdirs()) {
						return false;
					}
				}
				fout = new FileOutputStream(fileName, true);
			} else {
				return false;
			}
			fout.write(data);
			fout.close();
			return true;
			
		} catch (Exception e) {
			Log4z.fatal(e, "");
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e2) {}
				fout = null;
			}
		}
		return false;
	}
	/**
	 * Reads the CNT and SEC attributes of 14-LT-010, falling back to 0 and 60 when either is
	 * missing or empty. With the fallbacks, retries run without limit every 60000 ms. A value that
	 * is not an integer throws NumberFormatException out of onStart.
	 */
	private void setPolling(){
		
		String count1 = ServiceKey.getInstance().getServiceKeyAttr("14-LT-010", "CNT");;
		if (count1 != null && count1.length() > 0) {
			retryCount = Integer.parseInt(count1);
		} else {
			retryCount = REGISTER_MILEAGE_RETRY_COUNT;
		}

		String polling1 = ServiceKey.getInstance().getServiceKeyAttr("14-LT-010", "SEC");;
		if (polling1 != null && polling1.length() > 0) {
			retryInterval = Integer.parseInt(polling1);
		} else {
			retryInterval = REGISTER_MILEAGE_RETRY_INTERVAL;
		}
		
		retryInterval = retryInterval * 1000;
	}
	/**
	 * Handler() binds to the looper of the thread calling onStart, which is the main thread, so
	 * stopSelf runs there once Polling posts its message.
	 */
	private void waitMillageSend(){
		 Handler handler = new Handler(){
	        	public void handleMessage(Message msg) {
	        		stopSelf();
	        	} 	
	        };
			new Polling(handler).start(); 
	}

	private class Polling extends Thread{
		private Handler handler;
		// Each thread keeps the record it was started with, so a later start does not touch it.
		private DAInfo daInfo = GDAService.this.daInfo;
		Polling(Handler handler){
			this.handler = handler;
		}
		@Override
	    public void run() {

			mThisThread =  currentThread();
			// With a count of 0, the loop repeats until a send succeeds or a sleep is interrupted.
			// Otherwise it makes at most retryCount attempts. For example, CNT 3 and SEC 60 give
			// up to three attempts 60 s apart, with one more sleep after the third failure before
			// the loop ends.
			if(retryCount == 0)
			{
				while(true)
				{
					Log4z.trace("##### START ");

					boolean bret = registerMileage(daInfo);
					if (bret == true) {
						Log4z.trace("##### SEND OK ");
						break;
					}

					try {
						// registerMileage has already added this record to the lines it rewrote,
						// so later attempts pass null to resend only the buffered lines and avoid
						// adding the record twice.
						daInfo = null;
						sleep(retryInterval);
					} catch (InterruptedException ex) {
						break;
					}
				}	
			}
			else
			{
				for(int i = 0; i < retryCount; i++) {				
					Log4z.trace("##### START "+ (i + 1));

						boolean bret = registerMileage(daInfo);
						if (bret == true) {
							Log4z.trace("##### SEND OK ");
							break;
						}
						try {
							daInfo = null;
							sleep(retryInterval);
						} catch (InterruptedException ex) {
				     		break;
						}
				}
			}
			// The message is sent after success, after the attempts run out and after an interrupt
			// alike, so the service stops after every run.
			handler.sendMessage(Message.obtain(handler, 0, null));	
			
			
		}
	}

	/**
	 * Returns the package of the top activity in the most recent task, or an empty string when no
	 * task is reported.
	 */
	private String getTopPackageName() {
		String packageName = "";
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
		if (taskInfoList != null && !taskInfoList.isEmpty()) {
			packageName = taskInfoList.get(0).topActivity.getPackageName();
		}
		return(packageName);
	}
	/**
	 * Opens the login-notice form with the given message id and next action only when the VIN
	 * notice is not already showing, the splash has started and this app's package is in front. If
	 * any check fails, the method just returns.
	 */
	private void handleVinEntry(int messageId, String nextAction) {
		Log4z.trace("###START");
		if(AppMain.isShowVinEntry() == true){
			Log4z.trace("VIN entry already shown ");
			return;
		}

		if (AppMain.isStartSplash() == false){
			Log4z.trace("not execute openning ");
			return;
		}
		if(!getPackageName().equals(getTopPackageName())){
			Log4z.trace("app is [not] active");
			return;
		}
		Activity ao = AppMain.getActivity();
		FormItem fi = new FormItem("login-notice");
		Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(fi);
		bundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", messageId);
		bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_",nextAction);
		ActivityFactory.getInstance().gotoNextForm(ao, bundle);
	}

}
