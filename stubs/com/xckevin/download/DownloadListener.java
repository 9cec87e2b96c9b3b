/*
 * Replacement for the download library (the library can't be had): told of each change of a task's
 * status or sizes, on the download's worker thread.
 */
package com.xckevin.download;

public interface DownloadListener {
    void onDownloadUpdated(DownloadTask task);
}
