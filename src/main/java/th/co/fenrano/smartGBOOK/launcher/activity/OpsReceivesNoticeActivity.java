package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.da.GDAManagerInterface;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNavi;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Shows a received OPS notice, waking the device past the keyguard, and hands its destination to
 * navigation, either as a route or as a spot after confirmation.
 */
public class OpsReceivesNoticeActivity extends BaseFormActivity implements View.OnClickListener
{
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private PowerManager.WakeLock wakeLock = null;
	private boolean dialogDisplayed = false;
	/**
	 * Set in prepareFormData when the first receive item, or the single item, carries map type
	 * info; it picks route over spot everywhere below.
	 */
	Boolean isRoute =false;
	private ArrayList<FormItem> OPSreceiveItems = null;
	private FormItem OPSreceiveItem = null;
    private boolean isConnectedDa = false;
	private final static int DA_DELAY_TIME = 100;

	protected GDAManagerInterface mDAManager = null;
	protected String mAction = null;
	protected Handler mDAHandler = null;
	protected FormAdapter mListViewAdapter = null;
	protected boolean mSendDA = false;

	protected String errorTag = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log4z.trace("");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		this.errorTag = intent.getStringExtra("ops_error");
		
		Log4z.info(LOG_TAG + "errorTag：" + this.errorTag);

		// Store form data
		Bundle b = intent.getExtras();
		// prepareFormData also fills OPSreceiveItem, OPSreceiveItems and isRoute, so it runs here,
		// before any click or focus callback reads them. getExtras hands back a copy, which is why
		// the changed bundle is written back with putExtras.
		if (b != null)
		{
			// Keep the incoming bundle under its own key, so a recreated activity can still read it
			if (b.getBundle("formData") != null)
			{
				b.putBundle("opsFormData", b.getBundle("formData"));
			}
			// Has form parameters bundle
			b.putSerializable("formData", prepareFormData());
			
			// Set form parameters bundle
			intent.putExtras(b);
		}

		super.onCreate(savedInstanceState);

		this.dialogDisplayed = false;
        this.isConnectedDa = false;

