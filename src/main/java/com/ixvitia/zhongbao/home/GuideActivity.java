/*
 * Shows three full-screen guide images in a ViewPager and records in the "config" preferences that
 * the guide has been shown, which ActivityStart reads back as isFirst. initViews builds one
 * ImageView per resource, and the private VpAdapter serves those views to the pager by position.
 * Touching the last page opens LoginActivity.
 */
package com.ixvitia.zhongbao.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private ViewPager view_pager;
    private VpAdapter vpAdapter;
    /**
     * Filled once in initViews; the adapter reads this list directly, so the order here is the
     * page order.
     */
    private ArrayList<ImageView> list_img = new ArrayList<>();
    private int[] imgs = {R.drawable.img_guide_one, R.drawable.img_guide_two, R.drawable.img_guide_three};
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ImmersionStatus.getInstance().isImmerseLayout(this);
        initViews();
        saveIsFirst();
    }

    @Override
    protected void initViews() {
        super.initViews();
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        vpAdapter = new VpAdapter();
        view_pager.setAdapter(vpAdapter);

        // 根据最大的内存值设置引导页大小
        if (Runtime.getRuntime().maxMemory() < 200000000) {
            imgs = new int[]{R.drawable.img_guide_one1,
                    R.drawable.img_guide_two1, R.drawable.img_guide_three1};// 空间不够只能使用小图片
        }

        for (int i = 0; i < imgs.length; i++) {
            //定义ImageView
            ImageView imaView = new ImageView(this);

            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded size
            // and dropping alpha. inPurgeable and inInputShareable are deprecated in newer Android
            // releases.
            Options opt = new Options();
            opt.inPreferredConfig = Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            //获取资源图片
            InputStream is = getResources().openRawResource(
                    imgs[i]);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

            imaView.setBackgroundDrawable(bd);
            imaView.setBackgroundResource(imgs[i]);

            list_img.add(imaView);
            // Only the last page gets this listener, and any touch on it, not just a tap, leaves
            // the guide; only the first touch opens LoginActivity.
            if (i == imgs.length - 1) {
                imaView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isFinishing()) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            finish();
                        }
                        return true;
                    }
                });
            }
        }


        // Needed because the adapter was attached while list_img was still empty, so getCount had
        // returned 0.
        vpAdapter.notifyDataSetChanged();
    }

    private class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list_img != null ? list_img.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView, so the key that instantiateItem returns is
            // matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager keeps only the current page and its neighbours attached, with an offscreen
            // limit of 1 by default. destroyItem detaches the other views so each one has no
            // parent when it is added again here.
            container.addView(list_img.get(position));
            return list_img.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_img.get(position));
        }

    }

    /**
     * commit writes synchronously while onCreate runs. The flag is therefore stored even if the
     * user leaves before the last page, and the next launch skips the guide.
     */
    private void saveIsFirst() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isFirst", true);
        edit.commit();
    }
}
