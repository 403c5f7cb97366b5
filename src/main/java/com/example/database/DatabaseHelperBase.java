/*
 * Owns the single SQLite file dic.db at schema version 10 and exposes the table names that
 * DicDatabaseHelper and DriftBottleDatabaseHelper query. Both subclasses pass through this
 * constructor, so they share one database file. onCreate builds only the two drift-bottle tables.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基础类，用于后面两个数据库访问类DicDatabaseHelper,DriftBottleDatabaseHelper。
 * 没有这个类的话 不能调用 super(context)函数来初始化DB
 */
public class DatabaseHelperBase extends SQLiteOpenHelper {
	private static final String DB_NAME = "dic.db";
	public static final String TBL_NAME_DICT = "dictable";
	public static final String TBL_NAME_STRANGER = "strangertable";
	public static final String TBL_NAME_CHAPTER = "chaptertable";
	public static final String TBL_NAME_DRIFTBOTTLE = "driftbottle_bottle";
	public static final String TBL_NAME_DRIFTBOTTLE_MESSAGE = "driftbottle_message";
	public static final int VERSION = 10;

	/**
	 * 这里的version不是数据库表的版本，而是数据库本身的版本
	 * @param context
	 */
	public DatabaseHelperBase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TBL_NAME_DRIFTBOTTLE_MESSAGE + "("
				+ "_id integer primary key," + "content text,"
				+ "status integer," + "bottle_id integer," + "isme integer,"
				+ "time varchar(15)" + ")");
		// new_msg_count and name have defaults because insertNewDriftBottle writes only _id and
		// status. A new bottle therefore starts with 0 unread and name '', which the lookup
		// methods turn into a numbered label.
		db.execSQL("create table " + TBL_NAME_DRIFTBOTTLE + "("
				+ "_id integer primary key,"
				+ "new_msg_count integer DEFAULT 0," + "status integer,"
				+ "name text default ''" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
