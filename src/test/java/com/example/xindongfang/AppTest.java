package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StandInServer;

/**
 * Each test is a fresh install of the app, started from its launcher screen, with the stand-in
 * server answering the online services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void standIn() {
		// Started once for the class, before any of its tests.
		StandInServer.start();
	}

	/** A new process: the app-wide state of the test before goes. */
	@Before
	public void newProcess() throws Exception {
		// Nulls the static field myapp, so state the previous test kept there is gone; renaming
		// that field breaks every test here.
		Field app = ApplicationRuningData.class.getDeclaredField("myapp");
		app.setAccessible(true);
		app.set(null, null);
	}

	/** The first launch (it opens the guide), then the home screen of the next launch. */
	protected MainActivity home() {
		// The first launch only starts the guide; its recorded intent is taken off here, so later
		// getNextStartedActivity calls see the second launch's intents.
		shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The home screen once the import it started is over. */
	protected MainActivity imported() {
		final MainActivity main = home();
		// The import runs on a real thread, so the main looper is pumped until the flag drops.
		await(() -> !main.startLockFlag);
		return main;
	}

	/** The reciting screen, opened by the home screen's first entry. */
	protected MyTabActivity recite() {
		return reciting(home()).get();
	}

	/** The reciting screen that the given home screen opens, held so that a test can leave it. */
	protected static ActivityController<MyTabActivity> reciting(MainActivity main) {
		main.findViewById(R.id.startGo1).performClick();
		ActivityController<MyTabActivity> reciting = Robolectric.buildActivity(MyTabActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// Lets work the new screen posted during setup run before the caller looks at it.
		idle();
		return reciting;
	}

	/** Clicks the view and starts the activity that the click asked for. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		T activity = next(from, type);
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked for, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once when the click started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages until the condition holds; the app's threads are real. */
	protected static void await(BooleanSupplier condition) {
		// A 20-second ceiling, checked between looper runs every 20 ms.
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

	/** The media players the app makes from here on; every sound they get lasts half a second. */
	protected static List<ShadowMediaPlayer> players() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Duration 500 ms with no preparation delay, so a sound ends half a second of looper time
		// after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The list fills only as players are created, so this must be called before the code that
		// makes them.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	/** Runs the step with the online services out of reach, the phone's network still up. */
	protected static void servicesDown(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		// Port 1 has nothing listening, so HTTP requests fail while the shadow network still
		// reports connected; this works only while http.proxyHost is set.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			// setProperty throws on a null value, so http.proxyPort must have been set before the
			// step.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Whether some thread is running code of the class or of a class nested in it. */
	protected static boolean running(Class<?> type) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// A prefix match also catches nested classes (Outer$Inner), and any class whose
				// name merely starts the same.
				if (frame.getClassName().startsWith(type.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** How many of the registered broadcast receivers are of the class. */
	protected static int receivers(Class<?> type) {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
			count += type.isInstance(wrapper.getBroadcastReceiver()) ? 1 : 0;
		}
		return count;
	}

	/** The open connections to the database of that file name. */
	@SuppressWarnings("unchecked")
	protected static Set<SQLiteDatabase> openDatabases(String name) throws Exception {
		// Reads the platform's private static map of open databases; it depends on that field name
		// in the Android that Robolectric runs.
		Field active = SQLiteDatabase.class.getDeclaredField("sActiveDatabases");
		active.setAccessible(true);
		Set<SQLiteDatabase> open = new HashSet<SQLiteDatabase>();
		Map<SQLiteDatabase, Object> all = (Map<SQLiteDatabase, Object>) active.get(null);
		// Locked while iterating so a database opening or closing on another thread cannot change
		// the map mid-loop.
		synchronized (all) {
			for (SQLiteDatabase database : all.keySet()) {
				// Matches the whole file name after a slash, so a name that only ends another one
				// does not count.
				if (database.isOpen() && database.getPath().endsWith("/" + name)) {
					open.add(database);
				}
			}
		}
		return open;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A value of the app's "maintain data". */
	protected static String data(String key) {
		return CommonUtl.getMaintainData(app(), key);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The phone's network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
	protected static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network; any other gives a connected one of that type.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
