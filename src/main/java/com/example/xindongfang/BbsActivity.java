/*
 * Shows a forum web page inside the activity and lets the Back key step through its page history.
 * The activity registers with ApplicationRuningData so that exit can finish it. A plain
 * WebViewClient keeps followed links in this WebView.
 */
package com.example.xindongfang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.utl.ApplicationRuningData;

public class BbsActivity extends Activity {

	String bbsUrl = "http://forum.example";
	WebView bbsWebView;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		ApplicationRuningData.getInstance().addActivity(this);
		bbsWebView = (WebView )findViewById(R.id.bbs_webView);
		bbsWebView.getSettings().setJavaScriptEnabled(true);
		bbsWebView.setWebViewClient(new WebViewClient());
		bbsWebView.loadUrl(bbsUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bbs, menu);
		return true;
	}
    
	//设置回退
	//覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;
	  // Back moves through WebView history only while an earlier page exists. On the first page,
	  // default handling runs and closes the activity.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && bbsWebView.canGoBack())
	  {
		  bbsWebView.goBack();
		  returnValue=true;
	  }else{
		  returnValue = super.onKeyDown(keyCode, event);
	  }
	  return returnValue;
	 }
}
