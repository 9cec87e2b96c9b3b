/*
 * Stand-in for ShareSDK's one-key share (a social service, not rebuilt here). There is no platform
 * list to pick from: show() shares the content at once to the one platform set, or else to every
 * platform in its list that is not hidden, each with its own copy of the content.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;

public class OnekeyShare extends Platform.ShareParams {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, "SinaWeibo", "Facebook"};

    private String mPlatform = null;
    private final ArrayList<String> mHidden = new ArrayList<>();
    private ShareContentCustomizeCallback mCustomizeCallback;
    private PlatformActionListener mCallback;

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void addHiddenPlatform(String platform) {
        mHidden.add(platform);
    }

    /** Without a platform list, every share is silent. */
    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        ArrayList<String> targets = new ArrayList<>();
        if (mPlatform != null) {
            targets.add(mPlatform);
        } else {
            targets.addAll(Arrays.asList(PLATFORMS));
            targets.removeAll(mHidden);
        }
        for (String name : targets) {
            Platform platform = ShareSDK.getPlatform(name);
            Platform.ShareParams params = new Platform.ShareParams(this);
            if (mCustomizeCallback != null) {
                mCustomizeCallback.onShare(platform, params);
            }
            platform.setPlatformActionListener(mCallback);
            platform.share(params);
        }
    }
}
