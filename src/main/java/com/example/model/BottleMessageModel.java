/*
 * Serializable holder for one drift-bottle message: its id, text, timestamp, owning bottle id,
 * sender flag and status code. MessageReceiver and BottleChatActivity build instances from push
 * JSON or from typed text, and the database helper stores them. The only logic is isA(), which
 * maps the sender flag to a display side.
 */
package com.example.model;

import java.io.Serializable;

/**
 * 漂流瓶的一条消息。isMeSent：1 我发的，2 对方发的。
 * status：对方的消息 0 未读、非0 已读；我的消息 1 已发送、2 正在发送、3 发送失败。
 */
public class BottleMessageModel implements Serializable {
	/**
	 * Fixed so that a serialized message reads back with this class, such as the one
	 * BottleChatActivity puts into a broadcast extra.
	 */
	private static final long serialVersionUID = 1L;
	private int message_id;
	private String msgContent;
	private int status;
	private long time;
	private int bottle_id;
	private int isMeSent;

	/** 对方的消息显示在 A 边，我自己的在 B 边。 */
	public boolean isA() {
		// Only the value 2 gives true; 1 and any other value fall to the B side.
		return isMeSent == 2;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getBottle_id() {
		return bottle_id;
	}

	public void setBottle_id(int bottle_id) {
		this.bottle_id = bottle_id;
	}

	public int getIsMeSent() {
		return isMeSent;
	}

	public void setIsMeSent(int isMeSent) {
		this.isMeSent = isMeSent;
	}
}
