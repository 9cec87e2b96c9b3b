/*
 * Connects the Cocos2d-x game activity to the plugin helpers and passes activity lifecycle events
 * on to the helpers that track them. initHelpers must run before any helper is used.
 * AppTrialHelper, LoadingFloatWindow and ScreenCaptureView keep the activity in static fields and
 * dereference it on every later call. The lifecycle methods pass each event on to the log-event
 * and ad helpers, and onDestroy also stops the share helper.
 */
package com.brinevik.horse;

import com.brinevik.horse.apptrial.AppTrialHelper;
import com.brinevik.horse.apptrial.LoadingFloatWindow;
import com.brinevik.horse.apptrial.ScreenCaptureView;
import com.brinevik.horse.apptrial.TransparentView;
import com.brinevik.horse.logic.dataCenter.LogEventUtils;
import com.brinevik.horse.logic.offerwall.AdController;
import com.brinevik.horse.logic.push.BaiduPushHelper;
import com.brinevik.horse.managestorage.OperateFileInStorage;
import com.brinevik.horse.quicktask.QuickTaskManage;
import com.brinevik.horse.service.ServiceManage;
import com.brinevik.horse.utils.AppToolsHelper;
import com.brinevik.horse.utils.ContactUsHelper;
import com.brinevik.horse.utils.FacebookHelper;
import com.brinevik.horse.utils.Mine1Helper;
import com.brinevik.horse.utils.NetVideoHelper;
import com.brinevik.horse.utils.PluginHelper;
import com.brinevik.horse.utils.SMSHelper;
import com.brinevik.horse.utils.SelectPictureHelper;
import com.brinevik.horse.utils.ShareHelper;
import com.brinevik.horse.utils.UpdateHelper;
import com.brinevik.horse.utils.UploadFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.AdWebViewHelper;

/**
 * 管理各种插件Helper类
 */
public class UtilsManager {
    /**
     * Calls each helper's init in the listed order. BaiduPushHelper alone gets the application
     * context instead of the activity. A helper used before this runs, such as LoadingFloatWindow,
     * would dereference its still-null activity field.
     */
    public static void initHelpers(Cocos2dxActivity activity) {
        LogEventUtils.init(activity);
        UpdateHelper.init(activity);
        BaiduPushHelper.init(activity.getApplicationContext());
        AdController.init(activity);
        AdWebViewHelper.init(activity);
        ContactUsHelper.init(activity);
        ShareHelper.init(activity);
        SMSHelper.init(activity);
        ServiceManage.init(activity);
        SelectPictureHelper.init(activity);
        UploadFile.init(activity);
        Mine1Helper.init(activity);
        QuickTaskManage.init(activity);
        FacebookHelper.init(activity);
        OperateFileInStorage.init(activity);
        NetVideoHelper.init(activity);
        AppTrialHelper.init(activity);
        ScreenCaptureView.init(activity);
        LoadingFloatWindow.init(activity);
        TransparentView.init(activity);
        AppToolsHelper.init(activity);
        PluginHelper.init(activity);
    }

    /**
     * onResume and onPause both notify LogEventUtils first and AdController second. onStart,
     * onStop and onBackPressed reach only AdController.
     */
    public static void onResume() {
        LogEventUtils.onResume();
        AdController.onResume();
    }

    public static void onPause() {
        LogEventUtils.onPause();
        AdController.onPause();
    }

    public static void onStart() {
        AdController.onStart();
    }

    public static void onStop() {
        AdController.onStop();
    }

    public static void onBackPressed() {
        AdController.onBackPressed();
    }

    /**
     * ShareHelper is stopped before AdController hears of the destroy. Neither is called again
     * afterwards unless initHelpers runs once more.
     */
    public static void onDestroy() {
        ShareHelper.stop();
        AdController.onDestroy();
    }

}
