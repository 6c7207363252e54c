/*
 * Shows one editable row per text item of a task. Whatever the user types is written straight back
 * into that item's value. setData swaps in the list and redraws, and getList_txt hands the same
 * list, with the typed values, back to the caller. Each recycled row carries one TextWatcher that
 * looks up its target item through the position in its ViewHolder.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvitia.zhongbao.Bean.TaskDetailByTaskIdType;
import com.ixvitia.zhongbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料上传--文字资料适配：每个文字项一行输入框，输入的内容存入该项的 value
 */
public class DataUploadAdapter extends BaseAdapter {

    private Context context;
    /**
     * This starts as an empty list, so getCount returns 0 before setData is called.
     */
    private List<TaskDetailByTaskIdType.TextListBean> list_txt = new ArrayList<>();

    public DataUploadAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TaskDetailByTaskIdType.TextListBean> list_txt) {
        // The caller's list is kept as is, not copied. Values typed later land in the caller's own
        // item objects.
        this.list_txt = list_txt;
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, whose values reflect every edit so far.
     */
    public List<TaskDetailByTaskIdType.TextListBean> getList_txt() {
        return list_txt;
    }

    @Override
    public int getCount() {
        return list_txt.size();
    }

    @Override
    public Object getItem(int position) {
        return list_txt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The watcher is attached only when a row is first inflated. A recycled row keeps its
        // single watcher instead of stacking a new one on each getView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_data_upload_text, null);
            viewHolder.txt_taskDetailName = (TextView) convertView.findViewById(R.id.txt_taskDetailName);
            viewHolder.edt_value = (EditText) convertView.findViewById(R.id.edt_value);
            // One watcher per row view; it writes to whichever item the row shows now.
            viewHolder.edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The target item is read through viewHolder.position on every change, not
                    // captured at creation. This way a recycled row writes to the item it now
                    // shows.
                    list_txt.get(viewHolder.position).setValue(s.toString());
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set before setText, so the watcher fired by setText writes to this item.
        viewHolder.position = position;
        viewHolder.txt_taskDetailName.setText(list_txt.get(position).getTaskDetailName());
        viewHolder.edt_value.setText(list_txt.get(position).getValue());
        return convertView;
    }

    static class ViewHolder {
        /**
         * This holds the list index the row currently displays. getView updates it each time the
         * row is bound.
         */
        private int position;
        private TextView txt_taskDetailName;
        private EditText edt_value;
    }
}
