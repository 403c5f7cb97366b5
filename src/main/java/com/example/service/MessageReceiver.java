/*
 * Handles pass-through push messages for drift bottles. It parses the JSON text, looks the bottle
 * up in the local database and drops messages for unknown bottles. A reply is stored as coming
 * from the other side; unless that bottle's chat is open, the unread counters and reminder dot are
 * raised, and the raw text is then rebroadcast for the chat screen. A deletion sets the bottle to
 * status 4 and broadcasts its id. Malformed JSON is logged and dropped.
 */
package com.example.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.example.database.DriftBottleDatabaseHelper;
import com.example.model.BottleMessageModel;
import com.example.model.DriftBottle;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.example.xindongfang.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送的透传消息：msg_type 1 是漂流瓶的新回复，2 是对方删除了漂流瓶。
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = message.getContent();
		// isValidResult accepts only text that parses as a JSON object, so arrays and plain
		// strings stop here.
		if (text == null || !CommonUtl.isValidResult(text)) {
			return;
		}
		try {
			JSONObject jo = new JSONObject(text);
			JSONObject content = jo.getJSONObject("content");
			int bottle_id = content.getInt("bottle_id");
			DriftBottleDatabaseHelper helper = new DriftBottleDatabaseHelper(context);
			DriftBottle bottle = helper.findBottleByBottleId(bottle_id);
			if (bottle == null) {
				return;
			}
			switch (jo.getInt("msg_type")) {
			case 1:
				BottleMessageModel model = new BottleMessageModel();
				model.setIsMeSent(2);
				model.setBottle_id(bottle_id);
				model.setMessage_id(content.getInt("message_id"));
				model.setMsgContent(content.getString("content"));
				model.setTime(content.getLong("time"));
				// BottleChatActivity sets this id while its chat is open and resets it to -1 on
				// destroy. A reply for the open chat is therefore stored as read and raises no
				// counter.
				if (ApplicationRuningData.getInstance().getCurrentBottleId() == bottle_id) {
					model.setStatus(1);
				} else {
					model.setStatus(0);
					helper.updateBottleNewMsgCountAddOne(bottle_id);
					DriftBottle.addNoReadMsgCount(context, 1);
					Intent remind = new Intent(FinalData.CHAT_REMIND_ACTION);
					remind.putExtra("point_exist", "yes");
					context.sendBroadcast(remind);
				}
				// The first reply to a bottle the user threw moves it from status 1 to status 2.
				if (bottle.getStatus() == 1) {
					helper.updateDriftBottleStatus(bottle_id, 2);
				}
				helper.insertNewDriftBottleMessage(model);
				// Sound and vibration play only when the stored switch is exactly "2"; an unset
				// key reads as "-1" and stays silent.
				if ("2".equals(CommonUtl.getMaintainData(context, "msg_sound_turn"))) {
					MediaPlayer player = MediaPlayer.create(context, R.raw.message_tip2);
					if (player != null) {
						player.start();
					}
				}
				if ("2".equals(CommonUtl.getMaintainData(context, "msg_vibrate_turn"))) {
					((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
				}
				// The chat screen parses this same text again to show the reply live.
				Intent touchuan = new Intent(FinalData.TOUCHUAN_ACTION);
				touchuan.putExtra("msg", text);
				context.sendBroadcast(touchuan);
				break;
			case 2:
				helper.updateDriftBottleStatus(bottle_id, 4);
				Intent delete = new Intent(FinalData.DELETE_BOTTLE_ACTION);
				delete.putExtra("bottle_id", bottle_id);
				context.sendBroadcast(delete);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			Log.e("MessageReceiver", "bad push message", e);
		}
	}
}
