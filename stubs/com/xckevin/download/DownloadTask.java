/*
 * Replacement for the download library's task (the library can't be had): what to download, where
 * it goes, its sizes and its status.
 */
package com.xckevin.download;

public class DownloadTask {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_CANCELED = 8;
    public static final int STATUS_FINISHED = 16;
    public static final int STATUS_FAILED = 32;

    /** Given by the configured id creator when the task is added. */
    String mId;
    private String mName;
    private String mUrl;
    private String mDownloadSaveFileName;
    private String mDownloadSavePath;
    private volatile long mDownloadFinishedSize;
    private volatile long mDownloadTotalSize;
    private volatile int mStatus = STATUS_WAITING;
    /** Counts the task's runs; a worker stops once a newer run or a status change replaces it. */
    volatile int mRun;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getDownloadSaveFileName() {
        return mDownloadSaveFileName;
    }

    public void setDownloadSaveFileName(String name) {
        mDownloadSaveFileName = name;
    }

    /** The whole path of the file, once the task is added. */
    public String getDownloadSavePath() {
        return mDownloadSavePath;
    }

    void setDownloadSavePath(String path) {
        mDownloadSavePath = path;
    }

    public long getDownloadFinishedSize() {
        return mDownloadFinishedSize;
    }

    void setDownloadFinishedSize(long size) {
        mDownloadFinishedSize = size;
    }

    public long getDownloadTotalSize() {
        return mDownloadTotalSize;
    }

    void setDownloadTotalSize(long size) {
        mDownloadTotalSize = size;
    }

    public int getStatus() {
        return mStatus;
    }

    void setStatus(int status) {
        mStatus = status;
    }
}
