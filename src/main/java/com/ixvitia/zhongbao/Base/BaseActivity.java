package com.ixvitia.zhongbao.Base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.TakePhoto;
import com.ixvitia.zhongbao.home.ActivityCrop;
import com.ixvitia.zhongbao.home.LoginActivity;
import com.ixvitia.zhongbao.widgets.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * The shared title bar (txt_title, txt_back); null where the layout lacks them.
     */
    protected TextView title, txt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Subclasses call this after setContentView and then use title and txt_back.
     */
    protected void initViews() {
        title = (TextView) findViewById(R.id.txt_title);
        txt_back = (TextView) findViewById(R.id.txt_back);
    }

    /**
     * Subclasses fill their views here once their data has arrived.
     */
    protected void initData() {
    }

    /**
     * Subclasses reload their data here.
     */
    public void onRefresh() {
    }

    public void showLoading(String loadingText) {
        LoadingDialog.getInstance(this).show(loadingText);
    }

    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void IsgetSessionId(final Context context) {
        new com.ixvitia.zhongbao.widgets.AlertDialog(context).builder().setNegativeButton(getString(R.string.cancel), null).
                setCancelable(false).setTitle(getString(R.string.hint1)).setMsg(getString(R.string.really_hint1)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * A photo from TakePhoto's camera or album goes on to ActivityCrop; the crop comes back to the
     * subclass under 777.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        if (requestCode == TakePhoto.CAMERA) {
            uri = TakePhoto.getCameraUri();
        } else if (requestCode == TakePhoto.ALBUM && data != null) {
            uri = data.getData();
        }
        if (uri != null) {
            startActivityForResult(new Intent(this, ActivityCrop.class).putExtra("URI", uri), TakePhoto.CROP);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
        dismissDialog();
        // Lets the next showLoading build a dialog for its own screen.
        LoadingDialog.destroy(this);
    }
}
