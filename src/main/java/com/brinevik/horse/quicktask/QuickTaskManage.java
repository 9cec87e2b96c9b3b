/*
 * Manages APK downloads for the Lua side of a Cocos2d-x game, keyed by package name. init stores
 * the activity, builds the task map and the delegate, then initConfig configures the shared
 * DownloadManager with a save directory picked by checkPathExsit, so init must run before any
 * other call. Each task is kept in taskList and handed to the manager with the same
 * QuickTaskDelegate. Pause, resume, cancel, state and progress calls look the task up by package
 * name. One retained Lua function in mLuaListener receives string events on the GL thread and is
 * released after each one.
 */
package com.brinevik.horse.quicktask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.cash.rewards_global.R;
import com.xckevin.download.DownloadConfig;
import com.xckevin.download.DownloadManager;
import com.xckevin.download.DownloadTask;
import com.xckevin.download.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class QuickTaskManage {
    public static Cocos2dxActivity mActivity;

    public static Context mContext;
    /**
     * Save directory. It is null until checkPathExsit fills it in, and initConfig resets it to
     * null so it is worked out again on each configuration.
     */
    public static String downloadPath = null;
    private static QuickTaskDelegate listener;
    /**
     * Handle of the retained Lua callback; 0 means none is held, which makes executeLuaListener do
     * nothing.
     */
    private static int mLuaListener = 0;

    public static DownloadManager downloadManager;

    /**
     * Tasks by package name, with at most one task per name, because addDownloadTask drops any
     * existing one first.
     */
    public static HashMap<String, DownloadTask> taskList;

    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;

        downloadManager = DownloadManager.getInstance();
        taskList = new HashMap<String, DownloadTask>();
        listener = new QuickTaskDelegate(mActivity);

        initConfig();
    }

    public static void initConfig() {
        DownloadConfig.Builder builder = new DownloadConfig.Builder(mActivity);
        downloadPath = null;


        checkPathExsit();
        builder.setDownloadSavePath(downloadPath);
        // At most five downloads run in parallel, and task ids come from IDCreate.
        builder.setMaxDownloadThread(5);
        builder.setDownloadTaskIDCreator(new IDCreate());
        downloadManager.init(builder.build());


    }

    /**
     * Posts the call to the GL thread, where the Lua bridge runs. With cleanup set, the handle is
     * released and cleared after that single call, so each retained callback hears one event. The
     * runnable reads mLuaListener when it runs, not when it is posted.
     */
    private static void executeLuaListener(final String event, final boolean cleanup) {
        if (mLuaListener == 0 || mActivity == null) return;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaListener, event);
                if (cleanup) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
                    mLuaListener = 0;
                }
            }
        });
    }

    public static void addDownloadTask(HashMap<String, String> keyandvalues) {

        String url = keyandvalues.get("quicktask_url");
        String packagename = keyandvalues.get("quicktask_packagename");
        // The callback arrives as a decimal string; a missing or non-numeric value throws
        // NumberFormatException before anything is queued.
        int callback = Integer.valueOf(keyandvalues.get("quicktask_callback"));

        // A repeated request for the same package replaces the old task: it is removed from the
        // manager and from the map so that addTaskList below can store the new one.
        if (taskList.get(packagename) != null) {
            removeTask(packagename);
            removeFromTaskList(packagename);
        }

// 创建一个任务
        DownloadTask task = new DownloadTask();
// 设置保存的文件名
        task.setDownloadSaveFileName("_.apk");
// 设置下载任务的url
        task.setUrl(url);
// 设置任务的名称
        task.setName(packagename);
//添加到列表中
        addTaskList(packagename, task);
// 添加任务到下载管理器中
        downloadManager.addDownloadTask(task, listener);
        // Swaps the held Lua handle: the previous one is released unless it is the same function,
        // and the new one is retained only when it differs from the one already held.
        if (mLuaListener != 0 && mLuaListener != callback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
        }
        if (mLuaListener != callback) {
            Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
        }
        mLuaListener = callback;
        // The reported name is FileUtil's name for the URL followed by the fixed "_.apk" suffix
        // set above. Lua receives it as "filepath:<name>", and the callback is then released.
        String savefilename = FileUtil.getFileNameByUrl(task.getUrl()) + task.getDownloadSaveFileName();
        executeLuaListener("filepath:" + savefilename, true);
    }

    public static void pauseDownloadTask(String packagename) {
        DownloadTask mTask = getDownloadTask(packagename);
        if (mTask != null) {
            System.out.println("pauseDownloadTask---java---暂停");
            downloadManager.pauseDownload(mTask,
                    listener);
        }
    }

    public static void resumeDownloadTask(String packagename) {
        DownloadTask mTask = getDownloadTask(packagename);
        // checkFileExsit runs first: if the task's file has vanished, it queues the download again
        // from scratch and returns false, so resume is skipped.
        if (checkFileExsit(packagename, mTask)) {
            if (mTask != null) {
                downloadManager
                        .resumeDownload(mTask, listener);
            }
        }
    }

    public static void cancelDownloadTask(String packagename) {

        DownloadTask mTask = getDownloadTask(packagename);
        if (mTask != null) {
            downloadManager
                    .cancelDownload(mTask, listener);
        }
    }

    public static int getTaskState(String packagename) {
        // -1 means no task exists for the package; otherwise the value is the task's own status
        // code.
        int taskstate = -1;
        DownloadTask mTask = getDownloadTask(packagename);
        if (mTask != null) {
            taskstate = mTask.getStatus();
        }

        return taskstate;

    }

    public static int getProgress(String packagename) {
        int progress = 0;
        DownloadTask mTask = getDownloadTask(packagename);
        if (mTask != null && mTask.getDownloadTotalSize() != 0) {
            // Percentage by integer division: 512 of 2048 bytes gives 512*100/2048 = 25. A zero
            // total is skipped above to avoid dividing by zero, and negative results are clamped
            // to 0 below.
            progress = (int) (mTask.getDownloadFinishedSize() * 100 / mTask.getDownloadTotalSize());
        }
        if (progress < 0) progress = 0;

        return progress;

    }

    /**
     * Opens the system package installer for a downloaded APK. A known task must be finished and
     * its file present; otherwise the download is restarted through checkFileExsit, a toast is
     * shown and Lua gets "have_deleted". With no known task, filepath is resolved against the save
     * directory when such a file exists, and is used as given otherwise.
     */
    public static void clickedInstall(String packagename, String filepath, final int callback) {


        DownloadTask mTask = taskList.get(packagename);
        if (mTask != null) {
            String savePath = mTask.getDownloadSavePath();
            // The file is missing or the task is not finished
            if (!checkFileExsit(packagename, mTask) || mTask.getStatus() != DownloadTask.STATUS_FINISHED) {
                if (mLuaListener != 0 && mLuaListener != callback) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
                }
                if (mLuaListener != callback) {
                    Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
                }
                mLuaListener = callback;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mActivity,
                                    String.format(mActivity.getResources().getString(R.string.reinstalling_deleted)),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                executeLuaListener("have_deleted", true);
                return;
            }
            filepath = savePath;
        } else {
            File file = new File(downloadManager.getConfig().getDownloadSavePath(), filepath);
            if (file.exists()) {
                filepath = file.getAbsolutePath();
            }


        }

        // FLAG_ACTIVITY_NEW_TASK lets the installer open as its own task, and the APK MIME type
        // directs the file URI to the package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(new File(filepath)),
                "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    /**
     * Returns an empty string when the package has no task.
     */
    public static String getTaskFilePath(String packagename) {
        String filepath = "";
        DownloadTask mTask = taskList.get(packagename);
        if (null != mTask) {
            filepath = mTask.getDownloadSavePath();
        }
        return filepath;

    }

    /**
     * Keeps an existing entry, so a caller replacing a task must remove the old one first.
     */
    public static void addTaskList(String packagename, DownloadTask task) {

        if (taskList.get(packagename) == null) {
            taskList.put(packagename, task);
        }
    }

    public static void removeFromTaskList(String packagename) {

        if (taskList.get(packagename) != null) {
            taskList.remove(packagename);
        }
    }

    public static void removeTask(String packagename) {
        DownloadTask task = taskList.get(packagename);
        if (task != null) {
            downloadManager.removeTask(task);
            taskList.remove(packagename);
        }
    }

    public static void removeAllTask() {
        Iterator<Map.Entry<String, DownloadTask>> it = taskList.entrySet().iterator();
        while (it.hasNext()) {
            DownloadTask task = it.next().getValue();

            // Removing through the iterator keeps the loop valid; calling taskList.remove here
            // would throw ConcurrentModificationException.
            it.remove();
            downloadManager.removeTask(task);
        }

    }

    /**
     * Replaces only an entry that already exists and never adds a new package.
     */
    public static void updateTaskList(String packagename, DownloadTask task) {
        DownloadTask t = taskList.get(packagename);
        if (t != null) {
            taskList.put(packagename, task);
        }
    }

    public static DownloadTask getDownloadTask(String packagename) {
        return taskList.get(packagename);
    }

    /**
     * Uses external storage when it is mounted, and otherwise a folder under the device data
     * directory named after this app's package, then creates the directory if it is absent. Errors
     * are printed and swallowed, so downloadPath may name a directory that does not exist.
     */
    public static void checkPathExsit() {
        try {
            if (downloadPath == null) {
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    downloadPath = Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "mszqquicktask"
                            + File.separator
                            + "Download";
                } else {
                    downloadPath = Environment
                            .getDataDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "data"
                            + File.separator
                            + mActivity.getPackageName()
                            + File.separator
                            + "mszqquicktask"
                            + File.separator
                            + "Download";
                }
            }
            File dir = new File(downloadPath);
            if (!dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Boolean checkFileExsit(String packagename, DownloadTask mTask) {

        // A null task counts as present and gives true. When the task's file is missing, the task
        // is removed and added again from its URL with the currently held Lua callback, and false
        // is returned.
        if ((mTask != null && !isFileExsit(mTask.getDownloadSavePath()))) {
            HashMap<String, String> keyandvalues = new HashMap<String, String>();
            keyandvalues.put("quicktask_url", mTask.getUrl());
            keyandvalues.put("quicktask_packagename", packagename);
            keyandvalues.put("quicktask_callback", String.valueOf(mLuaListener));
            removeTask(packagename);
            addDownloadTask(keyandvalues);
            return false;
        }
        return true;
    }

    public static Boolean isFileExsit(String filepath) {
        // A null path counts as a missing file.
        if (filepath == null) return false;

        try {

            File file = new File(filepath);
            if (file.exists()) {
                return true;
            } else {
                System.out.println("quicktask---->isFileExsit---->不存在");

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;


    }

    public static boolean deleteFile(String packagename) {
        return true;

    }


}
