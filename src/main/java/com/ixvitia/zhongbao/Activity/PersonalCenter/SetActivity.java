/*
 * Account settings screen that shows the signed-in member's profile and writes edits back to the
 * server. It loads the stored user, fetches member details with queryMemberInfo and renders them
 * in setData. Sex, birthday and Alipay binding changes all go through reviseMembe, which sends the
 * values currently shown in the text views plus the cached Alipay fields. Alipay binding runs as a
 * chain: queryAliPayParas fetches the SDK config, authAliPayParas runs the blocking SDK call on a
 * worker thread, mHandler receives the result on the main thread, and disposeStr parses it before
 * calling reviseMembe. Avatar changes go through TakePhoto and return as a cropped file path that
 * onActivityResult uploads.
 */
package com.ixvitia.zhongbao.Activity.PersonalCenter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.AlipayBeen;
import com.ixvitia.zhongbao.Bean.AuthResult;
import com.ixvitia.zhongbao.Bean.HeadImgUpload;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PermissionHelper;
import com.ixvitia.zhongbao.Utils.PopupWindowUtils;
import com.ixvitia.zhongbao.Utils.TakePhoto;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.widgets.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {


    private ImageView img_header;
    private LinearLayout ll_set,ll_sex;
    /**
     * Only txt_qq, txt_name, txt_bound and txt_birthday are clickable; txt_mobile and txt_tId are
     * display-only and are filled from the stored user in setData.
     */
    private TextView txt_qq,txt_name,txt_bound,txt_mobile,txt_birthday;
    /**
     * Created anew on every initPop call; the sex options and cancel dismiss whichever instance
     * was created last.
     */
    private PopupWindowUtils popupWindow;
    private TextView txt_sex,txt_tId,txt_out;
    private User user;
    private String sessionId;
    /**
     * Month is kept 1-based here; setTime subtracts 1 when handing it to DatePickerDialog, which
     * counts months from 0.
     */
    private int Year,Month,Day;
    private AlipayBeen alipayBeen;
    private User user_memberInfo;


    private static final int REQUEST_LOGIN = 17;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Copied from the stored user in onCreate; stays 0 if no user is stored, yet reviseMembe and
     * the avatar upload still send it.
     */
    private int Id;
    private String sex;
    private String birthday;
    /**
     * An empty string means unbound: setData fills it only for a real id, the unbind branch of
     * onClick sets it to "", and reviseMembe's success handler picks the bound label from whether
     * it is empty.
     */
    private String AlipayUserId;
    /**
     * Filled only by disposeStr after a successful Alipay auth; while null, JSONObject.put drops
     * the key, so reviseMembe omits it from the request.
     */
    private String alipayOpenId;
    private String authCode;
    private String targetId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        initViews();
        // queryMemberInfo reads user.gettId() directly, so it can run before Id and sessionId are
        // assigned below.
        user = UserUtil.getUser(this);
        if (user != null) {
            queryMemberInfo();
            Id = user.gettId();
            sessionId = user.getSessionId();
        }
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("账户设置");
        txt_back.setVisibility(View.VISIBLE);
        // Back arrow and the hardware back key (onKeyDown) both return RESULT_OK with "data" = 1
        // and finish.
        txt_back.setOnClickListener(this);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        txt_birthday.setOnClickListener(this);
        txt_qq = (TextView) findViewById(R.id.txt_qq);
        txt_qq.setOnClickListener(this);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setOnClickListener(this);
        txt_bound = (TextView) findViewById(R.id.txt_bound);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_tId = (TextView) findViewById(R.id.txt_td);
        txt_out = (TextView) findViewById(R.id.txt_out);
        txt_out.setOnClickListener(this);
        img_header = (ImageView) findViewById(R.id.img_header1);
        img_header.setOnClickListener(this);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_bound.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same result as the back-key path in onKeyDown, so the caller sees identical data
            // however the screen is left.
            case R.id.txt_back:
                Intent intent = new Intent();
                intent.putExtra("data", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.txt_qq:
                // ActivityModif gets the current text and a type of 1 here and 0 for the name; the
                // edit becomes visible when onResume re-queries the member info.
                startActivity(new Intent(this, ActivityModif.class).putExtra("name", txt_qq.getText().toString())
                .putExtra("type",1));
                break;
            // txt_cancel, txt_man and txt_woman live in the popup inflated by initPop, which
            // registers this listener, so popupWindow is non-null whenever these cases run.
            case R.id.txt_cancel:
                popupWindow.dismiss();
                break;
            case R.id.txt_name:
                startActivity(new Intent(this, ActivityModif.class).putExtra("name", txt_name.getText().toString())
                .putExtra("type",0));
                break;
            case R.id.txt_man:
                txt_sex.setText("男");
                sex="男";
                popupWindow.dismiss();
                // reviseMembe reads sex from txt_sex's text rather than from the sex field, so the
                // label must be set before the call.
                reviseMembe();
                break;
            case R.id.txt_woman:
                txt_sex.setText("女");
                sex=txt_sex.getText().toString();
                popupWindow.dismiss();
                reviseMembe();
                break;
            case R.id.txt_bound:
                // The label text doubles as the binding state: "未绑定" starts the Alipay auth chain,
                // any other text unbinds by sending an empty alipayUserId, after which the success
                // handler shows "未绑定" again.
                if (txt_bound.getText().toString().equals("未绑定")) {
                    queryAliPayParas();
                } else {
                    AlipayUserId="";
                    reviseMembe();
                }
                break;
            case R.id.img_header1:
                // The cropped picture comes back through onActivityResult with TakePhoto.CROP;
                // camera and album permission denials are handled in onRequestPermissionsResult.
                TakePhoto.showDialog(getActivity());
                break;
            case R.id.ll_sex:
                initPop();
                break;
            case R.id.txt_birthday:
                setTime();
                break;
            case R.id.txt_out:
                new AlertDialog(getActivity()).builder()
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setCancelable(false)
                        .setTitle(getString(R.string.logout))
                        .setMsg(getString(R.string.really_want_to_logout))
                        .setPositiveButton(getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The stored user is cleared right away; LoginActivity
                                        // opens 1000 ms later with type 3.
                                        UserUtil.cleanUser(getActivity());
                                        new Handler().postDelayed(new Runnable(){
                                            public void run() {
                                                Intent intent=new Intent();
                                                intent.setClass(getActivity(),LoginActivity.class);
                                                intent.putExtra("type",3);
                                                startActivity(intent);
                                            }
                                        }, 1000);

                                    }
                                }).show();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("data", 1);
            setResult(RESULT_OK, intent);
            finish();
            // Returning false after finish() consumes only the back key; every other key falls
            // through to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setTime(){
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so +1 here and Month-1 in the constructor below cancel out
        // and the picker opens on today.
        Month = calendar.get(Calendar.MONTH) + 1;
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog Picker = new DatePickerDialog(getActivity(),
                android.app.AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, Year, Month-1, Day);
        Picker.setCancelable(true);
        Picker.setCanceledOnTouchOutside(true);
        try
        {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(Year + "-" + Month + "-" + Day));
            Picker.setCancelable(true);
            Picker.setCanceledOnTouchOutside(true);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        Picker.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String s;
                        String t;
                        // Year, month and day are read from the picker widget itself rather than
                        // from onDateSetListener, whose body is empty.
                        int year = Picker.getDatePicker().getYear();
                        int Month = Picker.getDatePicker().getMonth() + 1;
                        int Day = Picker.getDatePicker().getDayOfMonth();
                        // Pads to two digits: month index 2 becomes 3 and then "03", while day 15
                        // stays "15", so the label always has the form yyyy-MM-dd.
                        if(Month<10){
                            s="0"+Month;
                        }else {
                            s=""+Month;
                        }
                        if(Day<10){
                            t="0"+Day;
                        }else {
                            t=""+Day;
                        }

                        String data=year+"-"+s+"-"+t;


                        // The label is set before reviseMembe because that request reads the
                        // birthday from txt_birthday, not from the birthday field.
                        txt_birthday.setText(data);
                        birthday=data;
                        reviseMembe();

                    }
                });
        Picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Picker.show();

    }

    /**
     * Has an empty body; the chosen date is taken in setTime's positive-button handler instead.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        }
    };

    /**
     * Inflates the sex chooser, routes its three options to this activity's onClick, and shows it
     * as a bottom pop-up anchored on ll_set.
     */
    private void initPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_select_sex, null);
        TextView txt_man = (TextView) view.findViewById(R.id.txt_man);
        TextView txt_woman = (TextView) view.findViewById(R.id.txt_woman);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_man.setOnClickListener(this);
        txt_woman.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        popupWindow = new PopupWindowUtils(this, view, ll_set);
        popupWindow.setPopupWay(PopupWindowUtils.BOTTOM_POP_UP);
        popupWindow.ShowDialog();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        setData();
    }

    /**
     * Re-queried on every resume, so edits made in ActivityModif show on return. Because onCreate
     * also queries, the first start sends two requests. queryMemberInfo reads user.gettId(), so
     * like onCreate it runs only with a stored user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The empty User is replaced by the parsed response in queryMemberInfo's onSuccess, which
        // then calls setData.
        user_memberInfo=new User();
        if (user != null) {
            queryMemberInfo();
        }

    }



    /**
     * Posts only the tId, taken from the stored user, as a JSON body with no session cookie, then
     * parses the reply into user_memberInfo and redraws through setData.
     */
    private void queryMemberInfo(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("tId",user.gettId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(APIConstant.queryMemberInfo)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString()).build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        user_memberInfo= GsonHelper.getGson().fromJson(items,User.class);
                        setData();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error code 600 is passed to IsgetSessionId; every other failure shows
                        // the server message as a toast.
                        if (error==600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * Sends the whole editable profile on every change, not just the edited field, so values shown
     * on screen are always included. Sex and birthday come from the text views, the Alipay fields
     * from whatever was cached last, and the session goes both in the cookie header and the body.
     */
    public void reviseMembe(){
        showLoading("");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("tId",Id);
            // getText() returns the current CharSequence, so the request carries exactly what is
            // displayed, including whatever setData loaded from the server.
            jsonObject.put("sex",txt_sex.getText());
            jsonObject.put("birthday",txt_birthday.getText());
            jsonObject.put("alipayUserId",AlipayUserId);
            jsonObject.put("authCode",authCode);
            jsonObject.put("alipayOpenId",alipayOpenId);
            jsonObject.put("targetId",targetId);
            jsonObject.put("sessionId",sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().addHeader("cookie", "JSESSIONID=" + sessionId).url(APIConstant.reviseMembe)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString()).build()
                .execute(new MyStringCallback(this, new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        User user=GsonHelper.getGson().fromJson(items,User.class);
                        // SetActivity.this is needed because the local user parsed above shadows
                        // the field; only the Alipay id is copied into the stored user before it
                        // is saved with UserUtil.putUser.
                        SetActivity.this.user.setAlipayUserId(AlipayUserId);
                        UserUtil.putUser(getActivity(),SetActivity.this.user);
                        ToastUtil.showToast("修改成功");
                        // Example: after unbinding, AlipayUserId is "", so the label becomes "未绑定"
                        // and the next tap starts a new Alipay authorization.
                        if (!TextUtils.isEmpty(AlipayUserId)){
                            txt_bound.setText("已绑定");
                        }else {
                            txt_bound.setText("未绑定");
                        }


                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        if (error==600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }



    /**
     * Fills the display-only fields from the stored user and the editable ones from
     * user_memberInfo; either may be absent, and each block is skipped on null.
     */
    private void setData(){
        if (user != null) {

            txt_mobile.setText(user.getMobile());
            txt_tId.setText(""+ user.gettId());

        }
        if(user_memberInfo!=null){

            // The server may return the literal text "null" as well as an empty value; both show
            // as unbound and leave AlipayUserId unchanged.
            if("null".equals(user_memberInfo.getAlipayUserId())||TextUtils.isEmpty(user_memberInfo.getAlipayUserId())){
                txt_bound.setText("未绑定");

            }else {
                txt_bound.setText("已绑定");
                // Keeping the id here means later sex or birthday edits resend the existing
                // binding instead of clearing it.
                AlipayUserId=user_memberInfo.getAlipayUserId();
            }
            txt_birthday.setText(user_memberInfo.getBirthday());
            txt_sex.setText(user_memberInfo.getSex());
            txt_name.setText(user_memberInfo.getNickName());
            txt_qq.setText(user_memberInfo.getQq());
            // Falls back to the bundled header image when loading fails and center-crops into the
            // avatar view.
            Glide.with(this).load(user_memberInfo.getImgUrl()).error(R.mipmap.img_heade1)
                    .transform(new CenterCrop(this)).into(img_header);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled; the cropped image path arrives in the "bitmap" extra.
        if (requestCode == TakePhoto.CROP && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("bitmap");
                File file = new File(path);
                getActivity().showLoading("");
                // Uploaded as a multipart "file" part, with tId and sessionId both in the query
                // string and the session also as a cookie; the avatar bypasses reviseMembe.
                OkHttpUtils.post().addHeader("cookie", "JSESSIONID=" + sessionId)
                        .url(APIConstant.UploadHeadImg + "?tId="+Id+"&sessionId="+sessionId)
                        .addFile("file", file.getName(), file)
                        .build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        getActivity().dismissDialog();
                        HeadImgUpload headImgUpload=GsonHelper.getGson().fromJson(items,HeadImgUpload.class);
                        ToastUtil.showToast("修改成功");
                        // The new avatar is drawn from the URL in the upload reply, so it appears
                        // without re-querying member info.
                        Glide.with(getActivity()).load(headImgUpload.getImgUrl()).error(R.mipmap.img_heade1)
                                .transform(new CenterCrop(getActivity())).into(img_header);


                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        getActivity().dismissDialog();
                        if (error==600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same result is handed to PermissionHelper twice with different callbacks: this one
        // reacts to camera denial only when every permission was denied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionHelper.OnRequestPermissionsResultCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
                if (isAllDenied) {
                    if (requestCode == TakePhoto.CAMERA) {
                        PermissionHelper.showMessageOKCancel(
                                SetActivity.this, "拍照需要相机权限，请到设置界面去开启相机（照相）权限",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        PermissionHelper.startApplicationDetailsSettings(SetActivity.this, TakePhoto.CAMERA);
                                    }
                                }, null);
                    }
                }
            }
        });
        // This second pass reacts to an album request on any denial, whether or not all
        // permissions were refused.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionHelper.OnRequestPermissionsResultCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
                if (requestCode == TakePhoto.ALBUM) {
                    // Confirming opens the app's system settings page with the same request code.
                    PermissionHelper.showMessageOKCancel(SetActivity.this, "调用相册需要权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionHelper.startApplicationDetailsSettings(SetActivity.this, TakePhoto.ALBUM);
                        }
                    }, null);
                }
            }
        });
    }



    /**
     * Step one of binding: posts an empty JSON object, parses the reply into alipayBeen and only
     * then starts authAliPayParas, which needs that config. Failures only toast and do not go
     * through the code-600 handling.
     */
    private void queryAliPayParas(){
        JSONObject jsonObject=new JSONObject();
        OkHttpUtils.postString().url(APIConstant.queryAliPayParas).mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString()).build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                alipayBeen= GsonHelper.getGson().fromJson(items,AlipayBeen.class);
                authAliPayParas();

            }

            @Override
            public void onFailure(String items, String msg, int error) {
                ToastUtil.showToast(msg);
            }
        }));
    }

    // 解析支付宝授权结果（以 & 分隔的 key=value 串）
    private void disposeStr(String result) {
        if (result != null) {
            String [] resultValue=result.split("&");
            for (String value : resultValue) {
                // Keys are matched by prefix; pairs with any other key are ignored, and a key
                // missing from the result leaves its field at the previous value.
                if (value.startsWith("alipay_open_id")) {
                    // Example: the pair alipay_open_id="abc" becomes "abc" with quotes after
                    // getValue and abc after removeBrackets.
                    alipayOpenId = removeBrackets(getValue("alipay_open_id=", value));
                } else if (value.startsWith("auth_code")) {
                    authCode = removeBrackets(getValue("auth_code=", value));
                } else if (value.startsWith("target_id")) {
                    targetId = removeBrackets(getValue("target_id=", value));

                } else if (value.startsWith("user_id")) {
                    AlipayUserId = removeBrackets(getValue("user_id=", value));
                }
            }
            // Runs after every pair is parsed so the binding request carries all four Alipay
            // fields together; a null result sends nothing.
            reviseMembe();
        }
    }


    /**
     * Returns everything after the header; callers pass only pieces already matched by startsWith
     * on the key, so the substring start is within range.
     */
    private String getValue(String header, String data) {
        return data.substring(header.length(), data.length());
    }

    /**
     * Strips at most one leading and one trailing double quote; null or empty input is returned
     * unchanged. Example: "x" with quotes becomes x, and a lone quote character becomes an empty
     * string.
     */
    private String removeBrackets(String str) {
        if(!TextUtils.isEmpty(str)){
            if (str.startsWith("\"")) {
                str = str.replaceFirst("\"", "");
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
        }

        return str;
    }


    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's Looper; that is what lets the auth result update toasts and views after the
     * worker thread sends it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”且 result_code 为“200”表示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast("授权成功");
                        disposeStr(authResult.getResult());
                    } else {
                        ToastUtil.showToast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * authV2 blocks until the Alipay flow ends, so it runs on its own thread and hands its result
     * map back through mHandler tagged SDK_AUTH_FLAG. alipayBeen must already be set by
     * queryAliPayParas.
     */
    private void authAliPayParas() {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(SetActivity.this);
                Map<String, String> result = authTask.authV2(alipayBeen.getAliPayApiConfig(), true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

}
