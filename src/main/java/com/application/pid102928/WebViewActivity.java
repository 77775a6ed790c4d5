/*
 * Shows either the page from the "URL" extra or, when that extra is missing or empty, the HTML
 * text from the "content" extra. It sends no request, so processAnswer is empty.
 */
package com.application.pid102928;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*نمایش متن کامل کالا، یا صفحه پیوند یک اسلاید*/
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_web_view, getString(R.string.details));
        WebView webView = (WebView) findViewById(R.id.wv_content);
        String url = getIntent().getStringExtra("URL");
        if (url == null || url.length() == 0) {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
        } else {
            // Setting a WebViewClient keeps links opening inside this WebView rather than in a
            // browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }

    @Override
    void processAnswer(boolean success, String type, String values) {
    }
}
