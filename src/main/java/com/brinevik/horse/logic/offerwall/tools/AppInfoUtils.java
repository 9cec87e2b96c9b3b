package com.brinevik.horse.logic.offerwall.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Reads the apps installed on the device.
 */
public class AppInfoUtils {

    /**
     * The apps that are not system apps and were first installed within the last time ms: package
     * name to app label.
     */
    public static HashMap<String, String> getInstalledApps(Context context, long time) {
        HashMap<String, String> apps = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        long now = System.currentTimeMillis();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (now - info.firstInstallTime <= time) {
                apps.put(info.packageName, pm.getApplicationLabel(info.applicationInfo).toString());
            }
        }
        return apps;
    }

    /**
     * appName, versionName, versionCode, firstInstallTime and lastUpdateTime of the package; empty
     * when it is not installed.
     */
    public static HashMap<String, String> getAppInfos(Context context, String packageName) {
        HashMap<String, String> infos = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            infos.put("appName", pm.getApplicationLabel(info.applicationInfo).toString());
            infos.put("versionName", info.versionName);
            infos.put("versionCode", String.valueOf(info.versionCode));
            infos.put("firstInstallTime", String.valueOf(info.firstInstallTime));
            infos.put("lastUpdateTime", String.valueOf(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Draws the package's icon at width x height and writes it as a PNG file at path. False when
     * the package is unknown or the file can't be written.
     */
    public static boolean saveAppIconToFile(Context context, String packageName, String path, int width, int height) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(bitmap));
            return writePng(bitmap, path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static boolean writePng(Bitmap bitmap, String path) throws java.io.IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
