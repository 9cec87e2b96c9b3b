/*
 * Replacement for the download library's manager (the library can't be had). It downloads over
 * HTTP on worker threads, at most the configured number at once, into the configured folder, under
 * the file name made from the URL plus the task's save file name. A new task starts from nothing; a
 * paused or failed task resumes with a range request from the bytes that it already has.
 */
package com.xckevin.download;

import android.util.Log;

import com.xckevin.download.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager sInstance;

    private DownloadConfig mConfig;
    private ExecutorService mExecutor;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public synchronized void init(DownloadConfig config) {
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        mConfig = config;
        mExecutor = Executors.newFixedThreadPool(Math.max(1, config.getMaxDownloadThread()));
    }

    public DownloadConfig getConfig() {
        return mConfig;
    }

    public synchronized void addDownloadTask(DownloadTask task, DownloadListener listener) {
        task.mId = mConfig.getDownloadTaskIDCreator().createId(task);
        String fileName = FileUtil.getFileNameByUrl(task.getUrl()) + task.getDownloadSaveFileName();
        task.setDownloadSavePath(new File(mConfig.getDownloadSavePath(), fileName).getAbsolutePath());
        new File(task.getDownloadSavePath()).delete();
        start(task, listener);
    }

    public void pauseDownload(DownloadTask task, DownloadListener listener) {
        if (task.getStatus() == DownloadTask.STATUS_WAITING || task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            update(task, DownloadTask.STATUS_PAUSED, listener);
        }
    }

    public void resumeDownload(DownloadTask task, DownloadListener listener) {
        if (task.getStatus() == DownloadTask.STATUS_PAUSED || task.getStatus() == DownloadTask.STATUS_FAILED) {
            start(task, listener);
        }
    }

    /** Stops the task and deletes what it downloaded. */
    public void cancelDownload(DownloadTask task, DownloadListener listener) {
        update(task, DownloadTask.STATUS_CANCELED, listener);
        new File(task.getDownloadSavePath()).delete();
    }

    /** Stops the task, if it runs; the file stays. */
    public synchronized void removeTask(DownloadTask task) {
        task.mRun++;
    }

    private synchronized void start(final DownloadTask task, final DownloadListener listener) {
        update(task, DownloadTask.STATUS_WAITING, null);
        final int run = task.mRun;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, run, listener);
            }
        });
    }

    /** A new status also ends the task's current run, so that its worker stops. */
    private synchronized void update(DownloadTask task, int status, DownloadListener listener) {
        if (status != DownloadTask.STATUS_DOWNLOADING) {
            task.mRun++;
        }
        task.setStatus(status);
        if (listener != null) {
            listener.onDownloadUpdated(task);
        }
    }

    private void download(DownloadTask task, int run, DownloadListener listener) {
        synchronized (this) {
            if (task.mRun != run) {
                return;
            }
            task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        }
        File file = new File(task.getDownloadSavePath());
        long offset = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            }
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            task.setDownloadTotalSize(offset + connection.getContentLengthLong());
            task.setDownloadFinishedSize(offset);
            listener.onDownloadUpdated(task);
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while (task.mRun == run && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    task.setDownloadFinishedSize(task.getDownloadFinishedSize() + count);
                    listener.onDownloadUpdated(task);
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.mRun == run) {
                update(task, DownloadTask.STATUS_FINISHED, listener);
            } else if (task.getStatus() == DownloadTask.STATUS_CANCELED) {
                file.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "download " + task.mId + " failed", e);
            if (task.mRun == run) {
                update(task, DownloadTask.STATUS_FAILED, listener);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
