/*
 * Keeps app-wide runtime state in one shared instance that getInstance creates on first use, so
 * every screen reads and writes the same values. Activities register through addActivity, and exit
 * later finishes each of them before ending the process.
 */
package com.example.utl;

import android.app.Activity;

import com.example.model.Word;

import java.util.LinkedList;
import java.util.List;

public class ApplicationRuningData {

	//应用程序运行中的状态信息
	//用户选的章节名(没用户选过为null)
	private String selectChapter ;
	
	/**
	 * This is a boxed Boolean that starts as false, so getHavecount returns null only after a
	 * caller passes null to the setter.
	 */
	private Boolean havecount = false;
	//当前需要被扔回去的瓶子id
	private int currentBottleId = -1;

	//漂流瓶聊天,未读消息条数
	private int noReadMsgCount;

	//当前章节单词表，要做单词查询
	private List<Word> currentChapterWordList;

	//activity集合，用于关闭应用
	private List<Activity> activityList = new LinkedList<Activity>();

	public String getSelectChapter() {
		return selectChapter;
	}

	public void setSelectChapter(String selectChapter) {
		this.selectChapter = selectChapter;
	}
	
	public Boolean getHavecount() {
		return havecount;
	}

	public void setHavecount(Boolean havecount) {
		this.havecount = havecount;
	}
	
	public int getCurrentBottleId() {
		return this.currentBottleId;
	}

	public void setCurrentBottleId(int currentBottleId) {
		this.currentBottleId = currentBottleId;
	}

	public int getNoReadMsgCount() {
		return noReadMsgCount;
	}

	public void setNoReadMsgCount(int noReadMsgCount) {
		this.noReadMsgCount = noReadMsgCount;
	}
	
	public List<Word> getCurrentChapterWordList() {
		return currentChapterWordList;
	}

	public void setCurrentChapterWordList(List<Word> currentChapterWordList) {
		this.currentChapterWordList = currentChapterWordList;
	}
	
	/**
	 * Entries are only appended here, so the list holds every registered activity until exit walks
	 * it.
	 */
	public void addActivity(Activity activity) {
		this.activityList.add(activity);
	}
	
	public void exit() { // 关闭应用所开的所有活动
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ending the process right after the finish requests also ends any activity that was never
		// registered.
		System.exit(0);
	}
	
	private static ApplicationRuningData myapp;

	private ApplicationRuningData() {
		
	}

	/**
	 * Being synchronized makes the null check and the creation one step, so callers that race on
	 * first use still share a single instance.
	 */
	public static synchronized ApplicationRuningData getInstance() {
		if (myapp == null) {
			myapp = new ApplicationRuningData();
		}
		return myapp;
	}
}
