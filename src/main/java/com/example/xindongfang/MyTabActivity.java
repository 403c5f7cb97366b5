/*
 * Main screen built on a sliding-menu activity, with a left menu, a right menu and one content
 * area switched by the bottom buttons. showFragment only hides the recite page and shows it again
 * later, while every other page is removed and recreated on each tap. The chat button's red dot
 * starts from the stored unread count and then follows CHAT_REMIND_ACTION broadcasts, such as the
 * ones MessageReceiver sends.
 */
package com.example.xindongfang;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.fragment.DriftBottleFragment;
import com.example.fragment.LeftslidingFragment;
import com.example.fragment.ReciteFragment;
import com.example.fragment.StrangerFragment;
import com.example.fragment.WordSearchFragment;
import com.example.fragment.setingmenuFragment;
import com.example.model.DriftBottle;
import com.example.utl.ApplicationRuningData;
import com.example.utl.FinalData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

/**
 * 背单词主界面：下方五个 tab（背单词、生词本、查单词、漂流瓶、论坛），左边章节菜单，右边设置菜单。
 */
public class MyTabActivity extends SlidingActivity implements View.OnClickListener {
	private ReciteFragment reciteFragment;
	private Fragment currentFragment;
	private View chat_remind_dot;
	private BroadcastReceiver remindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extra value "yes" shows the dot; any other value, or no extra, hides it.
			chat_remind_dot.setVisibility("yes".equals(intent.getStringExtra("point_exist")) ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_mytab);
		ApplicationRuningData.getInstance().addActivity(this);

		setBehindContentView(R.layout.slidingmenumain);
		SlidingMenu slidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both menus: the behind view set above is the left one, and
		// setSecondaryMenu supplies the right one.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// A menu opens only on a swipe that starts at the screen edge, so swipes inside pages are
		// left alone.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setSecondaryMenu(R.layout.activity_tab);

		// Created once and kept, so showFragment can recognize this instance by identity and reuse
		// it.
		reciteFragment = new ReciteFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.slidingmenumain, new LeftslidingFragment())
				.replace(R.id.setingMenuLayout2, new setingmenuFragment())
				.commit();
		showFragment(reciteFragment);

		findViewById(R.id.wordBtn).setOnClickListener(this);
		findViewById(R.id.strangerBtn).setOnClickListener(this);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		findViewById(R.id.chatBtn).setOnClickListener(this);
		findViewById(R.id.software_tab).setOnClickListener(this);

		chat_remind_dot = findViewById(R.id.chat_remind_dot);
		chat_remind_dot.setVisibility(DriftBottle.getNoReadMsgCount(this) > 0 ? View.VISIBLE : View.GONE);
		registerReceiver(remindReceiver, new IntentFilter(FinalData.CHAT_REMIND_ACTION));
	}

	/** 背单词页一直保留，其它页每次重新生成。 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Identity with the kept field decides between hide and remove. Going from stranger to
		// search removes the stranger page; going from recite to search only hides recite.
		if (currentFragment == reciteFragment) {
			transaction.hide(reciteFragment);
		} else if (currentFragment != null) {
			transaction.remove(currentFragment);
		}
		// True only when the kept recite page comes back; every other page is a new instance and
		// gets added.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.mytabcontent, fragment);
		}
		transaction.commit();
		// Runs the transaction at once, so isAdded is current before the next tap.
		getFragmentManager().executePendingTransactions();
		currentFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wordBtn:
			showFragment(reciteFragment);
			break;
		case R.id.strangerBtn:
			showFragment(new StrangerFragment());
			break;
		case R.id.searchBtn:
			showFragment(new WordSearchFragment());
			break;
		case R.id.chatBtn:
			showFragment(new DriftBottleFragment());
			break;
		case R.id.software_tab:
			// The forum opens as its own activity, so currentFragment does not change.
			startActivity(new Intent(this, BbsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(remindReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
