/*
 * Gets a picture for the head image from the camera or the gallery. showDialog offers both through
 * an ActionSheetDialog; each choice checks its permission and, if held, starts the picture
 * request, otherwise it requests the permission under the same code. The camera writes to a file
 * remembered in cameraFile, which getCameraUri later turns into a Uri. getBitmapFromURI decodes a
 * picked image, and saveMyBitmap writes a bitmap to a timestamped file in the app cache.
 */
package com.ixvitia.zhongbao.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixvitia.zhongbao.Base.BaseApplication;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.widgets.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像：拍照或相册选图，BaseActivity 把结果交给 ActivityCrop 裁剪。
 * The permission request and the picture request share a code: camera 555, album 666; crop 777.
 */
public class TakePhoto {

    public static final int CAMERA = 555;
    public static final int ALBUM = 666;
    public static final int CROP = 777;

    /**
     * This field is static and set only by openCamera, so getCameraUri returns null until a camera
     * request has been made and afterwards points to the newest one.
     */
    private static File cameraFile;

    public static void showDialog(final Activity activity) {
        new ActionSheetDialog(activity).builder().addSheetItem(activity.getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The photo goes to the app's external cache, which needs no storage permission.
                        if (checkPermissions(activity, CAMERA, Manifest.permission.CAMERA)) {
                            openCamera(activity);
                        }
                    }
                }).addSheetItem(activity.getString(R.string.from_album), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // From Android 13 the picked Uri is readable without a storage permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                || checkPermissions(activity, ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, ALBUM);
                        }
                    }
                }).show();
    }

    /**
     * True when the permission is held; otherwise asks for it under requestCode.
     */
    private static boolean checkPermissions(Activity activity, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    private static void openCamera(Activity activity) {
        // The timestamp name gives each shot its own file in the external cache directory.
        cameraFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app save the full picture into cameraFile rather than
        // return a thumbnail; the Uri comes from FileProvider7 so the other app is able to write
        // to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, cameraFile));
        activity.startActivityForResult(intent, CAMERA);
    }

    /**
     * The file the last camera request wrote to.
     */
    public static Uri getCameraUri() {
        return cameraFile == null ? null : Uri.fromFile(cameraFile);
    }

    /**
     * Any failure to open or read the stream, including a missing file, is caught and gives null;
     * a stream that is not an image also decodes to null.
     */
    public static Bitmap getBitmapFromURI(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the cropped head image as a JPEG into the app cache and returns its path.
     */
    public static String saveMyBitmap(Bitmap bitmap) {
        // The file name carries the time in milliseconds, so each call writes a new file rather
        // than replacing the last head image.
        File file = new File(BaseApplication.getInstance().getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the cropped image as close to the original as JPEG encoding
            // allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
