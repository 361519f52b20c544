/*
 * Sets up each web download and shows its progress in one system notification. onProgress turns
 * bytes into a whole percent and sends it through a Handler. The Handler updates the shared
 * builder and posts the notification, and onResult cancels it. The Handler uses the builder and
 * the manager without null checks, so initNotification has to run before any progress arrives,
 * which the constructor makes sure of.
 */
package com.quavinia.g4398.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.quavinia.g4398.R;
import com.just.agentweb.LogUtils;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;

public class DownloadListenerAdapter2 extends DownloadListenerAdapter {

    private final String TAG = "DownloadListenerAdapter2";
    private DownloadingService mDownloadingService;
    private Context mContext;

    public DownloadListenerAdapter2(Context context) {
        this.mContext = context;
        initNotification();
    }

    /**
     * @param url                下载链接
     * @param userAgent          UserAgent
     * @param contentDisposition ContentDisposition
     * @param mimetype           资源的媒体类型
     * @param contentLength      文件长度
     * @param extra              下载配置 ， 用户可以通过Extra 修改下载icon , 关闭进度条 ， 是否强制下载。
     */
    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
        // Turns on resumable downloads and sets a 6000 ms connect timeout and a 10 * 60 * 1000 =
        // 600000 ms (ten-minute) block time limit. Long.MAX_VALUE leaves the overall download time
        // effectively unlimited, and the file is neither split into parallel parts nor opened
        // automatically.
        extra.setOpenBreakPointDownload(true)
                .setIcon(R.drawable.ic_file_download_black_24dp)
                .setConnectTimeOut(6000)
                .setBlockMaxTime(10 * 60 * 1000)
                .setDownloadTimeOut(Long.MAX_VALUE)
                .setParallelDownload(false)
                .setEnableIndicator(true)
                .setAutoOpen(false)
                .setForceDownload(true);
        return false;
    }

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
        super.onBindService(url, downloadingService);
        this.mDownloadingService = downloadingService;
        LogUtils.i(TAG, "onBindService:" + url + "  DownloadingService:" + downloadingService);
    }

    @Override
    public void onUnbindService(String url, DownloadingService downloadingService) {
        super.onUnbindService(url, downloadingService);
        mDownloadingService = null;
        LogUtils.i(TAG, "onUnbindService:" + url);
    }

    /**
     * @param url        下载链接
     * @param loaded     已经下载的长度
     * @param length     文件的总大小
     * @param usedTime   从开始下载到现在的总共耗时
     */
    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
        // Dividing by a float stops integer division from truncating to 0 before scaling. For
        // example, 512 of 2048 bytes gives 0.25 * 100 = 25, and 1000 of 3000 gives 33.33, which
        // the cast truncates to 33.
        int mProgress = (int) ((loaded / Float.valueOf(length)) * 100);
        LogUtils.i(TAG, "onProgress:" + mProgress);
        //获取消息对象
        Message msg = new Message();
        //把进度赋值给消息对象
        msg.what = mProgress;
        //发送消息
        mHandler.sendMessage(msg);
        super.onProgress(url, loaded, length, usedTime);
    }

    /**
     * Every notify and the cancel use this same id, so each progress update replaces the previous
     * notification instead of adding another one.
     */
    private final int DOWNLOAD_NOTIFICATION_ID = 0x123;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;

    //初始化 Notification
    private void initNotification() {
        //获取系统服务来初始化对象
        mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //NotificationCompat.Builder初始化对象
        mBuilder = new NotificationCompat.Builder(mContext);
        // Starts as a determinate bar with a maximum of 100 at 0 percent, and setAutoCancel(false)
        // stops a tap from dismissing it. Nothing is shown yet: the first notify happens in the
        // handler when the first progress message arrives.
        mBuilder.setContentTitle("正在下载...")
                .setSmallIcon(R.drawable.ic_file_download_black_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_file_download_black_24dp))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:" + 0 + "%")
                .setProgress(100, 0, false);
        mNotification = mBuilder.build();
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that creates the
     * adapter. Progress sent from any thread therefore reaches the notification on that thread, in
     * the order it was sent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //赋值实时更新进度
            mBuilder.setProgress(100, msg.what, false);
            // msg.what is the whole percent from onProgress and drives both the bar and the text.
            mBuilder.setContentText("下载进度:" + msg.what + "%");
            //发送进度变化通知
            mNotification = mBuilder.build();
            mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, mNotification);
        }
    };

    //删除通知
    private void removeNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the manager up again instead of using the field, and returns quietly if the
        // service is unavailable.
        if (mNotificationManager == null)
            return;
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);

    }

    /**
     * @param url    资源下载链接
     * @param path   下载后的文件路径
     * @param throwable 下载中产生的异常
     */
    @Override
    public boolean onResult(String url, String path, Throwable throwable) {
        // The download is over, so its progress notification goes away; returns false.
        removeNotification();
        return false;
    }

}
