/*
 * Builds the license list screen. updateData turns the signed-in user's licenses into list rows,
 * puts a heading row first and an add-license button row last, and hands the list to the base
 * class through formData. Selecting a license row goes through gotoNextForm, which stores the
 * matching LicenseInfo in AppMain before moving on, and prepareNextFormParams adds the selected
 * item to the bundle. The list is rebuilt when a result with request code 4 comes back, and the
 * close menu item and the back key both finish the screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;

public class LicenseListActivity extends AppBarGooglePlayActivity {

    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 戻るボタン押下時は画面を閉じる
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the screen directly and returns true, so the base key handling
            // does not run.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 一覧データ作成
     */
    @Override
    protected void updateData() {

        FormItem item = null;

        ArrayList<FormItem> listData = new ArrayList<FormItem>();

        if (AppMain.getGBookUser() == null) {
            // With no user, formData is left unchanged and the base update is skipped.
            return;
        }

        List<LicenseInfo> licenseList = AppMain.getGBookUser().getLicenseList();
        int index = 0;
        String imageUrl = null;
        String carName = null;
        String userIdInfo = null;
        String caption = null;
        String statusId = null;

        boolean chkTrial = chkTrial();
        // When chkTrial returns true, a single type-25 row replaces the per-license rows.
        if(chkTrial)
        {
            item = new FormItem(25, null, null, null, null, null, null, true);
            listData.add(item);
        }
        else {
            for (index = 0; index < licenseList.size(); index++) {
                LicenseInfo licenseInfo = licenseList.get(index);

                // カテゴリリスト 画像URL
                String path = licenseInfo.getCarImagePath();
                // A picture already saved locally wins. Otherwise the URL comes from a service
                // key: "29-M01" for type "02" with brand code "1", "29-M02" for type "02" with any
                // other brand, and "29-M03" for every other type.
                if (GPictureBase.isExistFile(this, path)) {
                    imageUrl =
                            "file://" + getFilesDir().getAbsolutePath() + "/picture/" + path;
                } else if (licenseInfo.getType().equals("02")){
                    // 種別"02"の場合、BrandCodeによって画像URLを切り替える
                    if (licenseInfo.getBrandCode().equals("1")) {
                        imageUrl = ServiceKey.getInstance().getServiceKeyAttr(
                                "29-M01",
                                "URL");
                    } else {
                        imageUrl = ServiceKey.getInstance().getServiceKeyAttr(
                                "29-M02",
                                "URL");
                    }
                } else {
                    imageUrl = ServiceKey.getInstance().getServiceKeyAttr(
                            "29-M03",
                            "URL");
                }

                // カテゴリリスト 項目名1
                carName = licenseInfo.getCarName();
                // カテゴリリスト 項目名3
                userIdInfo = getString(R.string.sgm_product_license_user,licenseInfo.getUserIdCnt() + "/"
                                + licenseInfo.getUserIdCntMax());

                // ステータスID
                if ("02".equals(licenseInfo.getType())
                   && !licenseInfo.isExistVehicle()) {
                    // 種別"02"かつ車両未設定の場合
                    statusId = "0";
                } else {
                    statusId = "4";
                }

                // 各カテゴリ画面へのリンク設定
                caption = licenseInfo.getInsideCode();
                // カテゴリリスト項目群作成
                item = new FormItem(18, "license_information", caption, statusId, imageUrl, carName, userIdInfo,
                        true);
                // Each row's caption is the license's inside code, which gotoNextForm later
                // compares with item.getId() to pick the license for the information screen.
                listData.add(item);
            }
        }
        // ライセンス一覧ラベル
        item = new FormItem(16, null, getString(R.string.sgt_account_license_list), null, true, false);
        // Inserted at index 0 after the rows are added so it heads the list: two licenses give
        // heading, license, license, add button.
        listData.add(0, item);
        // [ライセンス追加]ボタン
        item = new FormItem(28, null, getString(R.string.sgb_license_add),
        		(AppMain.isAppType("ZEED_TConnect")) ? "zeed_slect_add_kind" : "enter_license_code", true, false);
        listData.add(item);
        super.formData = listData;
        super.updateData();
    }

    /**
     * onActivityResultで呼びかけられる。
     * 自画面に戻ってきた時は、一覧をリロードする
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Reloads the list before the base class handles the result; other request codes reach
        // only the base class.
        if (requestCode == 4) {
            updateData();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }



    /**
     * 他画面へのアクション。
     *
     * @param item 遷移先の画面(アクション)
     */
    @Override
    protected void gotoNextForm(FormItem item) {


        if (item.getAction().equals("license_information")) {
            //遷移データ準備
            for (LicenseInfo license : AppMain.getGBookUser().getLicenseList()) {
                if (license.getInsideCode().equals(item.getId())) {
                    AppMain.setLicenseInfo(license);
                    break;
                }
            }

            Bundle bundle = prepareNextFormParams(item);
            //独自処理
            bundle.putInt("PARAM_ACTION_TYPE", 4);

            //遷移処理
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else if (item.getAction().equals("enter_license_code")) {
            Bundle bundle = prepareNextFormParams(item);
            //共通のパラメータ
            bundle.putInt("PARAM_PREV_ACTION", 3);

            // ライセンスを取得
            ActivityFactory.getInstance().gotoNextForm(this, bundle);
        } else {
            Bundle bundle = prepareNextFormParams(item);
            //遷移処理
            ActivityFactory.getInstance().gotoNextForm(this, bundle);

        }
    }


    /**
     * 対象画面での遷移に受け渡すパラメータを設定する。
     * @param nextItem 遷移先の画面(アクション)を持つ画面アイテム
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem nextItem) {
        //画面共通処理を呼び出す。
        Bundle bundle = super.prepareNextFormParams(nextItem);
        // Only the license information screen receives the whole FormItem as a serializable extra.
        if (nextItem.getAction().equals("license_information")) {
            bundle.putSerializable("formItem", nextItem);
        }

        return bundle;
    }

}
