/*
 * Lists FAQ entries fetched from the server and lets folding entries show or hide the entries that
 * share their value. resetControls starts updateInfo, which runs an AsyncTaskManager request. Its
 * handler parses the reply with InformationConnector into formData, and updateData then pushes the
 * list into the list view's FormAdapter. gotoNextForm intercepts faq-folding taps and toggles
 * visibility inside formData. Other taps go to the base class with the item's action and map text
 * added by prepareNextFormParams.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.InformationConnector;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * FAQ一覧画面
 */
@Deprecated
public class FAQActivity extends BaseFormActivity {

    /*
     * （非 Javadoc）
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        /** タイトルバー無し **/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request above has to come before this call, since Android accepts window
        // features only before content is set; the custom title bar is built afterwards.
        super.onCreate(savedInstanceState);

        /** タイトルバー作成 **/
        createTitleBar(1);
    }

    /*
     * （非 Javadoc）
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        this.updateInfo();
    }

    /*
     * （非 Javadoc）
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * サイトから情報を取得
     */
    private void updateInfo() {
        /** 取得結果後処理作成 **/
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message other than 0 skips parsing and redraws with the current formData,
                // which updateData ignores while it is still null.
                if (msg.what == 0) {
                    /** 成功 **/
                    ArrayList<FormItem> list = new ArrayList<FormItem>();
                    // The reply is parsed into a fresh list, and formData is replaced only on code
                    // "0000". On "1001" the screen shows the no-data message, and on "30" or "31"
                    // it shows the network error. Any other code is logged and shows the default
                    // error. Every error returns before updateData, leaving the current list as it
                    // was.
                    String code = InformationConnector.getInstance().receiveGetList(msg.obj.toString(), list, "09-LT-014");
                    /** 更新データ生成 **/
                    if (code.equals("0000") == false) {
                        /** エラー処理 **/
                        if (code.equals("1001")) {
                            handleError(R.string.sgm_no_data);
                        } else if (code.equals(Integer.toString(30))) {
                            handleError(R.string.sgm_err_net_failed);
                        } else if (code.equals(Integer.toString(31))) {
                            handleError(R.string.sgm_err_net_failed);
                        } else {
                            Log4z.trace("FAQActivity.updateInfo List Get Error:" + code);
                            handleError(R.string.sgm_err_default);
                        }
                        return;
                    }
                    formData = list;
                }
                /** 画面更新 **/
                updateData();
            }
        };

        /** 取得処理呼び出し **/
        AsyncTaskManager manager = new AsyncTaskManager(this, "09-LT-014", handler, true, false);
        // The same key used here is passed to receiveGetList when the reply is parsed.
        manager.execute();
    }

    /*
     * （非 Javadoc）
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#updateData()
     */
    @Override
    protected void updateData() {
        // Does nothing until both the list view and fetched data exist; otherwise hands formData
        // to the list's FormAdapter to redraw.
        if (mListView == null || formData == null) {
            return;
        }
        FormAdapter formAdapter = (FormAdapter) mListView.getAdapter();
        formAdapter.updateItems(formData);
    }

    /*
     * （非 Javadoc）
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#prepareNextFormParams(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        Bundle param = super.prepareNextFormParams(formItem);

        // Adds the item's action as formId and its map text form as formItem on top of the base
        // parameters.
        param.putString("formId", formItem.getAction());
        param.putString("formItem", MapInfo.getMapText(formItem));

        return param;
    }

    /*
     * （非 Javadoc）
     *
     * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#gotoNextForm(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
     */
    @Override
    protected void gotoNextForm(FormItem formItem) {

        // The new state comes from the tapped item alone. Example: tapping a visible folding item
        // with value "A" sets every item in formData whose value is "A" to GONE, the tapped one
        // included if it is in formData, and the next tap sets them all to VISIBLE.
        if (formItem.getAction().equals("faq-folding")) {
            String value = formItem.getValue();
            int visible = formItem.visible == View.VISIBLE ? View.GONE : View.VISIBLE;
            if (formData != null) {
                for (FormItem item : formData) {
                    if (item.getValue().equals(value)) {
                        item.visible = visible;
                    }
                }
                updateData();
            }
        } else {
            super.gotoNextForm(formItem);
        }

    }

    /**
     * エラー処理
     *
     * @param id
     */
    private void handleError(int id) {
        // The dialog's handler does nothing, so closing the error leaves the screen as it is.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, handler);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
