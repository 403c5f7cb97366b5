package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.utl.ApplicationRuningData;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/**
 * Each test is a fresh install of the app, started from its launcher screen, with the stand-in
 * server answering the online services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void standIn() {
		StandInServer.start();
	}

	/** A new process: the app-wide state of the test before goes. */
	@Before
	public void newProcess() throws Exception {
		Field app = ApplicationRuningData.class.getDeclaredField("myapp");
		app.setAccessible(true);
		app.set(null, null);
	}

	/** The first launch (it opens the guide), then the home screen of the next launch. */
	protected MainActivity home() {
		Robolectric.buildActivity(MainActivity.class).setup();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The reciting screen, opened by the home screen's first entry. */
	protected MyTabActivity recite() {
		MainActivity main = home();
		main.findViewById(R.id.startGo1).performClick();
		MyTabActivity tab = next(main, MyTabActivity.class);
		idle();
		return tab;
	}

	/** Starts the activity that the given one asked for, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages until the condition holds; the app's threads are real. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
