/*
 * Draws a Drawable under a centred crop frame, shades everything outside the frame, and lets a
 * drag move the image while the frame stays fully covered. setDrawable stores the frame size in
 * pixels and clears placed. The next onDraw or getCropImage then calls place to lay out both
 * rects, and onSizeChanged clears placed again so a resize re-centres them. Drawing, dragging and
 * cropping all share the frame and image rects, so the crop matches what is on screen.
 */
package com.ixvitia.zhongbao.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a Drawable under a fixed crop frame in the middle of the view. The image is scaled to
 * cover the frame and can be dragged under it; getCropImage returns the framed part.
 */
public class CropImageView extends View {
    private Drawable mDrawable;
    private int frameWidth;
    private int frameHeight;
    private final Rect frame = new Rect();
    private final Rect image = new Rect();
    private boolean placed;
    private float lastX, lastY;
    private final Paint shade = new Paint();
    private final Paint border = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.parseColor("#99000000"));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
    }

    /**
     * @param w frame width in dp
     * @param h frame height in dp
     */
    public void setDrawable(Drawable drawable, int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        mDrawable = drawable;
        // Converts dp to pixels and truncates, so 101 dp at density 2.75 gives 277 px.
        frameWidth = (int) (w * density);
        frameHeight = (int) (h * density);
        placed = false;
        invalidate();
    }

    /** Centres the frame and the image, the image scaled so it just covers the frame. */
    private void place() {
        // Before layout the view size is 0, so the frame's own size is used instead and the frame
        // lands at 0,0.
        int viewWidth = getWidth() > 0 ? getWidth() : frameWidth;
        int viewHeight = getHeight() > 0 ? getHeight() : frameHeight;
        int left = (viewWidth - frameWidth) / 2;
        int top = (viewHeight - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);
        int dw = mDrawable.getIntrinsicWidth();
        int dh = mDrawable.getIntrinsicHeight();
        // Taking the larger ratio makes the image cover the frame on both axes: a 400x300 image
        // under a 200x200 frame scales by max(0.5, 0.667) to 267x200.
        float scale = Math.max((float) frameWidth / dw, (float) frameHeight / dh);
        int iw = Math.round(dw * scale);
        int ih = Math.round(dh * scale);
        image.set(0, 0, iw, ih);
        // Centres the image on the frame, so it starts overhanging equally on opposite sides; in
        // the 267-wide example image.left is 33 px left of frame.left.
        image.offsetTo(frame.centerX() - iw / 2, frame.centerY() - ih / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        if (!placed) {
            place();
        }
        mDrawable.setBounds(image);
        mDrawable.draw(canvas);
        // darken all but the frame
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                // keep the frame inside the image
                dx = Math.max(frame.right - image.right, Math.min(frame.left - image.left, dx));
                dy = Math.max(frame.bottom - image.bottom, Math.min(frame.top - image.top, dy));
                image.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Returns true for every event so the view keeps receiving the gesture's MOVE events after
        // DOWN.
        return true;
    }

    public Bitmap getCropImage() {
        if (!placed) {
            place();
        }
        Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the frame's origin puts the frame's top-left at the bitmap's 0,0,
        // so only the framed part of the image lands in the frameWidth by frameHeight bitmap.
        canvas.translate(-frame.left, -frame.top);
        mDrawable.setBounds(image);
        mDrawable.draw(canvas);
        return bitmap;
    }
}
