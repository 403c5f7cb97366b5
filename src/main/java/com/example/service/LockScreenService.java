/*
 * Background service that listens for the screen-off broadcast while it is alive and opens
 * LockScreenActivity each time that broadcast fires.
 */
package com.example.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.example.xindongfang.LockScreenActivity;

/**
 * 锁屏背单词：服务运行时，屏幕一关就打开锁屏单词卡。
 */
public class LockScreenService extends Service {
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lockIntent = new Intent(context, LockScreenActivity.class);
			// Needed because the activity is started from a service context rather than from an
			// activity.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lockIntent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_SCREEN_OFF is delivered only to receivers registered in code, so registration is
		// tied to the service's life and undone in onDestroy.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
