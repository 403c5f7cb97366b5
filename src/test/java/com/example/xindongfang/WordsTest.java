/*
 * Covers the stranger-word book: listing, deleting one row, clearing all after confirmation and
 * opening a word's detail. Also covers the detail screen for one word, with its stranger and voice
 * buttons, and the search panel, which checks the book first and then the online dictionary. Words
 * are added directly through DicDatabaseHelper, so the list follows insertion order. The voice
 * cases watch players() for the media player being started.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.database.DicDatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The stranger words, a word's detail and the word search. */
public class WordsTest extends AppTest {

	@Test
	public void strangerWordsListDeleteOneClearAllAndOpenADetail() {
		MainActivity main = imported();
		DicDatabaseHelper helper = new DicDatabaseHelper(app());
		// The words go in in this order, so row 1 is routine, and once routine is deleted row 1 is
		// grid.
		helper.insert(helper.findWord("lonely", "dictable"), "strangertable");
		helper.insert(helper.findWord("routine", "dictable"), "strangertable");
		helper.insert(helper.findWord("grid", "dictable"), "strangertable");
		MyTabActivity tab = open(main, R.id.startGo1, MyTabActivity.class);
		tab.findViewById(R.id.strangerBtn).performClick();
		ListView list = (ListView) tab.findViewById(R.id.stranger_list);
		assertEquals(3, list.getCount());

		// A row view from the adapter carries its own delete button, and pressing it removes the
		// word from both the list and strangertable.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.delete_row_stranger).performClick();
		assertEquals(2, list.getCount());
		assertEquals(-1, helper.findByWord("routine", "strangertable"));

		list.performItemClick(null, 1, 1);
		// The detail screen is only recorded as started, so the test checks the intent and its
		// word extra instead of a live activity.
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(WordReciteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("grid", detail.getStringExtra("word"));

		tab.findViewById(R.id.delete_all_stranger).performClick();
		assertEquals("清空单词本？", message(dialog()));
		// Clearing happens only after the dialog's positive button; idle() lets it finish before
		// the list and the table are both checked empty.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getCount());
		assertEquals(0, helper.find("strangertable").size());
	}

	@Test
	public void aWordsDetailShowsItAndTogglesTheStrangerWordAndTheVoice() {
		final List<ShadowMediaPlayer> players = players();
		imported();
		// The word extra decides which word the detail screen shows, and routine belongs to
		// chapter 1.
		WordReciteActivity detail = Robolectric.buildActivity(WordReciteActivity.class,
				new Intent(app(), WordReciteActivity.class).putExtra("word", "routine")).setup().get();
		assertEquals("第1节", text(detail, R.id.haveRecitableTv));
		assertEquals("routine", text(detail, R.id.word));
		assertEquals("常务；例行", text(detail, R.id.chsTv));
		assertTrue(text(detail, R.id.us_phoneticTv).startsWith("英["));
		Spanned sentences = (Spanned) ((TextView) detail.findViewById(R.id.exampleSentence)).getText();
		assertTrue(sentences.getSpans(0, sentences.length(), ForegroundColorSpan.class).length > 0);

		detail.findViewById(R.id.add_to_stranger).performClick();
		assertTrue(new DicDatabaseHelper(app()).findByWord("routine", "strangertable") >= 0);
		// The voice is downloaded before it plays, so the test waits for a player to appear.
		detail.findViewById(R.id.readWordBtn).performClick();
		await(() -> !players.isEmpty());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void aWordsDetailTriesAFailedVoiceDownloadAgain() {
		final List<ShadowMediaPlayer> players = players();
		imported();
		WordReciteActivity detail = Robolectric.buildActivity(WordReciteActivity.class,
				new Intent(app(), WordReciteActivity.class).putExtra("word", "routine")).setup().get();
		View read = detail.findViewById(R.id.readWordBtn);
		servicesDown(() -> {
			read.performClick();
			// The button turning clickable again marks the end of the failed attempt; havevoice
			// stays "0", so the next press tries the download again.
			await(read::isClickable);
		});
		assertEquals("0", new DicDatabaseHelper(app()).findWord("routine", "dictable").getHavevoice());
		read.performClick();
		await(() -> !players.isEmpty());
		assertEquals("1", new DicDatabaseHelper(app()).findWord("routine", "dictable").getHavevoice());
	}

	@Test
	public void searchLooksUpTheBookThenTheOnlineDictionary() {
		final List<ShadowMediaPlayer> players = players();
		MyTabActivity tab = recite();
		tab.findViewById(R.id.searchBtn).performClick();
		// Before any search, the panel already shows solo along with its chapter, 37.
		assertEquals("solo", text(tab, R.id.origin_word));
		assertEquals("来自：第37节", text(tab, R.id.from_chapter));

		search(tab, "quokka");
		// quokka is not in the book, so the wait ends when the online answer marks its source.
		await(() -> text(tab, R.id.from_chapter).equals("来自：网络"));
		assertEquals("n. 短尾矮袋鼠", text(tab, R.id.local_definition_word));
		assertEquals("ˈkwɒkə / ˈkwɑkə", text(tab, R.id.phoneticTv));
		View add = tab.getFragmentManager().findFragmentById(R.id.mytabcontent).getView().findViewById(R.id.add_to_stranger);
		add.performClick();
		assertEquals("添加到生词本", ShadowToast.getTextOfLatestToast());
		// Adding the same word a second time is refused, with the already-in-book toast.
		add.performClick();
		assertEquals("生词本中已经存在", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.makevoice).performClick();
		await(() -> !players.isEmpty());
		assertTrue(players.get(0).getDataSource().toString().length() > 0);

		search(tab, "xyzzy");
		// A word with no definition gets none shown, and the add button is hidden.
		await(() -> text(tab, R.id.local_definition_word).equals("没有释义"));
		assertEquals(View.GONE, add.getVisibility());

		search(tab, "苹果");
		// Non-English input is stopped with a dialog before any lookup.
		assertEquals("只能输入英文", message(dialog()));
	}

	private static void search(MyTabActivity tab, String word) {
		((EditText) tab.findViewById(R.id.translatewordedit)).setText(word);
		// Presses translate on the text just set; every search these tests start goes through this
		// helper.
		tab.findViewById(R.id.translateBtn).performClick();
	}
}
