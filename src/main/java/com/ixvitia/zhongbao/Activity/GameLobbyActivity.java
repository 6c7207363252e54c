/*
 * Game hub screen with three entries. The first icon configures the XWUtils SDK with the app id,
 * secret and a user sign built from the "ID" extra, then jumps to its ad page; the other two icons
 * start GameYouleActivity and GameYueHeadlinesActivity. The permission callback reads the device
 * IMEI when the phone-state request is granted and closes the screen when it is refused.
 */
package com.ixvitia.zhongbao.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xianwan.sdklibrary.util.XWUtils;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

/**
 * 游戏大厅
 */
public class GameLobbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult; results for any other code go only to super.
     */
    private static final int REQUEST_PHONE_STATE = 1001;// 请求读取手机状态权限编码
    //渠道对接平台提供
    private String appid = "YOUR_APP_ID";
    /**
     * Passed unchanged, together with appid, to XWUtils.init on each tap of the first icon.
     */
    private String appsecret = "YOUR_APP_SECRET";
    /**
     * appsign identifies the user to the SDK; imei is only set when the phone-state permission
     * comes back granted.
     */
    private String appsign,imei;
    private Context mContext;
    private int id;
    private TextView txt_back,txt_title;
    private ImageView img_xianwan,img_youle;
    private Button btn_ytt;
    private ImageView img_yueh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_lobby);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        id = getIntent().getIntExtra("ID",0);
        // The int extra is turned into text, so a missing extra gives "0".
        appsign  = id+"";
        if (TextUtils.isEmpty(appsign)){
            IsgetSessionId(getActivity());
        }
        // XWUtils.getInstance is always given the application context rather than this activity.
        mContext = getApplicationContext();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        img_xianwan = (ImageView) findViewById(R.id.img_xianwan);
        img_xianwan.setOnClickListener(this);
        // Visibility is set here in code, so the layout's own setting for these views is
        // overridden.
        img_xianwan.setVisibility(View.VISIBLE);
        img_youle = (ImageView) findViewById(R.id.img_youle);
        img_youle.setVisibility(View.VISIBLE);
        img_youle.setOnClickListener(this);
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("游戏大厅");
        img_yueh = (ImageView)findViewById(R.id.img_yueh);
        img_yueh.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_back:
                finish();
                break;
            case R.id.img_xianwan://闲玩
                // Mode 0 is the case in which setData clears the SDK title.
                setData(appid, appsecret, appsign, 0);
                break;
            case R.id.img_youle://有乐
                startActivity(new Intent(this, GameYouleActivity.class));
            break;
            case R.id.img_yueh:
                startActivity(new Intent(this, GameYueHeadlinesActivity.class));
                break;
        }
    }

    /**
     * @param appide     应用在联运服台的id
     * @param appsecrete appid对应的密钥
     * @param appsigne   用户的唯一标示id，用于积分墙的积分与用户绑定
     */
    private void setData(String appide, String appsecrete, String appsigne, int mode) {
        // Each tap repeats the whole sequence: init with the three keys, set the mode, clear the
        // title for mode 0, then jump to the ad page.
        XWUtils.getInstance(mContext).init(appide, appsecrete, appsigne);
        XWUtils.getInstance(mContext).setMode(mode);
        if (mode == 0) {
            XWUtils.getInstance(mContext).setTitle("");
        }
        XWUtils.getInstance(mContext).jumpToAd();
    }

    /**
     * 获取设备权限申请结果
     *
     * @param requestCode  请求编码
     * @param permissions  权限
     * @param grantResults 申请结果
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONE_STATE) {
            // Anything other than a single granted result, including an empty array from a
            // cancelled dialog, closes the activity.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId needs READ_PHONE_STATE; the grant has just been checked, which is
                // why the MissingPermission lint warning is suppressed on this method.
                imei = telephonyMgr.getDeviceId();//获取到手机IMEI码
            } else {
                finish();
            }
        }
    }

}
