/*
 * Shows the user agreement page in a WebView with JavaScript enabled, plus a back label that just
 * closes the screen. A Java object is exposed to the page's script under the name JSInterface.
 */
package com.ixvitia.zhongbao.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;

public class UserAgreementActivity extends BaseActivity {


    private WebView web_view;
    private TextView txt_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreemet_user);
        initViews();

    }

    @Override
    protected void initViews() {
        super.initViews();

        // The back label uses the id txt_back1 from this layout.
        txt_back= (TextView) findViewById(R.id.txt_back1);

        web_view= (WebView) findViewById(R.id.web_view);

        txt_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        WebSettings webSettings;
        //web 设置
        webSettings = web_view.getSettings();
        // JavaScript must be on for page script to reach the JSInterface object added below.
        webSettings.setJavaScriptEnabled(true);       //支持javaScript
        webSettings.setAllowFileAccess(true);         //启动或禁止WebView中的File访问
        // Only methods annotated with @JavascriptInterface, here reload, can be called from page
        // script.
        web_view.addJavascriptInterface(new JavascriptInterface(),"JSInterface");        //设置一个使以从JavaScript访问Java对象的接口


        web_view.loadUrl(APIConstant.goUserAgreement);
    }

    /**
     * This is an inner, non-static class, so each instance keeps a reference to this activity.
     */
    public class JavascriptInterface {            //提供交互方法


        @android.webkit.JavascriptInterface
        public void reload() {                   //web端调用接口

        }
    }


}
