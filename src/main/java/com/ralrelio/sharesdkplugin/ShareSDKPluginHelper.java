/*
 * Wraps ShareSDK for a host app. init stores the activity and starts the SDK with an app key.
 * authorize asks a named platform for the user's info, shareTo posts straight to one platform, and
 * share opens the OnekeyShare menu or shares silently. shareTo and share copy the keys they
 * recognize from the caller's string map into share parameters, parse latitude and longitude as
 * floats, and do their work on the stored activity's UI thread. Every platform result passes
 * through the single shared mPlatformActionListener into callBack, which forwards a map to the
 * delegate when one is set.
 */
package com.ralrelio.sharesdkplugin;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Vector;

public class ShareSDKPluginHelper {
    /**
     * stop, shareTo and share post their work to this activity's UI thread, so init(Activity) must
     * run before any of them.
     */
    private static Activity mContext = null;
    private static ShareSDKPluginDelegate mDelegate = null;

    public static void init(Activity context) {
        mContext = context;
    }

    public static void setDelegate(ShareSDKPluginDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Builds {"action":"callback","shareplatform":name,"shareaction":int action
     * code,"shareresult":"success"/"error"/"cancel","shareobj":params when non-null}. If no
     * delegate is set, the result is silently dropped.
     */
    private static void callBack(String platformname, int action, String result, Object params) {
        if (mDelegate != null) {
            HashMap<Object, Object> datas = new HashMap<Object, Object> ();
            datas.put("action", "callback");
            datas.put("shareplatform", platformname);
            datas.put("shareaction", action);
            datas.put("shareresult", result);
            if (params != null) {
                datas.put("shareobj", params);
            }

            mDelegate.shareCallback(datas);
        }
    }

    /**
     * Uses the shared listener, so the user info requested by showUser arrives through onComplete
     * and then callBack, like share results.
     */
    public static void authorize(String platform) {
        Platform authorizePlatform = ShareSDK.getPlatform(platform);
        authorizePlatform.setPlatformActionListener(mPlatformActionListener);
        authorizePlatform.SSOSetting(false);
        authorizePlatform.showUser(null);
    }

    /**
     * Passes mContext to the SDK, so it needs init(Activity) first; the two-argument init below
     * calls both in that order.
     */
    public static void init(String appkey) {
        ShareSDK.initSDK(mContext, appkey);
    }


    public static void init(Activity context, String appkey) {
        init(context);
        init(appkey);
    }

    public static void stop() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                ShareSDK.stopSDK(mContext);
            }
        });

    }

    public static void shareTo(final HashMap<String, String> params) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // Keys missing from params leave the matching fields unset. A non-numeric latitude
                // or longitude makes Float.valueOf throw inside this runnable, on the UI thread,
                // and nothing is shared.
                final Platform.ShareParams sp = new Platform.ShareParams();
                if (params.containsKey("address")) {
                    sp.setAddress(params.get("address"));
                }
                if (params.containsKey("title")) {
                    sp.setTitle(params.get("title"));
                }
                if (params.containsKey("titleurl")) {
                    sp.setTitleUrl(params.get("titleurl"));
                }
                if (params.containsKey("content")) {
                    sp.setText(params.get("content"));
                }
                if (params.containsKey("imagepath")) {
                    sp.setImagePath(params.get("imagepath"));
                }
                if (params.containsKey("imageurl")) {
                    sp.setImageUrl(params.get("imageurl"));
                }
                if (params.containsKey("url")) {
                    sp.setUrl(params.get("url"));
                }
                if (params.containsKey("filepath")) {
                    sp.setFilePath(params.get("filepath"));
                }
                if (params.containsKey("comment")) {
                    sp.setComment(params.get("comment"));
                }
                if (params.containsKey("site")) {
                    sp.setSite(params.get("site"));
                }
                if (params.containsKey("siteurl")) {
                    sp.setSiteUrl(params.get("siteurl"));
                }
                if (params.containsKey("venuename")) {
                    sp.setVenueName(params.get("venuename"));
                }
                if (params.containsKey("venuedescription")) {
                    sp.setVenueDescription(params.get("venuedescription"));
                }
                if (params.containsKey("latitude")) {
                    sp.setLatitude(Float.valueOf(params.get("latitude")));
                }
                if (params.containsKey("longitude")) {
                    sp.setLongitude(Float.valueOf(params.get("longitude")));
                }

                // The target platform is looked up by the name under the "platform" key.
                Platform shareToPlatform = ShareSDK.getPlatform(params.get("platform"));
                // For example, WechatMoments without imagepath gets its title replaced by the
                // content text and share type 4, while with imagepath it gets type 2 and keeps its
                // title. Wechat uses the same 2-or-4 choice but leaves the title alone, and other
                // platforms keep their default type.
                if (WechatMoments.NAME.equals(shareToPlatform.getName())) {
                    if (params.containsKey("imagepath")) {
                        sp.setShareType(2);
                    } else {
                        sp.setTitle(sp.getText());
                        sp.setShareType(4);
                    }
                }
                else if (Wechat.NAME.equals(shareToPlatform.getName())) {
                    if (params.containsKey("imagepath")) {
                        sp.setShareType(2);
                    } else {
                        sp.setShareType(4);
                    }
                }

                // The listener is attached before share so the outcome reaches callBack.
                shareToPlatform.setPlatformActionListener(mPlatformActionListener);
                shareToPlatform.share(sp);
            }
        });
    }

    /**
     * Only when params has no "platform" key are the names in platforms read. They are hidden from
     * the menu, so the vector lists platforms to exclude, not targets.
     */
    public static void share(boolean silent, final HashMap<String, String> params, Vector<String> platforms) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                OnekeyShare onekeyShare = new OnekeyShare();
                // address是接收人地址
                if (params.containsKey("address")) {
                    onekeyShare.setAddress(params.get("address"));
                }
                // title标题
                if (params.containsKey("title")) {
                    onekeyShare.setTitle(params.get("title"));
                }
                // titleUrl是标题的网络链接
                if (params.containsKey("titleurl")) {
                    onekeyShare.setTitleUrl(params.get("titleurl"));
                }
                // text是分享文本
                if (params.containsKey("content")) {
                    onekeyShare.setText(params.get("content"));
                }
                // imagePath是图片的本地路径
                if (params.containsKey("imagepath")) {
                    onekeyShare.setImagePath(params.get("imagepath"));
                }
                // imageUrl是图片的网络路径
                if (params.containsKey("imageurl")) {
                    onekeyShare.setImageUrl(params.get("imageurl"));
                }
                if (params.containsKey("url")) {
                    onekeyShare.setUrl(params.get("url"));
                }
                // filePath是待分享文件的本地路径
                if (params.containsKey("filepath")) {
                    onekeyShare.setFilePath(params.get("filepath"));
                }
                // comment是我对这条分享的评论
                if (params.containsKey("comment")) {
                    onekeyShare.setComment(params.get("comment"));
                }
                // site是分享此内容的网站名称
                if (params.containsKey("site")) {
                    onekeyShare.setSite(params.get("site"));
                }
                // siteUrl是分享此内容的网站地址
                if (params.containsKey("siteurl")) {
                    onekeyShare.setSiteUrl(params.get("siteurl"));
                }
                if (params.containsKey("venuename")) {
                    onekeyShare.setVenueName(params.get("venuename"));
                }
                if (params.containsKey("venuedescription")) {
                    onekeyShare.setVenueDescription(params.get("venuedescription"));
                }
                if (params.containsKey("latitude")) {
                    onekeyShare.setLatitude(Float.valueOf(params.get("latitude")));
                }
                if (params.containsKey("longitude")) {
                    onekeyShare.setLongitude(Float.valueOf(params.get("longitude")));
                }

                if (params.containsKey("platform")) {
                    onekeyShare.setPlatform(params.get("platform"));
                } else {
                    for (String platform: platforms) {
                        onekeyShare.addHiddenPlatform(platform);
                    }
                }

                // The silent flag is passed to OnekeyShare unchanged.
                onekeyShare.setSilent(silent);

                // In this path the customize callback supplies the Moments title-from-text rule,
                // the same rule shareTo applies inline.
                onekeyShare.setShareContentCustomizeCallback(mShareContentCustomizeCallback);

                onekeyShare.setCallback(mPlatformActionListener);

                onekeyShare.show(mContext);
            }
        });
    }

    /**
     * Runs for each platform OnekeyShare shares to; only WechatMoments is changed, by copying the
     * text into the title.
     */
    private static ShareContentCustomizeCallback mShareContentCustomizeCallback = new ShareContentCustomizeCallback() {
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(paramsToShare.getText());
            }
        }
    };

    private static PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        // Prints the stack trace, then reports "error" without a shareobj.
        public void onError(Platform plat, int action, Throwable t) {
            t.printStackTrace();
            callBack(plat.getName(), action, "error", null);
        }

        // Adds the stored credentials and expiry details from PlatformDb to the SDK-supplied res
        // map, then forwards that map as shareobj.
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            PlatformDb platDb = plat.getDb();
            res.put("token", platDb.getToken());
            res.put("secret", platDb.getTokenSecret());
            res.put("userId", platDb.getUserId());
            res.put("expiresIn", platDb.getExpiresIn());
            res.put("expiresTime", platDb.getExpiresTime());
            res.put("platformName", platDb.getPlatformNname());
            callBack(plat.getName(), action, "success", res);
        }

        // Reports "cancel" with no payload.
        public void onCancel(Platform plat, int action) {
            callBack(plat.getName(), action, "cancel", null);
        }
    };

    /**
     * callBack ignores the returned Object.
     */
    public interface ShareSDKPluginDelegate {
        public Object shareCallback(HashMap<Object, Object> datas);
    }
}
