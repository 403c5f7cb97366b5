/*
 * Reads and writes vocabulary words and chapters in the shared dic.db file. Word methods take the
 * table name as a parameter, so the same code serves any table with the columns eng, chs,
 * reciteable, havevoice, chaptername, us_phonetic and uk_phonetic; chapter methods always use the
 * chapter table. Nearly every method opens the database through getWritableDatabase, runs one
 * statement or query, copies cursor rows into model objects and then calls the overridden close().
 * Words carry two 0/1 flags, reciteable and havevoice, which are inserted as 0 and later raised by
 * setReciteable and setHavevoice.
 */
package com.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.Chapter;
import com.example.model.Word;
import com.example.utl.CommonUtl;
import com.example.utl.DBControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 词汇数据库DB，只管理DB，不管理语音
 *
 */
public class DicDatabaseHelper extends DatabaseHelperBase {
	/**
	 * Hides DatabaseHelperBase.VERSION with the same value. The constructor hands the base class's
	 * constant to SQLiteOpenHelper, so changing only this field does not change the database
	 * version.
	 */
	public static final int VERSION = 10;

	/**
	 * 构造数据库
	 * @param context
	 */
	public DicDatabaseHelper(Context context) {
		super(context);
	}

	/**
	 * 添加一个普通新单词
	 * @param word
	 */
	public void insert(Word word, String tbl_name) {
		// Both flags start at 0, so a new word is neither reviewable nor marked as having audio
		// until setReciteable or setHavevoice runs. Any field the Word leaves null is stored as
		// NULL.
		ContentValues cv = new ContentValues();
		cv.put("eng", word.getEng());
		cv.put("chs", word.getChs());
		cv.put("reciteable", 0);
		cv.put("havevoice", 0);
		cv.put("chaptername", word.getChaptername());
		cv.put("us_phonetic", word.getUs_phonetic());
		cv.put("uk_phonetic", word.getUk_phonetic());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(tbl_name, null, cv);
		close();
	}

