/*
 * Defines how download tasks are stored: insert, delete, update, and load all.
 */
package com.evrovan.game.sdk.download;

import java.util.List;

public interface DownloadDao {
    long insertTask(DownloadTask task);

    int deleteTask(DownloadTask task);

    int updateTask(DownloadTask task);

    List<DownloadTask> getAllTask();
}
