package com.superluo.textbannerlibrary;

/** Stand-in for the TextBannerView library's click listener, which is not served here. */
public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
