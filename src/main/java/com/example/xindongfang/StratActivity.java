/*
 * Shows the first-launch guide pages in a ViewFlipper. Each finger lift turns one page, and a lift
 * on the last page starts the home screen and closes the guide.
 */
package com.example.xindongfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.example.utl.ApplicationRuningData;

/**
 * 首次启动的引导页：点击或滑动显示下一页，最后一页之后重新打开主页。
 */
public class StratActivity extends Activity {
	ViewFlipper viewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strat);
		ApplicationRuningData.getInstance().addActivity(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With three pages, lifts on indexes 0 and 1 show the next page; the lift on index 2
			// (count minus one) leaves.
			if (viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1) {
				viewFlipper.showNext();
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
		// Every event is consumed, so down and move events are swallowed too; only the lift acts.
		return true;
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
