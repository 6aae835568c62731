/*
 * Runs a timed alarm screen that, unless someone stops it, ends in a phone call to a number read
 * from ServiceKey. resetControls reads the alarm length, phone number and position list from the
 * launch intent and ServiceKey. The first onResume then unlocks the screen if asked and starts the
 * alarm, or goes straight to callEmergency in "DA" mode. A WatchDogAlarm thread replays the sound
 * and vibrates once a second, and when alarmTime runs out it stops the alarm and posts
 * callEmergency to the UI thread. The player and the ringingAlarm flag are shared between the UI
 * thread and that thread, and access to the player is guarded by the activity's monitor.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory.DialogType;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GSensorActivity extends BaseFormActivity {
	/**
	 * Alarm length in seconds. It is replaced by the "gSensorAlarm" extra when the intent has
	 * extras, with the same default of 30.
	 */
	private int alarmTime = 30;
	private String telNo = "";
	private MediaPlayer player = null;
	/**
	 * Set from the "gSensorNeedAlarm" extra; makes onResume unlock the screen, and is cleared
	 * again by startAlarm.
	 */
	private boolean needAlarm = false;
	/**
	 * Volatile because the watchdog thread polls it in its loop while stopAlarm clears it on the
	 * UI thread.
	 */
	private volatile boolean ringingAlarm = false;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private PowerManager.WakeLock wakeLock = null;
	private GetMyLocation getMyLoc = null;
	/**
	 * POS attribute from ServiceKey, handed to GetMyLocation.setLoc in callEmergency; it can be
	 * null.
	 */
	private String posList = null;
	private GetMyLocation getMyLoc1 = null;
	private GetMyLocation getMyLoc2 = null;

	private String action = null;
	private int defautLayout = 0;
	/**
	 * Zero until the first full onResume runs, so the alarm or the call starts only once per
	 * instance, even though showLayout(NORMAL) calls onResume again.
	 */
	private int startFlag = 0;
	private boolean showDALayout = false;
	/**
	 * onResume sets this back to "SP" each time; "DA" selects the dialog-layout path with a second
	 * location report before the call.
	 */
	private String mGSensorProcMode = "SP";

	/**
	 * Screen status. <br>
	 */
	private static enum LayoutType {
		NORMAL, DIALOG
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("### onCreate Start");
		// Requested before super.onCreate, since Android needs window features set before any
		// content view is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// buttonTitleLeft is inherited and may be null when the layout has no such button.
		if (buttonTitleLeft != null) {
			buttonTitleLeft.setVisibility(View.GONE);
		}

		startFlag = 0;
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		((Button) findViewById(R.id.ButtonEmergency)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonStopAlarm)).setOnClickListener(this);
		// Both flags are cleared first, so an intent without extras leaves the screen with no
		// alarm and the default 30 seconds.
		needAlarm = false;
		ringingAlarm = false;
		if (this.getIntent().getExtras() != null) {
			alarmTime = this.getIntent().getIntExtra("gSensorAlarm", 30);
			// TEL is read only while a user is signed in; otherwise telNo keeps its earlier value,
			// "" for a new instance.
			if (AppMain.getGBookUser() != null) {
				telNo = ServiceKey.getInstance().getServiceKeyAttr("06-M01",
						"TEL");
				// Null becomes "" so the later call(telNo) and telNo.toString() get a string.
				if (telNo == null) {
					telNo = "";
				}
			}
			posList = ServiceKey.getInstance().getServiceKeyAttr("06-M01",
					"POS");
			needAlarm = getIntent().getBooleanExtra("gSensorNeedAlarm", false);
		}
		textTitle = (TextView) findViewById(R.id.TextViewTitle);
		updateFormTitle();
	}

	@Override
	public void onResume() {
		Log4z.trace("### onResume Start");
		super.onResume();
		// Unlocking happens before the early returns below, so the screen wakes even when there
		// are no form parameters.
		if (needAlarm) {
			unlockScreen();
		}
		if (getIntent().getExtras() == null) {
			return;
		}
		Bundle formParams = getIntent().getExtras().getBundle("formParams");
		// With no formParams, nothing starts: no alarm and no call.
		if (formParams == null) {
			return;
		}
		action = formParams.getString("formId");
		// Layout resource id looked up from the form id; action is later compared in
		// callEmergency's handler.
		defautLayout = ActivityFactory.getInstance().getResourceID(action);
		mGSensorProcMode = "SP";

        // Set to 1 below, so later resumes skip this block.
        if(startFlag == 0){
			if("DA".equals(mGSensorProcMode)){
				this.getWindow().makeActive();
				Log4z.trace("### onResume callEmergency Start");
				callEmergency();
			}else{
				startAlarm();
			}
			startFlag = 1;
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops only the lookup started by callEmergency; releaseScreen then gives the keyguard
		// back.
		if (getMyLoc != null) {
			getMyLoc.stopLoc();
		}
		releaseScreen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMyLoc = null;
		telNo = null;
		keyguardLock = null;
		wakeLock = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ButtonEmergency) {
			// The alarm is stopped first, so sound and vibration end before the call starts.
			stopAlarm();
			this.getWindow().makeActive();
			callEmergency();
		} else if (id == R.id.ButtonStopAlarm) {
			stopAlarm();
		} else if (id == R.id.ButtonR) {
			Log4z.trace("### onClick ButtonR");
			if (getMyLoc != null) {
				getMyLoc.stopLoc();
				getMyLoc = null;
			}
			TextView tv; // Title text view
			tv = (TextView) findViewById(R.id.TextViewTitle);
			tv.setText(getString(R.string.sgt_net_waitin));
			tv.setVisibility(View.VISIBLE);
			// Image view of the icon in the title.
			ImageView imgView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			imgView.setVisibility(View.VISIBLE);
			TextView msgeView = (TextView) findViewById(R.id.TextViewMessage);
			msgeView.setText(getString(R.string.sgm_do_waiting));
			ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
			progress.setVisibility(View.VISIBLE);

			// Left button of the screen.
			Button leftButton = (Button) findViewById(R.id.ButtonL);
			leftButton.setText(getString(R.string.sgb_ok));
			leftButton.setVisibility(View.GONE);

			// Right button of the screen.
			Button rightBtn = (Button) findViewById(R.id.ButtonR);
			rightBtn.setText(getString(R.string.sgb_cancel));
			rightBtn.setVisibility(View.GONE);

			// Any message places the call; msg.what is not checked. On success the activity
			// finishes.
			Handler locationHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log4z.trace("### onClick comunicateHandler");
					boolean blnCall = false;
					blnCall = call(telNo);
					if (!blnCall) {
						Log4z.fatal("HelpNetActivity.callEmergency Error");
						handleError(R.string.sgm_err_default);
					} else {
						finish();
					}
				}
			};
			getMyLoc1 = new GetMyLocation(this, 5,
					getString(R.string.sgm_helpnet_gps_wait), false,
					locationHandler);
			Log4z.trace("### onClick informMyLocation");
			getMyLoc1.informMyLocation();

		} else if (id == R.id.ButtonL) {
			TextView tv; // Title text view
			tv = (TextView) findViewById(R.id.TextViewTitle);
			tv.setText(getString(R.string.sgt_net_waitin));
			// Image view of the icon in the title.
			ImageView imgView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			imgView.setVisibility(View.GONE);
			TextView msgeView = (TextView) findViewById(R.id.TextViewMessage);
			msgeView.setText(getString(R.string.sgt_net_waitin));
			ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
			progress.setVisibility(View.VISIBLE);

			// Left button of the screen.
			Button leftButton = (Button) findViewById(R.id.ButtonL);
			leftButton.setText(getString(R.string.sgb_ok));
			leftButton.setVisibility(View.GONE);

			// Right button of the screen.
			Button rightBtn = (Button) findViewById(R.id.ButtonR);
			rightBtn.setText(getString(R.string.sgb_cancel));
			rightBtn.setVisibility(View.GONE);

			callEmergency();
		}
	}

	/**
	 * Synchronized with startAlarm and the watchdog's player block, so the player is never
	 * released while the watchdog is starting it. A second call is harmless because of the null
	 * check.
	 */
	private synchronized void stopAlarm() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		ringingAlarm = false;
	}

	/**
	 * The player is built only once; after stopAlarm nulls it, the next call builds a new one.
	 */
	private synchronized void startAlarm() {
		needAlarm = false;
		if (player == null) {
			player = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getAssets().openFd("SMGB_File10.mp3"); 
				// The descriptor is closed only after setDataSource has taken its offset and
				// length, and prepare runs synchronously on the calling thread.
				player.reset(); 
				
				player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength()); 
				player.setAudioStreamType(AudioManager.STREAM_MUSIC); 
				afd.close();
				
				player.prepare();
				
			} catch (Exception e) {
				Log4z.fatal(e, "GSensorActivity.onWindowFocusChanged");
			}
		}
		ringingAlarm = true;
		// Each call starts its own watchdog thread.
		new WatchDogAlarm().start();
	}

	private void unlockScreen() {
		KeyguardManager keyGuardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Runs only when the keyguard is showing, so keyguardLock and wakeLock stay null
		// otherwise.
		if (keyGuardManager.inKeyguardRestrictedInputMode()) {
			keyguardLock = keyGuardManager
					.newKeyguardLock("GSensorKeyLock");
			keyguardLock.disableKeyguard();
			keyGuardManager
					.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
						// The wake lock is taken whatever success reports. FULL_WAKE_LOCK with
						// ACQUIRE_CAUSES_WAKEUP turns the screen on.
						public void onKeyguardExitResult(boolean success) {
							PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
							wakeLock = powerManager.newWakeLock(
									PowerManager.FULL_WAKE_LOCK
											| PowerManager.ACQUIRE_CAUSES_WAKEUP,
									"GSensorWakeLock");
							wakeLock.acquire();
						}
					});
		}
	}

	private void releaseScreen() {
		// The wake lock is released only here, which matches unlockScreen creating it only after
		// keyguardLock is set.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			// The isHeld check avoids the under-locked exception Android throws when a wake lock
			// is released too many times.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	/**
	 * Builds the handler first, sets up the screen, then starts GetMyLocation; the handler runs
	 * when the location step reports back.
	 */
	private void callEmergency() {
		Log4z.trace("### callEmergency Start");
		Handler locationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log4z.trace("### callEmergency locationHandler");
				// Returns to the normal layout once, then clears the flag.
				if(showDALayout){
					showLayout(LayoutType.NORMAL);
					showDALayout = false;
				}
                if(mGSensorProcMode.equals("DA")){
                    Log4z.trace("### callEmergency handleMessage isConnectedDA");
                    TextView tv; // Title text view
                    tv = (TextView) findViewById(R.id.TextViewTitle);
                    tv.setText(getString(R.string.sgt_net_waitin));
                    tv.setVisibility(View.VISIBLE);

                    // Image view of the icon in the title.
                    ImageView imgView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
                    imgView.setVisibility(View.VISIBLE);
                    TextView msgeView = (TextView) findViewById(R.id.TextViewMessage);
                    msgeView.setText(getString(R.string.sgm_do_waiting));
                    ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
                    progress.setVisibility(View.VISIBLE);

                    // Left button of the screen.
                    Button leftButton = (Button) findViewById(R.id.ButtonL);
                    leftButton.setText(getString(R.string.sgb_ok));
                    leftButton.setVisibility(View.GONE);

                    // Right button of the screen.
                    Button rightBtn = (Button) findViewById(R.id.ButtonR);
                    rightBtn.setText(getString(R.string.sgb_cancel));
                    rightBtn.setVisibility(View.GONE);

                    Handler commHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Log4z.trace("### callEmergency comunicateHandler");
                            boolean blnCall = false;
                            blnCall = call(telNo.toString());
                            if (!blnCall) {
                                Log4z.fatal("HelpNetActivity.callEmergency Error");
                                handleError(R.string.sgm_err_default);
                            } else {
                                // Finishes only for the "helpnet-call-from-navi" form; other forms
                                // stay open after a successful call.
                                if (action.equals("helpnet-call-from-navi")) {
                                    finish();
                                }
                            }
                        }
                    };
                    getMyLoc2 = new GetMyLocation(GSensorActivity.this,
                            5, getString(R.string.sgm_helpnet_gps_wait), false, commHandler);
                    Log4z.trace("### callEmergency handleMessage informMyLocation");
                    getMyLoc2.informMyLocation();
                }else {
                    // In the other mode the call is placed as soon as the location step reports,
                    // with no second report.
                    boolean result = call(telNo);
                    if (!result) {
                        Log4z.fatal("HelpNetActivity.callEmergency Error");
                        handleError(R.string.sgm_err_default);
                    } else {
                        if (action.equals("helpnet-call-from-navi")) {
                            finish();
                        }
                    }
                }
			}
		};
		/* Set up the layout of the dialog screen. */
		if(mGSensorProcMode.equals("DA")){
			Log4z.trace("### callEmergency isConnectedDA");
			 setContentView(R.layout.form_dialog_4da_layout);
			 TextView tv; // Title text view
			 tv = (TextView) findViewById(R.id.TextViewTitle);
			 tv.setText(getString(R.string.sgt_gps_waiting));
			 // Image view of the icon in the title.
			 ImageView imgView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			 imgView.setVisibility(View.GONE);
			 TextView msgeView = (TextView) findViewById(R.id.TextViewMessage);
			 msgeView.setText(getString(R.string.sgm_helpnet_gps_wait));
			 ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
			 progress.setVisibility(View.VISIBLE);
			
			 // Left button of the screen.
			 Button leftButton = (Button) findViewById(R.id.ButtonL);
			 leftButton.setVisibility(View.GONE);
			
			 // Right button of the screen.
			 Button rightBtn = (Button) findViewById(R.id.ButtonR);
			 rightBtn.setText(getString(R.string.sgb_cancel));
			 rightBtn.setOnClickListener(this);
		}

		if(mGSensorProcMode.equals("DA")){
			Log4z.trace("### callEmergency GetMyLocation");
			// The two modes pass different arguments to GetMyLocation: 5 and false here, 2 and
			// true below.
			getMyLoc = new GetMyLocation(this, 5,
					getString(R.string.sgm_helpnet_gps_wait), false, locationHandler);
		}else{
			getMyLoc = new GetMyLocation(this, 2,
					getString(R.string.sgm_helpnet_gps_wait), true,
					locationHandler);
		}

		// The position list must be set before getLocAndCall starts the lookup.
		getMyLoc.setLoc(posList);
		Log4z.trace("### callEmergency getLocAndCall");
		getMyLoc.getLocAndCall();
	}

	private void confirm(final boolean isFinish) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 1 means the user confirmed, which starts the call; any other reply
				// closes the activity only when isFinish is true.
				if (msg.what == 1) {
					callEmergency();
				} else if (isFinish) {
					finish();
				}
			}
		};
		DialogFactory.show(this, DialogType.CONFIRMATION, R.string.sgm_call_emergency,
				handler);
	}
	 
	private void handleError(int messageId) {
		// An empty handler: dismissing the error dialog does nothing more, and the activity stays
		// open.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {			}
		};
		DialogFactory.show(this, DialogType.ERROR, messageId, handler);
	}

	/**
	 * Runs apart from the UI thread. It shares player, ringingAlarm and alarmTime with the
	 * activity.
	 */
	private class WatchDogAlarm extends Thread {

		Vibrator vibrator = null;

		WatchDogAlarm() {
			// Fetched in the constructor, which runs on the thread that calls startAlarm.
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		public void run() {
			long atm = System.currentTimeMillis();
			while (ringingAlarm) {
				// The limit is in milliseconds. With alarmTime 30 it is 30000, so about thirty
				// one-second passes before the else branch runs.
				if (System.currentTimeMillis() - atm <= alarmTime * 1000) {
					// Sound and vibration happen only while the window has focus, but the time
					// keeps counting either way.
					if (hasWindowFocus()) {
						// stopAlarm may release the player between the loop's check and here.
						synchronized (GSensorActivity.this) {
							if (player != null) player.start();
						}
						// Vibrates 700 ms of each roughly one-second pass; MediaPlayer.start has
						// no effect while the sound is already playing and replays it after it
						// ends.
						vibrator.vibrate(700);
					}
					try {
						// An interrupt is ignored, and the loop keeps going until ringingAlarm is
						// cleared or time runs out.
						Thread.sleep(1000);
					} catch (InterruptedException ne) {
					}
				} else {
					// This runs on the watchdog thread, which is why stopAlarm and startAlarm are
					// synchronized on the activity. An alarm nobody stopped ends in the emergency call.
					stopAlarm();
					runOnUiThread(() -> { if (!isFinishing()) callEmergency(); });
					break;
				}
			}
			// Drops the vibrator reference once the loop ends, whether through stopAlarm or a
			// timeout.
			vibrator = null;
		}
	}

	/**
	 * Show screen layout. <br>
	 * 
	 * @param type
	 *            Screen type. <br>
	 */
	private void showLayout(LayoutType type) {
		// Passes a null dialog type, so this overload only suits NORMAL; switching on a null enum
		// in DIALOG would throw.
		showLayout(type, null, 0);
	}

	/**
	 * Show screen layout. <br>
	 * 
	 * @param type
	 *            Screen type. <br>
	 * @param dialogType
	 *            Type of the dialog layout. <br>
	 * @param messageResID
	 *            Resource id of the message. <br>
	 */
	private void showLayout(LayoutType type, DialogType dialogType,
			int messageResID) {
		if (type == LayoutType.NORMAL) {
			// Calls onResume directly to redo the unlock and form lookup for the new content;
			// startFlag keeps the alarm from starting again.
			this.setContentView(R.layout.form_g_sensor_layout);
			onResume();
		} else {

			/* Set up the layout of the dialog screen. */
			setContentView(R.layout.form_dialog_4da_layout);

			TextView titleTextView = (TextView) findViewById(R.id.TextViewTitle);
			// Image view of the icon in the title.
			ImageView titleIconImageView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			TextView messageTextView = (TextView) findViewById(R.id.TextViewMessage);
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressBar4DA);

			// Left button of the screen.
			Button buttonL = (Button) findViewById(R.id.ButtonL);
			// Right button of the screen.
			Button buttonR = (Button) findViewById(R.id.ButtonR);

			// Each dialog type wires its visible buttons to onClick, where ButtonL runs
			// callEmergency and ButtonR takes the location-report path.
			switch (dialogType) {

			/* INFORMATION TYPE. */
			case INFORMATION:
				titleTextView.setVisibility(View.GONE);
				titleIconImageView.setVisibility(View.GONE);
				messageTextView.setText(getString(messageResID));
				progressBar.setVisibility(View.GONE);
				buttonL.setVisibility(View.GONE);
				buttonR.setText(getString(R.string.sgb_ok));
				buttonR.setVisibility(View.VISIBLE);
				buttonR.setOnClickListener(this);
				break;
			// 1. Title text view : gone.
			// 2. Title icon image view : gone.
			// 3. Message = text passed by argument.
			// 4. progress view : gone.
			// 5. Left button : gone.
			// 6. Right button = ok button.

			/* CONFIRMATION TYPE. */
			case CONFIRMATION:
				titleTextView.setText(getString(R.string.sgt_confirmation));
				// Image view of the icon in the title.
				titleIconImageView.setVisibility(View.VISIBLE);
				messageTextView.setText(getString(messageResID));
				progressBar.setVisibility(View.GONE);
				buttonL.setText(getString(R.string.sgb_ok));
				buttonL.setOnClickListener(this);
				buttonL.setVisibility(View.VISIBLE);
				buttonR.setText(getString(R.string.sgb_cancel));
				buttonR.setOnClickListener(this);
				buttonR.setVisibility(View.VISIBLE);
				break;
			// 1. Title text view : text "Confirmation".
			// 2. Title icon image view : show.
			// 3. Message = text passed by argument.
			// 4. progress view : gone.
			// 5. Left button = ok button.
			// 6. Right button = cancel button.

			/* ERROR TYPE. */
			case ERROR:
				titleTextView.setVisibility(View.GONE);
				titleIconImageView.setVisibility(View.GONE);
				messageTextView.setText(getString(messageResID));
				progressBar.setVisibility(View.GONE);
				buttonR.setText(getString(R.string.sgb_ok));
				buttonR.setVisibility(View.VISIBLE);
				buttonR.setOnClickListener(this);
				buttonL.setVisibility(View.GONE);
				break;
			// 1. Title text view : gone.
			// 2. Title icon image view : gone.
			// 3. Message = text passed by argument.
			// 4. progress view : gone.
			// 5. Left button : gone.
			// 6. Right button = ok button.

			/* PROGRESS TYPE. */
			case PROGRESS:
				// No button is visible or wired, so this screen stays until other code replaces
				// the content.
				titleTextView.setText(getString(R.string.sgt_net_waitin));
				titleIconImageView.setVisibility(View.GONE);
				messageTextView.setText(getString(R.string.sgt_net_waitin));
				progressBar.setVisibility(View.VISIBLE);
				buttonL.setVisibility(View.GONE);
				buttonR.setVisibility(View.GONE);
				break;
			// 1. Title text view : network waiting text.
			// 2. Title icon image view : gone.
			// 3. Message = network waiting text.
			// 4. progress view : show.
			// 5. Left button : gone.
			// 6. Right button : gone.

			}
		}
	}

}
