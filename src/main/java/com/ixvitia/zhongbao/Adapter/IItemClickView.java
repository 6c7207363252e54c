/*
 * Receives row taps and long presses with the adapter position at tap time.
 */
package com.ixvitia.zhongbao.Adapter;

import android.view.View;

public interface IItemClickView {

    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
