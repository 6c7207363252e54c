/*
 * Checks a server endpoint for a newer app build, asks the user whether to update, downloads the
 * APK on a background thread and hands it to the system installer. The constructor requests
 * storage permission and starts the version query. A higher server version code opens a notice
 * dialog, and a non-Wi-Fi connection adds a second confirmation before the progress dialog
 * appears. The download thread reports to the main-looper Handler with integer codes: 0–99 for
 * percent, 100 when finished and 110 on failure. Before the install intent is sent, the downloaded
 * file's package name and signing certificates are compared with the installed app's.
 */
package com.ixvitia.zhongbao.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitia.zhongbao.Bean.UpdateBean;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class CustomUpdateAppHelper {
    /**
     * Must be an Activity, because it is cast to Activity for the HTTP callback, the layout
     * inflater and the permission request.
     */
    private Context context;
    private boolean isUpdate;
    /**
     * Fixed target file in the public Downloads directory, named after the package, e.g.
     * ".../Download/com.ixvitia.zhongbao.apk"; the download, the signature check and the install
     * all use this one path.
     */
    private String path;
    private LinearLayout ll_btn;
    private LinearLayout ll_cg;
    /**
     * Progress dialog built in showDownloadDialog; checkStat installs only while it is still
     * showing.
     */
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mPrecent;
    private TextView txt_clean;
    private TextView txt_shibai;
    private TextView txt_anew;
    private long downloadId;
    private String versionName;
    /**
     * Request code handed to requestPermissions; the result reaches the hosting Activity's
     * permission callback with this value.
     */
    private static final int REQUEST_WRITE_STORAGE = 102;

    /**
     * Bound to the main looper so that messages posted by the download thread update views on the
     * UI thread; code 110 means failure and every other value goes to checkStat.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 110) {
                checkStatFAILED();
            } else {
                checkStat(msg.what);
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * The permission request and the version query are both asynchronous, so the query can finish
     * before the user answers the permission prompt; showDownloadDialog checks the permission
     * again for that reason.
     */
    public CustomUpdateAppHelper(Context context) {
        this.context = context;
        path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator +
                context.getApplicationContext().getPackageName() + ".apk";
        onCallPermission();
        getUpdate();
    }

    /**
     * Issues a GET to the update endpoint and parses the payload into UpdateBean; a result that
     * arrives after the Activity has started finishing is dropped, so no dialog is attached to a
     * dying window.
     */
    public void getUpdate() {
        OkHttpUtils.get()
                .url(APIConstant.getUpdate)
                .build().execute(new MyStringCallback(((Activity) context), new DealCallBacks() {
            @Override
            public void onSuccess(String items, String msg, int error) {
                if (!((Activity) context).isFinishing()) {
                    UpdateBean mUpdateBean = GsonHelper.getGson().fromJson(items, UpdateBean.class);
                    versionName = mUpdateBean.getVersionName();
                    checkNewAppVersion(mUpdateBean);
                }
            }

            @Override
            public void onFailure(String items, String msg, int error) {
                // Any failure reported by the callback shows only the generic network toast, and
                // no dialog opens.
                ToastUtil.showToastResId(context, R.string.network_not_activated, Toast.LENGTH_SHORT);
            }
        }));
    }

    /**
     * Only a strictly greater server version code prompts: server 12 against installed 11 opens
     * the dialog, while 11 against 11 does nothing.
     */
    private void checkNewAppVersion(UpdateBean mUpdateBean) {
        int serverCode = mUpdateBean.getVersionCode();
        if (serverCode > SystemUtil.getVersionCode(context)) {
            showNoticeDialog(mUpdateBean);
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through "更新" or "下次再说"; on Wi-Fi the
     * download starts at once, otherwise a second dialog asks before using mobile data.
     */
    private void showNoticeDialog(final UpdateBean mUpdateBean) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("软件更新")
                .setMessage("检测到新版本，立即更新吗")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isWifi(context)) {
                            dialog.dismiss();
                            showDownloadDialog(mUpdateBean);
                        } else {
                            AlertDialog.Builder normalDialog =
                                    new AlertDialog.Builder(context);
                            normalDialog.setTitle("温馨提醒");
                            normalDialog.setMessage("您现在使用的是非WiFi流量,是否继续?");
                            normalDialog.setPositiveButton("继续下载",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                                            showDownloadDialog(mUpdateBean);
                                        }
                                    });
                            normalDialog.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // 显示
                            normalDialog.show();
                        }
                    }
                });
        dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Without write permission, the user is sent to the app settings page and no download or
     * dialog starts. The thread is started before the views are assigned, but this method runs on
     * the main thread and progress messages queue on the same looper, so they are handled only
     * after the dialog fields are set.
     */
    private void showDownloadDialog(UpdateBean mUpdateBean) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(mUpdateBean.getDownloadUrl(), path);
                }
            }).start();
        } else {
            openAppDetails();
            return;
        }
        mDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pgb_range);
        mPrecent = (TextView) view.findViewById(R.id.txt_precent);
        txt_clean = (TextView) view.findViewById(R.id.txt_clean);
        txt_shibai = (TextView) view.findViewById(R.id.txt_shibai);
        txt_anew = (TextView) view.findViewById(R.id.txt_anew);
        // Retry dismisses this dialog and re-enters the method, which starts a fresh thread and
        // builds a new dialog; download deletes the old file first.
        txt_anew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新下载
                mDialog.dismiss();
                showDownloadDialog(mUpdateBean);
            }
        });
        txt_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消下载
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
    }


    /**
     * Runs on a worker thread and streams the response body to the path in 1 KB chunks, posting a
     * percent after each chunk. Any non-200 status or any exception posts 110.
     */
    public void download(String url, String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
        FileOutputStream fileOutput = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            fileOutput = new FileOutputStream(path);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long tempProgress = 0;
                int allLength = connection.getContentLength();
                is = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, len);
                    tempProgress += len;
                    // E.g. 512000 of 1024000 bytes gives 50. When the server sends no length,
                    // getContentLength returns -1, the percent comes out negative, and checkStat
                    // ignores it.
                    float progress = tempProgress / (allLength * 1.0f) * 100;
                    // 100 (install) is sent once, after the last byte
                    handler.sendEmptyMessage(Math.min((int) progress, 99));
                }
                handler.sendEmptyMessage(100);
            } else {
                //下载失败
                handler.sendEmptyMessage(110);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(110);
            e.printStackTrace();
        } finally {
            // Runs on every outcome, so the streams and the connection are released after both
            // success and failure.
            colse(is);
            colse(fileOutput);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null-tolerant close that logs and swallows an IOException, so one failed close does not skip
     * the next.
     */
    private void colse(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 only logs, and 1–99 move the bar and the "已完成n%" text. 100 installs only if the dialog is
     * still showing, so a user who pressed cancel (txt_clean) during the download gets no install.
     */
    private void checkStat(int msg) {
        if (msg == 0) {
            Log.i("TAG", "开始下载");
        } else if (msg > 0 && msg < 100) {
            Log.i("TAG", "正在下载");
            mProgressBar.setProgress(msg);
            mPrecent.setText("已完成" + msg + "%");
        } else if (msg == 100 && mDialog.isShowing()) {
            Log.i("TAG", "下载完成");
            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
            mDialog.dismiss();
            installAPK();
        }
    }

    /**
     * Keeps the dialog open and reveals the failure text and the cancel button; the retry button's
     * listener was set when the dialog was built.
     */
    private void checkStatFAILED() {
        Log.d("TAG", "下载失败");
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        if (ll_btn != null) {
            ll_btn.setVisibility(View.VISIBLE);
        }
        if (ll_cg != null) {
            ll_cg.setVisibility(View.GONE);
        }
        txt_shibai.setVisibility(View.VISIBLE);
        txt_clean.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false both for a non-Wi-Fi connection and for no active network at all, so offline
     * users also see the mobile-data prompt.
     */
    public boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private void checkStatus() {

    }

    /**
     * 安装APK文件
     */
    private void installAPK() {
        File apkFile = new File(path);
        if (!isSameSignedPackage(apkFile)) {
            apkFile.delete();
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Returns false when the archive cannot be parsed, names another package, or carries no
     * signatures. The certificates are compared as sets, so order does not matter: archive [A] vs
     * installed [A] is true, while [A,B] vs [A] is false.
     */
    private boolean isSameSignedPackage(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's system settings page so the user can grant storage by hand; NO_HISTORY
     * keeps that screen off the back stack once the user leaves it.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("你还未获取存储权限哦，现在去获取？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Runtime permission applies only on API 23 and up, where a toast is shown if the system asks
     * for a rationale and the request is then made anyway. Below 23, the manifest grant is enough.
     */
    public  void onCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(context, "Please grant the permission this time", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,REQUEST_WRITE_STORAGE);
            } else {
                Log.i("wei", "onClick granted");
            }
        }
    }

}
