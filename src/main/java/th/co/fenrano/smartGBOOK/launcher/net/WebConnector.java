/*
 * Loads web content into WebViews and tags each one with the formWebView id and full-width layout
 * parameters. The getWebView overloads delegate loading to HttpConnector.requestWeb and return its
 * reply code. The factory methods build a new WebView and call loadUrl on it directly.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import me.co.alrerix.lconnectme.R;

public class WebConnector {

private static WebConnector connector = new WebConnector();

private HttpConnector  httpConnector = null;

private WebConnector()
{
	httpConnector = HttpConnector.getInstance();
}

public static WebConnector getInstance()
{
	return connector;
}

public int getWebView(WebView webview, String url, Context context)
{
	// Passes null for both the web info id and the user id.
	return getWebView(webview, url, context, null, null);
}

public int getWebView(WebView webview, String url, Context context, String webinfoid, String userId)
{
	int ret = httpConnector.requestWeb(webview, url, context, webinfoid, userId);
	
	// The id and layout are applied only when requestWeb returns 1, so on any other reply the view
	// keeps its existing settings.
	if (ret == 1) {
		webview.setId(R.id.formWebView);
		webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	return ret;
}

public WebView getWebViewFromUrl(String url, Context context)
{
	// Loads through WebView.loadUrl without going through HttpConnector.
	WebView wv = new WebView(context);
	wv.loadUrl(url);
	wv.setId(R.id.formWebView);
	wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	return wv;
}

public WebView getWebViewFromInboxUrl(String url, Context context)
{
	WebView wv = new WebView(context);
	wv.loadUrl(url);
	wv.setId(R.id.formWebView);
	// Differs from getWebViewFromUrl only in height, which here fills the parent instead of
	// wrapping the content.
	wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	return wv;
}

}
