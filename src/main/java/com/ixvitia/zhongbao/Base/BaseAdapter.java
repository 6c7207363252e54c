/*
 * Generic list adapter that holds items of type T. For each row it gets a BaseViewHolder for
 * layoutId and hands it to the subclass's fillData. Every data-changing method ends with
 * notifyDataSetChanged so the view redraws.
 */
package com.ixvitia.zhongbao.Base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	
	
	
	protected Context mContext;
	protected List<T> list;
	protected int layoutId;

	public BaseAdapter(Context context,int layoutId){
		mContext = context;
		// The field is still null here, so getBeans yields a new empty ArrayList.
		list=getBeans(list);
		this.layoutId=layoutId;
	}
	public <E> List<E> getBeans(List<E> list){
		if(list==null){
			list=new ArrayList<E>();
		}
		return list;
	}
	@Override
	public int getCount() {
		return list==null ?0: list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder
				.getViewHolder(mContext, convertView, parent, layoutId, position);
		fillData(holder, position);
		return holder.getConvertView();
	}

	protected abstract void fillData(BaseViewHolder holder, int position);

	
	public void addListAndRefresh(List<T> list2){
		list.addAll(list2);
		notifyDataSetChanged();
	}
	
	public void setListAndRefresh(List<T> list2){
		// Keeps the caller's list by reference, so later adds and removes here change that list
		// too; null becomes a new empty list.
		list=getBeans(list2);
		notifyDataSetChanged();
	}
	public void removeItemAndRefresh(T t){
		list.remove(t);
		notifyDataSetChanged();
	}
	public List<T> getList(){
		return list;
	}

    public boolean isEmpty(List list){
        return (list==null || list.size()<=0);
    }
	public void setDataAndRefresh(int pageIndext,List<T> list2) {
		if(list2==null) {
			list2 = new ArrayList<>();
		}
		// Page 1 replaces the contents and later pages append. For example, ten items on page 1
		// and then ten on page 2 give a count of 20.
		if(pageIndext == 1){
			list.clear();
		}
		list.addAll(list2);
		notifyDataSetChanged();
	}
}