	/**
	 * 添加一个普通新的CHAPTER
	 * @param chapter
	 */
	public void insertChapter(Chapter chapter) {
		ContentValues cv = new ContentValues();
		cv.put("currentnum", chapter.getCurrentnum());
		cv.put("chaptername", chapter.getChaptername());
		cv.put("haverecited", chapter.getHaverecited());
		cv.put("totalcount", chapter.getTotalcount());
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TBL_NAME_CHAPTER, null, cv);
		close();
	}

	/**
	 * 使用事务处理，快速导入chapter的单词
	 * @param lists
	 * @param tbl_name
	 */
	public void insertAll(List<Word> lists, String tbl_name) {
		// All inserts share one transaction, so a large chapter is committed once instead of once
		// per row. An empty list commits an empty transaction.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		// One ContentValues is reused: every iteration overwrites all seven keys, so no value
		// carries over from the previous word.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < lists.size(); i++) {
			cv.put("eng", lists.get(i).getEng());
			cv.put("chs", lists.get(i).getChs());
			cv.put("reciteable", 0);
			cv.put("havevoice", 0);
			cv.put("chaptername", lists.get(i).getChaptername());
			cv.put("us_phonetic", lists.get(i).getUs_phonetic());
			cv.put("uk_phonetic", lists.get(i).getUk_phonetic());
			// insert reports a failed row by returning -1 rather than throwing, so a bad row is
			// skipped and the rest still commit.
			db.insert(tbl_name, null, cv);
		}
		// Marking success before endTransaction is what makes endTransaction commit instead of
		// roll back.
		db.setTransactionSuccessful();
		db.endTransaction();
		close();
	}

	/**
	 * 总数/全部 查询功能
	 * @param tbl_name
	 * @return
	 */
	public List<Word> find(String tbl_name) {
		List<Word> mylist = new ArrayList<Word>();// 采用List
		SQLiteDatabase db = this.getWritableDatabase();
		// There is no selection and no ORDER BY, so every row comes back in SQLite's own order.
		Cursor c = db.query(tbl_name, null, null, null, null, null, null);// 全部目标词语
		for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
			Word word = new Word();
			word.setEng(c.getString(c.getColumnIndex("eng")));
			word.setChs(c.getString(c.getColumnIndex("chs")));
			word.setId(c.getInt(c.getColumnIndex("_id")));
			// The 0/1 flags are read as strings, so Word receives "0" or "1".
			word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
			word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
			word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
			word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
			mylist.add(word);
		}
		c.close();
		close();
		return mylist;
	}

	/**
	 * 根据单词查找其id，找不到时返回-1
	 * @param word
	 * @param tbl_name
	 * @return
	 */
	public int findByWord(String word, String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(tbl_name, null, "eng=?", new String[] { word },
				null, null, null);
		// Zero matches yields -1. With duplicate eng values, the _id of the first returned row
		// wins.
		if (c.getCount() == 0) {
			c.close();
			this.close();
			return -1;
		}
		c.moveToFirst();
		final int id = c.getInt(c.getColumnIndex("_id"));
		c.close();
		this.close();
		return id;
	}

	/**
	 * 根据词id查找词
	 * @param wordid
	 * @return
	 */
	public Word findWordByWordId(final int wordid, String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(tbl_name, null, "_id=?",
				new String[] { wordid + "" }, null, null, null);
		// Returns null when no row has this _id.
		if (c.getCount() == 0) {
			c.close();
			this.close();
			return null;
		}
		c.moveToFirst();
		Word word = new Word();
		word.setEng(c.getString(c.getColumnIndex("eng")));
		word.setChs(c.getString(c.getColumnIndex("chs")));
		word.setId(c.getInt(c.getColumnIndex("_id")));
		word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
		word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
		word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
		word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
		word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
		c.close();
		this.close();
		return word;
	}

	/**
	 * 查找
	 * @param eng
	 * @return
	 */
	public Word findWord(String eng, String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(tbl_name, null, "eng=?", new String[] { eng }, null,
				null, null);
		// Returns null when eng is absent. If several rows share eng, the first returned row is
		// used.
		if (c.getCount() == 0) {
			c.close();
			this.close();
			return null;
		}
		c.moveToFirst();
		Word word = new Word();
		word.setEng(c.getString(c.getColumnIndex("eng")));
		word.setChs(c.getString(c.getColumnIndex("chs")));
		word.setId(c.getInt(c.getColumnIndex("_id")));
		word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
		word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
		word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
		word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
		word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
		c.close();
		this.close();
		return word;
	}

	/**
	 * 查找所有的课程
	 * @return
	 */
	public List<Chapter> findAllChapter() {
		List<Chapter> mylist = new ArrayList<Chapter>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Only currentnum, _id and chaptername are copied. haverecited and totalcount are not read
		// here; findChapterByName loads them.
		Cursor c = db.query(TBL_NAME_CHAPTER, null, null, null, null, null, null);
		for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
			Chapter chapter = new Chapter();
			chapter.setCurrentnum(c.getInt(c.getColumnIndex("currentnum")));
			chapter.setId(c.getInt(c.getColumnIndex("_id")));
			chapter.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			mylist.add(chapter);
		}
		c.close();
		this.close();
		return mylist;
	}

	/**
	 * 查询是否已经存在相同名称的课程
	 * @param chaptername
	 * @return
	 */
	public Boolean checkHaveChapter(String chaptername) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_CHAPTER, null, "chaptername=?",
				new String[] { chaptername }, null, null, null);
		// moveToFirst succeeds exactly when at least one chapter has this name.
		if (c.moveToFirst()) {
			c.close();
			this.close();
			return true;
		}
		c.close();
		this.close();
		return false;
	}

	/**
	 * 查找课程（从课程中查找的全部词语）
	 * 只有第一个词会去掉释义首尾空白并载入例句
	 * @param chaptername
	 * @return
	 */
	public List<Word> findChapter(String chaptername, String tbl_name) {
		List<Word> mylist = new ArrayList<Word>();// 采用List
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(tbl_name, null, "chaptername=?",
				new String[] { chaptername }, null, null, null);// 全部目标词语
		// The first row is read separately. Its chs is trimmed, which requires it to be non-null,
		// and it alone gets example sentences, looked up by its _id string through DBControl and
		// split by CommonUtl.divSentences.
		if (c.moveToFirst()) {
			Word word = new Word();
			word.setEng(c.getString(c.getColumnIndex("eng")));
			word.setChs(c.getString(c.getColumnIndex("chs")).trim());
			word.setId(c.getInt(c.getColumnIndex("_id")));
			word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
			word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
			word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
			word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
			word.setExampleSentence(CommonUtl.divSentences(DBControl
					.getExampleSentence(c.getString(c.getColumnIndex("_id")))));
			mylist.add(word);
		}
		// The loop continues from the row moveToFirst already positioned on, so it reads rows
		// 2..n. On an empty cursor both calls return false and the list stays empty.
		while (c.moveToNext()) {
			Word word = new Word();
			word.setEng(c.getString(c.getColumnIndex("eng")));
			word.setChs(c.getString(c.getColumnIndex("chs")));
			word.setId(c.getInt(c.getColumnIndex("_id")));
			word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
			word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
			word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
			word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
			mylist.add(word);
		}
		c.close();
		this.close();

		return mylist;

	}

	/**
	 * 根据章节名字查询章节
	 * @param chaptername
	 * @return
	 */
	public Chapter findChapterByName(String chaptername) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_CHAPTER, null, "chaptername=?",
				new String[] { chaptername }, null, null, null);
		// Created before the lookup, so a missing chapter yields a Chapter on which no setter was
		// called, rather than null.
		Chapter chapter = new Chapter();
		if (c.moveToFirst()) {
			chapter.setCurrentnum(c.getInt(c.getColumnIndex("currentnum")));
			chapter.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			chapter.setId(c.getInt(c.getColumnIndex("_id")));
			chapter.setHaverecited(c.getInt(c.getColumnIndex("haverecited")));
			chapter.setTotalcount(c.getInt(c.getColumnIndex("totalcount")));
		}

		c.close();
		this.close();
		return chapter;
	}

	/**
	 * 删除单词
	 * @param eng
	 */
	public void deleteWord(String eng, String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Unlike the other methods, this leaves the database open; it is closed by the next method
		// that calls close().
		db.delete(tbl_name, "eng=?", new String[] { eng });
	}

	/**
	 * 清空指定的表
	 */
	public void deleteAll(String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row of tbl_name; the table itself remains.
		db.delete(tbl_name, null, null);
	}

	/**
	 * 查询章节中不可复习的单词
	 * @param chaptername
	 * @return
	 */
	public List<Word> findChapterNoReciteable(String chaptername, String tbl_name) {
		List<Word> mylist = new ArrayList<Word>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Selects the words of this chapter whose reciteable flag is 0, the value insert writes
		// and setNoReciteable restores.
		Cursor c = db.query(tbl_name, null, "chaptername=? and reciteable=?",
				new String[] { chaptername, "0" }, null, null, null);
		// A fresh cursor sits before the first row, so moveToNext alone visits every row,
		// including the first.
		while (c.moveToNext()) {
			Word word = new Word();
			word.setEng(c.getString(c.getColumnIndex("eng")));
			word.setChs(c.getString(c.getColumnIndex("chs")));
			word.setId(c.getInt(c.getColumnIndex("_id")));
			word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
			word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
			word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
			word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
			mylist.add(word);
		}
		c.close();
		this.close();
		return mylist;
	}

	/**
	 * 查询章节中可复习的单词
	 * 
	 * @param chaptername
	 * @param tbl_name
	 * @return
	 */
	public List<Word> findChapterReciteable(String chaptername, String tbl_name) {
		List<Word> mylist = new ArrayList<Word>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Works like findChapterNoReciteable but selects flag 1, the value setReciteable writes.
		Cursor c = db.query(tbl_name, null, "chaptername=? and reciteable=?",
				new String[] { chaptername, "1" }, null, null, null);
		while (c.moveToNext()) {
			Word word = new Word();
			word.setEng(c.getString(c.getColumnIndex("eng")));
			word.setChs(c.getString(c.getColumnIndex("chs")));
			word.setId(c.getInt(c.getColumnIndex("_id")));
			word.setReciteable(c.getString(c.getColumnIndex("reciteable")));
			word.setHavevoice(c.getString(c.getColumnIndex("havevoice")));
			word.setChaptername(c.getString(c.getColumnIndex("chaptername")));
			word.setUs_phonetic(c.getString(c.getColumnIndex("us_phonetic")));
			word.setUk_phonetic(c.getString(c.getColumnIndex("uk_phonetic")));
			mylist.add(word);
		}
		c.close();
		this.close();
		return mylist;
	}

	/**
	 * 统计可以复习的单词数量（不管什么章节名）
	 * @return
	 */
	public int findReciteableCount(String tbl_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Counts across every chapter. The count comes from the cursor size, so full rows are
		// fetched only to be counted.
		Cursor c = db.query(tbl_name, null, "reciteable=?",
				new String[] { "1" }, null, null, null);
		final int n = c.getCount();
		c.close();
		this.close();
		return n;
	}

	/**
	 * 强制设置单词为可复习的状态
	 * @param wordId
	 */
	public void setReciteable(int wordId, String tbl_name) {
		ContentValues cv = new ContentValues();
		// Updates by _id. An id with no row changes nothing and raises no error.
		cv.put("reciteable", 1);
		String[] args = { String.valueOf(wordId) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(tbl_name, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 设置单词的havevoice状态
	 * @param wordId
	 * @param tbl_name
	 */
	public void setHavevoice(int wordId, String tbl_name) {
		ContentValues cv = new ContentValues();
		cv.put("havevoice", 1);
		String[] args = { String.valueOf(wordId) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(tbl_name, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 设置为不可复习的状态
	 * @param wordId
	 */
	public void setNoReciteable(int wordId, String tbl_name) {
		ContentValues cv = new ContentValues();
		// Reverses setReciteable by writing 0 back, so the word reappears in
		// findChapterNoReciteable.
		cv.put("reciteable", 0);
		String[] args = { String.valueOf(wordId) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(tbl_name, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 更新课程的currentnum值
	 * @param chapterId
	 * @param cunum
	 */
	public void updateChapterCurrent(int chapterId, int cunum) {
		ContentValues cv = new ContentValues();
		// Overwrites currentnum for the chapter with this _id; findAllChapter and
		// findChapterByName read it back.
		cv.put("currentnum", cunum);
		String[] args = { String.valueOf(chapterId) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_CHAPTER, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 更新课程的haverecited值
	 * @param chapterId
	 * @param haverecited
	 */
	public void updateChapterHaverecited(int chapterId, int haverecited) {
		ContentValues cv = new ContentValues();
		// Overwrites haverecited for the chapter with this _id; only findChapterByName reads it
		// back.
		cv.put("haverecited", haverecited);
		String[] args = { String.valueOf(chapterId) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_CHAPTER, cv, "_id=?", args);
		this.close();
	}

	@Override
	public void close() {
		// Closes the SQLiteDatabase rather than the helper. getWritableDatabase returns the
		// instance the helper already holds open, or opens one, and closing it makes the next
		// getWritableDatabase call open a fresh connection.
		getWritableDatabase().close();
	}

}
