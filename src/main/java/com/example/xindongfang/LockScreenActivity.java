/*
 * Shows a word-review screen above the lock screen, with a live clock and date and buttons that
 * step backward and forward through numbered words. onCreate calls getTime, which builds two
 * UI-thread handlers and starts a background thread that runs this class's run method. That thread
 * formats the time and date every second and hands the strings to the handlers, which are the only
 * code that sets those two views. The word position is held in wordID, seeded from the "paceID"
 * preference and written back after every button press, so the next showing resumes there.
 */
package com.example.xindongfang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.fragment.LS_wordsFragment;
import com.example.service.LockScreenService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenActivity extends Activity implements Runnable{
	private static final String TAG="LockScreenActivity";
	
	private TextView timeView;
	private TextView dateView;
	private TextView wordView;
	private TextView usPhView;
	private TextView meaningView;
	private Button preButton;
	private Button nextButton;
	private Handler dateHandler;
	private Handler timeHandler;
	Thread timeThread;//更新时间的线程,onDestroy时中断
	
	private Intent intent;
	private Context context = this;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	/**
	 * Each button handler clears the other button's flag while it runs and sets it back to true
	 * before returning, so both flags are true whenever a click begins.
	 */
	boolean enablePre = true;
	boolean enableNext = true;
	
	int recitedID = 0;
	/**
	 * Number of the word on screen, counting from 1; it is turned into a string key (12 becomes
	 * "12") for the word, phonetic and meaning lookups.
	 */
	int wordID = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_main);
		 
		// These flags light the screen and let the window appear above the keyguard without
		// unlocking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getTime();//获取时间并显示。
		preferences = getSharedPreferences("share", MODE_PRIVATE);
		final int recitedID  = preferences.getInt("paceID", 0);//上次背到的单词ID
		if (recitedID == 0) {//刚刚开始背，从第1个单词开始
			wordID =1;
		}else wordID = recitedID;
		preButton = (Button) findViewById(R.id.preButton);
		nextButton = (Button) findViewById(R.id.nextButton);
		wordView =(TextView) findViewById(R.id.ls_word);
		wordView.setText(new LS_wordsFragment().getWord(wordID+""));
		usPhView  =(TextView) findViewById(R.id.ls_usPh);
		usPhView.setText(new LS_wordsFragment().getUSph(wordID+""));
		meaningView =(TextView) findViewById(R.id.ls_meaning);
		meaningView.setText(new LS_wordsFragment().getMeaning(wordID+""));
		preButton.setOnClickListener(new View.OnClickListener() {
			
			// Steps back only while wordID is above 1: from 2 it moves to 1, and at 1 the toast
			// shows and the ID stays where it is.
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {
				//上一个。已到开头时提示。
				if (wordID>1&enablePre) {
					enableNext = false;
					wordID--;
					String wordIDStr = wordID+"";
					LS_wordsFragment wordsFragment = new LS_wordsFragment();
					String word = wordsFragment.getWord(wordIDStr);
					wordView.setText(word);	
					String usPh = wordsFragment.getUSph(wordIDStr);
					usPhView.setText(usPh);
					String meaning = wordsFragment.getMeaning(wordIDStr);	
					meaningView.setText(meaning);
					
				}else{
					Toast.makeText(LockScreenActivity.this, "到头了耶，往反方向走吧。→_→", Toast.LENGTH_SHORT).show();
				}
				enableNext = true;
				enablePre = true;
				//保存背到了哪处。用于下次到来时继续从这处背。
				editor =preferences.edit();
				// The ID is stored even when it did not change, and commit writes synchronously,
				// so the position is on disk before the click returns.
				editor.putInt("paceID", wordID);
				editor.commit();
				Log.i("", "上一个单词");
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			// The bound lets the last step go from 3630 to 3631; at 3631 the test fails, the toast
			// shows and the ID stays.
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {
				//下一个。已到结尾时提示。
				if (wordID<=3630&enableNext) {
					enablePre = false;
					wordID++;
					String wordIDStr = wordID+"";
					LS_wordsFragment wordsFragment = new LS_wordsFragment();
					String word = wordsFragment.getWord(wordIDStr);
					wordView.setText(word);	
					String usPh = wordsFragment.getUSph(wordIDStr);
					usPhView.setText(usPh);
					String meaning = wordsFragment.getMeaning(wordIDStr);	
					meaningView.setText(meaning);	
				}else{
					Toast.makeText(LockScreenActivity.this, "←_←。吧走向方反往，耶了头到", Toast.LENGTH_SHORT).show();
				}
				enablePre = true;
				
				//保存背到了哪处。用于下次到来时继续从这处背。
				editor =preferences.edit();
				editor.putInt("paceID", wordID);
				editor.commit();
				Log.i("", "下一个单词");
				
			}
		});
		
	}
	
		
	/* 设置时间与日期的显示
	 */
	public void getTime(){
		
		// The transaction puts an empty plain Fragment into the ls_td container and is committed
		// only after both handlers and the clock thread exist.
		android.app.FragmentTransaction ft_time = getFragmentManager().beginTransaction();
		android.app.Fragment timeFragment = new android.app.Fragment();

		//通过线程及handler使时间得到更新
		timeView =(TextView) findViewById(R.id.ls_time);
		// Created on the UI thread, so handleMessage runs there and may touch the TextView; the
		// clock thread only sends messages.
		timeHandler = new Handler() {
			  
		  @Override
		  public void handleMessage(Message msg) {
		   // 处理message，更新TextView
		  String date =(String)msg.obj;
		   timeView.setText(date);
		  }
		 };
		 dateView =(TextView) findViewById(R.id.ls_date);
		 dateHandler = new Handler() {
			  
			  @Override
			  public void handleMessage(Message msg) {
			   // 处理message，更新TextView
			  String date =(String)msg.obj;
			   dateView.setText(date);
			  }
			 };
		//通过固定时间间隔执行run回调函数，达到时间更新效果。
		timeThread = new Thread(this);
		// Started once per activity instance from onCreate and kept in timeThread so that
		// onDestroy can interrupt it.
		timeThread.start();
		ft_time.replace(R.id.ls_td,timeFragment);
		ft_time.commit();

	}
	@Override
	public void run() {
		try {
			// The loop has no exit condition and only stops on interruption, which onDestroy sends.
			// It posts the time and the date once a second, e.g. "09:05".
			while (true) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");
				String theTime =df.format(new Date());
				// The handlers never read the what code 100; only obj, the formatted string, is
				// used.
				timeHandler.sendMessage(timeHandler.obtainMessage(100,theTime));
				
				SimpleDateFormat df_date = new SimpleDateFormat("yyyy年MM月dd日");
				String theDate =df_date.format(new Date());
				dateHandler.sendMessage(timeHandler.obtainMessage(100,theDate));
				
				// An interrupt during the sleep throws InterruptedException, which leaves the loop
				// through the catch below.
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Back, app-switch and menu keys return true without calling super, so the default action does
	 * not happen; all other keys, search included, go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("", "Back键");
		} else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
			Log.i("", "App_Swith键");
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("", "Menu键");
		} else {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				Log.i(TAG, "Search键");
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		// Ends the clock loop; otherwise the thread would keep posting to this activity's handlers
		// after it is destroyed.
		timeThread.interrupt();
		super.onDestroy();
	}

	/*在LockScreenActivity  onPause()和onRresum()调用相关代码
	 * LockScreenActivity开始和结束处调用之。
	 */	
	protected void onPause() {
		Log.d(TAG, "LSA Pause");
		super.onPause();
		 StatService.onPause(this);
	}

	protected void onResume() {

		// Runs on every resume; startService on a service that is already running delivers another
		// start command rather than creating a second instance.
		intent = new Intent(context, LockScreenService.class);
		context.startService(intent);
		Log.d(TAG, "LSA Resume");
		super.onResume();
		 StatService.onResume(this);
	}
}
