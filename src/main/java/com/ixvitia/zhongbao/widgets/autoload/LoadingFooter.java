/*
 * Manages a list footer view that shows loading progress or end-of-list text. The constructor
 * inflates the footer layout and finds its text view and two line views. Callers place getView in
 * their list and drive it with setState, either directly or after a delay. The current State is
 * stored, so a call with the same value is ignored. The animated dots started on entering Loading
 * are stopped whenever any other state is entered.
 */
package com.ixvitia.zhongbao.widgets.autoload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.zhongbao.R;

public class LoadingFooter{
    public enum State
    {
        Idle, TheEnd, Loading,NULL
    }

    private View mLoadingFooter;
    private TextView mLoadingText;
    private View line1;
    private View line2;
    private State mState = State.Idle;
    private JumpingBeans jumpingBeans;

    public LoadingFooter(Context context)
    {
        mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.footer_loading, null);
        // An empty listener still makes the footer clickable, so taps on it are consumed rather
        // than passed on.
        mLoadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.textView);
        line1 = mLoadingFooter.findViewById(R.id.line1);
        line2 = mLoadingFooter.findViewById(R.id.line2);
        // mState already starts as Idle, so this call returns at the guard and changes no
        // visibility.
        setState(State.Idle);
    }

    public TextView getmLoadingText() {
        return mLoadingText;
    }

    public View getView()
    {
        return mLoadingFooter;
    }

    public State getState()
    {
        return mState;
    }

    public void setState(final State state,long time)
    {
        // The state is applied on the footer's UI thread after time milliseconds, even if another
        // state was set in the meantime.
        mLoadingFooter.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        },time);
    }

    public void setState(State status)
    {
        // Skipping an unchanged state keeps a second Loading call from building another dots
        // animation.
        if (mState == status)
            return;

        mState = status;
        switch(status)
        {
            case Loading:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                mLoadingFooter.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText("加载中");
                jumpingBeans =
                        new JumpingBeans.Builder()
                                .appendJumpingDots(mLoadingText)
                                .build();
                break;
            case TheEnd:
                if (jumpingBeans != null)jumpingBeans.stopJumping();
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText("已经到底了");
                mLoadingFooter.setVisibility(View.VISIBLE);
                break;
            case NULL:
                if (jumpingBeans != null)jumpingBeans.stopJumping();
                mLoadingText.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                mLoadingFooter.setVisibility(View.GONE);
                break;
            // Idle lands here and hides only the outer footer view.
            default:
                if (jumpingBeans != null)jumpingBeans.stopJumping();
                mLoadingFooter.setVisibility(View.GONE);
                break;
        }
    }
}
