/*
 * Static filters over the task list for DownloadManager. One returns in-progress tasks, one
 * returns finished tasks, and one finds a task by package name.
 */
package com.evrovan.game.sdk.download;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskHelper {

    /**
     * Paused and failed tasks count as in progress alongside downloading and waiting ones. A null
     * list gives an empty result.
     */
    public static List<DownloadTask> getDownloadingTask(List<DownloadTask> tasks){
        List<DownloadTask> loadingList = new ArrayList<>();
        if (tasks != null){
            for(DownloadTask task : tasks){
                if (task.status == DownloadTask.STATUS_DOWNLOADING
                        || task.status == DownloadTask.STATUS_DOWNLOAD_PAUSED
                        || task.status == DownloadTask.STATUS_DOWNLOAD_WAITING
                        || task.status == DownloadTask.STATUS_DOWNLOAD_FAILED ){
                    loadingList.add(task);
                }
            }
        }

        return loadingList;
    }

    /**
     * A downloaded or open task is kept only if its app is installed or its apk still exists.
     * Delete-state tasks never appear.
     */
    public static List<DownloadTask> getDownloadedTask(List<DownloadTask> tasks){
        List<DownloadTask> finishedList = new ArrayList<>();
        if (tasks != null){
            for (DownloadTask task : tasks){
                if (task.status == DownloadTask.STATUS_DOWNLOADED || task.status == DownloadTask.STATUS_DOWNLOAD_OPEN){
                    if (GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName)) {
                        finishedList.add(task);
                    } else {
                        String filePath = GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk";
                        if (FileUtils.fileIsExist(filePath)) {
                            finishedList.add(task);
                        }
                    }
                }
            }
        }

        return finishedList;
    }

    /**
     * Matches when the given string contains a task's package name, so "package:com.a.b" finds the
     * task for "com.a.b". The first match in list order wins.
     */
    public static DownloadTask getTaskByPackage(List<DownloadTask> tasks, String packageName){
        DownloadTask result = null;
        if (tasks == null) {
            return result;
        }

        for (DownloadTask task : tasks) {
            if (packageName.contains(task.mGameBean.packageName)) {
                result = task;
                break;
            }
        }
        return result;
    }


}
