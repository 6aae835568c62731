/*
 * Shows one of several guide or notice screens, chosen by the formId string in the launching
 * intent's formParams bundle, and routes button taps by that same string. resetControls reads
 * formId into the action field and adjusts which views are visible and what text they show.
 * onClick later branches on action, so resetControls must run before any click is handled. Several
 * branches save a do-not-show-again choice to shared preferences and copy it into an AppMain flag.
 * The screen then finishes with RESULT_OK, opens another form or continues the auth flow.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GuideActivity extends BaseFormActivity {
	/**
	 * Holds the formId read in resetControls, with a missing id stored as the empty string;
	 * onClick compares it against the known form ids.
	 */
	private String action = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only a value of 1 is reset to 0; any other value is left as it is.
		if (AppMain.getExpireDispFlag() == 1) {
			AppMain.setExpireDispFlag(0);
		}
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extraData = intent.getExtras();
		if (extraData != null) {
			Bundle params = extraData.getBundle("formParams");
			if (params != null) {
				// A missing formId becomes empty, so it falls into the hide branch below.
				String formId = (null == params.getString("formId")) ? "" : params.getString("formId");
				// Only the four about and product-guide forms keep the left title button; every
				// other id, including an empty one, hides it.
				if (!(formId.equals("about-etoyotaclub") || formId.equals("about-tconnect")
						|| formId.equals("product-guide") || formId.equals("about-smartgbook"))) {
					if (null != buttonTitleLeft) {
						buttonTitleLeft.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void resetControls() {
		// findViewById returns null for ids absent from the inflated layout, so each button gets a
		// listener only if this screen's layout contains it.
		super.resetControls();
		Button buttoneTCEntry = (Button) findViewById(R.id.ButtoneTCEntry);
		if (null != buttoneTCEntry) {
			buttoneTCEntry.setOnClickListener(this);
		}
		Button buttonOKNext = (Button) findViewById(R.id.Button_OK_Next);
		if (null != buttonOKNext) {
			buttonOKNext.setOnClickListener(this);
		}
		// The checkbox and detail text are looked up once here and reused by several action
		// branches below.
		CheckBox checkBoxNoneedNotice = (CheckBox) findViewById(R.id.CheckBox_NoNeed_Notice);

		TextView textViewDetail = (TextView) findViewById(R.id.TextViewDetail);

		Button buttonToAppUpdate = (Button) findViewById(R.id.ButtonToAppUpdate);
		if (null != buttonToAppUpdate) {
			buttonToAppUpdate.setOnClickListener(this);
		}
		Button buttonToNavi = (Button) findViewById(R.id.ButtonToNavi);
		if (null != buttonToNavi) {
			buttonToNavi.setOnClickListener(this);
		}
		Button buttonAgree = (Button) findViewById(R.id.ButtonAgree);
		if (null != buttonAgree) {
			buttonAgree.setOnClickListener(this);
		}
		Button buttonBuy = (Button) findViewById(R.id.ButtonBuy);
		if (null != buttonBuy) {
			buttonBuy.setOnClickListener(this);
		}
		Button buttonBack = (Button) findViewById(R.id.ButtonBack);
		if (null != buttonBack) {
			buttonBack.setOnClickListener(this);
		}

		Intent intent = getIntent();
		Bundle extraData = intent.getExtras();
		if (extraData != null) {
			Bundle params = extraData.getBundle("formParams");
			if (params != null) {

				// Stores formId for onClick; it is the same value onCreate already checked.
				action = params.getString("formId");
				action = (null == action) ? "" : action;

				if (action.equals("app-update")) {
					if (null != checkBoxNoneedNotice) {
						checkBoxNoneedNotice.setVisibility(View.VISIBLE);
					}
				} else if (action.equals("app-update_first")) {
					TextView textViewToNavi = (TextView) findViewById(R.id.TextToNavi);
					if (null != textViewToNavi) {
						textViewToNavi.setVisibility(View.GONE);
					}
					// Looks up the same view already held in buttonToNavi.
					Button buttonToNaviFirst = (Button) findViewById(R.id.ButtonToNavi);
					if (null != buttonToNaviFirst) {
						buttonToNaviFirst.setVisibility(View.GONE);
					}
					CheckBox checkBoxNoneedNoticeFirst = (CheckBox) findViewById(R.id.CheckBox_NoNeed_Notice);
					if (null != checkBoxNoneedNoticeFirst) {
						checkBoxNoneedNoticeFirst.setVisibility(View.GONE);
					}

				} else if (action.equals("app-update-guide")) {
					LinearLayout linearLayoutDetailMain = (LinearLayout) findViewById(R.id.LinearLayoutDetailMain);
					if (null != linearLayoutDetailMain) {
						linearLayoutDetailMain.setVisibility(View.GONE);
					}

					if (null != textViewDetail) {
						// Bundle.getLong returns 0 when the key is absent, so the message then
						// shows 0 days.
						long days = params.getLong("days");

						StringBuilder message = new StringBuilder();
						// The three strings are joined with blank lines before formatting, so a
						// {0} in any of them receives the day count; single quotes in these
						// resources act as MessageFormat quoting.
						message.append(getString(R.string.sgm_expired_notice1)).append("\n\n")
								.append(getString(R.string.sgm_map_bkup_guide1)).append("\n\n")
								.append(getString(R.string.sgm_map_bkup_guide2));

						// Passing a String rather than the long keeps MessageFormat from applying
						// number grouping: days 1000 shows as "1000", not "1,000".
						textViewDetail.setText(MessageFormat.format(message.toString(), String.valueOf(days)));
					}
					if (null != buttonOKNext) {
						buttonOKNext.setVisibility(View.VISIBLE);
					}
					if (null != checkBoxNoneedNotice) {
						checkBoxNoneedNotice.setVisibility(View.VISIBLE);
					}
				} else if (action.equals("login-ng")) {
					// For a failed login, the detail text and two blue link buttons point the user
					// to the entry forms handled in onClick.
					textViewDetail.setText(getString(R.string.sgm_login_ng));

					Button buttonLink1 = (Button) findViewById(R.id.buttonLink1);
					buttonLink1.setOnClickListener(this);
					buttonLink1.setTextColor(Color.BLUE);

					Button buttonLink2 = (Button) findViewById(R.id.buttonLink2);
					buttonLink2.setOnClickListener(this);
					buttonLink2.setTextColor(Color.BLUE);
					buttonLink2.setGravity(Gravity.LEFT);

					TextView textViewText4 = (TextView) findViewById(R.id.TextViewText4);
					// The displayed number is the STEL attribute of service key 01-M06.
					String stelNo = ServiceKey.getInstance().getServiceKeyAttr("01-M06", "STEL");
					textViewText4.setText(stelNo);

					if (null != buttonOKNext) {
						buttonOKNext.setVisibility(View.VISIBLE);
					}
					if (null != checkBoxNoneedNotice) {
						checkBoxNoneedNotice.setVisibility(View.GONE);
					}
				} else if (action.equals("map-update-guide")) {
					// Same layout changes as app-update-guide, but with fixed text and no day
					// count.
					LinearLayout linearLayoutDetailMain = (LinearLayout) findViewById(R.id.LinearLayoutDetailMain);
					if (null != linearLayoutDetailMain) {
						linearLayoutDetailMain.setVisibility(View.GONE);
					}

					if (null != textViewDetail) {
						textViewDetail.setText(R.string.sgm_map_update_ok);
					}
					if (null != buttonOKNext) {
						buttonOKNext.setVisibility(View.VISIBLE);
					}
					if (null != checkBoxNoneedNotice) {
						checkBoxNoneedNotice.setVisibility(View.VISIBLE);
					}
				} else if (action.equals("about-tconnect")) {
					// Shows the terms text held by the current GBookUser.
					textViewDetail.setText(AppMain.getGBookUser().getTermsWord());
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false for the menu key skips the base class handling of that key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Base click handling runs first for every view; the branches below add the
		// screen-specific behaviour.
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.ButtoneTCEntry) {
			// go to eTC entry screen
			gotoNextForm(new FormItem("etoyotaclub-entry"));
		} else if (viewId == R.id.Button_OK_Next) {
			// The meaning of the OK button depends on which form id opened the screen.
			if (action.equals("app-update") || action.equals("app-update_first")) {
				browse("http://g-book.com/", false);
			} else if (action.equals("app-update-guide")) {
				CheckBox checkboxNoneedNotice = (CheckBox) findViewById(R.id.CheckBox_NoNeed_Notice);
				if (null != checkboxNoneedNotice) {
					if (checkboxNoneedNotice.isChecked()) {
						// Only a checked box writes the preference; if it is unchecked, both the
						// stored value and the AppMain flag stay as they were.
						SharedPreferences sp = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
						SharedPreferences.Editor spEdit = sp.edit();
						if (null != spEdit) {
							spEdit.putBoolean("updateGuide", false);
							// commit writes synchronously, so the value is stored before finish
							// below.
							spEdit.commit();
						}
						AppMain.setShowExpiringSoon(false);
					}
				}
				// Returns RESULT_OK with an empty intent to the activity that started this one.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if (action.equals("login-ng")) {
				// to login screen
				gotoNextForm(new FormItem("login"));
			} else if (action.equals("map-update-guide")) {
				CheckBox checkboxNoneedNotice = (CheckBox) findViewById(R.id.CheckBox_NoNeed_Notice);
				if (null != checkboxNoneedNotice) {
					if (checkboxNoneedNotice.isChecked()) {
						SharedPreferences sp = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
						SharedPreferences.Editor spEdit = sp.edit();
						if (null != spEdit) {
							spEdit.putBoolean("mapUpdateGuide", false);
							spEdit.commit();
						}
						AppMain.setShowMapUpdate(false);
					}
				}
				// Continues the auth flow toward the menu form, passing this activity.
				AuthConnector.getInstance().checkNext("menu", GuideActivity.this);
			}
		} else if (action.equals("login-ng")) {
			if (viewId == R.id.buttonLink1) {
				gotoNextForm(new FormItem("etoyotaclub-entry"));
			} else if (viewId == R.id.buttonLink2) {
				gotoNextForm(new FormItem("smart-g-book-entry"));
			}
		} else if (viewId == R.id.ButtonToAppUpdate) {
			// The target URL is the URLA attribute of service key 01-M21.
			String goUrl = ServiceKey.getInstance().getServiceKeyAttr("01-M21", "URLA");
			browse(goUrl, false);
		} else if (viewId == R.id.ButtonToNavi) {
			CheckBox checkboxNoneedNotice = (CheckBox) findViewById(R.id.CheckBox_NoNeed_Notice);
			if (null != checkboxNoneedNotice) {
				// As with the OK button, only a checked box stores updateDisp as false and clears
				// the AppMain flag.
				if (checkboxNoneedNotice.isChecked()) {
					SharedPreferences sp = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
					SharedPreferences.Editor spEdit = sp.edit();
					if (null != spEdit) {
						spEdit.putBoolean("updateDisp", false);
						spEdit.commit();
					}
					AppMain.setShowAppUpdate(false);
				}

			}
			GBookUser gBookUser = AppMain.getGBookUser();
			// Without a GBookUser, navigation is not started and only an error is logged.
			if (null != gBookUser) {
				gBookUser.setMapVersion("");
				gBookUser.setMapUrl("");
				startNavi();
			} else {
				Log4z.error("ERROR GBookUser");
			}
		} else if (viewId == R.id.ButtonAgree) {
			gotoNextForm(new FormItem("select-country"));
		} else if (viewId == R.id.ButtonBuy) {
			gotoNextForm(new FormItem("subscription"));
		} else if (viewId == R.id.ButtonBack) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		action = null;
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		// Reports authorized info for every form id this screen shows.
		return true;
	}

}
