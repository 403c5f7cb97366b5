/*
 * Stand-in for the push service's client library (not served by any registry; its server can't be
 * reached). Registering answers at once with a token made from the account; pushed texts come in
 * through XGPushBaseReceiver, sent as a broadcast by whoever plays the push server's part.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = UUID.nameUUIDFromBytes((context.getPackageName() + account).getBytes()).toString();
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
	}
}
