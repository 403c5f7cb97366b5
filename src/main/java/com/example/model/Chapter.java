/*
 * Plain mutable holder for one chapter row, with id, chaptername and the counters currentnum,
 * haverecited and totalcount. Callers fill it through setters and read it back; no field is
 * checked or derived here.
 */
package com.example.model;

/**
 * 章节：chaptertable 的一行。
 */
public class Chapter {
	private int id;
	private int currentnum;
	private String chaptername;
	private int haverecited;
	private int totalcount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurrentnum() {
		return currentnum;
	}

	public void setCurrentnum(int currentnum) {
		this.currentnum = currentnum;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public int getHaverecited() {
		return haverecited;
	}

	public void setHaverecited(int haverecited) {
		this.haverecited = haverecited;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
}
