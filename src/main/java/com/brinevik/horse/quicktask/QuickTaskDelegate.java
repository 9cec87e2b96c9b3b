/*
 * On every download update, hands the task to QuickTaskManage.updateTaskList with the task's name
 * as its key.
 */
package com.brinevik.horse.quicktask;

import android.app.Activity;

import com.xckevin.download.DownloadListener;
import com.xckevin.download.DownloadTask;

/**
 * Listens to the quick-task downloads and keeps QuickTaskManage.taskList current.
 */
public class QuickTaskDelegate implements DownloadListener {
    private Activity mActivity;

    public QuickTaskDelegate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        QuickTaskManage.updateTaskList(task.getName(), task);
    }
}
