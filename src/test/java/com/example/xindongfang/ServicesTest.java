package com.example.xindongfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.fragment.ReciteFragment;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StandInServer;

/** The reciting screen's two threads: the version check with the score, and the exam date. */
public class ServicesTest extends AppTest {

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		// Serving version 2 makes the installed version look old; the finally block puts 1 back so
		// other tests see no update.
		StandInServer.start().setSetting("version_num", "2");
		try {
			MyTabActivity tab = recite();
			await(() -> dialog() != null && "新版本：修复若干问题".equals(message(dialog())));
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> shadowOf(tab).peekNextStartedActivity() != null);
			Intent install = shadowOf(tab).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Accepting the update starts the package installer view on the downloaded APK and
			// closes the dialog.
			assertFalse(dialog().isShowing());
		} finally {
			StandInServer.start().setSetting("version_num", "1");
		}
	}

	@Test
	public void theCheckingThreadsEndOnceTheyHaveAnswered() {
		recite();
		await(() -> ApplicationRuningData.getInstance().getHavecount() && !running(ReciteFragment.class));
	}

	@Test
	public void theScoreAndTheExamDateComeFromTheServices() throws Exception {
		String check = "http://update-service.example/index.php/Index/checklatestversion?projectid=1&userid=";
		// An earlier check from another user with 10 words gives the service a second user. That
		// lets all_count move off "1", which the wait below uses to know the answer has arrived.
		CommonUtl.urlGet(check + "someone-else&have_recite_count=10");
		MainActivity main = imported();
		CommonUtl.setMaintainData(main, "have_recite_count", "40");
		open(main, R.id.startGo1, MyTabActivity.class);
		await(() -> !"1".equals(data("all_count")) && "2028".equals(data("kaoyannianfen")));

		JSONObject answer = new JSONObject(CommonUtl.urlGet(check + data("userid") + "&have_recite_count=40"));
		assertEquals(answer.getInt("hit_count") + "", data("hit_count"));
		assertEquals(answer.getInt("all_count") + "", data("all_count"));
		// Float division keeps the share a fraction: hit 1 of all 2 gives 0.5, shown as 击败50.0%
		// 的考研人.
		float share = answer.getInt("hit_count") / (float) answer.getInt("all_count");
		MyTabActivity again = Robolectric.buildActivity(MyTabActivity.class).setup().get();
		assertEquals("击败" + share * 100 + "% 的考研人", text(again, R.id.tv_hit_count));
		assertEquals("已经会背：40个单词", text(again, R.id.tv_have_recite_count));

		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Whole days left: the gap in milliseconds divided by 86,400,000, truncated toward zero.
		long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2027-12-25 08:30:00").getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
		assertEquals(days + "", text(next, R.id.count_down));
		assertEquals("2028", text(next, R.id.kaoyannianfen));
	}
}
