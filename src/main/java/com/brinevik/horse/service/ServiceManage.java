/*
 * Times how long a given app stays in the foreground and records the outcome for Lua. startService
 * resets the counters and binds MyBindService; once it connects, MyThread posts a tick to handler
 * every second until timeCount reaches targetTime. Each tick first spends a grace period
 * (openTime) waiting for the target app, then counts seconds while the app is on top, and starts a
 * new grace period when it leaves. stopService decides success and stores a JSON result. Pending
 * and installed packages are kept in the shared preferences file as 1-based numbered slots with a
 * size counter.
 */
package com.brinevik.horse.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.cash.rewards_global.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class ServiceManage {
	public static Cocos2dxActivity mContext;
	public static MyBindService myService;
	public static int timeCount = 0, targetTime = 0;
	public static String curPackageName = "";

	/**
	 * True when the package is on top. From API 21 it reads the hidden processState field by
	 * reflection and picks a foreground-importance process whose state equals 2. If the field
	 * lookup fails, getInt throws inside the try, no process matches and the result is false.
	 * Older versions ask for the top activity of the most recent task.
	 */
	public static boolean isTargetApp(String packagename) {
		boolean retval = false;

		String curpackageName = null;
		if (packagename == null || packagename.equals("")) {
			retval = false;
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				Field processStateField = null;
				ActivityManager.RunningAppProcessInfo currentInfo = null;
				// processState value of the process on top
				int processStateTop = 2;
				try {
					processStateField = ActivityManager.RunningAppProcessInfo.class
							.getDeclaredField("processState");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appList = am
						.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo app : appList) {
					if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Integer state = null;
						try {
							state = processStateField.getInt(app);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (state != null
								&& state == processStateTop) {
							currentInfo = app;
							break;
						}
					}
				}

				if (currentInfo != null)
					curpackageName = currentInfo.processName;
			} else {
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				curpackageName = cn.getPackageName();
			}

			// processName is compared with the package name, so only a process named exactly after
			// the package matches.
			retval = (curpackageName != null && curpackageName
					.equals(packagename));
		}

		return retval;
	}

	public static void init(Cocos2dxActivity activity) {
		mContext = activity;
	}

	public static void startService(HashMap<String, String> keyandvalues) {
		// Resets the counter and the grace period. Binding happens only when time, step and
		// packagename are all present, and interrupt_time defaults to 20 ticks.
		timeCount = 0;
		openTime = openAPPTime;
		if (keyandvalues.get("time") != null) {
			targetTime = Integer.parseInt(keyandvalues.get("time"));
			if (keyandvalues.get("step") != null) {
				step = keyandvalues.get("step");
				if (keyandvalues.get("packagename") != null) {
					curPackageName = keyandvalues.get("packagename");
					if (keyandvalues.get("interrupt_time") != null) {
						interrupt_time = Integer.parseInt(keyandvalues.get("interrupt_time"));
					}else {
						interrupt_time = 20;
					}

					resultStr = "NO";

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Intent intent = new Intent(mContext, MyBindService.class);
								// flag is set, and the timer thread started, only from
								// onServiceConnected.
								mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});
				}
			}
		}


	}

	/**
	 * flag makes this run once per binding. Success means timeCount landed exactly on targetTime.
	 * Step "-1" marks the install check started by BootReceiver: its package is removed from the
	 * installed_ list and the result is stored under a different key.
	 */
	public static void stopService() {
		if (flag == true) {
			flag = false;
			if (timeCount == targetTime) {
				resultStr = "YES";
				Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.completed_coins_come)),
						Toast.LENGTH_LONG).show();
				if (step.equals("-1")) {
					ServiceManage.removePackageName(curPackageName,
							"installed_");
				}

			} else {
				resultStr = "NO";
				Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.task_disrupted)), Toast.LENGTH_LONG).show();
			}

			HashMap<String, String> map = new HashMap<String, String>();
			String functionid = "callbackQuickTaskServiceAndroid";

			if (step.equals("-1")) {
				map.put("oper", "stopInstallService");
				functionid = "BootReceiverCheckInstall";
			} else {
				map.put("oper", "stopService");
			}
			map.put("resultStr", resultStr);
			map.put("packagename", curPackageName);
			map.put("step", step);

			ServiceManage.callback2lua(mContext, map, functionid);
			mContext.unbindService(connection);
		}
	}

	static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Grace period: the first tick that finds the target on top ends it and shows the
				// remaining time; if it runs out first, the task ends as failed.
				if (openTime > 0) {
					openTime--;
					if (mContext != null
							&& ServiceManage.isTargetApp(curPackageName)) {
						openTime = 0;
						int curtime = targetTime - timeCount;
						if (curtime < 0)
							curtime = 0;
						Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.reminder_try_minutes), curtime),
								Toast.LENGTH_LONG).show();

					} else if (mContext != null && openTime == 0) {

						// Doubling the target ends MyThread's loop and makes stopService report
						// failure: targetTime 60 becomes 120, which is not equal to 60.
						timeCount = targetTime * 2;
						resultStr = "NO";
						stopService();
					}
				} else {

					if (ServiceManage.isTargetApp(curPackageName)) {
						timeCount++;
						if (timeCount < targetTime) {
							if (mContext != null
									&& (int) targetTime - (int) timeCount > 0
									&& ((int) targetTime - (int) timeCount) % 30 == 0) {
								// Reminders fire every 30 remaining seconds. With targetTime 300
								// and timeCount 240, 60 are left, so minleft is 1 and secleft 0,
								// giving the first message. At 270, 30 are left, so minleft is 0
								// and secleft 30, giving the second message.
								int minleft = Math
										.abs((int) targetTime - (int) timeCount) / 60;
								int secleft = Math
										.abs((int) targetTime - (int) timeCount)
										- minleft * 60;
								if (secleft == 0) {
									
									Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.be_patient_left1), minleft),
											Toast.LENGTH_LONG).show();
								} else {

									Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.be_patient_left2), minleft),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							stopService();
						}
					} else {

						// Leaving the target app does not stop the timer; it opens a new grace
						// period of interrupt_time ticks, during which timeCount does not advance.
						interruptService();
					}
				}
				break;
			case 2:
				interruptService();
				break;

			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Message codes for handler: 1 is a timer tick and 2 is an interrupt.
	 */
	public static int startTimerTAG = 1, stopTimerTAG = 2;
	public static int openAPPTime = 15, interrupt_time = 20;// 打开立即点击后等待n秒
	/**
	 * Remaining grace ticks; while above zero, ticks wait for the target app instead of counting.
	 */
	public static int openTime = openAPPTime;
	/**
	 * True while bound and timing; stopService clears it, so a second call does nothing.
	 */
	public static boolean flag = false;
	public static String resultStr = "NO", step = "0";
	public static ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			myService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			flag = true;
			dosomething();
		}
	};

	public static void interruptService() {
		openTime = interrupt_time;
	}

	public static void dosomething() {
		Thread thread = new Thread(new MyThread());
		thread.start();
	}

	public static class MyThread implements Runnable {
		@Override
		public void run() {
			// Sleeps before each post, so the first tick arrives about one second after
			// connection. Exceptions are ignored, and the loop ends once timeCount is at least
			// targetTime.
			while (timeCount < targetTime) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = startTimerTAG;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Does not call into Lua: the map is written as JSON into the shared preferences file under
	 * the given key and committed synchronously.
	 */
	private static void callback2lua(Context context, HashMap<String, String> map, String id) {
		JSONObject jObject = new JSONObject(map);
		SharedPreferences settings = context.getSharedPreferences(
				"Cocos2dxPrefsFile", 0);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(id, jObject.toString());
		editor.commit();
	}

	/**
	 * Appends the package and its time to the next numbered slot unless a slot already holds that
	 * name; size only grows.
	 */
	public static void addPackageName(HashMap<String, String> keyandvalues) {
		String name = keyandvalues.get("packagename");
		String time = keyandvalues.get("time");
		SharedPreferences settings = mContext.getSharedPreferences(
				"Cocos2dxPrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		int size = settings.getInt("packagename_size", 0);
		String strname = "";
		Boolean flag = false;
		for (int i = 1; i <= size; i++) {
			strname = settings.getString("packagename_" + i, "");
			if (strname.equals("")) {
				continue;
			}

			if (name.equals(strname)) {
				flag = true;
				break;
			}
		}
		if (flag == false || size == 0) {

			editor.putInt("packagename_size", size + 1);
			editor.putString("packagename_" + (size + 1), name);
			editor.putString("actiontime_" + (size + 1), time);
			editor.commit();
		}

	}

	/**
	 * Only "installed_" selects the installed list; any other type uses the pending list. A
	 * matching slot is blanked rather than removed, so size stays the same and readers skip empty
	 * names.
	 */
	public static void removePackageName(String name, String type) {
		if (!type.equals("installed_")) {
			type = "";
		}
		SharedPreferences settings = mContext.getSharedPreferences(
				"Cocos2dxPrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		int size = settings.getInt(type + "packagename_size", 0);
		String strname = "";

		for (int i = 1; i <= size; i++) {
			strname = settings.getString(type + "packagename_" + i, "");
			if (strname.equals("")) {
				continue;
			}

			if (name.equals(strname)) {
				editor.putString(type + "packagename_" + i, "");
				editor.putString(type + "actiontime_" + i, "");
				editor.commit();
				break;
			}
		}
	}

	/**
	 * Returns the stored time for the first slot holding the name, or "-1" when none does.
	 */
	public static String getPackageName_Time(String name) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"Cocos2dxPrefsFile", 0);

		int size = settings.getInt("packagename_size", 0);
		String strname = "";
		String time = "";
		for (int i = 1; i <= size; i++) {
			strname = settings.getString("packagename_" + i, "");
			time = settings.getString("actiontime_" + i, "");
			if (strname.equals("")) {
				continue;
			}

			if (name.equals(strname)) {
				return time;
			}
		}

		return "-1";
	}

	/**
	 * Does something only for step "-1". The map lists every non-blank installed name under its
	 * slot key, adds the package in a new slot if it is not there yet, and carries the final size.
	 */
	public static void saveInstallData2lua(String functionid,
			HashMap<String, String> keyandvalues) {
		String step = keyandvalues.get("step");
		String packageName = keyandvalues.get("packagename");
		String actiontime = keyandvalues.get("time");

		if (step.equals("-1")) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("oper", "InstalledDataOper");

			SharedPreferences settings = mContext.getSharedPreferences(
					"Cocos2dxPrefsFile", 0);
			SharedPreferences.Editor editor = settings.edit();
			int size = settings.getInt("installed_packagename_size", 0);
			String strname = "";
			Boolean flag = false;
			for (int i = 1; i <= size; i++) {
				strname = settings.getString("installed_packagename_" + i, "");
				if (strname.equals("")) {
					continue;
				}
				if (packageName.equals(strname)) {
					flag = true;
				}
				map.put("installed_packagename_" + i, strname);
			}
			if (flag == false || size == 0) {

				size = size + 1;
				editor.putInt("installed_packagename_size", size);
				editor.putString("installed_packagename_" + size, packageName);
				editor.putString("installed_actiontime_" + size, actiontime);
				editor.commit();
				map.put("installed_packagename_" + size, packageName);
			}
			map.put("installed_packagename_size", "" + size);

			ServiceManage.callback2lua(mContext, map, functionid);
		}
	}
}
