/*
 * Mutable holder for one word entry: English form, Chinese meaning, two flag strings, chapter,
 * both phonetics, an example sentence and infojson. CommonUtl.analisyWordJson fills only eng, chs
 * and the two phonetics, so a word built that way keeps every other field null.
 */
package com.example.model;

/**
 * 单词：dictable 和 strangertable 的一行，reciteable 和 havevoice 是字符串 "0"/"1"。
 */
public class Word {
	private int id;
	private String eng;
	/**
	 * From the dictionary JSON, this is the explains entries joined by newlines, so two entries
	 * become two lines. It stays null when the reply has no basic block.
	 */
	private String chs;
	private String reciteable;
	private String havevoice;
	private String chaptername;
	/**
	 * Null when the dictionary reply's basic block lacks us-phonetic or uk-phonetic.
	 */
	private String us_phonetic;
	private String uk_phonetic;
	private String exampleSentence;
	private String infojson;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEng() {
		return eng;
	}

	public void setEng(String eng) {
		this.eng = eng;
	}

	public String getChs() {
		return chs;
	}

	public void setChs(String chs) {
		this.chs = chs;
	}

	public String getReciteable() {
		return reciteable;
	}

	public void setReciteable(String reciteable) {
		this.reciteable = reciteable;
	}

	public String getHavevoice() {
		return havevoice;
	}

	public void setHavevoice(String havevoice) {
		this.havevoice = havevoice;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getUs_phonetic() {
		return us_phonetic;
	}

	public void setUs_phonetic(String us_phonetic) {
		this.us_phonetic = us_phonetic;
	}

	public String getUk_phonetic() {
		return uk_phonetic;
	}

	public void setUk_phonetic(String uk_phonetic) {
		this.uk_phonetic = uk_phonetic;
	}

	public String getExampleSentence() {
		return exampleSentence;
	}

	public void setExampleSentence(String exampleSentence) {
		this.exampleSentence = exampleSentence;
	}

	/** 网络词典返回的原始 JSON。 */
	public String getInfojson() {
		return infojson;
	}
}
