/*
 * Runs downloads one at a time on a worker thread, resuming partial files with HTTP Range
 * requests. The loop in run takes the next waiting task under the DownloadManager lock and
 * downloads it. Pause, delete or next() end the copy loop, after which the next task is taken. The
 * shared flags are volatile because other threads set them.
 */
package com.evrovan.game.sdk.download;

import com.evrovan.game.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：依次取 DownloadManager 中等待的任务，从 wapDownloadUrl 断点续传到 task.path，
 * 把进度、完成和失败交回 DownloadManager；没有等待的任务时结束（isStop）。
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";

    /**
     * 线程已经（或即将）结束，DownloadManager 见到后会新建线程
     */
    public volatile boolean isStop = false;

    /**
     * 停止当前任务，转去下一个等待的任务
     */
    private volatile boolean isNext = false;

    @Override
    public void run() {
        try {
            while (!isStop) {
                DownloadTask task;
                // 与 DownloadManager.addTask 同一把锁：取不到任务就在锁内标记结束，新加的任务会启动新线程
                synchronized (DownloadManager.getInstance()) {
                    task = DownloadManager.getInstance().getWaitTask();
                    if (task == null) {
                        isStop = true;
                        return;
                    }
                    // Cleared for each task, so a next() aimed at the previous task does not abort
                    // this one.
                    isNext = false;
                }
                download(task);
            }
        } finally {
            // 异常结束时也要让 DownloadManager 换新线程，死线程不能再 start
            isStop = true;
        }
    }

    /**
     * 当前任务被暂停或删除后调用
     */
    public void next() {
        isNext = true;
    }

    private void download(DownloadTask task) {
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        try {
            conn = (HttpURLConnection) new URL(task.mGameBean.wapDownloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            if (task.endPosition > 0) {
                // 续传：文件已变（etag 不同）时服务器返回整个文件
                conn.setRequestProperty("Range", "bytes=" + task.endPosition + "-");
                if (task.etag != null) {
                    conn.setRequestProperty("If-Range", task.etag);
                }
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the whole file is coming, either because the server ignored Range or
                // because the ETag no longer matched. The offset therefore restarts at 0, and the
                // file is truncated below.
                task.endPosition = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // The ETag is kept with the task so the next resume can send it in If-Range.
            task.etag = conn.getHeaderField("ETag");
            long length = conn.getContentLength();
            // On a 206, Content-Length is only the rest of the file: resuming at 1,000,000 with a
            // length of 4,000,000 gives a total of 5,000,000. An unknown length of -1 falls back
            // to the game's listed size.
            long total = length < 0 ? task.mGameBean.size : task.endPosition + length;

            file = new RandomAccessFile(task.path, "rw");
            if (task.endPosition == 0) {
                file.setLength(0);
            }
            file.seek(task.endPosition);
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastPosition = task.endPosition;
            boolean finished = false;
            // Stops when next() is called or when the task leaves the downloading status, which is
            // how a pause or delete reaches this loop.
            while (!isNext && task.status == DownloadTask.STATUS_DOWNLOADING) {
                int len = is.read(buffer);
                if (len == -1) {
                    finished = true;
                    break;
                }
                file.write(buffer, 0, len);
                task.endPosition += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= 500) {
                    // Bytes per second scaled to KB, updated at most every 500 ms: 512,000 bytes
                    // in 500 ms gives 512000 * 1000 / 500 / 1024 = 1000 kb/s.
                    task.speed = (task.endPosition - lastPosition) * 1000 / (now - lastTime) / 1024 + " kb/s";
                    task.progress = task.endPosition * 100f / total;
                    DownloadManager.getInstance().progress(task);
                    lastTime = now;
                    lastPosition = task.endPosition;
                }
            }
            is.close();
            if (finished) {
                // A stream that ends short of the expected total counts as a failure, not a
                // completion.
                if (task.endPosition < total) {
                    throw new IOException("incomplete " + task.endPosition + "/" + total);
                }
                task.progress = 100.f;
                DownloadManager.getInstance().completed(task);
            } else {
                // 暂停或删除：记下已下载的位置
                task.progress = task.endPosition * 100f / total;
                DownloadManager.getInstance().progress(task);
            }
        } catch (IOException e) {
            Logger.e(TAG, "download " + task.mGameBean.appId + " : " + e);
            // A task that was paused or deleted in the meantime is not reported as failed.
            if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                DownloadManager.getInstance().failed(task);
            }
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
