/*
 * Drives the drift bottles through the reciting screen's chat panel: throwing, finding, renaming,
 * deleting, chatting and throwing back. The bottle calls reach the same online service the app
 * uses, and post reads or seeds that service directly. The checks read the list rows, the bottle
 * database and the toasts and dialogs. Sends and finds run off the main thread, so the tests wait
 * with await before reading. Pushed replies arrive as broadcasts, and the bottle status values
 * follow the tests: 1 for thrown, 3 for found, 2 once a message is exchanged and 4 once the other
 * side deleted the bottle.
 */
package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.database.DriftBottleDatabaseHelper;
import com.example.model.DriftBottle;
import com.example.utl.CommonUtl;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The drift bottles, their chat and the replies that come by push. */
public class DriftBottleTest extends AppTest {

	/**
	 * Posts JSON to the path as the app does, encoded as UTF-8, and parses the reply as an object.
	 */
	private static JSONObject post(String path, String json) throws Exception {
		return new JSONObject(CommonUtl.postData(CommonUtl.getUrl(path), json, "utf-8"));
	}

	/** Another user throws a bottle, after everything still in the sea has been taken out. */
	private static int anotherUserThrows(String text) throws Exception {
		// The random tag gives each drain a fresh user. Finds repeat while the reply has a message
		// field, meaning a bottle came out, so the loop ends once the sea is empty.
		String drain = "{\"user_tag\":\"drain-" + UUID.randomUUID() + "\"}";
		while (post("find_driftbottow", drain).has("message")) {
		}
		// The other user's bottle is then the only one a find can return; its bottle_id is what
		// the row shows as the bottle number.
		return post("throw_driftbottow", "{\"content\":\"" + text + "\",\"user_tag\":\"other\",\"time\":\"1700000000000\"}").getInt("bottle_id");
	}

	private MyTabActivity bottles() {
		// The bottles are a panel of the reciting screen, shown by the chat button rather than by
		// an activity of their own.
		MyTabActivity tab = recite();
		tab.findViewById(R.id.chatBtn).performClick();
		return tab;
	}

	private static ListView list(MyTabActivity tab) {
		return (ListView) tab.findViewById(R.id.driftbottle_list);
	}

	private static String row(MyTabActivity tab, int position, int id) {
		// Builds a fresh row from the adapter, so the text read is what the adapter gives now, not
		// a laid-out child.
		return text(list(tab).getAdapter().getView(position, null, list(tab)), id);
	}

	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	private static void throwBottle(MyTabActivity tab, String text) {
		// Opens the writing panel, fills it and sends; a refusal shows as a dialog, a success as a
		// new row.
		tab.findViewById(R.id.new_drift_bottle).performClick();
		((EditText) tab.findViewById(R.id.driftbottle_content)).setText(text);
		tab.findViewById(R.id.send_bottle_btn).performClick();
	}

	@Test
	public void throwsABottleWrittenInEnglishOnly() {
		MyTabActivity tab = bottles();
		// Chinese text is refused with a dialog before anything is sent.
		throwBottle(tab, "你好，大海");
		assertEquals("只能输入英文", message(dialog()));
		throwBottle(tab, "Hello from the sea!");
		// The send runs off the main thread, so await pumps the looper until the row appears.
		await(() -> list(tab).getCount() == 1);
		assertEquals("Hello from the sea!", row(tab, 0, R.id.last_msg_content));
		DriftBottle bottle = new DriftBottleDatabaseHelper(app()).findAllBottle().get(0);
		assertEquals(1, bottle.getStatus());
		assertEquals("Hello from the sea!", bottle.getNewest_msg().getMsgContent());
		assertEquals(View.GONE, tab.findViewById(R.id.new_msg_layout).getVisibility());
	}

