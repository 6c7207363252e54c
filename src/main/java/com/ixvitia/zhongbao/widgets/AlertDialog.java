/*
 * Wraps a platform Dialog whose content is inflated from view_alert_dialog. builder must be called
 * before anything else, because it creates the dialog and looks up the title, message and both
 * button views that every setter writes to. Each setter fills its view, makes it visible and
 * returns this, so calls chain, and show ends the chain. A part that is never set keeps whatever
 * visibility the layout gives it.
 */
package com.ixvitia.zhongbao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;

/**
 * Builder-style dialog: title, message and up to two buttons; each button closes the dialog
 * before running its listener (a null listener only closes it).
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // The layout is inflated with no parent, so the size comes from the LayoutParams passed to
        // setContentView below and not from the layout's root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_alert_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_alert_msg);
        btn_neg = (TextView) view.findViewById(R.id.btn_alert_neg);
        btn_pos = (TextView) view.findViewById(R.id.btn_alert_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 85% of the screen width
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // The width is fixed at that fraction of the screen and the height wraps the content; for
        // example, a 1080 px wide screen gives a 918 px wide dialog.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when the listener is null or
                // throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
