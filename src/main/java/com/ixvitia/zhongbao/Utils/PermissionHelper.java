/*
 * Helpers for runtime permissions around an activity. getExternalStoragePermissions checks both
 * storage permissions and asks for them if needed; the answer comes back to the activity, which
 * can pass it to onRequestPermissionsResult to have it sorted into granted and denied lists on the
 * callback interface. showMessageOKCancel and startApplicationDetailsSettings let the caller
 * explain a refusal and send the user to the app's settings page.
 */
package com.ixvitia.zhongbao.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：请求、结果分拣、被拒后引导去设置页。
 */
public class PermissionHelper {

    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    /**
     * True when the storage permissions are held; otherwise asks for them under requestCode.
     */
    public static boolean getExternalStoragePermissions(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // One missing permission is enough to request both together and return false at once;
            // the answer then arrives later through the activity, not from this call.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Splits a result into granted and denied permissions and reports each non-empty group under
     * the given requestCode.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  OnRequestPermissionsResultCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same indices as permissions, so the two arrays are expected
        // to be the same length.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: write granted and read denied gives onPermissionsGranted([write], false), then
        // onPermissionsDenied([read], false). An empty result, as when the request is interrupted,
        // calls neither.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }

    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .create()
                .show();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be switched on.
     */
    public static void startApplicationDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The settings page returns no permission state, so the permissions have to be checked
        // again when the result arrives under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
