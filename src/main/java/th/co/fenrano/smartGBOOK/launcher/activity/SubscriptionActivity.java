/*
 * Picks the subscription screen for the current user and opens it, then closes itself at once. It
 * clears the cached product, type and SKU data. No licenses, a notTrial value of "0", or at least
 * one active license lead to the product option form; when every license's activation has expired
 * it opens the product list instead. Unless the login type is 130 or the caller set
 * KEY_SETTING_MENU, it opens the settings menu before the chosen form.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class SubscriptionActivity extends FragmentActivity {

    /**
     * Boolean key in the caller's formParams bundle; true skips opening the settings menu.
     */
    public static final String KEY_SETTING_MENU = "KEY_SETTING_MENU";

    private boolean beforeAccount = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so it precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // Assumes a formParams bundle is present whenever the intent has extras; a missing key
            // defaults to false.
            beforeAccount = getIntent().getExtras().getBundle("formParams")
                    .getBoolean(KEY_SETTING_MENU, false);
        }
        nextActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 終了
        finish();
    }

    /**
     * 次画面に遷移
     */
    private void nextActivity() {
        Log4z.trace("###START");
        try {
            // Cached product data is cleared so the next screen reloads it.
            AppMain.setProductInfoList(null);
            AppMain.setTypExpMap(null);
            AppMain.setSkuDetailList(null);
            List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
            Bundle formParams;
            if (list == null || list.isEmpty()) {
                formParams = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("settings-option-product"));
                // TITLE_STYLE 1 is added only for a user who has no licenses at all.
                formParams.putInt("TITLE_STYLE", 1);
            } else if ("0".equals(AppMain.getGBookUser().getNotTrial())) {
                formParams = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("settings-option-product"));
            } else {
                // すべてのライセンスが無効か判定する。
                boolean allExpired = true;
                for (LicenseInfo licenseInfo : list) {
                    if (!licenseInfo.isActivateExpired()) {
                        allExpired = false;
                        break;
                    }
                }

                if (allExpired) {
                    formParams = ActivityFactory.getInstance().prepareNextFormParams(
                            new FormItem("settings-option-product-list"));
                    formParams.putString("KEY_HEADER_TITLE", "");
                    formParams.putInt("KEY_ACTIVATE_FLAG", 2);
                } else {
                    formParams = ActivityFactory.getInstance().prepareNextFormParams(
                            new FormItem("settings-option-product"));
                }
            }

            // The settings menu is opened before the chosen form, except for login type 130 or
            // when the caller came from the settings menu.
            if (AppMain.getLoginType() != 130 && !beforeAccount) {
                Bundle setFormParams = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("settings-menu"));
                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), setFormParams, false);
            }

            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
            finish();
        } catch (Exception e) {
            finish();
            Log4z.fatal(e);
        }
    }
}
