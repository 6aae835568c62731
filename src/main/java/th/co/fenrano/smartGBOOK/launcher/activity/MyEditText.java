/*
 * Edit field that, when the back key is released while it has focus, casts the current activity to
 * LicenseInformationActivity and calls editCarName(false); the key then goes on to the normal
 * handling.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

/**
 * キーの入力イベント取得機能付
 *
 */

class MyEditText extends AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }
    public MyEditText(Context context, AttributeSet attr) {
        super(context, attr);
    }
    public MyEditText(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the release reacts, so one back press makes one call.
            if (event.getAction()==KeyEvent.ACTION_UP) {
                LicenseInformationActivity licAct = (LicenseInformationActivity)AppMain.getActivity();
                licAct.editCarName(false);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
