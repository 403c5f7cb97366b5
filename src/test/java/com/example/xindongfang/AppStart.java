package com.example.xindongfang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

/**
 * The app's start here (README): the stand-in server, then the launcher screen twice, as a person
 * opens the app: the first launch shows the guide, the next one imports the dictionaries and shows
 * the home screen. Each screen goes to a PNG in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server runs before the first activity, so the app's first requests reach it.
		StandInServer.start();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first launch only asks for the guide; the guide is built from the intent it
		// recorded.
		snapshot(Robolectric.buildActivity(StratActivity.class, shadowOf(first).getNextStartedActivity()).setup().get(), "guide");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// wait() without a timeout returns only when the import notifies this same monitor as it
		// clears startLockFlag.
		synchronized (home.startThread) {
			while (home.startLockFlag) {
				home.startThread.wait();
			}
		}
		snapshot(home, "home");
	}

	private static void snapshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// setup() must have laid the window out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + name + ".png");
		// target/ must already exist; FileOutputStream does not create directories.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
