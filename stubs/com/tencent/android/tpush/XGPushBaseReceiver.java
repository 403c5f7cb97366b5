/*
 * Stand-in for the push service's receiver base class. A pushed text arrives as a broadcast of
 * ACTION_PUSH_MESSAGE with the text in the extra "content"; it is handed to onTextMessage.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