	@Test
	public void findsABottleAnotherUserThrewAndSaysWhenThereIsNone() throws Exception {
		int id = anotherUserThrows("Anyone out there?");
		MyTabActivity tab = bottles();
		tab.findViewById(R.id.search_bottle).performClick();
		// The toast marks the end of the find; the row, number and red dot are in place by then.
		await(() -> "新漂流瓶！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Anyone out there?", row(tab, 0, R.id.last_msg_content));
		assertEquals(id + "号瓶子", row(tab, 0, R.id.bottle_num));
		assertEquals(3, new DriftBottleDatabaseHelper(app()).findBottleByBottleId(id).getStatus());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.chat_remind_dot).getVisibility());

		tab.findViewById(R.id.search_bottle).performClick();
		// A second find in the emptied sea leaves the one bottle and says none was found.
		await(() -> "没有找到漂流瓶".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list(tab).getCount());
	}

	@Test
	public void renamesAndDeletesABottle() {
		MyTabActivity tab = bottles();
		throwBottle(tab, "Rename me.");
		await(() -> list(tab).getCount() == 1);
		// The long-click listener is called directly; item 0 of its dialog renames and item 1
		// deletes.
		list(tab).getOnItemLongClickListener().onItemLongClick(list(tab), null, 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		AlertDialog rename = dialog();
		((EditText) rename.findViewById(R.id.rename_editText)).setText("My bottle");
		// The new name replaces the bottle-number text in the row and is stored with the bottle.
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("My bottle", row(tab, 0, R.id.bottle_num));
		int id = new DriftBottleDatabaseHelper(app()).findAllBottle().get(0).getId();
		assertEquals("My bottle", new DriftBottleDatabaseHelper(app()).findBottleByBottleId(id).getName());

		list(tab).getOnItemLongClickListener().onItemLongClick(list(tab), null, 0, 0);
		shadowOf(dialog()).clickOnItem(1);
		// Deleting finishes in the background, so the test waits for the list to empty before
		// checking the database.
		await(() -> list(tab).getCount() == 0);
		assertNull(new DriftBottleDatabaseHelper(app()).findBottleByBottleId(id));
	}

	@Test
	public void aLongPressOffersRenameAndDeleteWithoutOpeningTheChat() {
		MyTabActivity tab = bottles();
		throwBottle(tab, "Hold me.");
		// Waits for a laid-out child, since the touch below needs a real row position.
		await(() -> list(tab).getChildCount() == 1);
		View row = list(tab).getChildAt(0);
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// Real touch events held for one second of looper time, so the list's own long-press
		// timing fires instead of a direct listener call.
		list(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list(tab).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertTrue(dialog().isShowing());
		// The long press must not also count as a tap that opens the chat.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void theChatShowsTheMessagesSendsOneAndMarksAFailedOne() throws Exception {
		anotherUserThrows("Tell me a word.");
		MyTabActivity tab = bottles();
		tab.findViewById(R.id.search_bottle).performClick();
		await(() -> list(tab).getCount() == 1);
		// Tapping the row opens the chat with the found message and clears the red dot.
		list(tab).performItemClick(null, 0, 0);
		BottleChatActivity chat = next(tab, BottleChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.listView1);
		assertEquals(1, messages.getCount());
		assertEquals(View.GONE, tab.findViewById(R.id.chat_remind_dot).getVisibility());

		((EditText) chat.findViewById(R.id.editText1)).setText("Serendipity.");
		chat.findViewById(R.id.imageB).performClick();
		// Right after the tap the new message shows with its progress bar, before the server
		// answers.
		View sending = messages.getAdapter().getView(1, null, messages);
		assertEquals(View.VISIBLE, sending.findViewById(R.id.sending_msg_progressBar).getVisibility());
		DriftBottleDatabaseHelper helper = new DriftBottleDatabaseHelper(app());
		int id = helper.findAllBottle().get(0).getId();
		// Two stored messages, the found one plus this one, show the send reached the server; the
		// status is then 2 and the bar is gone.
		await(() -> helper.findBottlemessagesByBottleId(id).size() == 2);
		assertEquals(2, helper.getBottleStatusByBottleId(id));
		assertEquals(View.GONE, messages.getAdapter().getView(1, null, messages).findViewById(R.id.sending_msg_progressBar).getVisibility());
		assertEquals("Serendipity.", row(tab, 0, R.id.last_msg_content));

		// With the services out of reach the message gets its error mark but is not stored, so the
		// count stays at 2.
		servicesDown(() -> {
			((EditText) chat.findViewById(R.id.editText1)).setText("Lost at sea.");
			chat.findViewById(R.id.imageB).performClick();
			await(() -> messages.getAdapter().getView(2, null, messages).findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
		});
		assertEquals(2, helper.findBottlemessagesByBottleId(id).size());
	}

	@Test
	public void aPushedReplyLandsWithTheRedDotAndNoToneWhenSoundIsOff() throws Exception {
		// Collects every media player made from here on, so an empty list later proves no tone
		// played.
		final List<ShadowMediaPlayer> players = players();
		MyTabActivity tab = bottles();
		// Sound is switched off before the push arrives, while vibration stays on.
		tab.findViewById(R.id.btn_sound_turn).performClick();
		throwBottle(tab, "Is anybody there?");
		await(() -> list(tab).getCount() == 1);
		DriftBottleDatabaseHelper helper = new DriftBottleDatabaseHelper(app());
		int id = helper.findAllBottle().get(0).getId();

		// msg_type 1 carries a reply for the bottle id: it updates the row, the unread count of 1
		// and the red dot, and it vibrates.
		push("{\"msg_type\":1,\"content\":{\"bottle_id\":" + id + ",\"message_id\":9001,\"content\":\"Yes, me!\",\"time\":1700000000000}}");
		assertEquals("Yes, me!", row(tab, 0, R.id.last_msg_content));
		assertEquals("1", row(tab, 0, R.id.new_msg_count));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.chat_remind_dot).getVisibility());
		assertEquals(2, helper.getBottleStatusByBottleId(id));
		assertEquals(1, helper.findNoReadBottlemessagesCount());
		assertEquals(1, DriftBottle.getNoReadMsgCount(app()));
		assertTrue(players.isEmpty());
		assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// msg_type 2 marks the bottle deleted by the other side: status 4, and a later send only
		// shows a toast.
		push("{\"msg_type\":2,\"content\":{\"bottle_id\":" + id + "}}");
		assertEquals(4, helper.getBottleStatusByBottleId(id));
		list(tab).performItemClick(null, 0, 0);
		BottleChatActivity chat = next(tab, BottleChatActivity.class);
		((EditText) chat.findViewById(R.id.editText1)).setText("Hello?");
		chat.findViewById(R.id.imageB).performClick();
		assertEquals("对方已删除这个漂流瓶", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void throwingTheBottleBackRemovesItAndReturnsItToTheSea() throws Exception {
		anotherUserThrows("Throw me back.");
		MyTabActivity tab = bottles();
		tab.findViewById(R.id.search_bottle).performClick();
		await(() -> list(tab).getCount() == 1);
		list(tab).performItemClick(null, 0, 0);
		BottleChatActivity chat = next(tab, BottleChatActivity.class);
		// The menu action throws the bottle back: the chat finishes and the bottle leaves the list
		// and the database.
		shadowOf(chat).clickMenuItem(R.id.action_settings);
		idle();
		assertTrue(chat.isFinishing());
		assertEquals(0, list(tab).getCount());
		assertTrue(new DriftBottleDatabaseHelper(app()).findAllBottle().isEmpty());
		// The server gets the bottle back in the background, so another user's find is polled
		// until it returns a message.
		await(() -> {
			try {
				return post("find_driftbottow", "{\"user_tag\":\"finder\"}").has("message");
			} catch (Exception e) {
				return false;
			}
		});
	}

	private static void push(String json) {
		// Sent as the push receiver's action with the JSON in content; idle delivers it before the
		// test reads the screen.
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", json));
		idle();
	}
}
