/*
 * Loads an animation-list resource into a list of drawable id and duration pairs, then shows them
 * one after another in an ImageView through delayed Handler posts. Each shown frame schedules the
 * next, wrapping back to the first, for as long as the running flag stays true. stop clears the
 * flag and removes the pending posts, which ends the loop.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable one frame at a time into an ImageView, so only the current
 * frame is loaded rather than the whole list.
 */
public class MyAnimationDrawable {

    /**
     * The Handler uses the Looper of the thread that constructs this object, so it has to be built
     * on a thread with one, normally the main thread, where ImageView updates also belong.
     */
    private final Handler handler = new Handler();
    private List<int[]> frames = new ArrayList<>(); // {drawable id, duration ms}
    private boolean running;

    /**
     * Loops the frames of an animation-list xml; onStart and onComplete are not used.
     */
    public void animateRawManuallyFromXML(int resourceId, final ImageView imageView, Runnable onStart, Runnable onComplete) {
        // Ending any earlier loop first keeps two chains of posts from driving the same frames.
        stop();
        loadFrames(imageView.getContext(), resourceId);
        // With no item tags nothing starts, which also keeps showFrame from indexing an empty
        // list.
        if (frames.isEmpty()) {
            return;
        }
        running = true;
        showFrame(imageView, 0);
    }

    private void loadFrames(Context context, int resourceId) {
        frames = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    int drawable = 0;
                    int duration = 0;
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String name = parser.getAttributeName(i);
                        if ("drawable".equals(name)) {
                            drawable = parser.getAttributeResourceValue(i, 0);
                        } else if ("duration".equals(name)) {
                            duration = parser.getAttributeIntValue(i, 0);
                        }
                    }
                    // Attributes are read for every start tag, but only item tags become frames; a
                    // missing attribute leaves 0.
                    if ("item".equals(parser.getName())) {
                        frames.add(new int[]{drawable, duration});
                    }
                }
                event = parser.next();
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFrame(final ImageView imageView, final int index) {
        if (!running) {
            return;
        }
        int[] frame = frames.get(index);
        imageView.setImageResource(frame[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(imageView, (index + 1) % frames.size());
            }
        }, frame[1]);
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
