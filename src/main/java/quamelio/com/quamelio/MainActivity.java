/*
 * Shows a full-screen WebView with JavaScript on and exposes a WebAppInterface to page scripts
 * under the name "Android". It then picks the start page from the stored session: the reload page
 * when UserSessionManager reports a login, and the index page otherwise.
 */
package quamelio.com.quamelio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quamelio.com.quamelio.utils.UserSessionManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        if (new UserSessionManager(this).isLoggedIn()) {
            webView.loadUrl(SystemConstant.getReloadPage());
        } else {
            webView.loadUrl(SystemConstant.getIndexPage());
        }
    }
}
