/*
 * Lets the user add images from the camera or the Matisse gallery picker and turns the results
 * into file paths. showCameraDialog starts one of the two flows, each of which calls
 * startActivityForResult on the hosting Activity; that Activity has to pass its result back into
 * onActivityResult here. cameraFile is set when the camera opens and read when the result arrives,
 * so the same instance must handle both calls.
 */
package com.ixvitia.zhongbao.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.widgets.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {

    private Context mContext;

    private File cameraFile;
    /**
     * These two codes are the only ones onActivityResult maps to paths; any other code yields an
     * empty list.
     */
    public final int REQUEST_CODE_CAMERA = 1111;
    public final int REQUEST_CODE_LOCAL = 2222;


    public PhotoUtils(Context mContext) {
        this.mContext = mContext;
    }

    /*
     * 选择相机还是图册
     * */
    public void showCameraDialog(final int picNum) {
        new ActionSheetDialog(mContext).builder().addSheetItem(mContext.getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        selectPicFromCamera();
                    }
                }).addSheetItem(mContext.getString(R.string.from_album), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                selectPicFromLocalAll(mContext, picNum);
            }
        }).show();
    }


    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        //6.0以上需要的动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，向用户请求权限
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                //权限已被允许，做你需要的操作就好了
                openCamra();
            }
        } else {
            //6.0以下的，做你需要的操作就好了
            openCamra();
        }
    }

    public void openCamra() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each capture gets a new file in
        // the app's external cache directory.
        cameraFile = new File(mContext.getExternalCacheDir().getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mContext, cameraFile));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册选择图片
     *
     * @param picNum 最大可选数量
     */
    private void selectPicFromLocalAll(Context context, int picNum) {
        // maxSelectable caps the selection at picNum, and non-countable mode shows checkmarks
        // rather than numbers.
        Matisse.from(((Activity) context))
                .choose(MimeType.allOf())//照片视频全部显示
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(picNum)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_LOCAL);
    }

    /**
     * Chooses the branch by request code alone. The camera branch returns the path only if the
     * capture file exists. Gallery paths are each inserted at index 0, so the order is reversed:
     * Matisse URIs [u1, u2] give [p2, p1].
     */
    public List<String> onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        List<String> picPaths = new ArrayList<>();
        picPaths.clear();
        if (requestCode == REQUEST_CODE_CAMERA) {//拍照

            if (cameraFile != null && cameraFile.exists()) {
                picPaths.add(0, cameraFile.getAbsolutePath());
            }

        } else if (requestCode == REQUEST_CODE_LOCAL) {//相册

            for (Uri u : Matisse.obtainResult(data)) {
                picPaths.add(0, getRealFilePath(context, u));
            }

        }
        return picPaths;
    }

    /**
     * 将 uri 转换成文件路径
     *
     * @param context 上下文
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

}