		setContentView(R.layout.form_ops_receives_notice_layout);
	}

	@SuppressWarnings({"unchecked"})
	protected ArrayList<FormItem> prepareFormData()
	{
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		if (getIntent().getExtras() != null)
		{
			// The incoming "formData" bundle is read here, before onCreate replaces that key with
			// the list returned below. The returned list is always empty; the work of this method
			// is setting the fields.
			Bundle b = getIntent().getExtras().getBundle("formData");
			if (b == null)
			{
				// After recreation "formData" holds the list; the copy kept by onCreate is used
				b = getIntent().getExtras().getBundle("opsFormData");
			}
			
			if(b != null ){
				this.OPSreceiveItem= (FormItem) b.getSerializable("formItem");

				// "receives" holds the list when there are several destinations; otherwise the
				// item itself is the destination.
				this.OPSreceiveItems = (ArrayList<FormItem>) this.OPSreceiveItem.map.get("receives");
				if( this.OPSreceiveItems != null && this.OPSreceiveItems.size()>0 ){
					if(MapInfo.getMapType( this.OPSreceiveItems.get(0)) != null){
						this.isRoute = true;
					}
				}else{
					if(MapInfo.getMapType( this.OPSreceiveItem) != null){
						this.isRoute = true;
					}
				}
			}
		}
		return formData;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ButtonR)
		{
			finish();
		}
		else if( id == R.id.ButtonL)
		{
			if(this.isRoute){
				callNaviRoute();
			}else{
				callNaviSpot();
			}	
		}
	}

	public void onPause()
	{
		Log4z.trace("##### onPause: " + this);
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the notice can wake the device and come up past the keyguard.
		unlockScreen();
	}

	public void onPostResume()
	{
		Log4z.trace("##### onPostResume: " + this);
		super.onPostResume();
	}

	/**
	 * Called when the current Window of the activity gains or loses focus
	 * 
	 * @param hasFocus if true, then the Window now has focus, otherwise the Window is now not visible
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
		{
			// Only the first focus gain opens a dialog or navigation; later focus returns, for
			// example after a dialog closes, do nothing.
			if (!dialogDisplayed)
			{
				dialogDisplayed = true;
				if (!isConnectedDa)
				{
					// If connect to DA, not show dialog
	
					if ("1".equals(this.errorTag)){
						openNetworkErrorForm();
					}else{
						openOpsReceivesForm();
					}
				}
			}
		}
	}

	public void onDestroy()
	{
		super.onDestroy();

		// The keyguard is re-enabled here as well as on a dialog cancel, so every way out restores
		// it.
		this.releaseScreen();

		this.keyguardLock = null;
		this.wakeLock = null;

		this.mDAManager = null;
		this.mDAHandler = null;

		return;
	}
	
	private void openOpsReceivesForm()
	{
		// With ZEED_TConnect, routes go straight to navigation with no dialog, and spots get the
		// confirmation 500 ms later through delaySpot.
		if(AppMain.isAppType("ZEED_TConnect")){
			if(this.isRoute){
				callNaviRoute();
			}else{
				final Handler handler = new Handler();
				handler.postDelayed(delaySpot, 500);
			}
		}else{
			// Prepare handler for dialog
			Handler handler = new Handler(){
				public void handleMessage(Message message)
				{
					switch (message.what)
					{
						case 1:
							// "Navigate to The Drive" was clicked
							callNaviSpot();
	
							break;
	
						// Cancel re-enables the keyguard before finishing.
						case 0:
							releaseScreen();
							finish();
							break;
					}
				}
			};
			if(this.isRoute){
				callNaviRoute();
			}else{
				// Only spot destinations ask for confirmation; routes never do.
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_rcv_spot, handler);
			}
		}

		return;
	}
	
	private void openNetworkErrorForm()
	{
		// Prepare handler for dialog
		Handler handler = new Handler()
		{
			public void handleMessage(Message message)
			{
				// Any answer to the error dialog closes the activity.
				releaseScreen();
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handler);

		return;
	}

	// 目的地設定Naviを渡すVer START ---------------------------------------------------------->
	private void callNaviSpot(){
		callNavi(CallNaviInterface.CallNaviId.NAVI_DISP_POINT);
	}
	private void callNaviRoute(){
		callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION);
	}
	private void callNavi(CallNaviInterface.CallNaviId naviId){
		// Navigation always receives a list, so a single destination is wrapped in a one-element
		// list.
		if(this.OPSreceiveItems != null && this.OPSreceiveItems.size() > 0){
			// formData 渡し(１件も複数件のGPSも同じ）
			CallNavi.request(this, naviId, this.OPSreceiveItems);
		}else{
			// formData 渡し(単項目の場合）
			ArrayList<FormItem> formData = new ArrayList<FormItem>(0);
			formData.add(this.OPSreceiveItem);
			CallNavi.request(this, naviId, formData);
		}
	}
	// <---------------------------------------------------------- 目的地設定Naviを渡すVer END

	/**
	 * Shows the spot confirmation dialog
	 */
	private final Runnable delaySpot = new Runnable()
	{
		public void run(){
			Handler handler = new Handler(){
				public void handleMessage(Message message)
				{
					switch (message.what)
					{
						case 1:
							callNaviSpot();
							break;
						case 0:
							releaseScreen();
							finish();
							break;
					}
				}
			};
			DialogFactory.show(OpsReceivesNoticeActivity.this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_rcv_spot, handler);
		}
	};
	
	private void unlockScreen()
	{
		final KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

		if (keyguardManager.inKeyguardRestrictedInputMode())
		{
			keyguardLock = keyguardManager.newKeyguardLock("OpsReceivesKeyLock");

			// Disable keyguard first
			keyguardLock.disableKeyguard();

			// The wake lock is acquired whatever success is reported, and is held until
			// releaseScreen.
			keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult()
			{
				public void onKeyguardExitResult(boolean success)
				{
					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
					if (wakeLock != null && wakeLock.isHeld())
					{
						wakeLock.release();
					}
					wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "OpsReceivesWakeLock");
					wakeLock.acquire();
				}
			});
		}

		return;
	}

	private void releaseScreen()
	{
		// The wake lock is released only inside this check, so it is released only when a keyguard
		// lock was also taken.
		if (keyguardLock != null)
		{
			// Reenable the keyguard
			keyguardLock.reenableKeyguard();
	
	        if (wakeLock != null && wakeLock.isHeld())
	        {
	            wakeLock.release();
	        }
		}

		return;
	}

	private void handleEnableDA(int delayTime)
	{
		Log4z.trace("###START");

		Handler handler = new Handler()
		{
			public void handleMessage(Message message)
			{
				enableDA();
			}
		};

		// The handler is bound to the calling thread's looper, so enableDA runs there after
		// delayTime milliseconds.
		handler.sendMessageDelayed(Message.obtain(), delayTime);

		return;
	}

	protected boolean enableDA()
	{
		Log4z.trace("###START");

		// Update handler
		mDAHandler = new Handler()
		{
			public void handleMessage(Message message)
			{
				View v = null;

				Log4z.trace("###START");
				// Message codes: 1 clicks the view whose id is arg1, checking it first if it is a
				// RadioButton; 2 clicks row arg2 of the ListView whose id is arg1; 10 resends the
				// image.
				switch (message.what)
				{
					case 1:
						Log4z.trace("touch ButtonView");
						v = findViewById(message.arg1);
						if (v != null)
						{
							String viewName = v.getClass().getName();
							if (viewName.equals("android.widget.RadioButton")){
								((RadioButton)v).setChecked(true);
							}

							v.performClick();
						}
						else
						{
							Log4z.error("error id=", String.valueOf(message.arg1));
						}
						break;

					case 2:
						Log4z.trace("touch ListView");
						v = findViewById(message.arg1);
						int number = message.arg2;

						if (v != null)
						{
							View v2 = ((ViewGroup)v).getChildAt(number);
							((ListView)v).performItemClick(v2, number, 0L);
						}
						else
						{
							Log4z.error("error id=", String.valueOf(message.arg1));
						}
						break;

					case 10:
						Log4z.trace("update view");
						refreshDA();
						break;
				}
			}
		};

		if (mListViewAdapter != null)
		{
			mListViewAdapter.setCompleteHandler(mDAHandler);
		}

		if (mDAManager != null)
		{
			// Create thread to update view
			sendImageDA();
		}

		// Always returns false.
		return false;
	}

	protected void refreshDA()
	{
		Log4z.trace("START " + this);

		// Revise condition
		if ((mDAHandler != null) && (mDAManager != null) && !mSendDA)
		{
			// Update view
			sendImageDA();
		}

		return;
	}

	protected void sendImageDA()
	{
		Log4z.trace("START " + this);
		if (mDAManager != null)
		{
			mSendDA = true;
			final Activity activity = this;
			Runnable update = new Runnable()
			{
				public void run()
				{
					try
					{
						// The send runs on a new thread and waits 2 seconds first; mSendDA is
						// cleared after the attempt whether it succeeded, failed or threw.
						Thread.sleep(2000L);

						if (!mDAManager.sendImage(activity, mDAHandler))
						{
							Log4z.error("error refresh DA");
						}
						else
						{
							Log4z.trace("refresh DA");
						}
					}
					catch (Exception e)
					{
						Log4z.error("error refresh DA: " + e);
					}

					mSendDA = false;
				}
			};
			(new Thread(update)).start();
		}

		return;
	}

	protected void clearRegulation()
	{
		Log4z.trace("" + this);
		if(mDAManager != null)
		{
			mDAManager.clearRegulation();
			Log4z.trace("clear regulation");
		}
	}
}
