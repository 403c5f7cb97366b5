/*
 * Shows the user's drift bottles in a list loaded from the local database, and lets the user throw
 * a new bottle, fish one from the server, rename or delete one, or open its chat screen. Network
 * requests run on DriftBottleNetThread, and their JSON replies come back through mHandler, which
 * branches on the reply's "addr" field. Each branch updates the shared allbottle list, the adapter
 * and the database together. A receiver registered in onCreateView and unregistered in
 * onDestroyView applies deletions, returns, pushed messages and newest-message updates to the same
 * list. DriftBottle's unread total and the CHAT_REMIND_ACTION broadcast keep the tab's red dot in
 * step.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.DriftBottleAdapter;
import com.example.database.DriftBottleDatabaseHelper;
import com.example.model.BottleMessageModel;
import com.example.model.DriftBottle;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.DriftBottleNetThread;
import com.example.utl.FinalData;
import com.example.xindongfang.BottleChatActivity;
import com.example.xindongfang.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漂流瓶界面
 * 
 */
public class DriftBottleFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	protected static final int THROW_DRIFTBOTTOW_RESPONSE = 1;
	protected static final int RESPONSE_DRIFTBOTTOW_RESPONSE = 2;
	private DriftBottleAdapter adapter;
	Button new_drift_bottle;// 展开新漂流瓶面板
	EditText driftbottle_content;// 进入漂流瓶发送内容
	/**
	 * Created in onCreateView; it loads the initial list and stores the bottles and messages that
	 * the throw and find replies create.
	 */
	private DriftBottleDatabaseHelper driftBottleDatabaseHelper = null;
	private Button send_bottle_btn;// 发送信息
	private MyReceiver myReceiver;// 广播接收器
	ListView listview;// 漂流瓶信息列表
	View new_msg_layout;// 新消息面板
	/**
	 * Captured when a throw request starts, so the handler can build the first message when the
	 * reply arrives; a second send before that reply overwrites it.
	 */
	private Long sendTime;// 信息发送时间
	private String sendContent;// 发送的信息内容
	// 等待框
	private ProgressDialog progressDialog = null;
	/**
	 * The adapter holds this same list instance, so every add, remove or field change must be
	 * followed by notifyDataSetChanged before the list redraws.
	 */
	List<DriftBottle> allbottle;//所有的漂流瓶
	View view;//主View 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_driftbottle, null);
		new_drift_bottle = (Button) view
				.findViewById(R.id.new_drift_bottle);

		send_bottle_btn = (Button) view.findViewById(R.id.send_bottle_btn);
		send_bottle_btn.setOnClickListener(this);

		view.findViewById(R.id.cancal_bottle_btn).setOnClickListener(
				this);

		view.findViewById(R.id.search_bottle).setOnClickListener(
				this);
		new_msg_layout = view
				.findViewById(R.id.new_msg_layout);
		new_drift_bottle.setOnClickListener(this);
		driftBottleDatabaseHelper = new DriftBottleDatabaseHelper(getActivity());
		listview = (ListView) view
				.findViewById(R.id.driftbottle_list);
		driftbottle_content  = (EditText) view.findViewById(R.id.driftbottle_content);//漂流瓶发送信息内容
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		// Keeps the list scrolled to the bottom as items are added, so a thrown or found bottle,
		// which is appended at the end, stays in view.
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		allbottle = driftBottleDatabaseHelper.findAllBottle();//查询数据库所有的漂流瓶
		adapter = new DriftBottleAdapter(getActivity(), allbottle);
		listview.setAdapter(adapter);

		// 用于接收新消息广播
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FinalData.TOUCHUAN_ACTION); // 信鸽推送的信息
		filter.addAction(FinalData.UPDATE_NEW_MSG_ACTION);
		filter.addAction(FinalData.DELETE_BOTTLE_ACTION);//接收删除漂流瓶的广播
		filter.addAction(FinalData.BACK_BOTTLE_ACTION);//接收返回漂流瓶的广播
		// Registered on the activity rather than the fragment, so onDestroyView must unregister
		// it; otherwise each new view would add another receiver.
		getActivity().registerReceiver(myReceiver, filter);

		// Passing the size, one past the last index, scrolls the list to its end.
		listview.setSelection(allbottle.size());//定位到listview掉最后一行
		adapter.notifyDataSetChanged();//刷新adapter
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 开始搜索
		case R.id.search_bottle:
			// 显示等待框
			progressDialog = ProgressDialog.show(getActivity(), "请稍等...",
					"正在搜索...", true);
			// Search request: user_tag comes from the stored userid. The reply reaches mHandler,
			// which handles it in the "find_driftbottow" branch.
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("user_tag",
					CommonUtl.getMaintainData(getActivity(), "userid"));
			data.put("flag", "find");
			DriftBottleNetThread driftBottleNetThread = new DriftBottleNetThread(
					"find_driftbottow", data, mHandler);
			driftBottleNetThread.start(); // 新建网络线程
			break;
		// 发送漂流瓶
		case R.id.send_bottle_btn:
			Log.d("shunxu", "jinru");
			// 如果不是由英文构成的句子
				if(!CommonUtl.checkWord(driftbottle_content.getText()
						.toString())){
					  new AlertDialog.Builder(getActivity())
	                 .setTitle("警告")
	                 .setMessage("只能输入英文")
	                 .setNegativeButton("取消", null)
	                 .show();
					break;
				}
			HashMap<String, String> data2 = new HashMap<String, String>();
			sendContent = driftbottle_content.getText().toString();
			data2.put("content", sendContent);
			data2.put("user_tag",
					CommonUtl.getMaintainData(getActivity(), "userid"));
			// The millisecond timestamp goes to the server as a string and is kept in sendTime, so
			// the local copy of the first message carries the same time.
			sendTime = System.currentTimeMillis();
			data2.put("time", "" + sendTime);
			DriftBottleNetThread driftBottleNetThread2 = new DriftBottleNetThread(
					"throw_driftbottow", data2, mHandler);
			driftBottleNetThread2.start();
			// Only the throw branch of mHandler sets the text back to "发送".
			send_bottle_btn.setText("正在发送");
			break;
		// Cancel hides the compose panel and shows the new-bottle button again; the typed text
		// stays in the field.
		case R.id.cancal_bottle_btn:
			new_drift_bottle.setVisibility(View.VISIBLE);
			new_msg_layout.setVisibility(View.GONE);
			break;
		case R.id.new_drift_bottle:
			new_msg_layout.setVisibility(View.VISIBLE);
			new_drift_bottle.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) { // 处理接收的消息
			obtainMessage();
			Log.d("shunxu", "jinru4");
			// GET_NET_RESULT carries the reply string in msg.obj; HTTP_ERROR only dismisses the
			// dialog and shows a toast.
			switch (msg.what) {
			case FinalData.GET_NET_RESULT:
				try {
					String result = (String) msg.obj;
					// A result that fails isValidResult is dropped without a toast, but the dialog
					// is still dismissed below.
					if (CommonUtl.isValidResult(result)) {
						JSONObject jo = new JSONObject(result);
						// "addr" is compared against the same names passed to
						// DriftBottleNetThread, and this selects one of three branches.
						String msg_addr = jo.getString("addr");
						// 抛漂流瓶回应
						if ("throw_driftbottow"
								.equals(msg_addr)) {
							// Throw reply example:
							// {"addr":"throw_driftbottow","bottle_id":7,"message_id":31} yields
							// bottle 7 with status 1. Its first message, 31, holds sendContent and
							// sendTime, with isMeSent 1 and status 1.
							send_bottle_btn.setText("发送");
							BottleMessageModel bottle_msg = new BottleMessageModel();
							bottle_msg.setMsgContent(sendContent);
							bottle_msg.setTime(sendTime);
							bottle_msg.setIsMeSent(1);//1表示我发送的信息
							int bottle_id = jo.getInt("bottle_id");
							bottle_msg.setBottle_id(bottle_id);
							bottle_msg.setStatus(1);
							bottle_msg.setMessage_id(jo.getInt("message_id"));
							DriftBottle newDriftBottle = new DriftBottle();
							newDriftBottle.setId(bottle_id);
							newDriftBottle.setStatus(1);//1表示我扔出去且没有回复的漂流瓶
							newDriftBottle.setNewest_msg(bottle_msg);  //第一条消息
							// The same objects are added to the list and then written to the
							// database, so memory and storage start out identical.
							allbottle.add(newDriftBottle);
							new_drift_bottle.setVisibility(View.VISIBLE);
							new_msg_layout.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();

							//将扔出去的漂流瓶以及第一条第一条消息保存到数据库
							driftBottleDatabaseHelper.insertNewDriftBottle(newDriftBottle);
							driftBottleDatabaseHelper
									.insertNewDriftBottleMessage(bottle_msg);
						}
						//捞漂流瓶回应
						if ("find_driftbottow"
								.equals(msg_addr)) {
							// If the reply's "message" is absent or lacks a field, this inner
							// catch shows "没有找到漂流瓶" instead of the outer network error.
							try {
								Log.d("shunxu", "jinru7");
								JSONObject content = jo.getJSONObject("message");
								Long time = content.getLong("time");
								String msg_content = content.getString("content");
								int message_id = content.getInt("id");
								int bottle_id = content.getInt("bottle_id");
								BottleMessageModel modle = new BottleMessageModel();
								// A fished bottle arrives unread: message status 0, sender 2,
								// bottle status 3, one new message, and a name built from the id;
								// bottle_id 12 gives "12号瓶子".
								modle.setStatus(0);
								modle.setIsMeSent(2);//2表示别人打过来的消息
								modle.setMsgContent(msg_content);
								modle.setTime(time);
								modle.setBottle_id(bottle_id);
								modle.setMessage_id(message_id);
								DriftBottle driftBottle = new DriftBottle();
								driftBottle.setId(bottle_id);
								driftBottle.setNewest_msg(modle);
								driftBottle
										.setStatus(3);
								driftBottle.setNewMsgCount(1);// 新信息加一
								driftBottle.setName(bottle_id+"号瓶子");
								allbottle.add(driftBottle);
								adapter.notifyDataSetChanged();
								driftBottleDatabaseHelper.insertNewDriftBottle(driftBottle);
								driftBottleDatabaseHelper.insertNewDriftBottleMessage(modle);
								//捞到新的漂流瓶信息后，将主页中tab的小红点显示
								DriftBottle.addNoReadMsgCount(getActivity(),1);
								// Also increments the bottle's stored new-message count.
								driftBottleDatabaseHelper.updateBottleNewMsgCountAddOne(bottle_id);
								Intent intent1 = new Intent();
								intent1.setAction(FinalData.CHAT_REMIND_ACTION);
								// "yes" tells listeners of CHAT_REMIND_ACTION to show the red dot.
								intent1.putExtra("point_exist", "yes");
								getActivity().sendBroadcast(intent1);
								Toast.makeText(getActivity(),"新漂流瓶！", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								Toast.makeText(getActivity(),"没有找到漂流瓶", Toast.LENGTH_LONG).show();
							}
						}
						if ("delete_bottle"
								.equals(msg_addr)) {
							// The bottle's unread count is read from the database before the row
							// is deleted, so the global total can be reduced by it.
							int bottle_id = jo.getInt("bottle_id");
							DriftBottleDatabaseHelper bottleDatabaseHelper = new DriftBottleDatabaseHelper(
									getActivity());
							DriftBottle driftBottle = bottleDatabaseHelper
									.findBottleByBottleId(bottle_id);// 删除以前获取相应的漂流瓶的新信息数量
							if (driftBottle != null) {
								DriftBottle.decreaseNoReadMsgCount(getActivity(),
										driftBottle.getNewMsgCount());
							}
							bottleDatabaseHelper.deleteBottle(bottle_id);
							// If the bottle is not in the list, pos is -1 and nothing is removed,
							// but the adapter is still refreshed.
							int pos = findDriftBottlePositionById(bottle_id);
							if (pos >= 0) {
								allbottle.remove(pos);
							}
							adapter.notifyDataSetChanged(); //更新adapter
							progressDialog.dismiss();// 消除等待框
							// 如果新消息的数量为0，则更新小红点
							int new_msg_count = DriftBottle
									.getNoReadMsgCount(getActivity());
							// Less than or equal also covers a total that has dropped below zero.
							if (new_msg_count <= 0) {
								Intent intent = new Intent();
								intent.setAction(FinalData.CHAT_REMIND_ACTION);
								intent.putExtra("point_exist", "no");
								getActivity().sendBroadcast(intent);
							}
						}
					}
				} catch (Exception e) {
					Log.d("shunxu", "jinru8");
					e.printStackTrace();
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_LONG).show();
				}
				// Runs after every GET_NET_RESULT outcome, including invalid and failed replies;
				// the null check covers the case where no dialog was ever shown.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case FinalData.HTTP_ERROR:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getActivity(),
						"网络错误", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Returns the first bottle with a matching id, or null. The receiver uses this when it needs
	 * the object rather than its index.
	 */
	private DriftBottle findDriftBottleById(int bottle_id) {
		DriftBottle bottle = null;
		for (int i = 0; i < allbottle.size(); i++) {
			if (allbottle.get(i).getId() == bottle_id) {
				bottle = allbottle.get(i);
				break;
			}
		}
		return bottle;
	}

	// 返回bottle_id在列表中的位置，找不到时返回-1
	private int findDriftBottlePositionById(int bottle_id) {
		for (int i = 0; i < allbottle.size(); i++) {
			if (allbottle.get(i).getId() == bottle_id) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 接收漂流瓶相关的广播
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action checks are independent ifs; each broadcast carries one action, so at most
			// one branch runs.
			String actionStr = intent.getAction();
			//删除漂流瓶的广播
			if (FinalData.DELETE_BOTTLE_ACTION.equals(actionStr)) {
				// A missing extra gives -1, which matches no bottle unless one has that id. This
				// broadcast only marks the bottle with status 4; it stays in the list and the
				// database.
				int bottle_id = intent.getIntExtra("bottle_id", -1);
				int pos = findDriftBottlePositionById(bottle_id);
				if (pos >= 0) {
					allbottle.get(pos).setStatus(4);
				}
			}
			//漂流瓶返回的广播
			if (FinalData.BACK_BOTTLE_ACTION.equals(actionStr)) {
				// A return removes the bottle for good. The back_bottle request is sent without a
				// handler, and the bottle is deleted locally at once instead of in mHandler.
				int bottle_id = intent.getIntExtra("bottle_id", -1);
				int pos = findDriftBottlePositionById(bottle_id);
				if (pos < 0) {
					return;
				}
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("bottle_id",bottle_id+"");
				DriftBottleNetThread driftBottleNetThread = new DriftBottleNetThread("back_bottle", data, null);
				driftBottleNetThread.start();
				DriftBottleDatabaseHelper bottleDatabaseHelper = new DriftBottleDatabaseHelper(
						getActivity());
				DriftBottle driftBottle = bottleDatabaseHelper
						.findBottleByBottleId(bottle_id);// 删除以前获取相应的漂流瓶的新信息数量
				if (driftBottle != null) {
					DriftBottle.decreaseNoReadMsgCount(getActivity(),
							driftBottle.getNewMsgCount());
				}
				bottleDatabaseHelper.deleteBottle(bottle_id);
				allbottle.remove(pos);
				adapter.notifyDataSetChanged();
				// 如果新消息的数量为0，则更新小红点
				int new_msg_count = DriftBottle.getNoReadMsgCount(getActivity());
				if (new_msg_count <= 0) {
					Intent intent1 = new Intent();
					intent1.setAction(FinalData.CHAT_REMIND_ACTION);
					intent1.putExtra("point_exist", "no");
					getActivity().sendBroadcast(intent1);
				}
			}
			// Pushed messages arrive as a JSON string in the "msg" extra; only msg_type 1, a new
			// chat message, is acted on.
			if (FinalData.TOUCHUAN_ACTION.equals(actionStr)) {
				String msg = intent.getStringExtra("msg");
				if (msg == null || !CommonUtl.isValidResult(msg)) {
					return;
				}
				Log.d("shunxu",msg);
				try {
					JSONObject jo = new JSONObject(msg);
					int msg_type = jo.getInt("msg_type"); // 获取消息类型
					Log.d("shunxu", "msg_type" + msg_type);
					BottleMessageModel modle = new BottleMessageModel();
					switch (msg_type) {
					// 有新的信息过来
					case 1:
						Log.d("shunxu", "youxiaoxilaile5");
						JSONObject content = jo.getJSONObject("content");
						int bottle_id = content.getInt("bottle_id");
						// Messages for bottles not in the list are ignored.
						DriftBottle bottle = findDriftBottleById(bottle_id);
						if (bottle == null) {
							break;
						}
						// 漂流瓶已经被投过一次
						if (bottle.getStatus() == 1) {
							// Only status 1 moves to 2; any other status is left as is.
							bottle.setStatus(2);
						}
						// 如果聊天室收到对方发来的消息
						if (ApplicationRuningData.getInstance()
								.getCurrentBottleId() == bottle_id) {// 相应已读
							Log.i("shunxu", "xiangdeng");
							modle.setStatus(1);
						} else {// 不相应未读
							Log.i("shunxu", "buxiangdeng");
							modle.setStatus(0);
							bottle.setNewMsgCount(bottle.getNewMsgCount() + 1);
						}
						Long time = content.getLong("time");
						String msg_content = content.getString("content");
						int message_id = content.getInt("message_id");
						modle.setIsMeSent(2);
						modle.setMessage_id(message_id);
						modle.setMsgContent(msg_content);
						modle.setTime(time);
						modle.setBottle_id(bottle_id);
						bottle.setNewest_msg(modle);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 更新消息列表
			if (FinalData.UPDATE_NEW_MSG_ACTION.equals(actionStr)) {
				Bundle extras = intent.getExtras();
				// getExtras may return null, and the instanceof test also rejects a null or
				// foreign object.
				Object newMsg = extras != null ? extras.getSerializable("new_msg") : null;
				if (newMsg instanceof BottleMessageModel) {
					BottleMessageModel bottleMessageModel = (BottleMessageModel) newMsg;
					DriftBottle bottle = findDriftBottleById(bottleMessageModel.getBottle_id());
					if (bottle != null) {
						bottle.setNewest_msg(bottleMessageModel);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			Log.e("shiyan", "des2");
			// The empty catch swallows the exception unregisterReceiver throws when the receiver
			// is not registered.
			getActivity().unregisterReceiver(myReceiver);// 解除广播注册
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 点击漂流瓶进入聊天
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Set before opening the chat, so the receiver marks pushed messages for this bottle as
		// read.
		int id = allbottle.get(position).getId();
		ApplicationRuningData.getInstance().setCurrentBottleId(id);
		DriftBottle itemBottle = allbottle.get(position);
		// A fished bottle still unread (status 3) becomes status 2 once opened.
		if (itemBottle.getStatus() == 3) {
			// 状态改为已回复
			allbottle.get(position)
					.setStatus(2);
		}

		// 减少小红点个数
		DriftBottle.decreaseNoReadMsgCount(getActivity(),
				itemBottle.getNewMsgCount());
		// Reset after subtracting, so a second tap subtracts 0. For example, a bottle with 3 new
		// messages against a total of 5 leaves 2, and the dot remains.
		itemBottle.setNewMsgCount(0);
		// 如果消息为0则更新小红点
		int new_msg_count = DriftBottle.getNoReadMsgCount(getActivity());
		if (new_msg_count <= 0) {
			Intent intent = new Intent();
			intent.setAction(FinalData.CHAT_REMIND_ACTION);
			intent.putExtra("point_exist", "no");
			getActivity().sendBroadcast(intent);
		}
		Log.d("shunxu",new_msg_count+"");
		adapter.notifyDataSetChanged();
		// 更新数据库
		DriftBottleDatabaseHelper driftBottleDatabaseHelper = new DriftBottleDatabaseHelper(
				getActivity());
		// Sets the stored count to 0 to match memory.
		driftBottleDatabaseHelper.updateBottleNewMsgCount(id, 0);

		// 启动新Activity
		Bundle bundle = new Bundle();
		// The bottle object itself is passed to BottleChatActivity as a Serializable extra.
		bundle.putSerializable("bottle", allbottle.get(position));
		Intent intent = new Intent(getActivity(), BottleChatActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 重命名或删除漂流瓶
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Looked up at long-press time and kept final so the dialog callbacks can use it.
		final DriftBottle driftBottle = allbottle.get(position);
		new AlertDialog.Builder(getActivity())
				.setTitle("选择")
				.setItems(new String[] { "重命名", "删除" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int witch) {
								// The index follows the items array: 0 is rename, 1 is delete.
								switch (witch) {
								case 0://重命名
									LayoutInflater factory = LayoutInflater.from(getActivity());
									final View textEntryView = factory.inflate(
											R.layout.renamedialog, null);
									final EditText rename_editText = (EditText) textEntryView
											.findViewById(R.id.rename_editText);
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									// Not cancelable, so only the two buttons close the dialog.
									builder.setCancelable(false);
									rename_editText.setText(driftBottle.getName());
									builder.setTitle("重命名");
									builder.setView(textEntryView);
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
													// The name is stored as typed, even if empty: in
													// memory first, then in the database.
													String name = rename_editText.getText().toString();
													driftBottle.setName(name);
													DriftBottleDatabaseHelper bottleDatabaseHelper = new DriftBottleDatabaseHelper(getActivity());
													bottleDatabaseHelper.updateBottleName(driftBottle.getId(), name);
													adapter.notifyDataSetChanged();
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int whichButton) {
												}
											});
									builder.show();
									break;
								case 1://删除
									// Delete waits for the server. The reply's "delete_bottle"
									// branch in mHandler removes the bottle from the database and
									// the list and dismisses this dialog.
									HashMap<String, String> data = new HashMap<String, String>();
									data.put("bottle_id", driftBottle.getId()+"");
									DriftBottleNetThread driftBottleNetThread = new DriftBottleNetThread(
											"delete_bottle", data,
											mHandler);
									driftBottleNetThread.start();
									progressDialog = ProgressDialog.show(getActivity(),
											"请稍等...", "正在删除...", true);
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
}
