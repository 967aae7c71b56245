/*
 * Shows a web page in a WebView with JavaScript enabled; the intent supplies the title bar text
 * and the address loaded in initData.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivik.jiajiamicroclass.R;

/**
 * 征集详情: the article page of extra "url" under the title of extra "name".
 */
public class SolicitationDetailActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_solicitation_detail);
        initTitle(getIntent().getStringExtra("name"));
        webView = (WebView) findViewById(R.id.web_solicitation);
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvent() {
    }
}
