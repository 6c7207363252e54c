/*
 * Shows the stored member's profile and money figures and links to the personal-center screens.
 * onCreateView reads the stored user and, if there is one, posts its tId through queryMemberInfo.
 * The response replaces the stored user, keeping the local password and sessionId, and initData
 * fills the views. Settings is opened for a result: an extra "data" of 1 makes each later onResume
 * reload member info behind a loading dialog. The host context must implement onRecruit, since
 * onAttach casts to it.
 */
package com.ixvitia.zhongbao.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Activity.PersonalCenter.AboutUsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.BusinessCooperationActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.MyAssetsActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.NewbieHelpActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.SetActivity;
import com.ixvitia.zhongbao.Activity.PersonalCenter.TaskRecordActivity;
import com.ixvitia.zhongbao.Activity.Recruit.EarningsRecordActivity;
import com.ixvitia.zhongbao.Base.BaseFragment;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The member's tId from the stored user; it is the only field in the queryMemberInfo request.
     */
    private int Id;
    private User user;
    private TextView txt_balance;
    private TextView txt_money;
    private TextView txt_bonusSum;
    private TextView txt_immediate_withdrawal;
    /**
     * Set from the settings result; while it is 1, every onResume refetches member info, and it
     * stays so until another result changes it.
     */
    private int isGetData = 0;
    private int pageNo = 1;
    /**
     * Request code shared by both settings entries, so onActivityResult handles their results
     * alike.
     */
    private static final int IS_UPDATE = 0X11;
    private int pageSize = 10;
    private TextView txt_user_name, txt_user_id;
    private ImageView img_user_header;
    private View root_view;
    /**
     * Member record from the server; null until the first successful queryMemberInfo, and initData
     * does nothing while it is null.
     */
    private User user_memberInfo;
    private LinearLayout ll_set;
    private ImageView img_test;
    private TextView txt_task_record, txt_business_cooperation, txt_Earnings_record, txt_newbiehelp, txt_about, txt_set;
    /**
     * Host reference obtained by casting the context in onAttach.
     */
    public onRecruit recruit;
    private LinearLayout ll_test;

    public static MeFragment newInstance(Bundle bundle) {
        MeFragment f = new MeFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement onRecruit.
        recruit = (onRecruit) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.new_fragment_me, container, false);
        user = UserUtil.getUser(getActivity());
        if (user != null) {
            Id = user.gettId();
            // The request goes out before initView looks up the views, so initData, called from
            // the response, relies on that lookup having finished by then.
            queryMemberInfo();
        }
        initView();
        return root_view;
    }

    private void initView() {
        txt_task_record = (TextView) root_view.findViewById(R.id.txt_task_record);
        txt_business_cooperation = (TextView) root_view.findViewById(R.id.txt_business_cooperation);
        txt_newbiehelp = (TextView) root_view.findViewById(R.id.txt_newbiehelp);
        txt_set = (TextView) root_view.findViewById(R.id.txt_set);
        txt_about = (TextView) root_view.findViewById(R.id.txt_about);
        txt_Earnings_record = (TextView) root_view.findViewById(R.id.txt_Earnings_record);
        txt_user_name = (TextView) root_view.findViewById(R.id.txt_user_name);
        txt_user_id = (TextView) root_view.findViewById(R.id.txt_user_id);
        txt_balance = (TextView) root_view.findViewById(R.id.txt_balance);
        img_user_header = (ImageView) root_view.findViewById(R.id.img_user_header);
        txt_immediate_withdrawal = (TextView) root_view.findViewById(R.id.txt_immediate_withdrawal);
        txt_money = (TextView) root_view.findViewById(R.id.txt_money);
        txt_bonusSum = (TextView) root_view.findViewById(R.id.txt_bonusSum);
        ll_set = (LinearLayout) root_view.findViewById(R.id.ll_set);

        txt_immediate_withdrawal.setOnClickListener(this);
        // ll_set and txt_set both open SetActivity with the same request code.
        ll_set.setOnClickListener(this);
        txt_set.setOnClickListener(this);
        txt_task_record.setOnClickListener(this);
        txt_business_cooperation.setOnClickListener(this);
        txt_newbiehelp.setOnClickListener(this);
        txt_about.setOnClickListener(this);
        txt_Earnings_record.setOnClickListener(this);
    }

    private void initData() {

        if (user_memberInfo != null) {
            txt_user_name.setText(user_memberInfo.getNickName());
            txt_user_id.setText("ID:" + user_memberInfo.gettId());
            txt_bonusSum.setText(user_memberInfo.getBonusSum() + "元");
            txt_money.setText(user_memberInfo.getMoney() + "元");
            // A null or empty balance string shows as 0元; otherwise the balance is shown as
            // returned, without the 元 suffix added to the other two amounts.
            if (TextUtils.isEmpty(user_memberInfo.getBalance())) {
                txt_balance.setText("0元");
            } else {
                txt_balance.setText(user_memberInfo.getBalance() + "");
            }
            // Glide.with(this) ties the avatar load to this fragment's lifecycle.
            Glide.with(this).load(user_memberInfo.getImgUrl()).into(img_user_header);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_immediate_withdrawal:
                // Opens MyAssetsActivity with the int extra "type" set to 1.
                startActivity(new Intent(getActivity(), MyAssetsActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_set:
                startActivityForResult(new Intent(getActivity(), SetActivity.class), IS_UPDATE);
                break;
            case R.id.txt_task_record:
                startActivity(new Intent(getActivity(), TaskRecordActivity.class));
                break;
            case R.id.txt_Earnings_record:
                startActivity(new Intent(getActivity(), EarningsRecordActivity.class));
                break;
            case R.id.txt_newbiehelp:
                startActivity(new Intent(getActivity(), NewbieHelpActivity.class));
                break;
            case R.id.txt_business_cooperation:
                startActivity(new Intent(getActivity(), BusinessCooperationActivity.class));
            break;
            case R.id.txt_set:
                startActivityForResult(new Intent(getActivity(), SetActivity.class), IS_UPDATE);
                break;
            case R.id.txt_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }


    /**
     * Fetches the member record by tId without a session cookie and, on success, makes it the
     * stored user before redrawing through initData. Error code 600 goes to IsgetSessionId; any
     * other failure shows its message as a toast.
     */
    private void queryMemberInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tId", Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(APIConstant.queryMemberInfo).mediaType(MediaType.parse(getString(R.string.media_type))).content(jsonObject.toString()).build().execute(new MyStringCallback(getActivity(), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                dismissDialog();
                user_memberInfo = GsonHelper.getGson().fromJson(items, User.class);
                //保留本地保存的密码和sessionId
                user_memberInfo.setPwd(user.getPwd());
                // user is only assigned in onCreateView, so the password and sessionId copied are
                // the values stored when the view was created.
                user_memberInfo.setSessionId(user.getSessionId());
                UserUtil.putUser(getActivity(), user_memberInfo);
                initData();
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                dismissDialog();
                if (error == 600) {
                    IsgetSessionId(getActivity());
                } else {
                    ToastUtil.showToast(msg);
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a settings result of 1 triggers a refetch here; the first display relies on the
        // request made in onCreateView.
        if (isGetData == 1) {
            showLoading("");
            queryMemberInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with no Intent, leave isGetData unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == IS_UPDATE) {
                // A missing extra reads as 0, which stops the refetch on resume.
                isGetData = data.getIntExtra("data", 0);
            }
        }
    }

    /**
     * Host contract enforced by the cast in onAttach.
     */
    public interface onRecruit {
        public void toRecruit();
    }
}
