/*
 * Each download id is the task's name, an underscore and a counter shared by every creator, e.g.
 * "apk_3" for the third id made.
 */
package com.brinevik.horse.quicktask;

import com.xckevin.download.DownloadTask;
import com.xckevin.download.DownloadTaskIDCreator;

/**
 * Gives each quick-task download its own id.
 */
public class IDCreate implements DownloadTaskIDCreator {
    private static int mLastId = 0;

    @Override
    public synchronized String createId(DownloadTask task) {
        mLastId++;
        return task.getName() + "_" + mLastId;
    }
}
