/*
 * Replacement for the download library's configuration (the library can't be had): the folder
 * that downloads go to, how many run at once, and the creator of task ids.
 */
package com.xckevin.download;

import android.content.Context;

public class DownloadConfig {
    private String mDownloadSavePath;
    private int mMaxDownloadThread = 1;
    private DownloadTaskIDCreator mIdCreator;

    public String getDownloadSavePath() {
        return mDownloadSavePath;
    }

    int getMaxDownloadThread() {
        return mMaxDownloadThread;
    }

    DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return mIdCreator;
    }

    public static class Builder {
        private final DownloadConfig mConfig = new DownloadConfig();

        public Builder(Context context) {
        }

        public Builder setDownloadSavePath(String path) {
            mConfig.mDownloadSavePath = path;
            return this;
        }

        public Builder setMaxDownloadThread(int count) {
            mConfig.mMaxDownloadThread = count;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            mConfig.mIdCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            return mConfig;
        }
    }
}
