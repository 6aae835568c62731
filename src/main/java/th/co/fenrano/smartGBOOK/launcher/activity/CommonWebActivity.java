/*
 * Shows a web page inside the app for a form id read from the "formParams" bundle of the launching
 * intent. updateData resolves either a URL carried in that bundle or a service key from
 * mapServiceKey, hides header, menu or footer parts per form, and then calls getWebView. The
 * "traffic" and "spot" forms first run getLocation, whose handler calls getWebView once
 * coordinates are available. getWebView builds the WebView, swaps it into the layout in place of a
 * placeholder and attaches the client classes, which drive the progress bar and the back and
 * forward buttons. Load failures show an error dialog that finishes the activity.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.net.WebConnector;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class CommonWebActivity extends AppBarBaseActivity {
    private WebView webView = null;

    private ImageButton buttonBack = null;
    private ImageButton buttonForward = null;
    private ProgressBar progressBar = null;
    private LinearLayout parentView = null;

    /**
     * Holds either a service key looked up by form id or, for "link-detail" and "faq-detail", the
     * URL string passed in the bundle.
     */
    private String serviceKey = "";
    /**
     * URL for "inbox-html-detail", taken from extra3 of the serialized form item.
     */
    private String receivedUrl = "";

    private GetMyLocation getMyLoc = null;
    /**
     * These coordinates stay null unless the location handler sets them. They are passed to
     * WebConnector when the page is built.
     */
    private String lat = null;
    private String lon = null;

    /**
     * The form id recorded by customizeTitleBar so that onConfigurationChanged can re-apply
     * per-form hiding.
     */
    private String thisAction = null;

    /**
     * Maps form ids to service keys. The map is set to null in onDestroy, and the location handler
     * checks that to ignore late results.
     */
    private HashMap<String, String> mapServiceKey = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log4z.trace("##### onCreate Start: " + this);

        // Filled before the base class is created so the table is ready before any setup the base
        // class runs reads it.
        setServiceKey();

        super.onCreate(savedInstanceState);

        Log4z.trace("##### onCreate End: " + this);
    }

    @Override
    protected TextView customizeTitleBar() {
        boolean isAppBarShow=true;
        Bundle bundle;
        String formId;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras().getBundle("formParams");
            if (bundle != null) {
                formId = bundle.getString("formId");
                thisAction =  formId;
                if (formId == null) {
                    formId = "";
                }

                if (formId.equals("traffic") || formId.equals("spot")) {
                    isAppBarShow = false;
                }
            }
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(isAppBarShow) {
            findViewById(R.id.appbar).setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
        }

        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        return titleText;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Null when the intent carried no "formParams", so there is nothing form-specific to
        // re-hide.
        if( thisAction == null ) return;

        // Re-hides the menu button layouts after a configuration change for the same forms that
        // updateData hides them for.
        if (thisAction.equals("customer-privacy1")
                || thisAction.equals("etoyotaclub-entry")
                || thisAction.equals("smart-g-book-entry") ) {
            LinearLayout menuButton = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButton);
            if(menuButton != null){
                menuButton.setVisibility(View.GONE);
            }
            LinearLayout menuButtonRight = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButtonRight);
            if(menuButtonRight != null){
                menuButtonRight.setVisibility(View.GONE);
            }
        } else if (thisAction.equals("etoyotaclub-activation") ) {
            LinearLayout menuButton = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButton);
            if(menuButton != null){
                menuButton.setVisibility(View.GONE);
            }
            LinearLayout menuButtonRight = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButtonRight);
            if(menuButtonRight != null){
                menuButtonRight.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void resetControls() {
        Log4z.trace("##### resetControls Start: " + this);

        super.resetControls();

        // These buttons route to onClick for history navigation and reload. onPageFinished updates
        // their enabled state.
        buttonBack = (ImageButton) findViewById(R.id.ImageButtonBack);
        buttonBack.setOnClickListener(this);

        buttonForward = (ImageButton) findViewById(R.id.ImageButtonForward);
        buttonForward.setOnClickListener(this);

        ImageButton buttonReload = (ImageButton) findViewById(R.id.ImageButtonReload);
        buttonReload.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);

        Log4z.trace("##### resetControls End: " + this);
    }

    @Override
    public void updateData() {
        Log4z.trace("##### updateData Start: " + this);
        getWindow().makeActive();

        Bundle bundle;
        String formId;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras().getBundle("formParams");
            if (bundle != null) {
                formId = bundle.getString("formId");
                if (formId == null) {
                    formId = "";
                }

                // For these two forms, the "formItem" string is the page URL and is later passed
                // straight to getWebViewFromUrl.
                if (formId.equals("link-detail") || formId.equals("faq-detail")) {
                    serviceKey = bundle.getString("formItem");
                } else if (formId.equals("inbox-html-detail")) {
                    receivedUrl = BundleSerializer.getSerializableFormItemFromBundle(bundle, "formItem").getExtra3();
                }
            } else  {
                formId = "";
            }
        } else  {
            formId = "";
        }

        // finish() only requests closing, so the rest of this method still runs with the empty id.
        if (formId == null || formId.equals("")) {
            finish();
        }

        // Forms that carry no URL need a service key, for example "traffic" maps to "12-M01". An
        // id missing from the map yields null and closes the activity.
        if (!formId.equals("link-detail") && !formId.equals("inbox-html-detail") && !formId.equals("faq-detail") && !formId.equals("settings-privacypolicy")) {
            serviceKey = mapServiceKey.get(formId);
            if (serviceKey == null || serviceKey.equals("")) {
                finish();
            }
        }

        // The location-based forms hide the left title button and the navigation footer. The other
        // branches below hide the footer and, for some forms, the menu buttons.
        if (formId.equals("traffic") || formId.equals("spot")) {
            if(buttonTitleLeft != null){
                buttonTitleLeft.setVisibility(View.GONE);
            }

            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        } else if (formId.equals("customer-privacy1") || formId.equals("etoyotaclub-entry") || formId.equals("smart-g-book-entry")) {
            LinearLayout menuButton = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButton);
            if(menuButton != null){
                menuButton.setVisibility(View.GONE);
            }
            LinearLayout menuButtonRight = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButtonRight);
            if(menuButtonRight != null){
                menuButtonRight.setVisibility(View.GONE);
            }

            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        } else if (formId.equals("customer-privacy2")) {
            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        } else if (formId.equals("etoyotaclub-activation")) {
            LinearLayout menuButton = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButton);
            if(menuButton != null){
                menuButton.setVisibility(View.GONE);
            }
            LinearLayout menuButtonRight = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButtonRight);
            if(menuButtonRight != null){
                menuButtonRight.setVisibility(View.GONE);
            }

            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        } else if (formId.equals("settings-privacypolicy")) {
            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        } else if (formId.equals("inbox-html-detail")) {
            View footerLayout = (View) findViewById(R.id.WebLayoutFooter);
            if (footerLayout != null) {
                footerLayout.setVisibility(View.GONE);
            }
        }

        if (formId.equals("traffic") || formId.equals("spot")) {
            // "spot" reads the POS attribute of "11-M01" and "traffic" reads that of "12-M01". The
            // page is loaded only later, from the location handler.
            String posServiceKey = formId.equals("spot") ? "11-M01" : "12-M01";
            String pos = ServiceKey.getInstance().getServiceKeyAttr(posServiceKey, "POS");
            getLocation(pos);

        } else {
            getWebView(serviceKey, formId);
        }

        Log4z.trace("##### updateData End: " + this);
    }

    @Override
    public void onResume() {
        Log4z.trace("##### onResume Start: " + this);

        super.onResume();

        Log4z.trace("##### onResume End: " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops loading, drops cache, history and clients, and then destroys the view so it no
        // longer refers to this activity.
        if (webView != null) {
            Log4z.trace("### onDestroy webView Clear Start");
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
            webView = null;
        }

        buttonBack = null;
        buttonForward = null;
        progressBar = null;
        parentView = null;
        serviceKey = null;
        // Nulling the map also marks the activity as destroyed for the pending location handler.
        mapServiceKey.clear();
        mapServiceKey = null;

        if (getMyLoc != null) {
            getMyLoc.stopLoc();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Bundle bundle = null;
        String formId;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras().getBundle("formParams");
        }
        if (bundle != null) {
            formId = bundle.getString("formId");
            if (formId == null) {
                formId = "";
            }

            // Disable Menu Key
            if (formId.equals("etoyotaclub-entry") || formId.equals("smart-g-book-entry")) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    //////////////////////////////////////////////////////////////////////
    // Override method                                                  //
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int resourceId = v.getId();
        // Back and forward act only when the WebView history allows them. The buttons are also
        // enabled or disabled in onPageFinished.
        if (resourceId == R.id.ImageButtonBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (resourceId == R.id.ImageButtonForward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (resourceId == R.id.ImageButtonReload) {
            webView.reload();
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Private method                                                   //
    //////////////////////////////////////////////////////////////////////

    private void setServiceKey() {
        // Both customer-privacy forms resolve to the same key "10-M04".
        mapServiceKey.put("spot", "11-M01");
        mapServiceKey.put("traffic", "12-M01");
        mapServiceKey.put("customer-privacy1", "10-M04");
        mapServiceKey.put("customer-privacy2", "10-M04");
        mapServiceKey.put("etoyotaclub-entry", "01-M11");
        mapServiceKey.put("smart-g-book-entry", "01-M12");
        mapServiceKey.put("etoyotaclub-activation", "01-M15");
    }

    private void getWebView(String serviceKey) {
        // Called from the location handler. The empty form id sends the build down the generic
        // branch and later turns off built-in zoom.
        getWebView(serviceKey, "");
    }

    private void getWebView(String serviceKey, String formId) {
        Log4z.trace("##### getWebView Start: " + this);
        getWindow().makeActive();

        // The link and FAQ forms load the URL held in serviceKey directly.
        if (formId.equals("link-detail") || formId.equals("faq-detail")) {
            webView = WebConnector.getInstance().getWebViewFromUrl(serviceKey, this);
        } else if (formId.equals("settings-privacypolicy")) {
            String url;
            // The privacy policy URL comes from key "26-M01": URL1 when the app language is "EN"
            // and URL2 for any other language.
            if (AppMain.getAppLanguageCode().equals("EN")) {
            	url = ServiceKey.getInstance().getServiceKeyAttr("26-M01", "URL1");
    		} else {
   				url = ServiceKey.getInstance().getServiceKeyAttr("26-M01", "URL2");
    		}

            Log4z.info("@@@プライバシーポリシーURL->"+url);
            webView = WebConnector.getInstance().getWebViewFromUrl(url, this);
        } else if (formId.equals("inbox-html-detail")) {
            Log4z.info("> >お知らせHTML URL->"+receivedUrl);
            // An empty inbox URL leaves webView null, which shows the default error below.
            if (receivedUrl == null || receivedUrl.isEmpty()) {
                webView = null;
            } else {
                webView = WebConnector.getInstance().getWebViewFromInboxUrl(receivedUrl, this);
            }
        } else {
            // Generic path: WebConnector fills the new view from the service key and coordinates.
            // Wide viewport and overview mode are set only for the activation form.
            webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            if (formId.equals("etoyotaclub-activation")) {
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }

            int res = WebConnector.getInstance().getWebView(webView, serviceKey, this, lat, lon);
            // Result 30 shows the network error and 31 the default error. Each returns before the
            // null check, so no second dialog appears. Any other value except 1 discards the view.
            if(res == 30){
                handleError(R.string.sgm_err_net_failed);
                return;
            } else if(res == 31){
                Log4z.trace("CommonWebActivity.getWebView:"+res);
                handleError(R.string.sgm_err_default);
                return;
            } else if (res != 1) {
                webView = null;
            }
        }

        // A missing view shows the error dialog, whose handler finishes the activity.
        if (webView == null) {
            Log4z.fatal("CommonWebActivity.getWebView webView get Error");
            handleError(R.string.sgm_err_default);
        } else {
            //Layoutにあるダミーを削除
            parentView = (LinearLayout) findViewById(R.id.ScrollViewWeb);
            // The layout's placeholder WebView is removed and destroyed, so only the built view
            // stays in the container.
            WebView removeView = (WebView) findViewById(R.id.formWebView);
            parentView.removeView(removeView);
            removeView.destroy();

            //Layoutのビューを取得して、作成したWebViewを追加
            parentView.addView(webView);

            //リンクをタップしたときに標準ブラウザを起動させない
            webView.setWebViewClient(new CommonWebViewClient());
            // The chrome client feeds load progress to the progress bar that resetControls looked
            // up.
            webView.setWebChromeClient(new CommonWebChromeClient());
            webView.requestFocus(View.FOCUS_DOWN);

            WebSettings webSettings = webView.getSettings();
            // JavaScript and built-in zoom are turned on for every branch here. Only the empty
            // form id and the inbox form then change them.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            if (formId.equals("")) {
                webSettings.setBuiltInZoomControls(false);
            } else if (formId.equals("inbox-html-detail")) {
                // Inbox pages keep pinch zoom but hide the on-screen zoom buttons, and they do not
                // use the wide viewport.
                webSettings.setDisplayZoomControls(false);
                webSettings.setUseWideViewPort(false);
            }
        }

        Log4z.trace("##### getWebView End: " + this);
    }

    private void handleError(int resId) {
        // Passed to DialogFactory. When the dialog sends this handler a message, the activity
        // closes.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, handler);
    }

    private void getLocation(String flg){
        Handler  handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // A result that arrives after onDestroy is dropped.
                if (mapServiceKey == null) {
                    return;
                }
                // SUCCESS loads the page only if both coordinates are non-empty. Otherwise nothing
                // loads and the activity stays open.
                switch(msg.what){
                    case GetMyLocation.SUCCESS:
                        lat = getMyLoc.getMyLocationLat();
                        lon = getMyLoc.getMyLocationLon();
                        getMyLoc.stopLoc();
                        if(null != lat && lat.length() > 0 && null != lon && lon.length() > 0){
                            getWebView(serviceKey);
                        }
                        break;
                    case GetMyLocation.FAIL:
                        getMyLoc.stopLoc();
                        // On failure, fixed fallback coordinates are used so the page still loads.
                        lat = "25.192598";
                        lon = "55.273306";
                        getWebView(serviceKey);
                        break;
                    case GetMyLocation.CANCEL:
                        // A cancelled location request closes the activity without loading
                        // anything.
                        getMyLoc.stopLoc();
                        finish();
                        break;
                }
            }
        };

        getWindow().makeActive();

        getMyLoc = new GetMyLocation(this, 5, getString(R.string.sgm_helpnet_gps_wait), true, handler);
        // The POS attribute read in updateData is handed over before the request starts. Results
        // arrive through the handler above.
        getMyLoc.setLoc(flg);
        getMyLoc.getLocAndCall();
    }

    /**
     * Returns null until the location handler has stored a result.
     */
    public String getLat() {
        return this.lat;
    }

    public String getLon() {
        return this.lon;
    }

    //////////////////////////////////////////////////////////////////////
    // private class                                                    //
    //////////////////////////////////////////////////////////////////////

    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }

    private class CommonWebViewClient extends WebViewClient {
        private final String URL_TEL = "tel:";
        private final String URL_MARKET = "market:";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.toLowerCase().startsWith(URL_MARKET)) {
                browse(url);
            }else{
                view.loadUrl(url);
            }
            // Returning true tells the WebView that this method has handled the URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            // Each new page restarts the bar at 0, and onProgressChanged then advances it.
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            // Refreshes the history buttons after each page, then scrolls the container back to
            // the top.
            buttonBack.setEnabled(view.canGoBack());
            buttonForward.setEnabled(view.canGoForward());

            parentView.scrollTo(0, 0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with a blank one before the error dialog, which closes the
            // activity.
            view.loadUrl("about:blank");
            handleError(R.string.sgm_err_net_failed);
        }
    }
}
