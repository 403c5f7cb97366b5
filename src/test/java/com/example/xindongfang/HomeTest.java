/*
 * Covers the launcher screen across launches. The first launch opens the guide. The next one shows
 * the exam countdown and imports the dictionaries on startThread while startLockFlag is set, and
 * the entries wait on that thread's monitor until the import ends. Back asks whether to quit or
 * share the app.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.example.utl.CommonUtl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

	@Test
	public void firstLaunchOpensTheGuideWhoseLastPageLeadsHome() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		StratActivity guide = next(first, StratActivity.class);
		// Three lifts: two turn pages, and the third, on the last page, leaves for home.
		for (int page = 0; page < 3; page++) {
			assertNull(shadowOf(guide).getNextStartedActivity());
			guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void nextLaunchCountsDownImportsOnceAndTheEntriesWaitForIt() {
		// Ten days and two hours ahead; the extra two hours keep the date past the ten-day mark
		// while the test runs.
		long tenDays = System.currentTimeMillis() + (10L * 24 + 2) * 3600 * 1000;
		CommonUtl.setMaintainData(app(), "kaoyanshijian", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tenDays)));
		MainActivity main = home();
		assertEquals("10", text(main, R.id.count_down));
		assertEquals("2016", text(main, R.id.kaoyannianfen));

		// The second entry waits for the import, so the three databases, the recite count and the
		// push id are in place before the essay list is started.
		main.findViewById(R.id.startGo2).performClick();
		assertTrue(app().getDatabasePath("dic.db").exists() && app().getDatabasePath("dices.db").exists()
				&& app().getDatabasePath("essay.db").exists());
		assertEquals("0", data("have_recite_count"));
		assertEquals("registered for push with its own id", 36, data("userid").length());
		assertEquals(EssayListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A later launch finds the import done and creates no import thread.
		assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().startThread);
	}

	@Test
	public void anEntryTappedWhileTheImportHoldsItsLockWaitsForItsEnd() throws Exception {
		final MainActivity main = imported();
		// The flag is set again, and a helper thread holds startThread's monitor for 300 ms and
		// then reruns the import, so the tap lands while the import holds its lock.
		main.startLockFlag = true;
		final CountDownLatch holding = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (main.startThread) {
				holding.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				main.startThread.run();
			}
		}).start();
		holding.await();
		final AtomicBoolean frozen = new AtomicBoolean();
		// If the tap is still waiting after three seconds, the timer records it and wakes the
		// waiter, so the test fails instead of hanging.
		Timer rescue = new Timer();
		rescue.schedule(new TimerTask() {
			public void run() {
				synchronized (main.startThread) {
					frozen.set(true);
					main.startThread.notifyAll();
				}
			}
		}, 3000);
		// performClick returns only once the entry's wait on startThread has ended.
		main.findViewById(R.id.startGo1).performClick();
		rescue.cancel();
		assertFalse("the tap waited on for an import that had ended", frozen.get());
		assertEquals(MyTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksToQuitOrShare() {
		MainActivity main = home();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = dialog();
		assertEquals("确定退出？", message(dialog));
		// The neutral button shares the app through a chooser rather than quitting.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));
	}
}
