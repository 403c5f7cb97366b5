/*
 * Reads example sentences and essays from SQLite files under ImportDB.DB_PATH. Each static method
 * opens its database, runs one query, copies the needed columns into plain Java values, and closes
 * both cursor and database before it returns, so no connection stays open between calls.
 * openOrCreateDatabase creates an empty file when none exists, and the query would then fail on
 * the missing table.
 */
package com.example.utl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.Essay;

import java.util.ArrayList;
import java.util.List;

public class DBControl {
	 private static final String DATABASE_NAME = ImportDB.DB_PATH+"/dices.db";  
	    /**查询例句 */  
	    public static String getExampleSentence(String id){  
	        // The empty string is returned when no row has this _id.
	        String sentence = "";  
	        //使用SQLiteDatabase的静态方法openOrCreateDatabase  
	        SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);  
	 
	        //建立游标Cursor，其作用是指向数据库中的某一个地方；当使用rawQuery()方法来选择查询数据时，用Cursor  
	        Cursor c = myDatabase.rawQuery("SELECT * FROM dictable WHERE _id = ?", new String[]{id});  
	 
	        //moveToNext：Move the cursor to the next row.
	        while (c.moveToNext()) {   
	            // When several rows match, each one overwrites sentence, so the last row the
	            // cursor returns wins.
	            sentence = c.getString(c.getColumnIndex("sentences"));
	        }  
	        c.close();
	        myDatabase.close();
	 
	        return sentence;  
	    }  
	    /**按单词查询例句 */  
	    public static String getExampleSentenceByWordstr(String eng){  
	        String sentence = "";  
	        //使用SQLiteDatabase的静态方法openOrCreateDatabase  
	        SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);  

	        // This is the same lookup keyed on the eng column, with the same last-match-wins rule
	        // for duplicate words.
	        Cursor c = myDatabase.rawQuery("SELECT * FROM dictable WHERE eng = ?", new String[]{eng});  

	        while (c.moveToNext()) {   
	            sentence = c.getString(c.getColumnIndex("sentences"));
	        }  
	        c.close();
	        myDatabase.close();
	 
	        return sentence;  
	    }  
	    
	    //申明静态变量
	    private static final String DATABASE_NAME_ESSAY = ImportDB.DB_PATH+"/essay.db";
	    /**获取所有essay文章 */  
	    public static List<Essay> getAllEssay(){  
	        List<Essay> list = new ArrayList<Essay>();  
	        //使用SQLiteDatabase的静态方法openOrCreateDatabase  
	        SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME_ESSAY, null);
	        // Sorting on year_num in descending order puts the newest year first in the returned
	        // list.
	        Cursor c = myDatabase.rawQuery("SELECT * FROM t_essay order by year_num desc", null);  

	        while (c.moveToNext()) {   
	           Essay essay = new Essay();
	           // name and new_content are read as blobs and decoded with the platform default
	           // charset.
	           essay.setName(new String(c.getBlob(c.getColumnIndex("name"))));
	           essay.setContent(new String(c.getBlob(c.getColumnIndex("new_content"))));
	           list.add(essay);
	        }  
	        // The cursor can close here because each Essay already holds its own decoded strings.
	        c.close();
	        myDatabase.close();
	 
	        return list;  
	    }  

}
