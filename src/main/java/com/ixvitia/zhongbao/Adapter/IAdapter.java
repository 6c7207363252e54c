/*
 * Item lookup and row binding used by CommonRecycleAdapter's bind step.
 */
package com.ixvitia.zhongbao.Adapter;

public interface IAdapter <T> {

    T getItem(int position);

    void bindView(CommonAdapterHelper helper, T item, int position);

}
