/*
 * Chat screen for one drift bottle. onCreate takes the bottle from the intent, marks it as the
 * open chat in ApplicationRuningData, loads its messages, marks unread replies as read, and
 * listens for new replies and deletions broadcast by MessageReceiver. Sending adds the message to
 * the list at once with status 2 and posts it through DriftBottleNetThread; SendHandler later
 * either sets status 1 and stores it, or sets status 3. onDestroy unregisters both receivers and
 * clears the open-chat id.
 */
package com.example.xindongfang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.adapter.BottleMessageAdapter;
import com.example.database.DriftBottleDatabaseHelper;
import com.example.model.BottleMessageModel;
import com.example.model.DriftBottle;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.DriftBottleNetThread;
import com.example.utl.FinalData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漂流瓶聊天：瓶子的全部消息，发送新消息，菜单里把瓶子扔回大海。
 */
public class BottleChatActivity extends Activity implements View.OnClickListener {
	private DriftBottle bottle;
	private DriftBottleDatabaseHelper driftBottleDatabaseHelper;
	private List<BottleMessageModel> messages;
	private BottleMessageAdapter adapter;
	private EditText editText;
	/**
	 * Receives the raw push text that MessageReceiver rebroadcasts, after MessageReceiver has
	 * already written the row. Only replies for this bottle are appended.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				JSONObject jo = new JSONObject(intent.getStringExtra("msg"));
				JSONObject content = jo.getJSONObject("content");
				if (jo.getInt("msg_type") != 1 || content.getInt("bottle_id") != bottle.getId()) {
					return;
				}
				BottleMessageModel model = new BottleMessageModel();
				model.setIsMeSent(2);
				model.setStatus(1);
				model.setBottle_id(bottle.getId());
				model.setMessage_id(content.getInt("message_id"));
				model.setMsgContent(content.getString("content"));
				model.setTime(content.getLong("time"));
				messages.add(model);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("bottle_id", -1) == bottle.getId()) {
				// Only the in-memory copy changes, since MessageReceiver already set status 4 in
				// the database; from now on onClick refuses to send.
				bottle.setStatus(4);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottle_chatlist);
		ApplicationRuningData.getInstance().addActivity(this);
		// The caller must put a DriftBottle under the key "bottle"; without it, the extras lookup
		// or the cast fails.
		bottle = (DriftBottle) getIntent().getExtras().getSerializable("bottle");
		// While this id is set, MessageReceiver stores replies for this bottle as read and raises
		// no unread counter.
		ApplicationRuningData.getInstance().setCurrentBottleId(bottle.getId());
		driftBottleDatabaseHelper = new DriftBottleDatabaseHelper(this);
		((TextView) findViewById(R.id.tv_bottle_name)).setText(driftBottleDatabaseHelper.findBottleByBottleId(bottle.getId()).getName());
		messages = driftBottleDatabaseHelper.findBottlemessagesByBottleId(bottle.getId());
		for (BottleMessageModel message : messages) {
			// Only the other side's unread messages are updated in the database. The loaded
			// objects are not changed and keep status 0 in memory.
			if (message.getIsMeSent() == 2 && message.getStatus() == 0) {
				driftBottleDatabaseHelper.updateMessageStatusHaveRead(message.getMessage_id());
			}
		}
		adapter = new BottleMessageAdapter(this, messages);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setSelection(messages.size());
		editText = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.imageB).setOnClickListener(this);

		registerReceiver(myReceiver, new IntentFilter(FinalData.TOUCHUAN_ACTION));
		registerReceiver(deleteReceiver, new IntentFilter(FinalData.DELETE_BOTTLE_ACTION));
	}

	@Override
	public void onClick(View v) {
		String text = editText.getText().toString();
		// Checked before the text, so a deleted bottle gets the toast even for empty or
		// non-English input.
		if (bottle.getStatus() == 4) {
			Toast.makeText(this, "对方已删除这个漂流瓶", Toast.LENGTH_SHORT).show();
			return;
		}
		// checkWord needs at least one letter, space or ASCII punctuation character, so empty
		// input also shows the warning.
		if (!CommonUtl.checkWord(text)) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("只能输入英文")
					.setNegativeButton("取消", null).show();
			return;
		}
		BottleMessageModel model = new BottleMessageModel();
		model.setIsMeSent(1);
		// Status 2 shows the message as sending until SendHandler reports back; it has no
		// message_id yet.
		model.setStatus(2);
		model.setBottle_id(bottle.getId());
		model.setMsgContent(text);
		model.setTime(System.currentTimeMillis());
		messages.add(model);
		adapter.notifyDataSetChanged();
		editText.setText("");

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("bottle_id", bottle.getId() + "");
		data.put("user_tag", CommonUtl.getMaintainData(this, "userid"));
		data.put("content", text);
		data.put("time", model.getTime() + "");
		// Each send gets its own handler holding its own model, so replies that arrive out of
		// order update the right message.
		new DriftBottleNetThread("send_msg", data, new SendHandler(model)).start();
	}

	/** 一条消息发送的结果：成功后保存并通知漂流瓶列表，失败显示错误标记。 */
	@SuppressLint("HandlerLeak")
	private class SendHandler extends Handler {
		private final BottleMessageModel model;

		SendHandler(BottleMessageModel model) {
			this.model = model;
		}

		@Override
		public void handleMessage(Message msg) {
			// Failure is the default: any result other than GET_NET_RESULT, or a reply without
			// message_id, leaves status 3.
			model.setStatus(3);
			if (msg.what == FinalData.GET_NET_RESULT) {
				try {
					JSONObject jo = new JSONObject((String) msg.obj);
					model.setMessage_id(jo.getInt("message_id"));
					model.setStatus(1);
					driftBottleDatabaseHelper.insertNewDriftBottleMessage(model);
					// Replying to a picked-up bottle (status 3) moves it to status 2.
					if (driftBottleDatabaseHelper.getBottleStatusByBottleId(bottle.getId()) == 3) {
						driftBottleDatabaseHelper.updateDriftBottleStatus(bottle.getId(), 2);
					}
					Intent intent = new Intent(FinalData.UPDATE_NEW_MSG_ACTION);
					intent.putExtra("new_msg", model);
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Redraws in every case, so the sending mark turns into sent or failed.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat, menu);
		return true;
	}

	/** 把瓶子扔回大海：漂流瓶列表去通知服务并删掉它。 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item triggers this, since the item id is not checked.
		Intent intent = new Intent(FinalData.BACK_BOTTLE_ACTION);
		intent.putExtra("bottle_id", bottle.getId());
		sendBroadcast(intent);
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		unregisterReceiver(deleteReceiver);
		// -1 tells MessageReceiver that no chat is open, so replies count as unread again.
		ApplicationRuningData.getInstance().setCurrentBottleId(-1);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
