/*
 * Replacement for the download library (the library can't be had): makes the id of each task.
 */
package com.xckevin.download;

public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
