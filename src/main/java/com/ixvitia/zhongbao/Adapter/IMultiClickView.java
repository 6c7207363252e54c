/*
 * Single callback that receives the View behind a click result.
 */
package com.ixvitia.zhongbao.Adapter;

import android.view.View;

public interface IMultiClickView {

    void onMultiClickResult(View view);
}
