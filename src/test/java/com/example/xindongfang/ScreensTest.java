/*
 * Covers the essay list and a single essay, the lock-screen word card that its service starts when
 * the screen goes off, and the forum tab's web page with back-key history. Where the app starts an
 * activity or service, the test takes the captured intent and builds the component itself.
 * Robolectric records these starts without running them.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The essays, the lock-screen word card and the forum. */
public class ScreensTest extends AppTest {

	@Test
	public void theEssayListOpensAnEssay() {
		EssayListActivity essays = open(home(), R.id.startGo2, EssayListActivity.class);
		ListView list = (ListView) essays.findViewById(R.id.essay_list);
		assertEquals(4, list.getCount());
		String name = list.getAdapter().getItem(0).toString();
		assertTrue(name.startsWith("2013"));
		list.performItemClick(null, 0, 0);
		EssayAnalysisActivity essay = next(essays, EssayAnalysisActivity.class);
		assertEquals(name, essay.getTitle().toString());
		// Text of more than 500 characters shows the essay body was loaded, not just its title.
		assertTrue(text(essay, R.id.tv_essay).length() > 500);
	}

	@Test
	public void theLockScreenSwitchShowsTheWordCardWhenTheScreenGoesOff() {
		MyTabActivity tab = recite();
		assertEquals(R.drawable.turn_off, shadowOf(tab.findViewById(R.id.btn_lock_screen).getBackground()).getCreatedFromResId());
		tab.findViewById(R.id.btn_lock_screen).performClick();
		// The switch saves lockScreen as "2" and asks for the service by its action.
		assertEquals("2", data("lockScreen"));
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals("com.example.service.LOCKSCREEN_SERVICE", start.getAction());
		Robolectric.buildService(com.example.service.LockScreenService.class, start).create();
		// The service built above is what reacts to the screen-off broadcast; idle() lets it run
		// before the started card is read.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent card = shadowOf(app()).getNextStartedActivity();
		// The card is started from a service rather than an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((card.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, card).setup().get();
		assertEquals("routine", text(lock, R.id.ls_word));
		assertEquals("常务；例行", text(lock, R.id.ls_meaning));
		assertEquals("ruːˈtiːn", text(lock, R.id.ls_usPh));

		lock.findViewById(R.id.preButton).performClick();
		// The card opens on its first word, so a step back at once only shows the end-reached
		// toast.
		assertEquals("到头了耶，往反方向走吧。→_→", ShadowToast.getTextOfLatestToast());
		lock.findViewById(R.id.nextButton).performClick();
		lock.findViewById(R.id.nextButton).performClick();
		// Two steps forward and one back leave the card on its second word, lighter, and a new
		// card then reopens there.
		lock.findViewById(R.id.preButton).performClick();
		assertEquals("lighter", text(lock, R.id.ls_word));
		LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		assertEquals("lighter", text(again, R.id.ls_word));
	}

	@Test
	public void theWordCardLeavesNoDatabaseOpenAndItsClockStopsWithIt() throws Exception {
		imported();
		Set<SQLiteDatabase> open = openDatabases("dic.db");
		ActivityController<LockScreenActivity> card = Robolectric.buildActivity(LockScreenActivity.class).setup();
		card.get().findViewById(R.id.nextButton).performClick();
		// Equal sets of open handles before and after the step show that the card closes the
		// dictionary database it opened.
		assertEquals(open, openDatabases("dic.db"));
		Thread clock = card.get().timeThread;
		// Destroying the card must stop timeThread; join waits up to 3 seconds before the test
		// checks that it has ended.
		card.destroy();
		clock.join(3000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void theForumTabLoadsTheForumAndBackWalksItsHistory() {
		MyTabActivity tab = recite();
		BbsActivity bbs = open(tab, R.id.software_tab, BbsActivity.class);
		WebView page = (WebView) bbs.findViewById(R.id.bbs_webView);
		assertEquals("http://forum.example", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory("http://forum.example");
		shadowOf(page).pushEntryToHistory("http://forum.example/thread/1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, back is handled by going back one page and returns true.
		assertTrue(bbs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		bbs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The page is now at the first entry, so a second back has nowhere to go and calls goBack
		// no more.
		assertEquals("no page left to go back to", 1, shadowOf(page).getGoBackInvocations());
	}
}
