/*
 * Serializable state of one drift bottle (id, status, unread count, name and latest message), plus
 * static helpers for an app-wide unread counter kept in CommonUtl's maintain data. Every change to
 * the counter first reads the current value through getNoReadMsgCount.
 */
package com.example.model;

import android.content.Context;

import com.example.utl.CommonUtl;

import java.io.Serializable;

/**
 * 漂流瓶。status：1 我扔出去还没有回复，2 已回复，3 捞到的新瓶子，4 对方已删除。
 */
public class DriftBottle implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int status;
	private int newMsgCount;
	private String name = "";
	private BottleMessageModel newest_msg;

	/** 所有漂流瓶的未读消息数（主页 tab 的小红点），保存在 maintain data 里，重启后仍在。 */
	public static int getNoReadMsgCount(Context context) {
		// A key that was never saved reads as "-1", which max turns into 0; a stored negative
		// count also reads as 0.
		return Math.max(0, Integer.parseInt(CommonUtl.getMaintainData(context, "no_read_msg_count")));
	}

	public static void addNoReadMsgCount(Context context, int n) {
		// Read-modify-write with no clamp on the sum: from a stored 2, decreasing by 5 stores -3,
		// which later reads as 0.
		CommonUtl.setMaintainData(context, "no_read_msg_count", (getNoReadMsgCount(context) + n) + "");
	}

	public static void decreaseNoReadMsgCount(Context context, int n) {
		addNoReadMsgCount(context, -n);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BottleMessageModel getNewest_msg() {
		return newest_msg;
	}

	public void setNewest_msg(BottleMessageModel newest_msg) {
		this.newest_msg = newest_msg;
	}
}
