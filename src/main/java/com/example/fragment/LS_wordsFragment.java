/*
 * Shows the lock-screen word layout and looks up one row of dictable by _id in dic.db under
 * ImportDB.DB_PATH, returning its English word, Chinese meaning or US phonetic.
 */
package com.example.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.utl.ImportDB;
import com.example.xindongfang.R;

/**
 * 锁屏记忆的主界面
 */
public class LS_wordsFragment extends ReciteFragment {
	
	private static final String TAG = "LSWordsFrag";
	private static final String DATABASE_NAME = ImportDB.DB_PATH + "/dic.db";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lockscreen_words, container, false);
		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "退出锁屏页");
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "恢复锁屏页");
	}
	/**
	 * Opens and closes the database on every call and reads the "eng" column; returns "" when no
	 * row matches, and the last row if several do.
	 */
	public String getWord(String id) {
		String word = "";
		SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		// The id is bound as a query parameter rather than joined into the SQL text.
		Cursor wordC = myDatabase.rawQuery("SELECT * FROM dictable WHERE _id = ?", new String[] {id});
		while (wordC.moveToNext()) {
			word = wordC.getString(wordC.getColumnIndex("eng"));
		}
		wordC.close();
		myDatabase.close();
		return word;
	}

	/**
	 * Same lookup as getWord, reading the "chs" column.
	 */
	public String getMeaning(String id) {
		String meaning = "";
		SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		Cursor meaningC = myDatabase.rawQuery("SELECT * FROM dictable WHERE _id = ?", new String[]{id});
		while (meaningC.moveToNext()) {
			meaning = meaningC.getString(meaningC.getColumnIndex("chs"));
		}
		meaningC.close();
		myDatabase.close();
		return meaning;
	}
	
	/**
	 * Same lookup, reading the "us_phonetic" column.
	 */
	public String getUSph(String id) {
		String usPh = "";
		SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		Cursor usPhC = myDatabase.rawQuery("SELECT * FROM dictable WHERE _id = ?", new String[]{id});
		while (usPhC.moveToNext()) {
			usPh = usPhC.getString(usPhC.getColumnIndex("us_phonetic"));
		}
		usPhC.close();
		myDatabase.close();
		return usPh;
	}

}
