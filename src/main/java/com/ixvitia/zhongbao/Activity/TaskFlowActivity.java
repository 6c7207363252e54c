/*
 * Shows a task's flow as a web page. onCreate reads the taskId extra (0 if absent), and initViews
 * configures a WebView and loads APIConstant.goTaskDetail with the id as its taskId query
 * parameter. Navigations stay inside the same WebView, pages with certificate errors are
 * cancelled, and page scripts can reach an empty reload method through the JSInterface object.
 */
package com.ixvitia.zhongbao.Activity;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 任务流程
 */

public class TaskFlowActivity extends BaseActivity {

    /**
     * txt_back is bound to txt_back1 in the layout, not txt_back.
     */
    private TextView txt_back, txt_title1;
    private WebView web_view;
    private int taskId;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreemet_user);
        taskId = getIntent().getIntExtra("taskId", 0); // 获取上个页面传来的taskId
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        initViews();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initViews() {
        super.initViews();
        // 点击返回
        txt_back = (TextView) findViewById(R.id.txt_back1);
        web_view = (WebView) findViewById(R.id.web_view);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_title1 = (TextView) findViewById(R.id.txt_title1);
        txt_title1.setText("任务流程");
        //WebView加载web资源

        WebSettings webSettings = web_view.getSettings();
        // Zoom, overview mode and the wide viewport let the page fit the screen width and still be
        // pinched.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        web_view.setWebViewClient(new WebViewClient() {
            //Url地址的重定向
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });

        // Scripts in file URLs may not read other files or other origins, on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is on only when the app is built debuggable.
            web_view.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Page scripts can call JSInterface.reload(), which runs the annotated method below; it
        // does nothing.
        web_view.addJavascriptInterface(new JavascriptInterface(), "JSInterface");
        // 任务流程页面
        web_view.loadUrl(APIConstant.goTaskDetail + "?taskId=" + taskId);
    }

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void reload() {
        }
    }
}
