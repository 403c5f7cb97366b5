/*
 * Tests the two sliding menus of the reciting screen. On the left are the chapter list, which
 * restarts the screen on the picked chapter, and the chapter's word list, which follows the
 * reciting. On the right are the settings: score lines, on/off switches kept in the stored data,
 * night mode, the voice downloads with their network checks, and about and share. Downloads run on
 * their own threads and report through dialogs.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.example.database.DicDatabaseHelper;
import com.example.fragment.AllWordListFragment;
import com.example.fragment.ReciteFragment;
import com.example.fragment.setingmenuFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The left menu (chapters and the chapter's words) and the right one (settings). */
public class MenusTest extends AppTest {

	/**
	 * The drawable resource the background was made from, so the on and off pictures compare by
	 * id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theChapterListMarksTheChapterAndPicksAnother() {
		MyTabActivity tab = recite();
		tab.findViewById(R.id.btn_directory).performClick();
		assertTrue(tab.getSlidingMenu().isMenuShowing());
		ListView chapters = (ListView) tab.findViewById(R.id.leaf_attachment_list);
		// 50 chapters; the current one, chapter 0 on a fresh install, has a green background.
		assertEquals(50, chapters.getCount());
		View first = chapters.getAdapter().getView(0, null, chapters);
		assertEquals(Color.GREEN, ((ColorDrawable) first.getBackground()).getColor());

		// Picking index 2 stores it and restarts the reciting screen with CLEAR_TOP, and the
		// restarted screen opens on that chapter.
		chapters.performItemClick(null, 2, 2);
		Intent restart = shadowOf(tab).getNextStartedActivity();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("2", data("currentchapter"));
		MyTabActivity again = Robolectric.buildActivity(MyTabActivity.class, restart).setup().get();
		// The label counts from one: index 2 shows as 第3节, with 0 of its 70 words recited.
		assertEquals("第3节(0/70)", text(again, R.id.haveRecitableTv));
		assertEquals("disease", text(again, R.id.word));
	}

	@Test
	public void theWordListJumpsToTheTappedWordAndFollowsTheReciting() {
		MyTabActivity tab = recite();
		// toggle opens the left menu, whose word tab lists the chapter's 70 words.
		tab.toggle();
		tab.findViewById(R.id.tab_all_chapter_words).performClick();
		idle();
		ListView words = (ListView) tab.findViewById(R.id.chapter_all_words_list);
		assertEquals(70, words.getCount());
		words.performItemClick(null, 5, 5);
		idle();
		assertEquals("protection", text(tab, R.id.word));
		// The button moves the reciting on from position 5, and after a second of looper time the
		// list scrolls so position 6 is first visible.
		tab.findViewById(R.id.noRecitableBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(6, words.getFirstVisiblePosition());
	}

	@Test
	public void theWordListAndTheRecitingLetGoOfTheirReceivers() {
		ActivityController<MyTabActivity> reciting = reciting(home());
		MyTabActivity tab = reciting.get();
		tab.toggle();
		// Switching tabs three times must not pile up receivers: one word-list receiver is left,
		// and destroying the screen removes it and the reciting's.
		for (int i = 0; i < 3; i++) {
			tab.findViewById(R.id.tab_all_chapter_words).performClick();
			idle();
			tab.findViewById(R.id.tab_inventory).performClick();
			idle();
		}
		tab.findViewById(R.id.tab_all_chapter_words).performClick();
		idle();
		assertEquals(1, receivers(AllWordListFragment.MyReceiver.class));
		reciting.destroy();
		assertEquals(0, receivers(AllWordListFragment.MyReceiver.class) + receivers(ReciteFragment.MyReceiver.class));
	}

	@Test
	public void settingsShowTheScoreAndKeepTheSwitches() {
		MyTabActivity tab = recite();
		tab.findViewById(R.id.set_btn).performClick();
		assertTrue(tab.getSlidingMenu().isSecondaryMenuShowing());
		// A fresh install with nothing recited shows 0 words, 0.0% beaten and an expected score of
		// 40.0.
		assertEquals("已经会背：0个单词", text(tab, R.id.tv_have_recite_count));
		assertEquals("击败0.0% 的考研人", text(tab, R.id.tv_hit_count));
		assertEquals("预计能的到：40.0分", text(tab, R.id.tv_may_get_score));

		// The arrays line up by index: switch view, stored key and starting value. A click turns 1
		// into 2 or 2 into 1 and swaps the picture between turn_on and turn_off.
		int[] switches = {R.id.btn_show_recidable_word, R.id.btn_sound_turn, R.id.btn_vibrete_turn};
		String[] keys = {"isShowRecitable", "msg_sound_turn", "msg_vibrate_turn"};
		String[] before = {"1", "2", "2"};
		for (int i = 0; i < switches.length; i++) {
			assertEquals(before[i], data(keys[i]));
			int picture = background(tab.findViewById(switches[i]));
			tab.findViewById(switches[i]).performClick();
			assertEquals(before[i].equals("1") ? "2" : "1", data(keys[i]));
			assertEquals(picture == R.drawable.turn_on ? R.drawable.turn_off : R.drawable.turn_on, background(tab.findViewById(switches[i])));
		}
	}

	@Test
	public void nightModeDimsTheWindowAndDarkensTheReciting() {
		MyTabActivity tab = recite();
		tab.findViewById(R.id.night_model).performClick();
		idle();
		assertEquals("2", data("nightModel"));
		assertEquals(R.drawable.turn_on, background(tab.findViewById(R.id.night_model)));
		// Night mode dims the window to 12/255, about 0.047, and blackens the content; turning it
		// off brings white back.
		assertEquals(12 / 255f, tab.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(Color.BLACK, ((ColorDrawable) tab.findViewById(R.id.content).getBackground()).getColor());
		tab.findViewById(R.id.night_model).performClick();
		idle();
		assertEquals(Color.WHITE, ((ColorDrawable) tab.findViewById(R.id.content).getBackground()).getColor());
	}

	@Test
	public void downloadingThisChaptersVoicesOnWifi() {
		MainActivity main = imported();
		DicDatabaseHelper helper = new DicDatabaseHelper(app());
		// Ids 2 to 69 are marked as voiced, leaving only ids 0 and 1 for the chapter download.
		for (int id = 2; id < 70; id++) {
			helper.setHavevoice(id, "dictable");
		}
		// On WiFi the download asks only once before starting.
		network(ConnectivityManager.TYPE_WIFI);
		MyTabActivity tab = open(main, R.id.startGo1, MyTabActivity.class);
		tab.findViewById(R.id.download_onechapterBtn).performClick();
		assertEquals("确定下载本章节离线发音库？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		await(() -> "下载完成".equals(message(dialog())));
		// The voice is written under beidanci/video on external storage, and word 0 is marked 1.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "beidanci/video/routine").length() > 1000);
		assertEquals("1", helper.findWordByWordId(0, "dictable").getHavevoice());
	}

	@Test
	public void downloadingAllVoicesAsksOnMobileDataAndOffersNetworkSettingsWithout() {
		MainActivity main = imported();
		// Only _id 3499 is left without a voice, which keeps the all-chapter download to one word.
		new DicDatabaseHelper(app()).getWritableDatabase().execSQL("update dictable set havevoice=1 where _id<>3499");
		network(ConnectivityManager.TYPE_MOBILE);
		MyTabActivity tab = open(main, R.id.startGo1, MyTabActivity.class);
		tab.findViewById(R.id.download_allchaperBtn).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// On mobile data a second confirmation comes before any download.
		assertEquals("当前使用的是手机网络，确定下载？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		await(() -> "下载完成".equals(message(dialog())));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "beidanci/video/grid").length() > 1000);

		// With no network the download offers the wireless settings instead, and nothing
		// completes.
		network(-1);
		tab.findViewById(R.id.download_onechapterBtn).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("网络连接不可用，是否进行设置？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(tab).getNextStartedActivity().getAction());
		assertFalse(ShadowToast.showedToast("下载完成"));
	}

	@Test
	public void leavingTheScreenDuringAChapterDownloadLetsItEndQuietly() {
		MainActivity main = imported();
		DicDatabaseHelper helper = new DicDatabaseHelper(app());
		// Ids 0 to 59 are marked, leaving ids 60 to 69 for the download thread.
		for (int id = 0; id < 60; id++) {
			helper.setHavevoice(id, "dictable");
		}
		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<MyTabActivity> reciting = reciting(main);
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread are collected instead of ending the run, and the old
		// handler is restored afterwards.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			reciting.get().findViewById(R.id.download_onechapterBtn).performClick();
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Steps the main looper one task at a time until the download thread runs or word 69
			// is already voiced, so the screen is destroyed mid-download.
			while (!running(setingmenuFragment.DownloadChapterVoiceThread.class)
					&& !"1".equals(helper.findWordByWordId(69, "dictable").getHavevoice())) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			reciting.destroy();
			// Waits until word 69 is voiced and the thread has ended, then requires that no crash
			// was recorded.
			await(() -> "1".equals(helper.findWordByWordId(69, "dictable").getHavevoice())
					&& !running(setingmenuFragment.DownloadChapterVoiceThread.class));
			idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void aboutShowsTheVersionAndShareOffersTheApp() {
		MyTabActivity tab = recite();
		AboutActivity about = open(tab, R.id.btn_about_software, AboutActivity.class);
		assertEquals("版本：1.0", text(about, R.id.tv_version));
		// Share starts a chooser whose text ends with the app link.
		tab.findViewById(R.id.shareme).performClick();
		Intent share = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/app"));
	}
}
