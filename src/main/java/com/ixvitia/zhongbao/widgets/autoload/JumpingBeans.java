/*
 * Cycles a TextView through its captured text plus zero to three dots, one frame every 300 ms. It
 * does this by posting a Runnable on the view that reposts itself each time it runs; stopJumping
 * removes it.
 */
package com.ixvitia.zhongbao.widgets.autoload;

import android.widget.TextView;

/**
 * Animated "..." after a TextView's text: the dots appear one by one and start over, until
 * stopJumping.
 */
public class JumpingBeans {
    private static final long FRAME_TIME = 300;
    private final TextView textView;
    private final CharSequence text;
    private int dots = 3;

    private final Runnable jump = new Runnable() {
        @Override
        public void run() {
            // Counts 0, 1, 2, 3 and back to 0; because the constructor shows the full three dots,
            // the first tick drops to none.
            dots = (dots + 1) % 4;
            showDots();
            textView.postDelayed(this, FRAME_TIME);
        }
    };

    private void showDots() {
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < dots; i++) {
            builder.append('.');
        }
        textView.setText(builder);
    }

    private JumpingBeans(TextView textView) {
        this.textView = textView;
        this.text = textView.getText();
        showDots();
        textView.postDelayed(jump, FRAME_TIME);
    }

    /**
     * Removes any pending frame; the text keeps the dots shown by the last frame.
     */
    public void stopJumping() {
        textView.removeCallbacks(jump);
    }

    public static class Builder {
        private TextView textView;

        public Builder appendJumpingDots(TextView textView) {
            this.textView = textView;
            return this;
        }

        public JumpingBeans build() {
            return new JumpingBeans(textView);
        }
    }
}
