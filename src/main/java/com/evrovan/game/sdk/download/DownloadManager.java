/*
 * Singleton that keeps an in-memory list of download tasks, loaded once from DownloadDaoImpl. It
 * drives each task through waiting, downloading, paused, failed, downloaded, delete and open.
 * Every change is persisted through the dao and announced to the registered listeners. A user
 * click goes through clickGameDownload, which chooses to pause, resume, install, open or
 * re-download. addTask queues work, and start keeps one DownloadThread running. That thread pulls
 * work through getWaitTask and reports back through progress, paused, completed and failed.
 */
package com.evrovan.game.sdk.download;

import android.os.Environment;
import android.text.TextUtils;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DeviceUtil;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Static and shared. List order decides which task getWaitTask hands out first.
     */
    private static List<DownloadTask> mTasks = new ArrayList<>();
    private static DownloadThread thread;
    private static DownloadDao dao;
    /**
     * Created lazily by addDownloadProgressListener. While it is null, status changes reach
     * nobody.
     */
    private List<DownloadProgressListener> downloadListeners;

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.mInstance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that thread-safe.
     */
    private static class DownloadManagerHolder {
        private final static DownloadManager mInstance = new DownloadManager();
    }

    public interface DownloadProgressListener {

        void setProgress(DownloadTask task);

        void statusChanged(DownloadTask task);
    }

    private DownloadManager() {
        init();
    }

    /**
     * The dao null check means persisted tasks are loaded into mTasks only once.
     */
    private static void init() {
        if (dao == null) {
            dao = new DownloadDaoImpl();
            mTasks.addAll(dao.getAllTask());
        }
    }

    /**
     * 点击下载按钮的操作
     *
     * @param bean
     */
    public void clickGameDownload(GameBean bean) {
        if (bean == null) {
            return;
        }
        // getTaskByAppId calls appId.equals, so bean.appId must not be null.
        DownloadTask task = getTaskByAppId(bean.appId);
        if (task != null) {
            switch (task.status) {
                case DownloadTask.STATUS_DOWNLOADING://暂停
                    // Pausing an active download also tells the thread to move to the next task.
                    // Pausing a waiting task leaves the thread alone.
                    pause(bean, true);
                    break;
                case DownloadTask.STATUS_DOWNLOAD_WAITING://暂停
                    pause(bean, false);
                    break;
                case DownloadTask.STATUS_DOWNLOAD_PAUSED://开始下载
                    addTask(bean);
                    break;
                case DownloadTask.STATUS_DOWNLOAD_FAILED://重新下载
                    addTask(bean);
                    break;
                case DownloadTask.STATUS_DOWNLOAD_OPEN://打开
                // Open, delete and downloaded all take the same path. An installed app is opened.
                // Otherwise the apk in the download dir is installed. If the apk is gone, the
                // record is removed and the game is queued again.
                case DownloadTask.STATUS_DOWNLOAD_DELETE://安装或重新下载
                case DownloadTask.STATUS_DOWNLOADED://安装
                    if (GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName)) {
                        GameUtils.openApp(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName);
                    } else {
                        // Same location DownloadTask builds: the download dir, then the appId,
                        // then ".apk".
                        String filePath = GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk";
                        if (FileUtils.fileIsExist(filePath)) {
                            GameUtils.install(CommonModule.getInstance().getApplicationContext(), new File(filePath));
                        } else {
                            remove(task.mGameBean);
                            addTask(bean);
                        }
                    }
                    break;

            }
        } else {//开始下载
            addTask(bean);
        }
    }

    /**
     * 下载到开始下载
     * 暂停到开始下载
     */
    public synchronized void addTask(GameBean bean) {
        // External storage must be mounted; otherwise a toast is shown and no task changes.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
            return;
        }

        // Stops with a toast when the reported free size is smaller than the game's size.
        if (DeviceUtil.getSDFreeSize() < bean.size) {
            ToastUtil.showShortMessage("内存空间不足！");
            return;
        }

        boolean exist = false;

        for (DownloadTask task : mTasks) {
            if (TextUtils.equals(bean.appId, task.mGameBean.appId)) {
                // Only paused, failed and delete tasks go back to waiting. A task already waiting
                // or downloading is left as it is, but start() still runs below.
                if (task.status == DownloadTask.STATUS_DOWNLOAD_PAUSED
                        || task.status == DownloadTask.STATUS_DOWNLOAD_FAILED
                        || task.status == DownloadTask.STATUS_DOWNLOAD_DELETE) {
                    task.status = DownloadTask.STATUS_DOWNLOAD_WAITING;
                    statusChanged(task);
                }
                exist = true;
                break;
            }
        }

        if (!exist) {
            DownloadTask task = new DownloadTask(bean);
            // The task is tracked only if the insert does not return -1. Listeners are notified
            // and start() runs either way.
            long id = dao.insertTask(task);
            if (id != -1) {
                mTasks.add(task);
            }
            statusChanged(task);
        }

        // Always runs, so the thread exists whenever a task was queued or re-queued.
        start();
    }

    /**
     * 下载暂停
     * 等待暂停
     */
    private synchronized void pause(GameBean bean, boolean isNext) {
        if (mTasks != null) {
            for (DownloadTask task : mTasks) {
                if (TextUtils.equals(bean.appId, task.mGameBean.appId)) {
                    if (task.status == DownloadTask.STATUS_DOWNLOAD_WAITING
                            || task.status == DownloadTask.STATUS_DOWNLOADING) {
                        task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
                        dao.updateTask(task);
                        statusChanged(task);
                    }
                }
            }
        }

        if (thread != null && isNext) {//自动下一个
            thread.next();
        }
    }

    /**
     * 暂停所有下载中和等待中的任务
     */
    public void stopLoadingTask() {
        // Persists the pause but does not notify listeners or touch the thread.
        for (DownloadTask task : mTasks) {
            if (task.status == DownloadTask.STATUS_DOWNLOAD_WAITING
                    || task.status == DownloadTask.STATUS_DOWNLOADING) {
                task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
                dao.updateTask(task);
            }
        }
    }

    /**
     * 安装到删除安装包
     *
     * @param bean
     */
    public synchronized void deleteStatus(GameBean bean) {
        if (bean != null) {
            for (DownloadTask task : mTasks) {
                if (TextUtils.equals(bean.appId, task.mGameBean.appId)) {
                    // A fully downloaded task (progress 100) keeps its record, marked as delete,
                    // so clickGameDownload can reinstall or re-download it. An unfinished task is
                    // removed outright.
                    if (task.progress == 100.f) {
                        task.status = DownloadTask.STATUS_DOWNLOAD_DELETE;
                        dao.updateTask(task);
                    } else {
                        removeTask(task);
                    }
                    statusChanged(task);
                    return;
                }
            }
        }
    }

    /**
     * 删除
     */
    public synchronized void remove(GameBean bean) {
        if (bean != null) {
            for (DownloadTask task : mTasks) {
                if (TextUtils.equals(bean.appId, task.mGameBean.appId)) {
                    removeTask(task);
                    statusChanged(task);
                    return;
                }
            }
        }
    }

    /**
     * An active or waiting task is paused first, so the thread moves on before the record
     * disappears from the list and the database.
     */
    private void removeTask(DownloadTask task) {
        if (task.status == DownloadTask.STATUS_DOWNLOADING || task.status == DownloadTask.STATUS_DOWNLOAD_WAITING) {
            pause(task.mGameBean, true);
        }
        mTasks.remove(task);
        dao.deleteTask(task);
    }

    private void start() {
        // A stopped Thread cannot be restarted, so a new one is built when there is none or the
        // old one has stopped.
        if (thread == null || thread.isStop) {
            thread = new DownloadThread();
        }

        if (!thread.isAlive()) {
            thread.start();
        }
    }

    private void statusChanged(DownloadTask task) {
        if (downloadListeners != null && downloadListeners.size() > 0) {
            for (DownloadProgressListener listener : downloadListeners) {
                if (listener != null) {
                    listener.statusChanged(task);
                }
            }
        }
    }

    /**
     * Returns the first task in list order that is waiting or downloading, and marks it as
     * downloading. Returns null when there is none.
     */
    public synchronized DownloadTask getWaitTask() {
        DownloadTask task = null;
        if (mTasks != null) {
            for (DownloadTask candidate : mTasks) {
                if (candidate.status == DownloadTask.STATUS_DOWNLOAD_WAITING
                        || candidate.status == DownloadTask.STATUS_DOWNLOADING) {
                    task = candidate;
                    task.status = DownloadTask.STATUS_DOWNLOADING;
                    statusChanged(task);
                    break;
                }
            }
        }

        return task;
    }

    /**
     * An apk already on disk reports 100 whatever the task says. Otherwise the task's progress is
     * rounded up, so 42.3 becomes 43. With no matching task the result is 0.
     */
    public int getDownloadProgress(String appId) {
        int progress = 0;

        String filePath = GameUtils.getDownLoadDir() + appId + ".apk";
        File file = new File(filePath);
        if (file.exists()) {
            progress = 100;

        } else if (mTasks == null) {
            progress = 0;

        } else {
            for (DownloadTask task : mTasks) {
                if (appId.equals(task.mGameBean.appId)) {
                    progress = (int) Math.ceil(task.progress);
                    break;
                }
            }
        }

        return progress;
    }

    /**
     * Returns the first task with an equal appId, or null.
     */
    public DownloadTask getTaskByAppId(String appId) {
        if (mTasks == null) {
            return null;
        }

        DownloadTask task = null;

        for (DownloadTask candidate : mTasks) {
            if (appId.equals(candidate.mGameBean.appId)) {
                task = candidate;
                break;
            }
        }

        return task;
    }

    /**
     * Called by the download thread. It persists the task on every progress report before
     * notifying listeners.
     */
    public synchronized void progress(DownloadTask task) {
        dao.updateTask(task);

        if (downloadListeners != null && downloadListeners.size() > 0) {
            for (DownloadProgressListener listener : downloadListeners) {
                listener.setProgress(task);
            }
        }
    }

    /**
     * 置为打开状态
     *
     * @param packageName
     */
    public void notifyUpdateStatus(String packageName) {
        DownloadTask task = getTaskByPackage(packageName);
        if (task != null) {
            task.status = DownloadTask.STATUS_DOWNLOAD_OPEN;
            dao.updateTask(task);

            statusChanged(task);
        }
    }

    public DownloadTask getTaskByPackage(String packageName) {
        return DownloadTaskHelper.getTaskByPackage(mTasks, packageName);
    }

    public synchronized void paused(DownloadTask task) {
        task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
        dao.updateTask(task);

        statusChanged(task);
    }

    /**
     * Sets downloaded, persists, notifies listeners, reports download_success with the appId, and
     * then starts installing the apk from the download dir.
     */
    public synchronized void completed(DownloadTask task) {
        Logger.d(TAG, "completed : " + task.progress + " , " + task.status);

        task.status = DownloadTask.STATUS_DOWNLOADED;
        dao.updateTask(task);

        statusChanged(task);

        if (task.status == DownloadTask.STATUS_DOWNLOADED) {
            // The host id is taken from a null user here rather than from the current user.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(null), "xiazaiguanliqi",
                    "xiazaiguanliqi_xiazaichenggong",
                    "download_success", task.mGameBean.appId);

            //安装应用
            GameUtils.install(CommonModule.getInstance().getApplicationContext(), new File(GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk"));
        }
    }

    public synchronized void failed(DownloadTask task) {
        Logger.d(TAG, "failed : " + task.progress + " , " + task.status);
        task.status = DownloadTask.STATUS_DOWNLOAD_FAILED;
        dao.updateTask(task);

        statusChanged(task);
    }

    /**
     * Both lists are built fresh from mTasks on each call.
     */
    public List<DownloadTask> getDownloadingTask() {
        return DownloadTaskHelper.getDownloadingTask(mTasks);
    }

    public List<DownloadTask> getDownloadedTask() {
        return DownloadTaskHelper.getDownloadedTask(mTasks);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public synchronized void addDownloadProgressListener(DownloadProgressListener listener) {
        if (downloadListeners == null) {
            downloadListeners = new ArrayList<>();
        }

        downloadListeners.add(listener);
    }

    public synchronized void removeDownloadProgressListener(DownloadProgressListener listener) {
        if (downloadListeners != null && downloadListeners.contains(listener)) {
            downloadListeners.remove(listener);
        }
    }


}
