/*
 * Returns a Uri for a file that is to be handed to another app, choosing its kind by Android
 * version.
 */
package com.ixvitia.zhongbao.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起不能把 file:// 交给别的应用，改用本应用 FileProvider 的 content://。
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider", which has to match the
            // provider declared in the manifest.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
