/*
 * Reacts to package install and removal broadcasts. When a package recorded by ServiceManage as a
 * pending task is installed, it is removed from that list, a toast shows its time, and the
 * foreground timer starts with step "-1". Any other install is reported to a Lua callback as JSON.
 * Removing a recorded package only shows a toast.
 */
package com.brinevik.horse.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cash.rewards_global.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Lua function handle set by initInLua; while it is 0, installs of unrecorded packages are not
	 * reported.
	 */
	private static int mAppInstallCallback = 0;

	private static void initInLua(int callback) {
		mAppInstallCallback = callback;
	}

	@Override
	public void onReceive(final Context ctx, Intent intent) {

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

			String packagename = intent.getDataString();

			// The data string has the form "package:<name>", so the text after the last colon is
			// the package name.
			packagename = packagename.substring(packagename.lastIndexOf(":") + 1);

			String time = ServiceManage.getPackageName_Time(packagename);
			if (!(time.equals("-1"))) {
				ServiceManage.removePackageName(packagename, "");
				Toast.makeText(ctx,String.format(ctx.getResources().getString(R.string.checkin_completion),time), Toast.LENGTH_LONG).show();
				HashMap<String, String> keyandvalues = new HashMap<String, String>();
				// parseInt normalises the stored time; a non-numeric value throws
				// NumberFormatException.
				keyandvalues.put("time", "" + Integer.parseInt(time));
				keyandvalues.put("packagename", packagename);
				keyandvalues.put("step", "-1");
				ServiceManage.startService(keyandvalues);
				ServiceManage.saveInstallData2lua("HaveInstalled_Package", keyandvalues);

			} else {
				if (mAppInstallCallback != 0) {
					HashMap<String, String> keyandvalues = new HashMap<>();
					keyandvalues.put("packagename", packagename);
					SharedPreferences settings = ctx.getSharedPreferences("Cocos2dxPrefsFile", 0);
					String packageName = settings.getString("adAPKPkgName", "");
					// apkPath is added only when the installed package matches the one saved under
					// adAPKPkgName.
					if (packageName.equals(packagename)) {
						String adAPKPath = settings.getString("adAPKPath", "");
						keyandvalues.put("apkPath", adAPKPath);
					}
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAppInstallCallback, LuaJavaConvert.Map2Json(keyandvalues));
				}

			}

		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

			String packagename = intent.getDataString();

			String time = ServiceManage.getPackageName_Time(packagename.substring(packagename.lastIndexOf(":") + 1));
			if (!(time.equals("-1"))) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.task_apk_uninstall), Toast.LENGTH_LONG).show();

			}

		}
	}

}
