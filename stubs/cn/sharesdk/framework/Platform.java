/*
 * Stand-in for a ShareSDK platform (a social service, not rebuilt here). It logs each share under
 * the tag "ShareSDK" and answers on the UI thread: a share completes; showUser authorises, storing
 * a new token, secret, user id and a two-hour expiry in the platform's PlatformDb.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
        mDb = new PlatformDb(name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * This stub only logs the setting, whereas ShareSDK uses it to switch off authorising through
     * the platform's own client app.
     */
    public void SSOSetting(boolean disable) {
        Log.i(ShareSDK.TAG, mName + " SSO disabled: " + disable);
    }

    public void showUser(String account) {
        mDb.mToken = UUID.randomUUID().toString();
        mDb.mTokenSecret = UUID.randomUUID().toString();
        mDb.mUserId = mName + "-" + Math.abs(mDb.mToken.hashCode());
        mDb.mExpiresIn = 7200;
        mDb.mExpiresTime = System.currentTimeMillis() + mDb.mExpiresIn * 1000;
        Log.i(ShareSDK.TAG, mName + " authorized " + mDb.mUserId);
        answer(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        Log.i(ShareSDK.TAG, mName + " share " + params.mValues);
        answer(ACTION_SHARE);
    }

    /**
     * The stub always answers onComplete with an empty map and never calls onError or onCancel,
     * whereas ShareSDK reports failed or cancelled actions through those methods and fills the map
     * with the user's details for showUser.
     */
    private void answer(final int action) {
        final PlatformActionListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, action, new HashMap<String, Object>());
            }
        });
    }

    /**
     * The content of a share, kept by name.
     */
    public static class ShareParams {
        final HashMap<String, Object> mValues = new HashMap<>();

        public ShareParams() {
        }

        public ShareParams(ShareParams other) {
            mValues.putAll(other.mValues);
        }

        public void setAddress(String address) {
            mValues.put("address", address);
        }

        public void setTitle(String title) {
            mValues.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mValues.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mValues.put("text", text);
        }

        public String getText() {
            return (String) mValues.get("text");
        }

        public void setImagePath(String imagePath) {
            mValues.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            mValues.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            mValues.put("url", url);
        }

        public void setFilePath(String filePath) {
            mValues.put("filePath", filePath);
        }

        public void setComment(String comment) {
            mValues.put("comment", comment);
        }

        public void setSite(String site) {
            mValues.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            mValues.put("siteUrl", siteUrl);
        }

        public void setVenueName(String venueName) {
            mValues.put("venueName", venueName);
        }

        public void setVenueDescription(String venueDescription) {
            mValues.put("venueDescription", venueDescription);
        }

        public void setLatitude(float latitude) {
            mValues.put("latitude", latitude);
        }

        public void setLongitude(float longitude) {
            mValues.put("longitude", longitude);
        }

        public void setShareType(int shareType) {
            mValues.put("shareType", shareType);
        }
    }
}
