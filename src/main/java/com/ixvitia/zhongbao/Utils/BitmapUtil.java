/*
 * Shrinks a bitmap in two stages: comp re-encodes it as JPEG to learn its size, then decodes it
 * again with a sample size that brings it near 480x800. compressImage then lowers the JPEG quality
 * until the bytes fit in about 100 KB and decodes the result.
 */
package com.ixvitia.zhongbao.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按尺寸采样，再降低质量。DataUploadActivity 在子线程调用。
 */
public class BitmapUtil {

    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;
    private static final int MAX_KB = 100;

    public Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
        // no pixels.
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
        // Sample down so the picture fits within 480x800, e.g. 1920x1080 gives a sample size of 4.
        int sampleSize = (int) Math.max(options.outWidth / MAX_WIDTH, options.outHeight / MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        // A picture already within bounds gives 0 here, which is raised to 1, meaning no scaling.
        options.inSampleSize = Math.max(sampleSize, 1);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
        return compressImage(bitmap);
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the picture is under 100 KB.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The KB count is integer-divided, so anything under 101 KB passes; quality stops falling
        // at 10, so a large picture can end above the limit.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            // Without the reset each new encoding would be appended to the bytes of the previous
            // attempt.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
