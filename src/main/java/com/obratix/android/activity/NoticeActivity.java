/*
 * Shows a notice screen and then hands control back to a waiting caller or to login retry. On
 * creation it copies the launch extras into SdkConfig and shows a progress dialog. It then loads
 * the notice on a background task and displays either text or a downloaded image. Closing (back
 * key or confirm button) either starts login retry for the calling pid, or stores an error JSON
 * under that pid in ActivityLauncher.pidResults and wakes threads waiting on the pid's lock. A
 * failed fetch posts an empty message to NoticeHandler, which also starts login retry; handler is
 * nulled on finish and destroy so a late failure posts nothing.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.cache.Notice;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.ImageUtils;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.RoundImageViewByXfermode;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    private Bundle extras;
    private final int okResult = 1;
    private final int failResult = 0;
    Context context;
    View noticeLayout;
    TextView noticeContent;
    RoundImageViewByXfermode noticeImage;
    private Button confirmButton;
    /**
     * Starts true, so closing before the notice arrives goes to login retry; showNotice later sets
     * it from the notice's openLogin flag.
     */
    boolean closable = true;
    /**
     * Posted to only from loadNotice's failure path, which reads it first and skips posting once
     * finishWithResult or onDestroy has set it to null.
     */
    Handler handler = new NoticeHandler(this);
    /**
     * Static so the static NoticeHandler can read it; each launch overwrites the value left by an
     * earlier one.
     */
    static int callingPid;
    private TextView titleView;

    /**
     * Stores the result string keyed by callingPid before notifying, so a thread woken on that
     * pid's lock can read it; a null result skips storing but still notifies. If pidLocks has no
     * entry, synchronized on null throws NullPointerException, which the catch logs before the
     * screen still finishes.
     */
    protected void finishWithResult(JSONObject result) {
        if (result != null) {
            ActivityLauncher.pidResults.put(callingPid, result.toString());
        }
        Integer lock = ActivityLauncher.pidLocks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so a fetch that fails after this point posts no login-retry message.
        handler = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // When closable, no result is stored for the calling pid; control moves to login retry
        // instead.
        if (closable) {
            new ActivityLauncher(((Activity) context)).showLoginRetry(callingPid);
                    finish();
        } else {
            // Result -1 with an error code and message is what the waiting caller reads from
            // pidResults.
            JSONObject result = new JSONObject();
            try {
                result.put("result", -1);
                result.put("error_code", 91001);
                result.put("error_msg", "关闭登入");
            } catch (Exception exception) {
                LogUtils.printExceptionStackTrace(exception);
            }
            finishWithResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.obratix_activity_notice);

        context = this;

        Intent intent = getIntent();
        extras = intent.getExtras();
        // Only a launch whose extras carry intent "notice" goes on; any other launch keeps the
        // bare layout with no fetch and no dialog.
        if (extras == null || !extras.getString("intent").equals("notice")) {
            return;
        }

        // Extras are written to static SdkConfig fields, replacing values left by earlier
        // launches.
        try {
            SdkConfig.appKey = extras.getString("appId");
            SdkConfig.distributor = extras.getString("channel");
            SdkConfig.platformUrl = extras.getString("serverId");
            SdkConfig.gameId = extras.getString("merchantId");
            SdkConfig.deviceId = extras.getString("key");
            SdkConfig.appSecret = extras.getString("appKey");
            callingPid = extras.getInt("CallingPid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        noticeLayout = findViewById(ResourceIds.obratix_id_noticeLayout);
        noticeContent = findViewById(ResourceIds.obratix_id_notice_content);
        noticeImage = findViewById(ResourceIds.obratix_id_notice_img);
        confirmButton = findViewById(ResourceIds.obratix_id_notice_btn);
        this.titleView = findViewById(ResourceIds.obratix_title_content);

        // The button reuses onBackPressed, so button and back key close the screen the same way.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText("公告");
        // Kept hidden until showNotice picks text or image; the dialog shown next is dismissed
        // there.
        noticeLayout.setVisibility(View.GONE);
        ProgressDialogUtils.show(context, null, "数据发送中，请稍候...", true, false);
        fetchNotice();
    }


    //===========================================================================================================
    //工具类方法
    //===========================================================================================================

    /**
     * 定义异步加载图片的类AsyncTask
     *
     * @param imageView
     * @param imageUrl
     */
    final void loadImage(View imageView, final String imageUrl) {
        // doInBackground downloads on a worker thread, failures surface as a toast through
        // publishProgress, and onPostExecute sets the bitmap on the UI thread, passing null when
        // the download failed.
        AsyncTask<View, String, Bitmap> loadPicTask = new AsyncTask<View, String, Bitmap>() {
            private ImageView imageView;

            @Override
            protected Bitmap doInBackground(View... params) {
                return fetchImage(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showImage(result);
            }

            @Override
            protected void onProgressUpdate(String... msg) {
                showToast(msg);
            }

            //获取图片
            protected Bitmap fetchImage(View... params) {
                // Captured from the execute argument so showImage, which runs on the UI thread,
                // can reach the view.
                imageView = ((ImageView) params[0]);
                try {
                    return SdkRegistry.authApi.downloadImage(context, imageUrl);
                } catch (SdkErrorException sdke) {
                    sdke.printStackTrace();
                    int code = sdke.errorCode;
                    String msg = sdke.getMessage();
                    // A code of -1 keeps the exception's own message; any other code, say 5, is
                    // replaced by messageForCode(5).
                    if (sdke.errorCode != -1) {
                        msg = SdkErrorException.messageForCode(code);
                    }
                    publishProgress("获取失败: " + msg);
                    return null;
                }
            }

            //显示图片
            protected void showImage(Bitmap bitmap) {
                ImageUtils.setBitmap(imageView, bitmap);
            }

            //显示消息内容
            protected void showToast(String... msg) {
                if (msg != null) {
                    ToastUtils.showLongToast(context, msg[0]);
                }
            }
        };
        loadPicTask.execute(imageView);
    }

    /**
     * 线程获取公告内容
     */
    private void fetchNotice() {
        // The notice is read on a worker thread; showNotice then runs on the UI thread with the
        // result, or null after a failure.
        AsyncTask<Void, String, Notice> loadTask = new AsyncTask<Void, String, Notice>() {

            @Override
            protected Notice doInBackground(Void... params) {
                return loadNotice(params);
            }

            @Override
            protected void onPostExecute(Notice result) {
                showNotice(result);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showToast(values);
            }

            //读取公告数据
            protected Notice loadNotice(Void... params) {
                try {
                    Notice result = SdkRegistry.authApi.getNotice(context);
                    LogUtils.d("notice", result.toString());
                    return result;
                } catch (SdkErrorException sdke) {
                    sdke.printStackTrace();
                    int code = sdke.errorCode;
                    String msg = sdke.getMessage();
                    if (sdke.errorCode != -1) {
                        msg = SdkErrorException.messageForCode(code);
                    }
                    LogUtils.d(msg);
                    // The empty message only signals failure. NoticeHandler then returns to login
                    // retry on the UI thread, unless the screen has already let its handler go.
                    Handler failureHandler = handler;
                    if (failureHandler != null) {
                        failureHandler.sendMessage(new Message());
                    }
                    return null;
                }
            }

            //显示公告内容
            protected void showNotice(Notice result) {
                // Dismissed for every outcome; on a null result the layout stays hidden and the
                // handler message sent by loadNotice does the closing.
                ProgressDialogUtils.dismiss();
                if (result != null) {
                    int has = result.getHasNotice();
                    int isLogin = result.getOpenLogin();
                    // Example: openLogin 1 makes closable true so closing starts login retry; any
                    // other value makes closing return the error result.
                    closable = isLogin == 1;
                    // Any hasNotice other than 1 closes at once, so the closable value just set
                    // decides which way the screen exits.
                    if (has == 1) {
                        int type = result.getType(); //1.文本 2.图片
                        // A type other than 1 or 2 leaves the layout hidden with nothing shown.
                        if (type == 1) {
                            String content = result.getContent();
                            noticeContent.setText(content);
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeContent.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            String imageUrl = result.getImageUrl();
                            // The image arrives later; the layout is shown now and the bitmap is
                            // filled in by loadImage's onPostExecute.
                            loadImage(noticeImage, imageUrl);
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onBackPressed();
                    }
                }
            }

            //显示消息内容
            protected void showToast(String... msg) {
                if (msg != null) {
                    ToastUtils.showLongToast(context, msg[0]);
                }
            }

        };
        loadTask.execute();
    }

    /**
     * Static, holding the activity passed in, and reading the shared static callingPid when it
     * handles a message.
     */
    static class NoticeHandler extends Handler {

        private Activity activity;

        public NoticeHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                // Any message, whatever its content, starts login retry for the calling pid and
                // closes the screen.
                new ActivityLauncher(activity).showLoginRetry(callingPid);
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued failure messages so none reaches NoticeHandler after destruction, and nulls
        // the field so loadNotice posts nothing more.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
