/*
 * Stand-in for ShareSDK's one-key share (a social service, not rebuilt here): changes the content
 * for one platform before it is shared there.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
