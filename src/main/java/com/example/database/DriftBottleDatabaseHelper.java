/*
 * Stores drift bottles and their messages in the two tables that DatabaseHelperBase.onCreate
 * creates, linking each message to its bottle through bottle_id. Every method opens the shared
 * database, runs its statements and closes it again, so methods can call one another, as
 * findAllBottle does with findNewestBottlemessages for each bottle. Bottle and message ids come
 * from the model objects; they are not generated here. Each bottle row keeps a counter,
 * new_msg_count, which callers set directly or raise by one. Messages carry a status that
 * updateMessageStatusHaveRead sets to 2 and findNoReadBottlemessagesCount counts when it is 0.
 */
package com.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.BottleMessageModel;
import com.example.model.DriftBottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 漂流瓶及其消息的数据库访问
 *
 */
public class DriftBottleDatabaseHelper extends DatabaseHelperBase {


	public DriftBottleDatabaseHelper(Context context) {
		super(context);
	}

	/**
	 * 插入一个新的漂流瓶
	 * @param driftBottle
	 */
	public void insertNewDriftBottle(DriftBottle driftBottle) {
		ContentValues cv = new ContentValues();
		// _id is supplied explicitly. Because it is the primary key, inserting an id that already
		// exists fails, and insert then returns -1 without throwing.
		cv.put("_id", driftBottle.getId());
		cv.put("status", driftBottle.getStatus());

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TBL_NAME_DRIFTBOTTLE, null, cv);
		this.close();
	}

	/**
	 * 更新漂流瓶状态
	 * @param bottle_id
	 * @param status
	 */
	public void updateDriftBottleStatus(int bottle_id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		String[] args = { String.valueOf(bottle_id) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_DRIFTBOTTLE, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 添加一个漂流瓶新消息
	 * @param driftBottleMsg
	 */
	public void insertNewDriftBottleMessage(BottleMessageModel driftBottleMsg) {
		ContentValues cv = new ContentValues();
		// The message _id also comes from the model, so a repeated message id is rejected the same
		// way.
		cv.put("_id", driftBottleMsg.getMessage_id());
		cv.put("content", driftBottleMsg.getMsgContent());
		cv.put("status", driftBottleMsg.getStatus());
		cv.put("time", driftBottleMsg.getTime());
		cv.put("bottle_id", driftBottleMsg.getBottle_id());
		cv.put("isme", driftBottleMsg.getIsMeSent());

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TBL_NAME_DRIFTBOTTLE_MESSAGE, null, cv);
		this.close();
	}

	/**
	 * 删除漂流瓶及其全部消息
	 * @param bottle_id
	 */
	public void deleteBottle(int bottle_id) {
		String[] args = { String.valueOf(bottle_id) };
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes the bottle row and then every message whose bottle_id matches, reusing the same
		// one-element args array. The two deletes are separate statements.
		db.delete(TBL_NAME_DRIFTBOTTLE, "_id=?", args);
		db.delete(TBL_NAME_DRIFTBOTTLE_MESSAGE, "bottle_id=?", args);
		this.close();
	}

	/**
	 * 删除信息
	 * @param id
	 */
	public void deleteBottleMsg(int id) {
		String[] args = { String.valueOf(id) };
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TBL_NAME_DRIFTBOTTLE_MESSAGE, "_id=?", args);
		this.close();
	}

	/**
	 * 更新信息状态为已读
	 * @param msg_id
	 */
	public void updateMessageStatusHaveRead(int msg_id) {
		ContentValues cv = new ContentValues();
		// Status 2 marks the message read. findNoReadBottlemessagesCount counts only status 0, so
		// this message drops out of that total.
		cv.put("status", 2);
		String[] args = { String.valueOf(msg_id) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_DRIFTBOTTLE_MESSAGE, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 更新漂流瓶名字
	 * @param id
	 * @param name
	 */
	public void updateBottleName(int id, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		String[] args = { String.valueOf(id) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_DRIFTBOTTLE, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 更新漂流瓶新消息的数量
	 * @param bottle_id
	 * @param n
	 */
	public void updateBottleNewMsgCount(int bottle_id, int n) {
		ContentValues cv = new ContentValues();
		// Overwrites the counter with n as given; updateBottleNewMsgCountAddOne is the relative
		// alternative.
		cv.put("new_msg_count", n);
		String[] args = { String.valueOf(bottle_id) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_DRIFTBOTTLE, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 更新漂流瓶的新消息数量,增加一个消息数
	 * @param bottle_id
	 */
	public void updateBottleNewMsgCountAddOne(int bottle_id) {
		// This is a read-modify-write across two connections: the current count is read and the
		// database closed, then count + 1 is written, e.g. 3 becomes 4. The bottle row must exist,
		// or moveToFirst fails and getInt throws.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE, null, "_id=?",
				new String[] { bottle_id + "" }, null, null, null);
		c.moveToFirst();
		int n = c.getInt(c.getColumnIndex("new_msg_count"));
		c.close();
		this.close();

		ContentValues cv = new ContentValues();
		cv.put("new_msg_count", n + 1);
		String[] args = { String.valueOf(bottle_id) };
		SQLiteDatabase tdb = this.getWritableDatabase();
		tdb.update(TBL_NAME_DRIFTBOTTLE, cv, "_id=?", args);
		this.close();
	}

	/**
	 * 查找最新发的/收到的信息
	 * @param bottle_id
	 * @return 没有信息时返回null
	 */
	public BottleMessageModel findNewestBottlemessages(final int bottle_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE_MESSAGE, null, "bottle_id=?",
				new String[] { bottle_id + "" }, null, null, null);
		BottleMessageModel driftBottleMsg;
		// The newest message is the last row of an unordered query, so "newest" rests on the order
		// SQLite returns rows in. Returns null when the bottle has no messages.
		if (c.moveToLast()) {
			driftBottleMsg = new BottleMessageModel();
			driftBottleMsg.setMsgContent(c.getString(c.getColumnIndex("content")));
			driftBottleMsg.setMessage_id(c.getInt(c.getColumnIndex("_id")));
			driftBottleMsg.setStatus(c.getInt(c.getColumnIndex("status")));
			driftBottleMsg.setTime(c.getLong(c.getColumnIndex("time")));
			driftBottleMsg.setBottle_id(c.getInt(c.getColumnIndex("bottle_id")));
			driftBottleMsg.setIsMeSent(c.getInt(c.getColumnIndex("isme")));
			c.close();
			this.close();
		} else {
			c.close();
			this.close();
			return null;
		}
		return driftBottleMsg;
	}

	/**
	 * 查找某个漂流瓶的全部信息
	 * @param bottle_id
	 * @return
	 */
	public List<BottleMessageModel> findBottlemessagesByBottleId(
			final int bottle_id) {
		List<BottleMessageModel> mylist = new ArrayList<BottleMessageModel>();// 采用List
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE_MESSAGE, null, "bottle_id=?",
				new String[] { bottle_id + "" }, null, null, null);
		// The cursor starts before the first row, so moveToNext alone covers every message of the
		// bottle.
		while (c.moveToNext()) {
			BottleMessageModel driftBottleMsg = new BottleMessageModel();
			driftBottleMsg.setMsgContent(c.getString(c.getColumnIndex("content")));
			driftBottleMsg.setMessage_id(c.getInt(c.getColumnIndex("_id")));
			driftBottleMsg.setStatus(c.getInt(c.getColumnIndex("status")));
			driftBottleMsg.setTime(c.getLong(c.getColumnIndex("time")));
			driftBottleMsg.setBottle_id(c.getInt(c.getColumnIndex("bottle_id")));
			driftBottleMsg.setIsMeSent(c.getInt(c.getColumnIndex("isme")));
			mylist.add(driftBottleMsg);
		}
		c.close();
		this.close();
		return mylist;
	}

	/**
	 * 查找所有未读取的漂流瓶的总计信息数
	 * @return
	 */
	public int findNoReadBottlemessagesCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Counts status-0 messages across all bottles; messages marked read with status 2 are
		// excluded.
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE_MESSAGE, null, "status=?",
				new String[] { "0" }, null, null, null);
		final int n = c.getCount();
		c.close();
		this.close();
		return n;
	}

	/**
	 * 根据漂流瓶的id查找漂流瓶
	 * @param bottle_id
	 * @return
	 */
	public DriftBottle findBottleByBottleId(final int bottle_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE, null, "_id=?",
				new String[] { bottle_id + "" }, null, null, null);
		// Returns null for an unknown id. The newest message is not attached here, unlike in
		// findAllBottle.
		if (c.getCount() == 0) {
			c.close();
			this.close();
			return null;
		}
		c.moveToFirst();
		DriftBottle driftBottle = new DriftBottle();
		driftBottle.setId(bottle_id);
		driftBottle.setNewMsgCount(c.getInt(c.getColumnIndex("new_msg_count")));
		driftBottle.setStatus(c.getInt(c.getColumnIndex("status")));
		String name = c.getString(c.getColumnIndex("name"));
		// An empty name, the column default, is replaced with a label built from the id, e.g.
		// bottle 7 becomes "7号瓶子". A NULL name does not match and is passed through as is.
		if ("".equals(name)) {
			driftBottle.setName(bottle_id + "号瓶子");
		} else {
			driftBottle.setName(name);
		}
		c.close();
		this.close();
		return driftBottle;
	}

	/**
	 * 根据漂流瓶的id查找漂流瓶状态
	 * @param bottle_id
	 * @return
	 */
	public int getBottleStatusByBottleId(final int bottle_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE, null, "_id=?",
				new String[] { bottle_id + "" }, null, null, null);
		// Assumes the bottle exists: with no row, moveToFirst returns false and getInt throws.
		c.moveToFirst();
		int status = c.getInt(c.getColumnIndex("status"));
		c.close();
		this.close();
		return status;
	}

	/**
	 * 查找所有的漂流瓶
	 * @return
	 */
	public List<DriftBottle> findAllBottle() {
		List<DriftBottle> mylist = new ArrayList<DriftBottle>();// 采用List
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TBL_NAME_DRIFTBOTTLE, null, null, null, null, null,
				null);
		while (c.moveToNext()) {
			DriftBottle driftBottle = new DriftBottle();
			int id = c.getInt(c.getColumnIndex("_id"));
			driftBottle.setId(id);
			driftBottle.setNewMsgCount(c.getInt(c.getColumnIndex("new_msg_count")));
			driftBottle.setStatus(c.getInt(c.getColumnIndex("status")));
			String name = c.getString(c.getColumnIndex("name"));
			if ("".equals(name)) {
				driftBottle.setName(id + "号瓶子");
			} else {
				driftBottle.setName(name);
			}
			mylist.add(driftBottle);
		}
		// The cursor and database are closed before the loop because each findNewestBottlemessages
		// call opens and closes the database itself, which would otherwise close it under this
		// cursor.
		c.close();
		this.close();
		// Runs one extra query per bottle. A bottle without messages gets null as its newest
		// message.
		for (int i = 0; i < mylist.size(); i++) {
			mylist.get(i).setNewest_msg(
					findNewestBottlemessages(mylist.get(i).getId()));
		}
		return mylist;
	}

}
