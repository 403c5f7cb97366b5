/*
 * Exercises the reciting tab for one chapter: what a word shows, the know and don't-know buttons
 * with their saved counts, the display switches, the stranger-word toggle and the word's voice.
 * The voice is downloaded once to external storage and then played from that file. Counts are
 * checked on screen as chapter(known/size), and again in the saved data and the chapter row. The
 * voice cases read players() to see what the media player was given.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.database.DicDatabaseHelper;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ReciteTest extends AppTest {

	private static String word(MyTabActivity tab) {
		return text(tab, R.id.word);
	}

	private static int imageOf(MyTabActivity tab, int id) {
		// Returns the resource id that the button's current drawable was built from, so the
		// stranger toggle can be compared against drawable ids.
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheChaptersFirstWordWithMeaningPhoneticsAndTheWordRedInItsSentences() throws Exception {
		// Takes a snapshot of the open handles on the sentences' database, which is compared again
		// at the end to show the screen left none open.
		Set<SQLiteDatabase> open = openDatabases("dices.db");
		MyTabActivity tab = recite();
		assertEquals("第1节(0/70)", text(tab, R.id.haveRecitableTv));
		assertEquals("lonely", word(tab));
		assertEquals("孤独；寂寞；僻静", text(tab, R.id.chsTv));
		assertEquals("英[ˈləʊnli]  /  美[ˈloʊnli]", text(tab, R.id.us_phoneticTv));
		Spanned sentences = (Spanned) ((TextView) tab.findViewById(R.id.exampleSentence)).getText();
		ForegroundColorSpan[] red = sentences.getSpans(0, sentences.length(), ForegroundColorSpan.class);
		// There are two red spans, one per use of the word in the sentences, and the first must
		// cover exactly "lonely".
		assertEquals(2, red.length);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals("lonely", sentences.subSequence(sentences.getSpanStart(red[0]), sentences.getSpanEnd(red[0])).toString());
		assertEquals("the sentences' database is closed after each read", open, openDatabases("dices.db"));
	}

	@Test
	public void knowAndDontKnowMoveOnAndKeepTheCounts() {
		MyTabActivity tab = recite();
		// Marking a word known moves the count from 0 to 1 on screen, in the saved
		// have_recite_count and in the chapter's haverecited value.
		tab.findViewById(R.id.recitableBtn).performClick();
		assertEquals("第1节(1/70)", text(tab, R.id.haveRecitableTv));
		assertEquals("1", data("have_recite_count"));
		assertEquals(1, new DicDatabaseHelper(app()).findChapterByName("第1节").getHaverecited());
		String second = word(tab);
		// Don't-know moves on without counting, so the title stays at 1/70.
		tab.findViewById(R.id.noRecitableBtn).performClick();
		assertEquals("第1节(1/70)", text(tab, R.id.haveRecitableTv));
		tab.findViewById(R.id.pre_word).performClick();
		assertEquals(second, word(tab));
		tab.findViewById(R.id.pre_word).performClick();
		// The first word is now known, so a second step back finds no earlier unknown word and
		// stays on the same one.
		assertEquals("the known first word is skipped", second, word(tab));
	}

	@Test
	public void knownWordsAreSkippedUnlessShownAndAllKnownIsSaid() {
		MainActivity main = imported();
		DicDatabaseHelper helper = new DicDatabaseHelper(app());
		// Marks ids 0 to 69 as known, after which the screen reports the whole chapter known.
		for (int id = 0; id < 70; id++) {
			helper.setReciteable(id, "dictable");
		}
		MyTabActivity tab = open(main, R.id.startGo1, MyTabActivity.class);
		assertEquals("本节所有都已熟悉", word(tab));

		// Once known words are shown, the don't-know button un-knows the current one, so the count
		// ends at 69 of 70.
		tab.findViewById(R.id.btn_show_recidable_word).performClick();
		tab.findViewById(R.id.noRecitableBtn).performClick();
		assertEquals("第1节(69/70)", text(tab, R.id.haveRecitableTv));
		assertEquals("routine", word(tab));
		// This is opaque blue written as ARGB.
		assertEquals(0xff0000ff, ((TextView) tab.findViewById(R.id.word)).getCurrentTextColor());
	}

	@Test
	public void showMeaningAutoReadAndStrangerWordSwitches() {
		MyTabActivity tab = recite();
		CheckBox showDetail = (CheckBox) tab.findViewById(R.id.showDetail);
		// Checking the box saves isShowChs as "1" and hides the meaning until showmsgBtn is
		// pressed.
		showDetail.performClick();
		assertEquals("1", data("isShowChs"));
		assertEquals(View.GONE, tab.findViewById(R.id.chsTv).getVisibility());
		tab.findViewById(R.id.showmsgBtn).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.chsTv).getVisibility());
		tab.findViewById(R.id.checkbox_auto_read).performClick();
		assertEquals("1", data("auto_read"));
		// A newly built tab still comes up with this box unchecked.
		assertFalse(((CheckBox) recite().findViewById(R.id.showDetail)).isChecked());

		assertEquals(R.drawable.btn_memo_nor, imageOf(tab, R.id.add_to_stranger));
		// Each press moves the word into or out of strangertable and swaps the icon with it;
		// findByWord returns -1 once the word is gone.
		tab.findViewById(R.id.add_to_stranger).performClick();
		assertEquals(R.drawable.btn_delete_nor, imageOf(tab, R.id.add_to_stranger));
		assertTrue(new DicDatabaseHelper(app()).findByWord("lonely", "strangertable") >= 0);
		tab.findViewById(R.id.add_to_stranger).performClick();
		assertEquals(R.drawable.btn_memo_nor, imageOf(tab, R.id.add_to_stranger));
		assertEquals(-1, new DicDatabaseHelper(app()).findByWord("lonely", "strangertable"));
	}

	@Test
	public void pronounceDownloadsOnceThenPlaysTheFile() {
		final List<ShadowMediaPlayer> players = players();
		MyTabActivity tab = recite();
		tab.findViewById(R.id.readWordBtn).performClick();
		// The download runs off the main thread, so the test waits for the first player to appear.
		await(() -> !players.isEmpty());
		File voice = new File(Environment.getExternalStorageDirectory(), "beidanci/video/lonely");
		// A file of more than 1000 bytes shows a real download was written, and the player was
		// given exactly that path.
		assertTrue(voice.length() > 1000);
		assertEquals(DataSource.toDataSource(voice.getPath()), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals("1", new DicDatabaseHelper(app()).findWord("lonely", "dictable").getHavevoice());

		// With no network the second press still plays, because havevoice is "1" and the file
		// exists. The next word has no voice yet, so its press only shows the no-network toast.
		network(-1);
		tab.findViewById(R.id.readWordBtn).performClick();
		idle();
		assertEquals("played from the file, no download", 2, players.size());
		tab.findViewById(R.id.recitableBtn).performClick();
		tab.findViewById(R.id.readWordBtn).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		// Wi-Fi is set back here so the network state does not carry into later steps.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void aFailedDownloadLeavesTheWordUnvoicedAndReadTriesAgain() {
		final List<ShadowMediaPlayer> players = players();
		MyTabActivity tab = recite();
		View read = tab.findViewById(R.id.readWordBtn);
		servicesDown(() -> {
			read.performClick();
			// The button is clickable again only when the download attempt has ended, so this
			// waits out the failure.
			await(read::isClickable);
		});
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// A failed download keeps havevoice at "0", which is why the next press downloads again
		// and then sets it to "1".
		assertEquals("0", new DicDatabaseHelper(app()).findWord("lonely", "dictable").getHavevoice());
		read.performClick();
		await(() -> !players.isEmpty());
		assertEquals("1", new DicDatabaseHelper(app()).findWord("lonely", "dictable").getHavevoice());
	}
}
