/*
 * A frame holds a WebView with a thin horizontal progress bar over its top, both built in code.
 * The chrome client's progress callbacks fill the bar and hide it once loading reaches 100.
 * Callers load and configure pages through getWebView.
 */
package com.dorrivik.jiajiamicroclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A page view with a loading bar; links open inside it.
 */
public class MyWebView extends FrameLayout {

    private WebView webView;
    private ProgressBar progressBar;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height 8 is in pixels, not dp, so the bar's thickness changes with screen density.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
        // Setting any WebViewClient makes the WebView load followed links itself rather than hand
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress is 0 to 100; any value below 100 shows the bar again, so a new page
                // load brings it back.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }
}
