/*
 * Shows the user's QR code and two report figures, the invite count and total income, fetched by a
 * JSON post. The figures load from onCreate and again from each onResume. The save button first
 * checks storage permission through PermissionHelper. If the check passes, it draws ll_bg into a
 * bitmap and writes it as a JPEG into the camera folder, then has the media scanner register the
 * file. When all storage permissions are denied, a dialog offers the app's settings page.
 */
package com.ixvitia.zhongbao.Activity.Recruit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.SchoolReportBeen;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PermissionHelper;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩单
 */

public class TranscriptActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_codeImgUrl;
    private TextView txt_inviterSum, txt_otherTotalIncome, txt_save;
    private ImageView img_test;//临时显示截取的图片
    private LinearLayout ll_bg;//需要转成图片部分
    private LinearLayout ll_all;
    private User user;
    private int memberId;
    private String sessionId;
    /**
     * One request code serves the permission request, the settings launch and the check in the
     * denied callback.
     */
    public static final int OpenPermissionsCode = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcript);

        ImmersionStatus.getInstance().setStateColor(this, R.color.black);

        initViews();

        // onResume also runs after onCreate, so the first display posts the report twice; later
        // resumes refresh the figures.
        postSchoolReport();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title.setText("成绩单收徒");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);

        img_codeImgUrl = (ImageView) findViewById(R.id.img_codeImgUrl);
        txt_inviterSum = (TextView) findViewById(R.id.txt_inviterSum);
        txt_otherTotalIncome = (TextView) findViewById(R.id.txt_otherTotalIncome);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);
        img_test = (ImageView) findViewById(R.id.img_test);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);

        user = UserUtil.getUser(this);
        if (user != null) {
            memberId = user.gettId();
            sessionId = user.getSessionId();

            // The QR code only loads when a user is stored; otherwise memberId stays 0 and
            // sessionId stays null for the request.
            Glide.with(this).load(user.getCodeImgUrl()).centerCrop().into(img_codeImgUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_save:
                // screenShot only runs when the helper returns true; otherwise this tap saves
                // nothing, and since the granted callback is empty the user must tap save again.
                if (PermissionHelper.getExternalStoragePermissions(getActivity(), OpenPermissionsCode)) {
                    screenShot();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 截屏
     */
    private void screenShot() {
        // The drawing cache lets getDrawingCache return what ll_bg renders.
        ll_bg.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets ll_bg take its full natural width and height, not the size its parent
        // gives it, and layout then places it at the origin with that size, so the image holds all
        // its content.
        ll_bg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ll_bg.layout(0, 0, ll_bg.getMeasuredWidth(), ll_bg.getMeasuredHeight());
        // The bitmap is built from the cache before the cache is turned off.
        Bitmap mBitmap = Bitmap.createBitmap(ll_bg.getDrawingCache());
        ll_bg.setDrawingCacheEnabled(false);

        // img_test receives the image but is kept hidden.
        img_test.setImageBitmap(mBitmap);
        img_test.setVisibility(View.GONE);

        saveBitmap(mBitmap);
    }

    /**
     * The DCIM/Camera folder on external storage, ending in a separator so a file name can be
     * joined to it; built once when the class loads.
     */
    private static final String galleryPath = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM
            + File.separator + "Camera" + File.separator;

    /**
     * 保存图片至本地相册
     */
    private void saveBitmap(Bitmap mBitmap) {
        FileOutputStream outStream = null;
        File file = null;
        try {
            // Creates any missing folders on the path.
            new File(galleryPath).mkdirs();
            // A random UUID name means each save makes a new file and never replaces an earlier
            // one.
            file = new File(galleryPath, generateFileName() + ".jpg");
            String fileName = file.toString();
            outStream = new FileOutputStream(fileName);
            if (null != outStream) {
                // JPEG at quality 90; a write that fails is handled as the exceptions below are.
                if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream)) {
                    throw new IOException("图片写入失败");
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Nothing was saved: the failure is shown and no file is registered.
            file = null;
            ToastUtil.showToast("图片保存失败");
        } finally {
            // The stream is closed whether the write worked or not; a close failure is only
            // logged.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The media scanner registers the file with MediaStore so the gallery lists the new image.
        if (file != null) {
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            ToastUtil.showToast("图片成功保存至相册");
        }
        // ll_bg was measured and laid out by hand at its natural size, so the outer layout is
        // asked to lay out and draw again.
        ll_all.requestLayout();
        ll_all.invalidate();
    }

    /**
     * Returns a random UUID string, used as the file's base name.
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * 成绩单收徒数据
     */
    private void postSchoolReport() {
        // The member id and session id go in the body, and the session id also goes in the
        // JSESSIONID cookie.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.postSchoolReport)
                .mediaType(MediaType.parse(this.getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error 600 is passed to IsgetSessionId; any other error shows the server
                        // message.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        // A null parse result leaves both figures as they were.
                        SchoolReportBeen schoolReportBeen = GsonHelper.getGson().fromJson(items, SchoolReportBeen.class);
                        if (schoolReportBeen != null) {
                            // Counts get the suffixes 人 and 元; a missing income shows as "0元".
                            txt_inviterSum.setText(schoolReportBeen.getInviterSum() + "人");
                            txt_otherTotalIncome.setText(schoolReportBeen.getOtherTotalIncome() != null ? schoolReportBeen.getOtherTotalIncome() + "元" : "0元");
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        postSchoolReport();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(OpenPermissionsCode, permissions, grantResults, new PermissionHelper.OnRequestPermissionsResultCallbacks() {
            // Nothing happens when permission is granted; the save waits for another tap.
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
                // The dialog only appears when every requested permission was denied; its OK opens
                // this app's settings page, and cancel, having no listener, just closes it.
                if (isAllDenied && requestCode == OpenPermissionsCode) {
                    PermissionHelper.showMessageOKCancel(getActivity(), "需要打开您的存储权限",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    PermissionHelper.startApplicationDetailsSettings(getActivity(), OpenPermissionsCode);
                                }
                            }, null);
                }
            }
        });
    }
}
