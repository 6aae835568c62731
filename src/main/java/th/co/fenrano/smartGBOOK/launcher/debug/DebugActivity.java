/*
 * Debug screen that lets a tester set stub values and jump into parts of the app. onCreate wires
 * six buttons to onClick, fills two spinners and starts text-to-speech, and onResume shows the
 * stored expiry date, map version and map update from preferences. Every click first saves the
 * typed expiry date and copies the chosen login code into StubControl, then acts on the button: it
 * clears stored data and restarts, opens an action or a named class, asks GLogService for logs, or
 * passes a mileage value to DAInfo. onDestroy shuts the speech engine down.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.da.DAInfo;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class DebugActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
        IGbmoInterface {
    private TextToSpeech mT2S;
    /**
     * The typed date is compared with this value before saving; while it stays null, any non-empty
     * text is committed on each click.
     */
    private String mExpireDate = null;

    public void onCreate(Bundle savedInstanceState) {
        Log4z.trace("####START");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_debug_layout);

        Button btn = (Button) findViewById(R.id.ButtonDebugClear);
        // Each button is looked up and guarded against null, so a layout lacking one of these ids
        // still loads; all of them share onClick, which tells them apart by view id.
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        btn = (Button) findViewById(R.id.ButtonDebug);
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        btn = (Button) findViewById(R.id.ButtonDebugAction);
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        btn = (Button) findViewById(R.id.ButtonDebugClass);
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        btn = (Button) findViewById(R.id.ButtonDebugLog);
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        btn = (Button) findViewById(R.id.ButtonDebugMileage);
        if (btn != null) btn.setOnClickListener(DebugActivity.this);

        // define login code list items
        List<String> list = new ArrayList<String>();
        // Entries take the form NAME@code, and onClick keeps only the text after the '@'; for
        // example, RESULT_NOT_FOUND@2001XXXX0001 yields 2001XXXX0001.
        list.add("RESULT_OK@0001XXXX0000");
        list.add("RESULT_NOT_FOUND@2001XXXX0001");
        list.add("RESULT_ERROR_PASSWORD@2001XXXX0002");
        list.add("RESULT_ERROR_APPLICATION@2001XXXX0003");
        list.add("RESULT_EXPIRED@2001XXXX0004");
        list.add("RESULT_ERROR_DEVICEID@2001XXXX0005");
        list.add("RESULT_EXPIRED_LOGIN@2001XXXX0006");
        list.add("RESULT_NOT_AGREE@2001XXXX0008");

        list.add("RESULT_INCORRECT_XML_SYNTAX@1001XXXX2001");
        list.add("RESULT_FAILE_PASSWORDD_DECRYPT@1001XXXX2004");

        list.add("RESULT_DB_OPERATION_FAILED@1001XXXX3001");
        list.add("RESULT_AZURE_OPERATION_FAILED@1001XXXX4001");
        list.add("RESULT_FATAL_ERROR@1001XXXX9999");
        list.add("RESULT_UNDEFINER@999999999999");

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spnLst = (Spinner) findViewById(R.id.SpinnerDebugLoginCode);
        if (spnLst != null) {
            spnLst.setAdapter(adp);
        }

        // define action list items
        list = new ArrayList<String>();
        // These strings are passed unchanged as the FormItem name when ButtonDebugAction is
        // pressed.
        list.add("first-time");
        list.add("about-smartgbook");
        list.add("etoyotaclub-entry");
        list.add("smart-g-book-entry");
        list.add("about-etoyotaclub");
        list.add("login-first-time");
        list.add("g-book-tos");
        list.add("phone-number-edit");
        list.add("app-update");
        list.add("app-update-guide");
        list.add("login-ng");
        list.add("map-update-guide");
        list.add("smart-g-book-cancellation");

        adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLst = (Spinner) findViewById(R.id.SpinnerDebugAction);
        if (spnLst != null) {
            spnLst.setAdapter(adp);
        }

        // instantiate text to speech
        mT2S = new TextToSpeech(getApplicationContext(), this);
    }

    public void onResume() {
        Log4z.trace("####START");
        super.onResume();

        // retrieve and display ExpiryDate
        SharedPreferences pref_set = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);

        // display expire-date
        EditText etxt = (EditText) findViewById(R.id.EditTextDebugExpireDate);
        // A view is overwritten only when the preference exists, so a missing key leaves the
        // layout's own text in place.
        if (etxt != null) {
            String expireDate = pref_set.getString("expiryDate", null);
            if (expireDate != null) etxt.setText(expireDate);
        }

        // retrieve and setup map-version
        SharedPreferences sdPref = getSharedPreferences("SMGB_File3", Context.MODE_PRIVATE);

        // setup map version
        TextView txtView = (TextView) findViewById(R.id.TextViewDebugMapVersion);
        // Map version and map update both come from SMGB_File3, unlike the expiry date, which is
        // read from SMGB_File1.
        if (txtView != null) {
            String mapVer = sdPref.getString("mapVersion", null);
            if (mapVer != null) txtView.setText(mapVer);
        }

        // retrieve and setup map-update
        txtView = (TextView) findViewById(R.id.TextViewDebugMapUpdate);
        if (txtView != null) {
            String mapUpdate = sdPref.getString("mapUpdate", null);
            if (mapUpdate != null) txtView.setText(mapUpdate);
        }
    }

    /**
     * The shared steps run for every button before the branch, so even the navigation buttons save
     * the expiry date and reset the stub state first.
     */
    public void onClick(View vw) {

        // set expire-date
        SharedPreferences.Editor prefEdit = getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE).edit();
        EditText etxt = (EditText) findViewById(R.id.EditTextDebugExpireDate);
        if (etxt != null && etxt.getText() != null) {
            String expireDate = etxt.getText().toString();
            // An empty field is skipped, so a cleared box never erases the stored date; commit
            // writes synchronously before any later step reads the value.
            if (expireDate != null && expireDate.length() > 0) {
                if (mExpireDate == null || !mExpireDate.equals(expireDate)) {
                    prefEdit.putString("expiryDate", expireDate);
                    prefEdit.commit();
                }
            }
        }

        Spinner sList;
        // set stub login result code
        sList = (Spinner) findViewById(R.id.SpinnerDebugLoginCode);
        if (sList != null) {
            String rc = (String) sList.getSelectedItem();
            // Every spinner item contains an '@'; if one did not, indexOf would return -1 and
            // substring(0) would keep the whole string.
            int index = rc.indexOf("@");
            rc = rc.substring(index + 1);
            StubControl.getInstance().code = rc;
        }

        StubControl.getInstance().setFlag(0);
        int vwId = vw.getId();
        if (vwId == R.id.ButtonDebugClear) {

            // delete local files and preferences
            GFileBase.deleteFile(this, "SMGB_File9_UserID.xml");
            GFileBase.deleteFile(this, "SMGB_File5.xml");
            GFileBase.deletePreference(this, "SMGB_File1");
            GFileBase.deletePreference(this, "SMGB_File3");
            GFileBase.deletePreference(this, "SMGB_File2");

            // goto start-activity
            startActivity(new Intent(this, StartActivity.class));

        } else if (vwId == R.id.ButtonDebug) {

            // goto start-activity
            startActivity(new Intent(this, StartActivity.class));

        } else if (vwId == R.id.ButtonDebugAction) {

            // get item in the list and goto next-action
            sList = (Spinner) findViewById(R.id.SpinnerDebugAction);
            if (sList != null) {
                String nextAction = (String) sList.getSelectedItem();
                // The AppMain flags are set before navigating so that they are already in place
                // when the next form starts.
                AppMain.setTerminateEnabled(false);
                AppMain.setStartSplash(true);
                FormItem fItem = new FormItem(nextAction);
                Bundle bndl = ActivityFactory.getInstance().prepareNextFormParams(fItem);
                ActivityFactory.getInstance().gotoNextForm(this, bndl);
            }

        } else if (vwId == R.id.ButtonDebugClass) {

            // get class name and launch the activity
            EditText etxtCls = (EditText) findViewById(R.id.EditTextDebugClass);
            if (etxtCls != null) {
                String clsName = etxtCls.getText().toString();
                // Only names starting with '.' are accepted, and they are made absolute by
                // prefixing the root package, so .activity.StartActivity becomes the root package
                // name followed by that suffix; trim runs after the check, so leading spaces cause
                // the input to be rejected.
                if (clsName != null && clsName.startsWith(".")) {

                    // parse class name
                    clsName = AppMain.getRootPackageName() + clsName.trim();

                    // goto next-action
                    AppMain.setTerminateEnabled(false);
                    AppMain.setStartSplash(true);
                    // A missing class, or one that cannot be started as an activity, is shown as a
                    // toast instead of crashing the screen.
                    try {
                        startActivity(new Intent(this, Class.forName(clsName)));
                    } catch (Exception e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } else if (vwId == R.id.ButtonDebugLog) {

            // If the field is absent, an empty string is sent as LogInfo.
            String logCmd = "";
            EditText edit = (EditText) findViewById(R.id.EditTextDebugLog);
            if (edit != null) {
                logCmd = edit.getText().toString();
            }

            // The service receives its command and the typed text as the LogCmd and LogInfo
            // extras.
            AppMain.setActivity(this);
            AppMain.setStartSplash(true);
            Intent intent = new Intent(this, GLogService.class);
            intent.putExtra("LogCmd", "LogGetCmd");
            intent.putExtra("LogInfo", logCmd);
            startService(intent);

            Log4z.fatal("test");

        } else if (vwId == R.id.ButtonDebugMileage) {

            String mileage = "";
            EditText edit = (EditText) findViewById(R.id.EditTextDebugMileage);
            if (edit != null) {
                mileage = edit.getText().toString();
            }
            new DAInfo().setSpeedPulseClrFlg(Utility.parseInt(mileage));

        }
    }

    @Override
    public void onInit(int i) {
        // Speaks only when the engine reports SUCCESS; QUEUE_FLUSH drops anything already queued.
        if (i == TextToSpeech.SUCCESS) {
            mT2S.speak("Hellow!", TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine started in onCreate; the null check covers a destroy that
        // happens before the engine was created.
        if (mT2S != null) {
            mT2S.shutdown();
        }
        super.onDestroy();
    }

}
