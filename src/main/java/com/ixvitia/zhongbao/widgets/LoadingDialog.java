/*
 * A loading dialog kept as one shared instance that is bound to a single Context. getInstance
 * reuses it only while it was built for the same Context; otherwise it dismisses the old one and
 * builds a new one. destroy clears the bound Context so the next getInstance call rebuilds.
 * Showing sets or hides the message and starts a frame animation, and the dismiss listener stops
 * it. In MainActivity the user cannot close the dialog; in other activities back closes both the
 * dialog and the activity.
 */
package com.ixvitia.zhongbao.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.MyAnimationDrawable;
import com.ixvitia.zhongbao.Utils.ScreenUtils;
import com.ixvitia.zhongbao.Utils.StringHelper;
import com.ixvitia.zhongbao.home.MainActivity;

public class LoadingDialog extends Dialog {
	/**
	 * Shared by all callers and replaced whenever a different Context asks for it.
	 */
	private static LoadingDialog instance;// 实例
	private MyAnimationDrawable anim;// 动画资源文件,用于获取动画
	private TextView tv;// 提示文本

	private ImageView img;
	private Context context;// 用此判断Dialog的内容对应的上下文是否初始化时的上下文

	public static LoadingDialog getInstance(Context context) {
		if (instance == null) {
			instance = new LoadingDialog(context);
		}
		// Contexts are compared by reference, so even a new instance of the same Activity class
		// triggers a rebuild; errors from dismissing the old dialog are only logged.
		if (instance.context == null || instance.context != context) {
			try {
				instance.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = new LoadingDialog(context);
		}
		return instance;
	}

	private LoadingDialog(Context context) {
		super(context, R.style.loadingDialog);
		this.context = context;
		init();
	}

	/**
	 * Only the bound context can clear it, and clearing it makes the next getInstance build a
	 * fresh dialog.
	 */
	public static void destroy(Context context){
		if(instance != null && context == instance.context)instance.context = null;
	}

	private void init() {
		// Without a window nothing is inflated, so tv and img stay null.
		if(getWindow() == null)return;
		View loadingView = LayoutInflater.from(context).inflate(
				R.layout.dialog_loadin,
				(ViewGroup) getWindow().getDecorView(), false);
		tv = (TextView) loadingView.findViewById(R.id.txt_text);
		img = (ImageView) loadingView.findViewById(R.id.progressBar1);
		int sWidth = ScreenUtils.getScreenWidth(getContext());// 屏幕宽度
		int sHeight = ScreenUtils.getScreenHeight(getContext());// 屏幕高度
		// Width is 30% of the shorter screen side, so a 1080x1920 screen gives 324 pixels in both
		// portrait and landscape.
		if (sWidth >= sHeight)
			sWidth = sHeight;// 获取宽高小的
		setContentView(loadingView, new ViewGroup.LayoutParams(
				(int) (sWidth * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT));

		setCanceledOnTouchOutside(false);// 触摸外部不消失
		if(context instanceof MainActivity)this.setCancelable(false);//在弹出相应之前将其锁定
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key, so back does nothing in MainActivity;
				// elsewhere back dismisses the dialog and finishes the host Activity.
				if (!(context instanceof MainActivity) && keyCode == KeyEvent.KEYCODE_BACK){

					LoadingDialog.this.dismiss();//手动关闭dialog
					if (context instanceof Activity){
						((Activity) context).finish();
					}
				}
				return true;
			}
		});
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 当dialog消失时停止动画
				stopAnim();
			}
		});
	}

	@Override
	public void show() {
		// Empty text hides the message line and shows only the animation.
		show("");
	}
	public void show(int resID) {
		show(getContext().getString(resID));
	}
	public void show(String text) {
		if (StringHelper.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
		startAnim();
		super.show();
	}

	// 开启动画
	private void startAnim() {
		// The animation helper is created on the first show and reused after that.
		if (anim == null)
			anim = new MyAnimationDrawable();
		 anim.animateRawManuallyFromXML(R.drawable.loading, img, null, null);
	}

	// 停止动画
	private void stopAnim() {
		if (anim != null)
			anim.stop();
	}

}
