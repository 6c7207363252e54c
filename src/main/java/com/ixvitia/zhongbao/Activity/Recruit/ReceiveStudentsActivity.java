/*
 * Shows the stored user's avatar, QR code image and id. Nothing is fetched from the network: all
 * three come from the user stored on the device, and the back button closes the screen.
 */
package com.ixvitia.zhongbao.Activity.Recruit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.UserUtil;

/**
 * 二维码收徒
 */

public class ReceiveStudentsActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView img_header;//用户头像
    private TextView txt_user_id;//用户id
    private ImageView img_codeImgUrl;//二维码
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_students);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("二维码收徒");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);

        img_header = (RoundedImageView) findViewById(R.id.img_header);
        txt_user_id = (TextView) findViewById(R.id.txt_user_id);
        img_codeImgUrl = (ImageView) findViewById(R.id.img_codeImgUrl);

        // With no stored user, the views keep what the layout gives them.
        user = UserUtil.getUser(this);
        if (user != null) {
            Glide.with(this).load(user.getImgUrl()).centerCrop().into(img_header);
            Glide.with(this).load(user.getCodeImgUrl()).centerCrop().into(img_codeImgUrl);
            // Shown as "ID: " followed by the stored user's id.
            txt_user_id.setText("ID: " + user.gettId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            default:
                break;
        }
    }
}
