/*
 * Drives the ordered quiz screen through taps and swipes and checks its title, which reads
 * chapter, then right picks/current word index/chapter size. For example, 第2节 1/1/70 follows one
 * right pick on the first word. The helpers find the right option by looking the shown word up in
 * the dictionary table. They fake touches by sending pairs of down and up events.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.database.DicDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {
	/**
	 * Index i of OPTIONS is the touchable option and index i of TEXTS is its text; right(), tap()
	 * and the colour checks all rely on the two arrays staying in the same order.
	 */
	private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
	private static final int[] TEXTS = {R.id.option1_tv, R.id.option2_tv, R.id.option3_tv, R.id.option4_tv};

	/** The option that shows the word's own meaning. */
	private static int right(OrderTestActivity quiz) {
		// Looks up the meaning of the English word on screen in "dictable" and compares it with
		// each option's text. If no option matches, the test fails with an AssertionError rather
		// than getting an index.
		String meaning = new DicDatabaseHelper(quiz).findWord(text(quiz, R.id.word_eng), "dictable").getChs();
		for (int i = 0; i < 4; i++) {
			if (text(quiz, TEXTS[i]).equals(meaning)) {
				return i;
			}
		}
		throw new AssertionError("no option is right");
	}

	private static void tap(OrderTestActivity quiz, int option) {
		// A down and then an up at (5, 5), inside the option view, is what the option takes as a
		// tap.
		quiz.findViewById(OPTIONS[option]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		quiz.findViewById(OPTIONS[option]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void swipe(OrderTestActivity quiz, float toX) {
		// Both events start at x=200, so a finish at 100 is a leftward swipe to the next word and
		// a finish at 300 is a rightward swipe back to the previous one.
		quiz.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		quiz.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void rightAndWrongPicksAreMarkedAndCounted() {
		OrderTestActivity quiz = open(home(), R.id.startGo3, OrderTestActivity.class);
		assertEquals("第2节 0/0/70", text(quiz, R.id.title));
		assertEquals("the chapter's first word", "penalty", text(quiz, R.id.word_eng));
		// A right pick also moves on to the next word, so the index goes from 0 to 1 along with
		// the right count.
		tap(quiz, right(quiz));
		assertEquals("第2节 1/1/70", text(quiz, R.id.title));

		int right = right(quiz);
		// This is always a different option from the right one, since it wraps around: right 3
		// gives wrong 0.
		int wrong = (right + 1) % 4;
		tap(quiz, wrong);
		assertEquals(Color.RED, ((TextView) quiz.findViewById(TEXTS[wrong])).getCurrentTextColor());
		assertEquals(Color.rgb(36, 222, 198), ((TextView) quiz.findViewById(TEXTS[right])).getCurrentTextColor());
		// A wrong pick colours both options but neither counts nor moves on, so the title is
		// unchanged.
		assertEquals("第2节 1/1/70", text(quiz, R.id.title));
		tap(quiz, right);
		assertEquals("a picked word takes no second pick", "第2节 1/1/70", text(quiz, R.id.title));
	}

	@Test
	public void swipesMoveBetweenWordsAndThePlaceIsKept() {
		OrderTestActivity quiz = open(home(), R.id.startGo3, OrderTestActivity.class);
		swipe(quiz, 300);
		assertEquals("已经是第一个", ShadowToast.getTextOfLatestToast());
		assertEquals("第2节 0/0/70", text(quiz, R.id.title));
		swipe(quiz, 100);
		swipe(quiz, 100);
		swipe(quiz, 100);
		// Three forward swipes and one back leave the screen at index 2, which gives 0/2/70 with
		// no picks made.
		swipe(quiz, 300);
		String word = text(quiz, R.id.word_eng);
		assertEquals("第2节 0/2/70", text(quiz, R.id.title));

		// A fresh screen built with no intent reopens at the saved word, so the place survives a
		// restart.
		OrderTestActivity again = Robolectric.buildActivity(OrderTestActivity.class).setup().get();
		assertEquals(word, text(again, R.id.word_eng));
		// Starting from index 2, 67 forward swipes reach index 69, the last of the 70 words.
		for (int i = 2; i < 69; i++) {
			swipe(again, 100);
		}
		assertEquals("第2节 0/69/70", text(again, R.id.title));
		swipe(again, 100);
		assertEquals("已经是最后一个", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChapterMenuStartsAnotherChapter() {
		OrderTestActivity quiz = open(home(), R.id.startGo3, OrderTestActivity.class);
		quiz.findViewById(R.id.btn_directory).performClick();
		ListView chapters = (ListView) quiz.getFragmentManager().findFragmentById(R.id.inventory).getView().findViewById(R.id.leaf_attachment_list);
		assertEquals(50, chapters.getCount());
		// Position 4 is the fifth chapter. The click only records an activity start, so the test
		// builds the new screen from the captured intent.
		chapters.performItemClick(null, 4, 4);
		Intent intent = shadowOf(quiz).getNextStartedActivity();
		OrderTestActivity fifth = Robolectric.buildActivity(OrderTestActivity.class, intent).setup().get();
		assertEquals("第5节 0/0/70", text(fifth, R.id.title));
		assertEquals("lipstick", text(fifth, R.id.word_eng));
		assertNotEquals(text(quiz, R.id.word_eng), text(fifth, R.id.word_eng));
	}
}
