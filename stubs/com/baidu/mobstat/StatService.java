/*
 * Stand-in for the statistics service's client library (not served by any registry): the app calls
 * it on every screen's resume and pause. It records nothing.
 */
package com.baidu.mobstat;

import android.app.Fragment;
import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
