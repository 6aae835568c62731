/*
 * Builds a list of links from service keys "35-M01-<n>-<country code>", counting n up from 1 until
 * a key has no attributes. Each row carries either a web URL or a local app's package and class
 * name in its map. gotoNextForm opens the URL when one is set; otherwise it launches the app by
 * explicit class and, if no activity is found, opens the app's store page in the browser.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

public class LinksActivity extends AppBarGooglePlayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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


    /**
     * 一覧データ作成
     */
    @Override
    protected void updateData() {

        ArrayList<FormItem> listData = new ArrayList<FormItem>();

        // Stops at the first missing index, so a gap ends the list: if keys 1 and 2 exist and 3
        // does not, only two rows appear even when key 4 exists.
        for (int i = 1; true;i++) {
            if (!setLinkOrLocalAppInfo(listData, getLinksServiceKey(i))) {
                break;
            }
        }

        super.formData = listData;
        super.updateData();
    }


    /**
     * 他画面へのアクション。
     *
     * @param item 遷移先の画面(アクション)
     */
    @Override
    protected void gotoNextForm(FormItem item) {

        if (item.getAction().equals("start_links")) {
            // A URL takes precedence over the local app entries.
            if (item.map.get("linkWebUrl") != null) {
                // URLがMapにある場合
                browse(String.valueOf(item.map.get("linkWebUrl")));
            } else {
                // LinksのMapにある局所アプリのパッケージを取得し、アプリを起動するようにする
                String localAppPackageName = String.valueOf(item.map.get("localAppPackageName"));
                // String.valueOf turns a missing map entry into the text "null" rather than a null
                // reference.
                String localAppClassName = String.valueOf(item.map.get("localAppClassName"));
                String localAppStoreId = String.valueOf(item.map.get("localAppStoreId"));
                // 局所アプリを起動する
                Intent LocalAppIntent = new Intent(Intent.ACTION_VIEW);
                LocalAppIntent.setClassName(localAppPackageName, localAppClassName);
                // FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                LocalAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(LocalAppIntent);
                } catch (ActivityNotFoundException e) {
                    // 起動できない場合はストアのページを開く
                    browse("https://play.google.com/store/apps/details?id=" + localAppStoreId);
                }
            }
        } else {
            Bundle bundle = prepareNextFormParams(item);
            //遷移処理
            ActivityFactory.getInstance().gotoNextForm(this, bundle);
        }
    }

    /**
     * リンクまたは局所アプリの情報設定する
     */
    private boolean setLinkOrLocalAppInfo(ArrayList<FormItem> listData, String serviceKey) {
        FormItem item = null;

        // Links情報設定する
        HashMap<String, String> LinksMap = ServiceKey.getInstance().getServiceKeyAttrs(serviceKey);
        if (LinksMap == null) {
            // Linksデータないの場合
            return false;
        }

        // マップからLinksの情報を獲得する
        String LinkName = LinksMap.get("TEXT1"); // リンク名
        String LocalAppPackageName = LinksMap.get("TEXT2"); // 局所アプリのパッケージネーム
        String LocalAppClassName = LinksMap.get("TEXT3"); // 局所アプリのクラスネーム
        String linkText = LinksMap.get("TEXT"); // リンク名
        String linkWebUrl = LinksMap.get("URL"); // URL

        // Service Keyからアイコン画像のIDを取得する
        int menuId = getResources().getIdentifier(
                "links_icon_" + serviceKey.toLowerCase(Locale.US).replaceAll("-", "_"),
                "drawable", getPackageName());
        // The icon name above is lowercased with Locale.US so it does not depend on the device
        // locale: key "35-M01-2-XX" gives "links_icon_35_m01_2_xx", and getIdentifier returns 0
        // when no such drawable exists. For the row name, TEXT1 is preferred, with TEXT as the
        // fallback.
        if (LinkName == null) {
            LinkName = linkText;
        }
        //遷移先隠しデータを渡す
        item = new FormItem(27, LinkName, LinkName, String.valueOf(menuId),
                "start_links", true, false);

        // The map is cleared so it ends up holding only the four keys set below.
        item.map.clear();
        // 局所アプリのパッケージネームと局所アプリのクラスネームを設定する
        item.map.put("localAppPackageName", LocalAppPackageName);
        item.map.put("localAppClassName", LocalAppClassName);
        // リンクのURL設定する
        item.map.put("linkWebUrl", linkWebUrl);
        // The store page is looked up by the same package name that is used to launch the app.
        item.map.put("localAppStoreId", LocalAppPackageName);

        listData.add(item);

        return true;
    }

    /**
     * リンクまたは局所アプリのキー設定する
     */
    public static String getLinksServiceKey(int id) {

        String key = "35-M01-";

        key += id;

        key += "-";

        // AppMain.getGBookUser() must be non-null here; the country code ends the key, so id 2
        // gives "35-M01-2-" followed by that code.
        key += AppMain.getGBookUser().getCountryCode();

        return key;
    }
}
