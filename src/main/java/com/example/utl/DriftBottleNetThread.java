/*
 * Posts the data map as JSON to the URL built from shortPath, off the UI thread, and reports the
 * outcome through the Handler. A success sends the response text with GET_NET_RESULT, and any
 * exception sends the original map with HTTP_ERROR. With a null Handler, the result is dropped.
 */
package com.example.utl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class DriftBottleNetThread extends Thread {

	private String shortPath = null;
	Handler mHandler = null;
	HashMap<String, String> data;
	
	public DriftBottleNetThread(String shortPath,HashMap<String, String> data,Handler mHandler){
		this.shortPath = shortPath;
		this.mHandler = mHandler;
		this.data = data;
	}
	
	@Override
	public void run(){
		String result;
		try {
			result = CommonUtl.postData(CommonUtl.getUrl(shortPath),CommonUtl.hashMapToJson(data),"utf-8");
			Log.d("shunxu",result);
			if(mHandler!=null)
			{
				Message msg = new Message();
				msg.obj = result;
				msg.what = FinalData.GET_NET_RESULT;
				mHandler.sendMessage(msg);
				Log.d("shunxu","jinru5");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("shunxu","jinru6");
			if(mHandler!=null)
			{
				Message msg = new Message();
				msg.what = FinalData.HTTP_ERROR;
				// The request map goes back instead of a response, so the receiver can see which
				// data failed to send.
				msg.obj = this.data;
				mHandler.sendMessage(msg);
			}
		}
	}
}
