/*
 * Builds a one-entry tool menu and hands it to the base list form. updateData fills the parallel
 * menuTitle and menuAction arrays through setMenu, wraps each pair in a FormItem with ids "id0",
 * "id1" and so on, and then lets the base class render formData. Without a current user it returns
 * early and leaves formData unchanged.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class ToolMenuActivity extends BaseFormActivity {

    // Menu Title
    private String[] menuTitle = null;
    // Menu Action
    private String[] menuAction = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate, since a window feature must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        this.listLayoutTitleBar(false);
    }

    @Override
    protected void updateData() {

        ArrayList<FormItem> formData = new ArrayList<FormItem>();
        if (AppMain.getGBookUser() == null) {
            return;
        }

        setMenu();
        // menuTitle and menuAction are parallel arrays, so index i gives an item's title and its
        // action.
        for (int i = 0, n = menuTitle.length; i < n; ++i) {
            FormItem item = new FormItem("id" + i, menuTitle[i], "", menuAction[i], 0);
            formData.add(item);
        }

        this.formData = formData;

        super.updateData();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cleared on destroy; the next updateData rebuilds them through setMenu.
        menuTitle = null;
        menuAction = null;
    }

    private void setMenu() {
        // arrayTitle
        menuTitle = new String[1];
        menuTitle[0] = getString(R.string.sgm_faq);
        // arrayValue
        menuAction = new String[1];
        menuAction[0] = "faq";
    }

}
