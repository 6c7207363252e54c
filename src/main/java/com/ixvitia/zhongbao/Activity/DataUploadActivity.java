/*
 * Loads one task's required text fields and picture slots from the server, shows them, and lets
 * the user fill each picture slot from the camera or local storage before submitting everything.
 * Loading fills list_txt, list_img and list_Path in matching slot order. Picking a picture records
 * its 1-based slot in Index; a background thread compresses and saves the image into cachePath,
 * and the main-thread handler then uploads it. The server's path for that picture replaces the
 * slot's entry in list_Path. The flag field stays 0 from the start of compression until the upload
 * callback returns, and it blocks leaving, submitting and removing pictures meanwhile. Submitting
 * first snapshots the text adapter, then posts all text values and picture paths as one JSON
 * object, and on success shows a popup that leads back to MainActivity.
 */
package com.ixvitia.zhongbao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.ixvitia.zhongbao.Adapter.DataUploadAdapter;
import com.ixvitia.zhongbao.Base.BaseActivity;
import com.ixvitia.zhongbao.Bean.ImgUrl;
import com.ixvitia.zhongbao.Bean.ReceiveDetaImg;
import com.ixvitia.zhongbao.Bean.TaskDetail;
import com.ixvitia.zhongbao.Bean.TaskDetailByTaskIdType;
import com.ixvitia.zhongbao.Bean.User;
import com.ixvitia.zhongbao.R;
import com.ixvitia.zhongbao.Utils.APIConstant;
import com.ixvitia.zhongbao.Utils.BitmapUtil;
import com.ixvitia.zhongbao.Utils.GsonHelper;
import com.ixvitia.zhongbao.Utils.PhotoUtils;
import com.ixvitia.zhongbao.Utils.PopupWindowUtils;
import com.ixvitia.zhongbao.Utils.ToastUtil;
import com.ixvitia.zhongbao.Utils.UserUtil;
import com.ixvitia.zhongbao.Utils.okhttp.DealCallBacks;
import com.ixvitia.zhongbao.Utils.okhttp.MyStringCallback;
import com.ixvitia.zhongbao.Utils.system_bar.ImmersionStatus;
import com.ixvitia.zhongbao.home.MainActivity;
import com.ixvitia.zhongbao.widgets.AlertDialog;
import com.ixvitia.zhongbao.widgets.ListView4ScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUploadActivity extends BaseActivity implements View.OnClickListener {
    private ListView4ScrollView list_View;
    private RecyclerView mRecycleView;
    private TextView txt_upload, txt_taskName, txt_availableTaskNum, txt_taskUserTypeName, txt_taskBonusTypeName, txt_reward, txt_tijiao, txt_time;
    /**
     * Text fields of the task as parsed from the server; handed to the DataUploadAdapter, which
     * collects the user's input.
     */
    private List<TaskDetailByTaskIdType.TextListBean> list_txt = new ArrayList<>();
    /**
     * Picture slots from the server; the RecyclerView position, Index - 1 and slot - 1 all index
     * into this list.
     */
    private List<TaskDetailByTaskIdType.ImgListBean> list_img = new ArrayList<>();
    /**
     * Example-picture URLs passed to the preview screen; entries are appended as rows bind.
     */
    private ArrayList<String> listPath = new ArrayList<>();
    /**
     * One ImgUrl per picture slot, in list_img order, with tId "image_<TDid>"; its path is either
     * the slot's operatePic from the server or the server's taskPic after an upload, and an empty
     * path blocks submitting.
     */
    private ArrayList<ImgUrl> list_Path = new ArrayList<>();
    PhotoAdapter photoAdapter;
    private BitmapUtil bitmapUtil = new BitmapUtil();
    private PopupWindowUtils popupWindow;
    private LinearLayout ll_bg;
    private ImageView img_task;
    private DataUploadAdapter adapter;
    private TaskDetail.TaskBean taskBean;
    private PhotoUtils photoUtils = new PhotoUtils(getActivity());


    private TaskDetailByTaskIdType taskDetailByTaskIdType;
    private String imagePath = "";
    /**
     * 1-based slot of the picture being picked; it is 0 until a slot's add button is tapped.
     */
    private int Index = 0;
    /**
     * submitId starts from the task detail and is replaced by each picture upload's response; the
     * current value goes out with every upload and with the final submission.
     */
    private int taskId, submitId;

    private List<ReceiveDetaImg> list_ReceiveDeta = new ArrayList<>();
    /**
     * Directory for compressed JPEGs, chosen in onCreate.
     */
    private File cachePath;
    private User user;

    private int memberID;
    private String sessionId;
    /**
     * Name of the most recently written compressed file; cleanExternalCache deletes only this
     * file.
     */
    private String filename;

    /**
     * Snapshot of the text adapter's list, refreshed by getdata before a submit and before opening
     * the camera dialog.
     */
    private List<TaskDetailByTaskIdType.TextListBean> list_upload = new ArrayList<>();
    /**
     * Set to 0 by the compression thread and back to 1 in both upload callbacks; the title-bar
     * back button, the back key, submit and picture removal all check it.
     */
    private int flag = 1;//标识符 0代表不能上传了资料了，1标识可以
    /**
     * Kept so onDestroy can stop the ticks that write to txt_time.
     */
    private CountDownTimer countDownTimer;


    /**
     * Created on the main thread, so handleMessage runs there; the compressing thread sends what
     * == 0, with the picture's 1-based slot in arg1, to start the upload from the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // arg1 is turned into the list index for the TDid and is also passed on, so
                    // the result lands in the same list_Path slot; arg1 3 reads list_img index 2.
                    addTTaskReceiveDetailImg(list_img.get(msg.arg1 - 1).getTDid(), msg.arg1);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_upload);
        ImmersionStatus.getInstance().setStateColor(this, R.color.black);
        // A missing extra gives taskId 0, which is still sent to the server.
        taskId = getIntent().getIntExtra("taskId", 0);
        user = UserUtil.getUser(this);
        // Without a stored user, memberID stays 0 and sessionId stays null, and the requests below
        // still go out with those values.
        if (user != null) {
            memberID = user.gettId();
            sessionId = user.getSessionId();
        }
        initViews();
        // External cache is used when storage is mounted or built in; otherwise the app's internal
        // cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = getActivity().getExternalCacheDir();
        } else {
            cachePath = getActivity().getCacheDir();
        }
        // Runs after initViews because the success callback fills both adapters and txt_time.
        getTaskDetailByTaskIdType();
    }


    @Override
    protected void initViews() {
        super.initViews();

        title.setText("资料上传");
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setOnClickListener(this);

        list_View = (ListView4ScrollView) findViewById(R.id.list_View);

        mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView);
        // Picture slots are laid out one per row, vertically.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        photoAdapter = new PhotoAdapter();
        mRecycleView.setAdapter(photoAdapter);

        txt_upload = (TextView) findViewById(R.id.txt_upload);
        txt_upload.setOnClickListener(this);

        txt_taskName = (TextView) findViewById(R.id.txt_taskName);
        txt_availableTaskNum = (TextView) findViewById(R.id.txt_availableTaskNum);
        txt_taskUserTypeName = (TextView) findViewById(R.id.txt_taskUserTypeName);
        txt_taskBonusTypeName = (TextView) findViewById(R.id.txt_taskBonusTypeName);
        txt_reward = (TextView) findViewById(R.id.txt_reward);
        img_task = (ImageView) findViewById(R.id.img_task);
        txt_tijiao = (TextView) findViewById(R.id.txt_tijiao);
        txt_time = (TextView) findViewById(R.id.txt_time);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);

        // The adapter holds the text inputs; getdata reads them back through getList_txt.
        adapter = new DataUploadAdapter(getActivity());
        list_View.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                // While a picture is compressing or uploading, leaving is refused; otherwise a
                // confirmation dialog must be accepted before finish.
                if (flag == 0) {
                    ToastUtil.showToast("正在上传图片,请稍后");
                } else {
                    new AlertDialog(getActivity()).builder().setNegativeButton(getString(R.string.cancel), null).setCancelable(false)
                            .setTitle(getString(R.string.warning)).setMsg(getString(R.string.really_want)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    }).show();
                }
                break;
            case R.id.txt_upload://上传
                if (flag == 1) {
                    // The snapshot is taken first so that addTTaskReceiveDetail checks the latest
                    // text the user typed.
                    getdata();
                    for (int j = 0; j < list_Path.size(); j++) {
                        // An empty path means the slot was never filled or its picture was
                        // removed, so submitting stops here.
                        if (TextUtils.isEmpty(list_Path.get(j).getPath())) {
                            ToastUtil.showToast("请完善图片信息");
                            return;
                        }
                    }
                    addTTaskReceiveDetail();
                } else {
                    ToastUtil.showToast("正在上传图片,请稍后重试");
                }

                break;
            // The popup's confirm button and its background view both dismiss the popup, then
            // after 500 ms open MainActivity with type 1 and finish this screen.
            case R.id.txt_ok:
                popupWindow.dismiss();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), MainActivity.class).putExtra("type", 1));
                        finish();
                    }
                }, 500);
                break;
            case R.id.view_pg:
                popupWindow.dismiss();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), MainActivity.class).putExtra("type", 1));
                        finish();
                    }
                }, 500);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Skips filling the header until a task detail has been parsed; the success callback calls
        // this again after setting taskBean.
        if (taskBean != null) {
            txt_taskName.setText(taskBean.getTaskName());
            // Shows the remaining count as "剩N份".
            txt_availableTaskNum.setText("剩" + taskBean.getAvailableTaskNum() + "份");
            txt_taskUserTypeName.setText(taskBean.getTaskUserTypeName());
            txt_taskBonusTypeName.setText(taskBean.getTaskBonusTypeName());
            txt_reward.setText(taskBean.getReward() + "");
            // The task image is center-cropped first and then given rounded corners of radius 5,
            // with a placeholder while it loads.
            Glide.with(this)
                    .load(taskBean.getTaskImgUrl())
                    .placeholder(R.mipmap.img_bz_big)
                    .transform(new CenterCrop(this), new GlideRoundTransform(this, 5))
                    .into(img_task);
        }
    }

    /**
     * 获取资料上传数据
     */

    private void getTaskDetailByTaskIdType() {
        // Posts memberId, taskId and sessionId as a JSON body, with the session also sent as a
        // JSESSIONID cookie.
        showLoading("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", memberID);
            jsonObject.put("taskId", taskId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.getTaskDetailByTaskIdType)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();
                        taskDetailByTaskIdType = GsonHelper.getGson().fromJson(items, TaskDetailByTaskIdType.class);
                        // The three lists are cleared before refilling, so a repeated load does
                        // not double the slots.
                        list_txt.clear();
                        list_img.clear();
                        list_Path.clear();
                        if (taskDetailByTaskIdType != null) {
                            taskBean = taskDetailByTaskIdType.getTask();
                            // list_txt feeds the text adapter while list_img drives photoAdapter,
                            // whose row count is list_img.size().
                            list_txt.addAll(taskDetailByTaskIdType.getTextList());
                            list_img.addAll(taskDetailByTaskIdType.getImgList());
                            adapter.setData(list_txt);
                            photoAdapter.notifyDataSetChanged();
                            txt_tijiao.setText("提交：" + taskDetailByTaskIdType.getTitle());
                            submitId = taskDetailByTaskIdType.getSubmitId();
                            // The server's remaining time in seconds drives the on-screen
                            // countdown.
                            setCountDown(taskDetailByTaskIdType.getSecond());
                            initData();
                        }
                        // Builds list_Path in list_img order; a slot with TDid 12 and an empty
                        // operatePic gives tId "image_12" and path "", which holds back submitting
                        // until a picture is uploaded there.
                        if (list_img != null) {
                            for (int i = 0; i < list_img.size(); i++) {
                                ImgUrl imgUrl = new ImgUrl();
                                imgUrl.setPath(list_img.get(i).getOperatePic());
                                imgUrl.settId("image_" + list_img.get(i).getTDid());
                                list_Path.add(imgUrl);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        dismissDialog();
                        // Error 600 goes to IsgetSessionId; any other error shows the server
                        // message.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);

                        }
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the camera or local-picker request codes is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == photoUtils.REQUEST_CODE_CAMERA || requestCode == photoUtils.REQUEST_CODE_LOCAL) {


                List<String> list = photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
                for (final String picPath : list) {
                    // An empty path stops the whole result handling, so later paths and the
                    // adapter refresh are skipped.
                    if (picPath.length() <= 0) {
                        ToastUtil.showToast("请重新选择图片");
                        return;
                    } else {
                        imagePath = picPath;
                        // The slot's operatePic is set at once so the row shows the local file
                        // before its upload finishes.
                        list_img.get(Index - 1).setOperatePic(imagePath);
                        // The slot travels with the picture: another slot may be tapped meanwhile.
                        final int slot = Index;
                        // Decoding, compressing and writing run off the main thread; flag turns 0
                        // as soon as the thread starts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                flag = 0;
                                Bitmap bitmap = getBitMBitmap(picPath); //从本地取图片(在cdcard中获取)
                                Bitmap bitmapComp = bitmapUtil.comp(bitmap);
                                File file = saveBitmapFile(bitmapComp, picPath);
                                // The map is keyed by the local path; the upload sends every file
                                // in it under the form field "file".
                                img_map.put(picPath, file);
                                // obtainMessage(0, slot, 0) gives what 0 and arg1 slot, which the
                                // handler reads back.
                                handler.sendMessage(handler.obtainMessage(0, slot, 0));

                            }
                        }).start();

                    }
                }

                // Refreshes the rows so the newly picked picture and its close button appear.
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 把压缩后的bitmap写到指定文件中
     * 文件格式 jpg
     *
     * @param bitmap
     * @param filepath
     * @return
     */
    public File saveBitmapFile(Bitmap bitmap, String filepath) {
        File file = null;
        // A random UUID name keeps successive pictures from overwriting each other; the name is
        // kept in the filename field for later deletion.
        filename = generateFileName() + ".jpg";
        if (cachePath.list() != null) {
            file = new File(cachePath, filename);
        }
        // Try-with-resources closes the stream; JPEG quality 100 leaves any size reduction to
        // bitmapUtil.comp.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        DataUploadActivity.this.sendBroadcast(intent);

        return file;
    }

    /**
     * Path of the DCIM/Camera folder on external storage.
     */
    private static final String galleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";

    public static Bitmap getBitMBitmap(String urlpath) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(urlpath);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101:
                // Request 101 opens the camera only when the first permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //从相机拍摄获取图片
                    photoUtils.openCamra();
                } else {
                    ToastUtil.showToast("很遗憾你把相机权限禁用了。请务必开启相机权限。");
                }
                break;
            default:
                // Request codes other than 101 are handed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 资料上传 图片
     */
    private Map img_map = new HashMap<String, File>();

    /**
     * Uploads the pictures in img_map as multipart, with task, member, session, submitId and the
     * slot's tDid in the query string; slot is the 1-based position the result is written back to.
     */
    private void addTTaskReceiveDetailImg(final int tDid, final int slot) {
        OkHttpUtils.post()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.addTTaskReceiveDetailImg + "?taskId=" + taskId + "&memberId=" + memberID + "&sessionId=" + sessionId + "&submitId=" + submitId + "&tDid=" + tDid)
                .files("file", img_map)
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        // The response is a list; only its first element is used for the server
                        // picture path and the new submitId.
                        list_ReceiveDeta = GsonHelper.getGson().fromJson(items, new TypeToken<List<ReceiveDetaImg>>() {
                        }.getType());
                        ToastUtil.showToast("图片上传完成");
                        if (list_ReceiveDeta != null) {
                            ImgUrl imgUrl = new ImgUrl();
                            imgUrl.setPath(list_ReceiveDeta.get(0).getTaskPic());
                            imgUrl.settId("image_" + tDid);
                            // slot is 1-based, so slot 2 replaces list_Path index 1 with the
                            // server path under the same "image_<TDid>" key.
                            list_Path.set(slot - 1, imgUrl);
                            // Clearing the map keeps the next upload from resending this picture.
                            img_map.clear();
                            submitId = list_ReceiveDeta.get(0).getSubmitId();
                            flag = 1;
                            // Deletes the compressed file now that the server holds the picture.
                            cleanExternalCache(getActivity());

                        }
                    }

                    @Override
                    public void onFailure(String items, String msg, int error) {
                        // On failure the map is cleared and flag reset too, so the user can pick
                        // again; the slot's list_Path entry keeps its earlier path.
                        img_map.clear();
                        flag = 1;
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * 上传 获取文字数据
     */

    private void getdata() {
        // Takes whatever list the text adapter returns, including the user's typed values.
        list_upload = adapter.getList_txt();
    }

    /**
     * 资料上传 文字
     */

    private void addTTaskReceiveDetail() {
        // Every text field must have a value before anything is sent.
        for (int i = 0; i < list_upload.size(); i++) {
            if (TextUtils.isEmpty(list_upload.get(i).getValue())) {
                ToastUtil.showToast("请完善文字资料");
                return;
            }
        }
        // list_Path is built with one entry per slot, so a size mismatch means the picture data is
        // out of step with the slots.
        if (list_Path == null || list_Path.size() != list_img.size()) {
            ToastUtil.showToast("请完善图片资料");
            return;
        }
        // Besides the fixed ids, each text field is added under its tDid and each picture under
        // "image_<TDid>"; text tDid 5 with "abc" gives "5":"abc".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("memberId", memberID);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("submitId", submitId);
            for (int i = 0; i < list_upload.size(); i++) {
                jsonObject.put(list_upload.get(i).gettDid() + "", list_upload.get(i).getValue());
            }
            for (int j = 0; j < list_Path.size(); j++) {
                jsonObject.put(list_Path.get(j).gettId() + "", list_Path.get(j).getPath());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading("");
        OkHttpUtils.postString()
                .addHeader("cookie", "JSESSIONID=" + sessionId)
                .url(APIConstant.addTTaskReceiveDetail)
                .mediaType(MediaType.parse(getString(R.string.media_type)))
                .content(jsonObject.toString())
                .build()
                .execute(new MyStringCallback(getActivity(), new DealCallBacks() {
                    @Override
                    public void onSuccess(String items, String msg, int error) {
                        dismissDialog();

                        // Success shows the status popup whose buttons lead to MainActivity.
                        initPop();
                    }


                    @Override
                    public void onFailure(String items, String msg, int error) {
                        // Error 600 goes to IsgetSessionId; other errors close the loading dialog
                        // and show the server message.
                        if (error == 600) {
                            IsgetSessionId(getActivity());
                        } else {
                            dismissDialog();
                            ToastUtil.showToast(msg);
                        }
                    }
                }));
    }


    private void setCountDown(long second) {
        // Total time is second × 1000 ms, with ticks requested every 1 ms.
        countDownTimer = new CountDownTimer(second * 1000, 1) {
            public void onTick(long millisUntilFinished) {
                long j = 1000;
                // Splits the remaining ms into hours, minutes and seconds: 3,725,000 ms gives hour
                // 1, minutes (3,725,000 − 3,600,000) / 60,000 = 2, seconds (125,000 − 120,000) /
                // 1000 = 5, shown as "1 :2 :5" without zero padding.
                long hour = millisUntilFinished / (60 * 60 * j);

                long miute = (millisUntilFinished - hour * 60 * 60 * j) / (60 * j);

                long second = (millisUntilFinished - hour * 60 * 60 * j - miute * 60 * j) / j;


                txt_time.setText(hour + " :" + miute + " :" + second);

            }

            // Nothing runs at the end, so txt_time keeps the text of the last tick.
            public void onFinish() {
            }

        }.start();
    }

    /**
     * pop  显示操作状态界面
     */
    private void initPop() {
        // Both the confirm text and the background view route their clicks to this activity's
        // onClick.
        View view = getLayoutInflater().inflate(R.layout.pop_data_upload, null);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        View view_pg = view.findViewById(R.id.view_pg);
        txt_ok.setOnClickListener(this);
        view_pg.setOnClickListener(this);
        // The popup is shown over ll_bg in the middle of the screen.
        popupWindow = new PopupWindowUtils(this, view, ll_bg);
        popupWindow.setPopupWay(PopupWindowUtils.MIDDLE_POP_UP);
        popupWindow.ShowDialog();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local flag is only the return value and is unrelated to the upload flag field.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through exit and returns false; other keys go to the superclass.
            exit();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Unlike the title-bar back button, this finishes without a confirmation dialog once no upload
     * is running.
     */
    public void exit() {
        if (flag == 0) {
            ToastUtil.showToast("正在上传图片,请稍后");
        } else {
            finish();
        }
    }

    /**
     * One row per picture slot, showing the example picture, the picked picture and a close
     * button.
     */
    class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_data_upload, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.img_add = (ImageView) view.findViewById(R.id.img_add);
            viewHolder.img_Examples = (ImageView) view.findViewById(R.id.img_Examples);
            viewHolder.img_close = (ImageView) view.findViewById(R.id.img_close);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {//绑定数据
            // With no example URL a default resource is shown; otherwise the URL is loaded and
            // appended to listPath for the preview screen.
            if (TextUtils.isEmpty(list_img.get(position).getTaskPic())) {
                holder.img_Examples.setBackgroundResource(R.mipmap.img_one);
            } else {
                Glide.with(getActivity()).load(list_img.get(position).getTaskPic()).fitCenter().into(holder.img_Examples);
                listPath.add(list_img.get(position).getTaskPic());
            }
            // Reuses the imagePath field as a temporary for this row's picked image.
            imagePath = list_img.get(position).getOperatePic();
            // The close button appears only when the slot has a picked picture.
            if (TextUtils.isEmpty(imagePath)) {
                holder.img_close.setVisibility(View.GONE);
            } else {
                holder.img_close.setVisibility(View.VISIBLE);
            }
            // An empty path shows the add placeholder, which is the tap target for picking.
            Glide.with(getActivity()).load(imagePath).placeholder(R.mipmap.img_updata_add).centerCrop().into(holder.img_add);
            holder.img_Examples.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets the whole listPath and this row's position as Index.
                    if (listPath.size() <= 0) {
                        ToastUtil.showToast("暂无图片");
                    } else {
                        Intent intent = new Intent(getActivity(), PreviewPictureActivity.class);
                        intent.putStringArrayListExtra("data", listPath);
                        intent.putExtra("Index", position);
                        startActivity(intent);
                    }
                }
            });

            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text is snapshotted before the camera dialog opens.
                    getdata();

                    photoUtils.showCameraDialog(1);
                    // Stored 1-based; onActivityResult reads this slot back as Index - 1 and
                    // hands it on to the upload with the picture.
                    Index = position + 1;
                }
            });

            holder.img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is refused during an upload; otherwise both the slot's operatePic
                    // and its list_Path path are cleared, so submit's empty-path check will catch
                    // the slot.
                    if (flag == 0) {
                        ToastUtil.showToast("正在上传图片,请稍后");
                    } else {
                        list_img.get(position).setOperatePic("");
                        list_Path.get(position).setPath("");
                        notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {//数据集合的数量
            return list_img.size();
        }
    }

    /**
     * The view fields are assigned in onCreateViewHolder, not in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_add, img_Examples, img_close;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 删除缓存目录中的压缩图片文件
     */
    public void cleanExternalCache(Context context) {

        // Deletes only the file named by the filename field, then tells the media scanner about it
        // when the delete succeeds.
        File file = new File(cachePath, filename);
        if (file.exists()) {
            if (file.delete()) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            }
        }
    }

    /**
     * 利用 UUID 生成文件名称
     *
     * @return
     */

    private static String generateFileName() {
        // A random UUID string, used as the base name of each compressed JPEG.
        return UUID.randomUUID().toString();
    }


}
