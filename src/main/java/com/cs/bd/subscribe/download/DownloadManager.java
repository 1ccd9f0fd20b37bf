/*
 * Keeps one queue of file downloads for the process and runs them one at a time.
 * addDownloadTask(List) queues the URLs whose files are not yet saved under the app's files
 * directory, then calls start(). start() begins the head task only when NetUtil.isWifiEnable
 * reports true. Each task's callback removes or re-arms the head and calls start() again, so the
 * queue drains by itself. Otherwise a network listener calls start() later, and that listener is
 * removed once start() finds the queue empty.
 */
package com.cs.bd.subscribe.download;

import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {
    private static volatile DownloadManager mInstance;
    /**
     * FIFO of pending tasks. The head is the task downloading or next to download, and only
     * removeDownloadTask() takes it out.
     */
    Queue<DownloadTask> mDownloadQueue;
    private Context mContext;
    private static final String DOWNLOAD_DIR = "download";

    /**
     * 重试次数
     */
    private static final int RETRY_TIMES = 3;

    /**
     * Static, and registerNetWorkListener only creates one while it is null, so at most one
     * listener is registered; null means none is.
     */
    private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;

    /**
     * The head task while its download runs, so a later start() does not begin it again.
     */
    private volatile DownloadTask mRunningTask;

    /**
     * Double-checked lazy singleton: the Context from the first call is kept for the whole
     * process, and later arguments are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager(context);
                }

            }
        }
        return mInstance;
    }

    private DownloadManager(Context context) {
        mContext = context;
        mDownloadQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Synchronized because task callbacks and the network listener call it from other threads.
     */
    private synchronized void start() {
        final DownloadTask task = mDownloadQueue.peek();
        if (task != null) {
            if (task == mRunningTask) {
                // Already downloading: its callback calls start() again.
            } else if (NetUtil.isWifiEnable(mContext)) {
                // Marked before the request, so a start() from addDownloadTask or the listener
                // while it runs does nothing.
                mRunningTask = task;
                Logger.i("task startDownload -> " + task.toString());
                task.startDownload(new DownloadTask.DownloadTaskListener() {
                    @Override
                    public void onSuccess() {
                        Logger.i("onSuccess -> " + task.getFileUrl());
                        //统计点，视频下载成功
                        if (task.getFileUrl().endsWith("mp4")) {
                            Statistics.upVideoDownload(mContext, "1", task.getFileUrl());
                        }
                        // The finished task is still the queue head, so poll() removes exactly it.
                        removeDownloadTask();
                        start();
                    }

                    @Override
                    public void onFailure() {
                        // startDownload counts attempts down before each request, so with
                        // RETRY_TIMES 3 the attempts leave 2, 1, then 0, and the third failure
                        // drops the task.
                        if (task.getRetryTimes() == 0) {
                            //统计点，视频下载失败
                            if (task.getFileUrl().endsWith("mp4")) {
                                Statistics.upVideoDownload(mContext, "2", task.getFileUrl());
                            }
                            removeDownloadTask();
                        } else {
                            if (task.getFileUrl().endsWith("mp4")) {
                                Statistics.upVideoDownload(mContext, "3", task.getFileUrl());
                            }
                            // Clearing the mark lets the start() below begin the same head again;
                            // kept set, start() would skip it and the queue would stop.
                            mRunningTask = null;
                        }
                        start();
                    }
                });
            } else {
                // With no Wi-Fi the head stays queued and the download waits for a connectivity
                // broadcast.
                registerNetWorkListener();
            }
        } else {
            // Queue drained: stop listening for network changes.
            unRegisterNetWorkListener();
        }

    }

    private void registerNetWorkListener() {
        if (connectedListener == null) {
            connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
                @Override
                public void onConnected(boolean isWifiEnable) {
                    if (isWifiEnable) {
                        // Goes through start(), which checks Wi-Fi again and ignores a head that
                        // is already running.
                        mInstance.start();
                    }
                }
            };
            // Sets the countdown that NetWorkStateReceiver lowers on each connected broadcast
            // before calling onConnected.
            connectedListener.setListenerTimes(6);
            NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);
        }
    }

    private void unRegisterNetWorkListener() {
        if (connectedListener != null) {
            NetWorkStateReceiver.getInstance(mContext).removeListener(connectedListener);
            connectedListener = null;
        }
    }

    public static String getSaveFilePath(Context context, String fileUrl) {
        // getFileNameByUrl keeps the leading slash, so a URL ending in /v/x.mp4 maps to the files
        // dir, then /download, then /x.mp4.
        return context.getFilesDir() + File.separator + DOWNLOAD_DIR + getFileNameByUrl(fileUrl);
    }

    private void addDownloadTask(String fileUrl) {
        Logger.i("add DownloadTask -> " + fileUrl);
        String saveFilePath = getSaveFilePath(mContext, fileUrl);
        DownloadTask task = new DownloadTask(fileUrl, saveFilePath);
        task.setRetryTimes(RETRY_TIMES);
        mDownloadQueue.add(task);

    }

    public void addDownloadTask(List<String> fileUrls) {
        // In any other process only an error is logged; nothing is queued, deleted or started.
        if (SystemUtils.isMainProcess(mContext)) {
            boolean haveEffectFiles = false;
            // Nothing queued from an earlier batch: no download runs in the directory.
            boolean idle = mDownloadQueue.isEmpty();
            for (String fileUrl : fileUrls) {
                // A URL already saved is not queued again, and it marks the batch as having
                // effective files, which keeps the directory.
                if (FileUtil.isFileExist(getSaveFilePath(mContext, fileUrl))) {
                    Logger.i("File Already Download. url- > " + fileUrl);
                    haveEffectFiles = true;
                    //文件已存在
                } else {
                    addDownloadTask(fileUrl);
                }
            }
            // When none of the URLs is already on disk, including for an empty list, the whole
            // download directory is deleted before new files are fetched, unless an earlier
            // batch's tasks are still queued or downloading there.
            if (!haveEffectFiles && idle) {
                Logger.i("Don't have effectFiles, clean the Download Directory");
                FileUtil.delFile(mContext.getFilesDir() + File.separator + DOWNLOAD_DIR);
            }
            // Called even when nothing new was queued; with an empty queue it only unregisters the
            // network listener.
            start();
        } else {
            Logger.e("Only mainProcess allow to download file.");
        }

    }

    public void removeDownloadTask() {
        mDownloadQueue.poll();
    }

    public static String getFileNameByUrl(String fileUrl) {
        // A URL ending in /v/x.mp4 gives /x.mp4, slash included.
        int fileNameStartIndex = fileUrl.lastIndexOf("/");
        return fileUrl.substring(fileNameStartIndex, fileUrl.length());
    }
}
