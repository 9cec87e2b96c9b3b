package com.brinevik.horse.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The Service that ServiceManage binds while it times the try of an app; the timing itself runs in
 * ServiceManage once the binding is up.
 */
public class MyBindService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
