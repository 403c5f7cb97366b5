/*
 * Shows one dictionary word, found by the "word" intent extra, with its meaning, phonetics and
 * example sentences, in which its occurrences are coloured red. The read button plays a stored
 * pronunciation file; if the word is not yet marked as having one, SpeakThread first downloads it,
 * marks the word and posts SPEAKMSG to mHandler, which plays it on the UI thread. A second button
 * toggles the word's entry in the stranger table and swaps its icon.
 */
package com.example.xindongfang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.database.DicDatabaseHelper;
import com.example.model.Word;
import com.example.utl.CommonUtl;
import com.example.utl.DBControl;
import com.wandoujia.ads.sdk.Ads;
import com.wandoujia.ads.sdk.widget.AdBanner;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordReciteActivity extends Activity {
	TextView engText;
	TextView chsText;
	TextView exampleSentence;
	TextView us_phoneticTv;
	TextView haveRecitableTv;
	ImageView readWordBtn;
	ImageView add_to_stranger;
	Word word;
	private AdBanner adBanner;
	/**
	 * Created in init and shared by the click handlers, the voice flag update and the
	 * stranger-table checks.
	 */
	private DicDatabaseHelper myDatabaseHelper = null;
	private AudioManager audioManager = null;
	private View adBannerView;
	private static final String TAG_BANNER = "YOUR_BANNER_TAG";
	private static final String ADS_APP_ID = "YOUR_ADS_APP_ID";
	private static final String ADS_SECRET_KEY = "YOUR_ADS_SECRET_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_recite);
		String origword = (String) this.getIntent().getSerializableExtra(
				"word");
		// This lookup runs before init, which fills every view from the word.
		word = new DicDatabaseHelper(this).findWord(origword, "dictable");
		init();
		// 显示广告
		try {
			Ads.init(this, ADS_APP_ID, ADS_SECRET_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showBannerAd();

	}

	// 展示广告
	void showBannerAd() {
		// Removing the earlier banner stops repeated calls from stacking banners in the container.
		ViewGroup containerview = (ViewGroup) findViewById(R.id.banner_ad_container2);
		if (adBannerView != null) {
			if (containerview.indexOfChild(adBannerView) >= 0) {
				containerview.removeView(adBannerView);
			}
		}
		adBanner = Ads.showBannerAd(this,
				(ViewGroup) findViewById(R.id.banner_ad_container2),
				TAG_BANNER);
		adBannerView = adBanner.getView();
	}

	public void updateTitle(String title) {
		haveRecitableTv.setText(title);
	}

	/**
	 * Only the string "1" counts as having a downloaded voice.
	 */
	private Boolean isHavevoice() {
		return word.getHavevoice().equals("1") ? true : false;
	}

	/**
	 * Sets the flag on the in-memory word and in the database, so later clicks play the file
	 * without downloading.
	 */
	private void setHavevoice() {
		word.setHavevoice("1");
		myDatabaseHelper.setHavevoice(word.getId(), "dictable");
	}

	/**
	 * The button is disabled until playback is attempted, which avoids overlapping downloads. If
	 * the network is missing, it is enabled again at once.
	 */
	private void readWordBtnCLick() {
		readBtnOff();
		String word = this.word.getEng();

		if (!isHavevoice()) {

			if (!CommonUtl.isNetworkConnected(WordReciteActivity.this)) {
				Toast.makeText(WordReciteActivity.this, "网络不可用",
						Toast.LENGTH_SHORT).show();
				readBtnOn();
			} else {
				SpeakThread speakThread = new SpeakThread(word);
				speakThread.start();
			}

		} else {
			Message msg = new Message();
			msg.what = SPEAKMSG;
			msg.obj = word;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Downloads the pronunciation audio off the main thread into the same directory the handler
	 * plays from. Only a finished download marks the word as having a voice; it then posts
	 * SPEAKMSG so playback runs on the UI thread.
	 */
	private class SpeakThread extends Thread {
		String word;

		public SpeakThread(String word) {
			this.word = word;
		}

		@Override
		public void run() {

			// The word is appended to the query as is, with no encoding.
			String url = "http://dict.youdao.com/dictvoice?audio=";
			// The same directory and file name are used by mHandler for playback, so the download
			// and the playback must agree on them.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "beidanci" + File.separator + "video"
					+ File.separator;
			url = url + word;
			try {
				CommonUtl.downLoadFile(url, path, word);
			} catch (Exception e) {
				// On a download failure nothing plays; the read button is enabled again for a retry.
				runOnUiThread(new Runnable() {
					public void run() {
						readBtnOn();
						Toast.makeText(WordReciteActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// The flag is written on the UI thread, which shares myDatabaseHelper.
			runOnUiThread(new Runnable() {
				public void run() {
					setHavevoice();
				}
			});
			Message msg = new Message();
			msg.what = SPEAKMSG;
			msg.obj = word;
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Binds the views and listeners and creates the database helper before nextWord, which reads
	 * from it through changeStrangerImg.
	 */
	private void init() {
		engText = (TextView) findViewById(R.id.word);
		chsText = (TextView) findViewById(R.id.chsTv);
		exampleSentence = (TextView) findViewById(R.id.exampleSentence);
		exampleSentence.setMovementMethod(ScrollingMovementMethod.getInstance());
		haveRecitableTv = (TextView) findViewById(R.id.haveRecitableTv);
		us_phoneticTv = (TextView) findViewById(R.id.us_phoneticTv);
		readWordBtn = (ImageView) findViewById(R.id.readWordBtn);
		add_to_stranger = (ImageView) findViewById(R.id.add_to_stranger);
		add_to_stranger.setOnClickListener(onclickListener);
		myDatabaseHelper = new DicDatabaseHelper(this);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		readWordBtn.setOnClickListener(onclickListener);
		chsText.setVisibility(View.VISIBLE);
		exampleSentence.setVisibility(View.VISIBLE);
		nextWord();
	}

	/**
	 * Clears the views and then fills them from the one word already loaded; the read button is
	 * enabled first so a word always starts playable.
	 */
	private void nextWord() {
		readBtnOn();
		// Green is the default colour, and it is overridden to blue below when the word is marked
		// reciteable with "1".
		engText.setTextColor(0xff00cd00);
		engText.setText("");
		chsText.setText("");
		exampleSentence.setText("");
		// 读取下一单词

		updateTitle(word.getChaptername());

		if (word.getReciteable().equals("1")) {
			engText.setTextColor(Color.BLUE);
		}
		engText.setText(word.getEng());
		chsText.setText(word.getChs());
		// Example sentences come from DBControl by the English word and are split by
		// CommonUtl.divSentences before being stored on the word.
		word.setExampleSentence(CommonUtl.divSentences(DBControl
				.getExampleSentenceByWordstr(word.getEng())));
		// 按字面匹配单词，避免其中的正则符号
		String regularStr = Pattern.quote(word.getEng());
		Pattern pattern = Pattern.compile(regularStr);
		Matcher matcher = pattern.matcher(word.getExampleSentence());
		SpannableString spannableString = new SpannableString(
				word.getExampleSentence());
		// Each case-sensitive occurrence of the word gets its own red span; a sentence with no
		// match stays uncoloured.
		while (matcher.find()) {
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			spannableString.setSpan(span, matcher.start(), matcher.end(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		exampleSentence.setText(spannableString);
		// Both phonetics are shown only when the UK one exists; the US value is printed as it is,
		// even if null.
		if (word.getUk_phonetic() != null) {
			// 设置音标
			us_phoneticTv.setText("英[" + word.getUk_phonetic() + "]"
					+ "  /  美[" + word.getUs_phonetic() + "]");
		} else {
			us_phoneticTv.setText("");
		}
		changeStrangerImg();
	}

	private void readBtnOn() {
		readWordBtn.setClickable(true);
	}

	private void readBtnOff() {
		readWordBtn.setClickable(false);
	}

	// 监听图片点击事件
	private View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.readWordBtn:
				readWordBtnCLick();
				break;
			case R.id.add_to_stranger:
				// The icon shows the action the next tap will take: delete while the word is in
				// the stranger table, add while it is not.
				if (checkIsStranger() == false) {
					Log.i("sdd", "jintu2");
					myDatabaseHelper.insert(word, "strangertable");
					add_to_stranger.setImageResource(R.drawable.btn_delete_nor);

				} else {
					Log.i("sdd", "jintu3");
					myDatabaseHelper.deleteWord(word.getEng(), "strangertable");
					add_to_stranger.setImageResource(R.drawable.btn_memo_nor);
				}
				break;

			default:
				break;
			}

		}
	};

	private void changeStrangerImg() {
		if (checkIsStranger() == true) {
			add_to_stranger.setImageResource(R.drawable.btn_delete_nor);
		} else {
			add_to_stranger.setImageResource(R.drawable.btn_memo_nor);
		}

	}

	/**
	 * findByWord returns -1 when the word has no row in the stranger table.
	 */
	private Boolean checkIsStranger() {
		if (myDatabaseHelper.findByWord(word.getEng(), "strangertable") == -1)
			return false;
		else
			return true;
	}

	/**
	 * Message code shared by the click path and SpeakThread, which both ask mHandler to play a
	 * word's file.
	 */
	private final static int SPEAKMSG = 12;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			obtainMessage();
			switch (msg.what) {
			case SPEAKMSG:
				String word = (String) msg.obj;
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "beidanci" + File.separator
						+ "video" + File.separator;

				try {

					// The button is enabled before playback, so it stays usable even if playSound
					// throws.
					readBtnOn();
					CommonUtl.playSound(path + word);

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}
		}

	};

	/**
	 * The Baidu statistics pause and resume calls are paired with the activity lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
