/*
 * Shows the page named by the "url" extra in a WebView, tinting the status bar on Lollipop and
 * later. The client reloads every link in the same WebView instead of passing it to another app.
 */
package com.lanrilin.cashday.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrilin.cashday.R;

public class WebActivity extends AppCompatActivity {

    WebView webView;

    final class UrlOverrideClient extends WebViewClient {
        private UrlOverrideClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading in place stops the WebView from handling the URL
            // itself.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_web);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new UrlOverrideClient());
        webView.loadUrl(url);
    }
}
