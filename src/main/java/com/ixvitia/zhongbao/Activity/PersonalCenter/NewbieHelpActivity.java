/*
 * Shows the new-user help page by loading APIConstant.goIndex in a WebView. JavaScript and file
 * access are enabled, and a JavascriptInterface object is exposed to page scripts under the name
 * "JSInterface". Tapping the back text view finishes the activity.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 新手帮助
 */

public class NewbieHelpActivity extends BaseActivity {

    /**
     * Declared here, so it hides any inherited field of the same name; it is bound to
     * R.id.txt_back1.
     */
    private TextView txt_back;

    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_help);
        //设置系统状态栏颜色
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

        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Page scripts reach this object as the global JSInterface; on API 17 and later, only
        // methods annotated with @JavascriptInterface can be called from them.
        web_view.addJavascriptInterface(new JavascriptInterface(), "JSInterface");

        web_view.loadUrl(APIConstant.goIndex);

    }

    /**
     * Its reload method is what page scripts call through JSInterface.reload().
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void reload() {

        }
    }





}
