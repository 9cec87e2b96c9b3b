package com.brinevik.horse.logic.offerwall.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Finds this app's top Activity and captures views to files.
 */
public class CaptureViewUtils {

    /**
     * This app's resumed Activity, or null when none is resumed. It reads the Activity records
     * that the app's ActivityThread keeps, and each Activity's own resumed state.
     */
    public static Activity getCurTopActivity() throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Method currentThread = threadClass.getMethod("currentActivityThread");
        Field activitiesField = threadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map<?, ?> records = (Map<?, ?>) activitiesField.get(currentThread.invoke(null));
        Field resumedField = Activity.class.getDeclaredField("mResumed");
        resumedField.setAccessible(true);
        for (Object record : records.values()) {
            Field activityField = record.getClass().getDeclaredField("activity");
            activityField.setAccessible(true);
            Activity activity = (Activity) activityField.get(record);
            if (activity != null && resumedField.getBoolean(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Draws the view scaled to width x height and writes it as a PNG file at path: "success", or
     * "error" when it can't.
     */
    public static String captureViewAndSaveFile(View view, String path, int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
            }
            view.draw(canvas);
            return AppInfoUtils.writePng(bitmap, path) ? "success" : "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
}
