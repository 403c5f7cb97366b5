/*
 * Stand-in for the push service's text message (see XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String content;

	public XGPushTextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
