/*
 * Shows one of five text pages in an embedded WebView, chosen by the intent's "type" extra.
 * initView takes the WebView out of the MyWebView wrapper, and initData configures it for zoom,
 * JavaScript, no caching and fit-to-screen layout before setting a title and loading a page. Types
 * 0, 1, 3 and 4 build the address from host plus a fixed path, while type 2 loads whatever address
 * the caller passed. A type outside 0–4 sets neither a title nor a page.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.view.MyWebView;

/**
 * 注册协议---0
 * 公告---1
 * 积分规则---2
 * 关于我们---3
 * 贫困说明---4
 */

public class AgreementActivity extends BaseActivity {
    /**
     * initData dereferences this, so it must already have been set by initView.
     */
    private WebView webView;
    private int type = 0;
    private String url = "http://www.baidu.com/";
    // The pages' server; the setting "jiajia.pages" points it elsewhere (a test's or a local server).
    private String host = "http://" + System.getProperty("jiajia.pages", "203.0.113.1");

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
        MyWebView mwb = (MyWebView) findViewById(R.id.webView);
        webView = mwb.getWebView();
    }

    @Override
    protected void initData() {
        WebSettings webSettings = webView.getSettings();
        //让WebView支持放大缩小
        webSettings.setSupportZoom(true);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //(可选操作)设置缓存的模式*
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //设置出现缩放工具
        webSettings.setDisplayZoomControls(false); //不显示webview缩放按钮
        //用WebView显示图片,可使用这个参数，设置网页布局类型：
        webSettings.setUseWideViewPort(true);//将图片调整到适合WebView的大小*
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小*

        // An intent without the extra gives 0, which shows the registration agreement.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            initTitle("注册协议");
            webView.loadUrl(host + "/education/aboutus/disPlayDetail?id=1");
        } else if (type == 1) {
            initTitle("公告");
            webView.loadUrl(host + "/education/toubu/disPlayDetail?id=1");
        } else if (type == 2) {
            initTitle("积分规则");
            // Unlike the other types, this address comes from the caller's "url" extra rather than
            // from host.
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else if (type == 3) {
            initTitle("关于我们");
            webView.loadUrl(host + "/education/aboutus/disPlayDetail?id=2");
        } else if (type == 4) {
            initTitle("贫困说明");
            webView.loadUrl(host + "/education/aboutus/disPlayDetail?id=3");
        }
    }

    @Override
    protected void initEvent() {

    }

}
