/*
 * Shows a supplied view in a full-width PopupWindow anchored to a parent view, as a drop-down,
 * centered, or from the bottom. ShowDialog builds and shows the window using the mode chosen by
 * setPopupWay, and the overridden dismiss closes that window. Drop-down mode marks the parent as
 * selected, and the dismiss listener clears that again.
 */
package com.ixvitia.zhongbao.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixvitia.zhongbao.R;

public class PopupWindowUtils extends Dialog {

    /**
     * 下拉式 弹出 pop菜单
     */
    public static final int DROP_DOWN_POP_UP = 1;
    /**
     * 中间弹出 pop菜单
     */
    public static final int MIDDLE_POP_UP = 2;

    /**
     * 底部弹出 pop菜单
     */
    public static final int BOTTOM_POP_UP = 3;
    /**
     * Centered unless setPopupWay is called before ShowDialog.
     */
    private int PopupWay = MIDDLE_POP_UP; //默认中间弹出

    private Context context;
    private View popwind;
    private View parent;
    private PopupWindow popupWindow;

    public PopupWindowUtils(Context context, View popwind, View parent) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.popwind = popwind;
        this.parent = parent;
    }

    /**
     * Read only by ShowDialog, so a change applies from the next show.
     */
    public void setPopupWay(int PopupWay) {
        this.PopupWay = PopupWay;
    }

    public void ShowDialog() {
        // Passing true makes the window focusable, so it takes input and closes on Back.
        popupWindow = new PopupWindow(popwind, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        PopupWay(PopupWay);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parent.setSelected(false);
            }
        });
    }

    /**
     * @param PopupWay 选择显示方式
     */
    public void PopupWay(int PopupWay) {
        switch (PopupWay) {
            case DROP_DOWN_POP_UP:
                //下拉式显示
                parent.setSelected(true);
                popupWindow.setAnimationStyle(R.style.TopBarAnim);
                // Anchored 1 px below the parent's bottom edge.
                popupWindow.showAsDropDown(parent, 0, 1);
                break;
            case MIDDLE_POP_UP:
                //中间显示
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            case BOTTOM_POP_UP:
                //弹出背部窗口设置
                popupWindow.setAnimationStyle(R.style.BottomBarAnim);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void dismiss() {
        popupWindow.dismiss();
    }
}
