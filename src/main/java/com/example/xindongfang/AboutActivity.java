/*
 * Screen that shows the app's versionName read from the package manager and reports its visits to
 * StatService in onResume and onPause.
 */
package com.example.xindongfang;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.utl.ApplicationRuningData;

/**
 * 关于：显示软件的版本。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Registers this activity with ApplicationRuningData, as every screen here does.
		ApplicationRuningData.getInstance().addActivity(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			tv_version.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
