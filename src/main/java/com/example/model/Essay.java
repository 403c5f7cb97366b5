/*
 * Plain holder for an essay's name and full text, as returned in the list from
 * DBControl.getAllEssay.
 */
package com.example.model;

/**
 * 历年作文：t_essay 的一行。
 */
public class Essay {
	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
