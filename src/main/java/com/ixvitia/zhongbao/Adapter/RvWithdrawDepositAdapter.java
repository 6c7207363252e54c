/*
 * Shows withdrawal records as rows of time, amount and a two-way status, and opens the audit
 * screen for a record when its row is tapped. Views are looked up once per holder in
 * onCreateViewHolder and filled on each bind. The status text and colour are both set on every
 * bind, so a recycled row never keeps another record's state.
 */
package com.ixvitia.zhongbao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.zhongbao.Activity.AuditActivity;
import com.ixvitia.zhongbao.Bean.Withdraw;
import com.ixvitia.zhongbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */

public class RvWithdrawDepositAdapter extends RecyclerView.Adapter<RvWithdrawDepositAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty list is only a starting value, replaced by the constructor argument; a null
     * argument makes getItemCount return 0.
     */
    private List<Withdraw> list = new ArrayList<>();

    public RvWithdrawDepositAdapter(Context context, List<Withdraw> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_with_draw, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.txt_withdrawTime = (TextView) view.findViewById(R.id.txt_withdrawTime);
        viewHolder.txt_money = (TextView) view.findViewById(R.id.txt_money);
        viewHolder.txt_statusName = (TextView) view.findViewById(R.id.txt_statusName);
        viewHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all); //整个条item跳转
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt_withdrawTime.setText(list.get(position).getWithdrawTime()); //体现时间
        // For example a money value of 50 shows as "￥ 50".
        holder.txt_money.setText("￥ " + list.get(position).getMoney()); //体现金额
        // Only the exact name "已付款" shows "成功" in text_black9; every other name shows "审核中" in
        // blue. The status name must not be null, since equals is called on it.
        if (list.get(position).getWithdrawStatusName().equals("已付款")) {    //已付款显示成功，否则显示审核中
            holder.txt_statusName.setText("成功");
            holder.txt_statusName.setTextColor(context.getResources().getColor(R.color.text_black9));
        } else {
            holder.txt_statusName.setText("审核中");
            holder.txt_statusName.setTextColor(context.getResources().getColor(R.color.blue));
        }
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the position kept from binding, and the
                // record's id is sent under the key "wId".
                context.startActivity(new Intent(context, AuditActivity.class).putExtra("wId", list.get(position).getwId())); //传该提现ID
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_withdrawTime; //体现时间
        private TextView txt_money; //体现金额
        private TextView txt_statusName; //审核状态
        private LinearLayout ll_all; //整个条item跳转

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
