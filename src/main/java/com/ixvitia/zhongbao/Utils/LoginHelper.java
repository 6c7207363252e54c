/*
 * Lazily created singleton that posts the mobile number, password and session id as JSON to the
 * login endpoint. On success it saves the returned user locally, opens MainActivity and finishes
 * the calling screen. The Context passed in must be a BaseActivity, because it is cast for the
 * loading dialog, the callback and finish().
 */
package com.ixvitia.zhongbao.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MD5Utils;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.home.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static LoginHelper instance;

    private LoginHelper() {

    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /**
     * The loading dialog opens before the request and is dismissed in both callbacks, so it cannot
     * stay on screen after a reply.
     */
    public void login(final Context mContext, final String mobile, final String pwd,
                      String sessionId) {
        final BaseActivity activity = ((BaseActivity) mContext);
        activity.showLoading("正在登录...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", pwd);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url(APIConstant.login)
                .mediaType(MediaType.parse(mContext.getString(R.string.media_type)))
                .content(jsonObject.toString()).build()
                .execute(new MyStringCallback(((Activity) mContext), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        activity.dismissDialog();
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).dismissDialog();
                        }
                        User user = GsonHelper.getGson().fromJson(items, User.class);
                        // The password the caller supplied is attached to the parsed user before
                        // it is saved, since the server payload is not relied on to carry it.
                        user.setPwd(pwd);
                        UserUtil.putUser(mContext, user);
                        // Finishing the login screen right after starting MainActivity keeps Back
                        // from returning to it.
                        mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra("type", 0));
                        ((BaseActivity) mContext).finish();
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        activity.dismissDialog();
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).dismissDialog();
                        }
                        // Shows the server's message text rather than a fixed string.
                        ToastUtil.showToast(msg);
                    }
                }));
    }

    public void outLogin(Context mContext) {
        ((BaseActivity) mContext).showLoading("正在退出...");
    }

    /**
     * Builds a request body under the LoginName and Password keys, with the password replaced by
     * its MD5 digest from MD5Utils.
     */
    public void AfreshLogin(final Context mContext, String account, String pwd, final boolean isRemember) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginName", account);
            jsonObject.put("Password", MD5Utils.stringMD5(pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
