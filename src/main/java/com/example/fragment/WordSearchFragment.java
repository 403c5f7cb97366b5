/*
 * Looks up an English word in the local dictable table and, when it is missing there, fetches it
 * from an online dictionary. It can then play the word's pronunciation and save it to
 * strangertable. Network work runs on WordNetSearchThread and SpeakThread, which hand results back
 * through mHandler so that views are updated there and not by the worker threads. The threads and
 * the handler share the fields definition, searchWord, searchResultWord and progressDialog instead
 * of passing them in messages. The view opens showing the entry for the default word solo.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.database.DicDatabaseHelper;
import com.example.model.Word;
import com.example.utl.CommonUtl;
import com.example.xindongfang.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class WordSearchFragment extends Fragment implements View.OnClickListener {


	private final static int SPEAKMSG = 12;
	private final static int WORD_NET_SEARCH_MSG = 13;
	Word searchResultWord;
	View view;
	String searchWord = "solo", definition = "";
	TextView from_chapter, local_definition_word, origin_word, phoneticTv;
	EditText searchwordedit;
	ImageView translateBtn, makevoice, add_to_stranger;
	private ProgressDialog progressDialog;
	private DicDatabaseHelper myDatabaseHelper;

	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * constructs the fragment. Both message kinds arrive from the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			this.obtainMessage();

			switch (msg.what) {

			case WORD_NET_SEARCH_MSG:
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Parses the raw response that WordNetSearchThread stored in definition, then
					// takes the spelling from searchWord rather than from msg.obj.
					Word netWord = CommonUtl.analisyWordJson(definition);
					netWord.setEng(searchWord);
					searchResultWord = netWord;
					from_chapter.setText("来自：网络");
					// A parsed word with no Chinese definition shows only the source and a
					// no-definition note. The voice and add buttons stay hidden, as clearView left
					// them.
					if (netWord.getChs() == null) {
						local_definition_word.setText("没有释义");
					} else {
						local_definition_word.setText(netWord.getChs());
						origin_word.setText(searchWord);
						phoneticTv.setText(netWord.getUk_phonetic() + " / " + netWord.getUs_phonetic());
						makevoice.setVisibility(View.VISIBLE);
						add_to_stranger.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					e.printStackTrace();
				}

				break;

			case SPEAKMSG:
				String word = (String) msg.obj;
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "beidanci" + File.separator
						+ "video" + File.separator;
				try {
					// The file name is the word itself, matching the name SpeakThread downloaded
					// it under in this same directory.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_word_search, null);

		myDatabaseHelper = new DicDatabaseHelper(getActivity());
		searchwordedit = (EditText) view.findViewById(R.id.translatewordedit);
		origin_word = (TextView) view.findViewById(R.id.origin_word);
		local_definition_word = (TextView) view.findViewById(R.id.local_definition_word);
		phoneticTv = (TextView) view.findViewById(R.id.phoneticTv);
		from_chapter = (TextView) view.findViewById(R.id.from_chapter);
		translateBtn = (ImageView) view.findViewById(R.id.translateBtn);
		makevoice = (ImageView) view.findViewById(R.id.makevoice);
		add_to_stranger = (ImageView) view.findViewById(R.id.add_to_stranger);
		translateBtn.setOnClickListener(this);
		makevoice.setOnClickListener(this);
		add_to_stranger.setOnClickListener(this);
		clearView();
		wordLocalSearch(searchWord);

		return view;

	}

	/**
	 * The character class is the union of a-z and A-Z, so only one or more ASCII letters match.
	 * For example, solo passes, while ice cream (it has a space), an empty string or an accented
	 * letter fails.
	 */
	private boolean checkWord(String wordStr) {
		String pattern = "[[a-z][A-Z]]+";
		return wordStr.matches(pattern);
	}

	private Boolean wordLocalSearch(String searchWord) {

		DicDatabaseHelper mydata = new DicDatabaseHelper(getActivity());
		Word retWord = mydata.findWord(searchWord, "dictable");
		searchResultWord = retWord;
		Boolean res = true;

		if (retWord == null) {
			res = false;
		} else {
			from_chapter.setText("来自：" + retWord.getChaptername());
			local_definition_word.setText(retWord.getChs());
			origin_word.setText(retWord.getEng());
			phoneticTv.setText(retWord.getUk_phonetic() + " / "
					+ retWord.getUs_phonetic());
			makevoice.setVisibility(View.VISIBLE);
			add_to_stranger.setVisibility(View.VISIBLE);
			res = true;

		}
		return res;

	}

	private void readWordBtnCLick(String word) {
		// Checked before SpeakThread starts, because the audio is downloaded on every press rather
		// than read from an earlier file.
		if (!CommonUtl.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		} else {

			SpeakThread speakThread = new SpeakThread(word);
			speakThread.start();
		}
	}

	private void clearView() {

		from_chapter.setText("");
		local_definition_word.setText("");
		origin_word.setText("");
		phoneticTv.setText("");
		makevoice.setVisibility(View.GONE);
		add_to_stranger.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.add_to_stranger:
			
			// Duplicates are checked by English spelling in strangertable. searchResultWord is
			// what gets inserted, and this button only becomes visible once a word has been
			// displayed.
			if(!checkIsStranger(searchWord)){
				myDatabaseHelper.insert(searchResultWord, "strangertable");
				Toast.makeText(getActivity(), "添加到生词本", Toast.LENGTH_SHORT).show();
			}else {
				
				Toast.makeText(getActivity(), "生词本中已经存在", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case R.id.translateBtn:

			searchWord = searchwordedit.getText().toString();
			clearView();
			// Validation runs after clearView, so invalid input leaves the result area empty
			// beneath the warning dialog.
			if (!checkWord(searchWord)) {
				new AlertDialog.Builder(getActivity())
						.setTitle("警告").setMessage("只能输入英文")
						.setNegativeButton("取消", null).show();

			} else {
				if (!wordLocalSearch(searchWord)) {

					// The dialog is indeterminate. It is dismissed in the handler on both the
					// success and the parse-failure paths, or by the thread when the request
					// throws.
					progressDialog = ProgressDialog.show(getActivity(),
							"请稍等...", "本书没有，正在联网搜索...", true);
					WordNetSearchThread wordNetSearchThread = new WordNetSearchThread(
							searchWord);
					wordNetSearchThread.start();

				}
			}

			break;

		case R.id.makevoice:
			readWordBtnCLick(searchWord);
			break;

		}

	}
	
	private Boolean checkIsStranger(String wordStr){
	
		 // findByWord returns -1 when the word is absent; any other value counts as already saved.
		 int index = myDatabaseHelper.findByWord(wordStr,"strangertable");
		 if(index==-1){
			 return false;
		 }
			 return true;
		
	}
	
	private class WordNetSearchThread extends Thread {

		private String word;

		public WordNetSearchThread(String word) {
			this.word = word;
		}

		@Override
		public void run() {

			try {
				Log.i("test", "searchIn");

				// The spelling is appended without encoding; checkWord limits it to letters, so it
				// needs no escaping.
				definition = CommonUtl
						.urlGet("http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q="
								+ searchWord);

				Log.i("test", definition);

			} catch (Exception e1) {

				// On failure definition is emptied, so the handler finds no entry instead of the
				// previous word's.
				definition = "";
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			// Sent whether or not the request failed, so the handler still runs its
			// dismiss-and-parse step after a failure.
			Message msg = new Message();
			msg.what = WORD_NET_SEARCH_MSG;
			msg.obj = word;
			mHandler.sendMessage(msg);
		}
	}

	// Downloads the pronunciation, then lets the handler play it
	private class SpeakThread extends Thread {

		String word;

		public SpeakThread(String word) {
			this.word = word;
		}

		@Override
		public void run() {

			String strUrl = "http://dict.youdao.com/dictvoice?audio=";
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "beidanci" + File.separator + "video"
					+ File.separator;

			strUrl = strUrl + word;

			try {
				CommonUtl.downLoadFile(strUrl, path, word);

			} catch (Exception e) {
				// A failed download returns without posting SPEAKMSG, so nothing plays and no
				// message is shown.
				return;
			}

			Message msg = new Message();
			msg.what = SPEAKMSG;
			msg.obj = word;
			mHandler.sendMessage(msg);
		}

	}

}
