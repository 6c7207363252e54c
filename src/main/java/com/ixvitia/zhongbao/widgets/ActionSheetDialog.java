/*
 * Builds a bottom sheet dialog in three steps that must come in order: builder inflates the layout
 * and creates the Dialog, addSheetItem appends rows to its content list, and show displays it.
 * Items are numbered in the order they are added, and each keeps its number in its own click
 * handler. The cancel line only dismisses the sheet and calls no listener.
 */
package com.ixvitia.zhongbao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;

/**
 * A sheet of choices sliding up from the bottom, with a cancel line under them. Tapping an item
 * closes the sheet and calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout ll_content;
    /**
     * Counts the items added so far; it gives each item its number and decides whether a divider
     * goes above it.
     */
    private int itemCount;

    public enum SheetItemColor {
        Black("#000000");

        /**
         * The colour as a hex string, parsed with Color.parseColor when an item is added.
         */
        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_sheet_content);
        view.findViewById(R.id.txt_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content is as wide as the screen in pixels, so the sheet spans the full width.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomBarAnim);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int which = ++itemCount;
        // A 1 px divider goes above every item but the first, so n items get n-1 dividers.
        if (which > 1) {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#DDDDDD"));
            ll_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.name));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet does not stay on screen behind whatever the
                // listener opens.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        // Rows are 45 dp high, converted to pixels: at density 3 that is 135 px.
        int height = (int) (45 * context.getResources().getDisplayMetrics().density);
        ll_content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
