/*
 * Shows the image at the Uri passed as the "URI" extra in a CropImageView and returns the cropped
 * result to the caller on confirm. The ok button puts whatever TakePhoto.saveMyBitmap returns for
 * the crop into the "bitmap" extra and sets RESULT_OK. The back button finishes without setting a
 * result.
 */
package com.ixvitia.zhongbao.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.TakePhoto;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.ixvitia.zhongbao.widgets.CropImageView;

public class ActivityCrop extends BaseActivity implements View.OnClickListener {
    CropImageView mView;
    private TextView txt_title;
    private TextView txt_back;
    private TextView txt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        mView = (CropImageView) findViewById(R.id.cropimage);
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_ok = (TextView) findViewById(R.id.txt_ok);
        // Must come after the findViewById calls, because initViews loads the image into mView.
        initViews();
        txt_ok.setOnClickListener(this);
        txt_back.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // title is a field inherited from BaseActivity, so this line needs super.initViews to have
        // run first.
        title.setText("裁剪");
        Uri mUri = getIntent().getParcelableExtra("URI");
        mView.setDrawable(new BitmapDrawable(TakePhoto.getBitmapFromURI(ActivityCrop.this, mUri)), 300, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_ok:
                Intent intent = new Intent();
                intent.putExtra("bitmap", TakePhoto.saveMyBitmap(mView.getCropImage()));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
