/*
 * Opens a banner link in a WebView, using the URL from the "link" extra and the heading from the
 * "name" extra. The view runs JavaScript with DOM storage on, blocks file access, and exposes an
 * object named JSInterface whose reload method does nothing. The back text closes the screen.
 */
package com.ixvitia.zhongbao.Activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 轮播图链接
 */

public class DataBannerWebpageActivity extends BaseActivity {

    private WebView web_view;
    private String link, name;
    private TextView txt_back, txt_title1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set; link is loaded as the last step of initViews,
        // and name becomes the title.
        link = getIntent().getStringExtra("link");
        name = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_agreemet_user);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        txt_back = (TextView) findViewById(R.id.txt_back1);
        web_view = (WebView) findViewById(R.id.web_view);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_title1 = (TextView)findViewById(R.id.txt_title1);
        txt_title1.setText(name);

        //载入js
        WebSettings webSettings = web_view.getSettings();
        // JavaScript must be on for the page's scripts and for calls into JSInterface.
        webSettings.setJavaScriptEnabled(true);
        // Pages may not read local files through file: URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.supportMultipleWindows();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Page scripts reach the object as window.JSInterface; on API 17 and later, only methods
        // marked @JavascriptInterface, here just reload, are callable.
        web_view.addJavascriptInterface(new JavascriptInterface(), "JSInterface");
        // These two file-URL access setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is switched on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        web_view.loadUrl(link);
    }

    /**
     * Bridge object for page scripts; its single reload method has an empty body, so a call from
     * the page has no effect.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void reload() {
        }
    }
}
