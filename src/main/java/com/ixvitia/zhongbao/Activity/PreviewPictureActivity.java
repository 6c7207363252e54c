/*
 * Pages through a list of image addresses passed in the intent, starting at a chosen position.
 * onCreate reads both extras before initViews, because the adapter and setCurrentItem depend on
 * them. Each page is a plain ImageView that Glide loads on demand.
 */
package com.ixvitia.zhongbao.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.R;

import java.util.ArrayList;

/**
 * 图片预览：extra "data" 为图片地址列表，"Index" 为首先显示的位置
 */
public class PreviewPictureActivity extends BaseActivity {

    private ViewPager view_pager;
    private ArrayList<String> list;
    private int Index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        // This is null when the caller sends no "data" extra. getCount then reports 0 pages, so
        // instantiateItem is never asked for one.
        list = getIntent().getStringArrayListExtra("data");
        // When no Index is given, the pager opens on the first picture.
        Index = getIntent().getIntExtra("Index", 0);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(new PictureAdapter());
        // This runs after setAdapter, so the pager opens at Index. For example, an Index of 2
        // shows the third address in the list.
        view_pager.setCurrentItem(Index);
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the ImageView itself, so identity
            // decides the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            // A new ImageView is built for every page requested. fitCenter scales the loaded image
            // to fit inside the view without cropping.
            Glide.with(getActivity()).load(list.get(position)).fitCenter().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This undoes the addView in instantiateItem. The object here is that same ImageView.
            container.removeView((View) object);
        }
    }
}
