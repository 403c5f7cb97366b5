/*
 * Shows one essay, with the title from the "name" extra and the text from the "content" extra that
 * EssayListActivity puts into the intent; it also reports visits to StatService.
 */
package com.example.xindongfang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.utl.ApplicationRuningData;

/**
 * 一篇作文的全文。
 */
public class EssayAnalysisActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essay_analysis);
		ApplicationRuningData.getInstance().addActivity(this);
		setTitle(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv_essay)).setText(getIntent().getStringExtra("content"));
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
