/*
 * Changes to an adapter's item list; CommonRecycleAdapter makes each change, then notifies
 * RecyclerView, except for contains.
 */
package com.ixvitia.zhongbao.Adapter;

import java.util.List;

public interface IAdapterData <T>{

    void add(T t);

    void addAll(List<T> lists);

    void set(T oldT, T newT);

    void set(int index, T t);

    void remove(T t);

    void remove(int index);

    void replaceAll(List<T> lists);

    boolean contains(T t);

    void clear();
}
