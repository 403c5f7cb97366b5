/*
 * Main menu that, on first launch, seeds default settings, copies bundled databases on a
 * background thread, shows an exam countdown and opens three sections from buttons. onCreate
 * either sends a new user to StratActivity after marking first_guide or, while updateOrFirst is
 * unset, starts StartThread. StartThread's run calls firstStartOrUpdate while holding the
 * StartThread object's lock, then clears startLockFlag and wakes any waiters. onClick blocks on
 * that same object until the flag clears before it navigates, so no section opens while the first
 * import is still running.
 */
package com.example.xindongfang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.database.DicDatabaseHelper;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.example.utl.ImportDB;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	private SharedPreferences mPreferences;
	int version=1; 
	/**
	 * Stays null unless onCreate starts the import, and onClick locks it only while updateOrFirst
	 * is still empty, the same condition under which it was created.
	 */
	StartThread startThread = null;
	/**
	 * Set false by StartThread once the import ends. It is written and read only inside blocks
	 * synchronized on the StartThread object, which makes the change visible to the waiting UI
	 * thread.
	 */
	boolean startLockFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 读取用户设置的倒计时
		TextView tv_back_date = (TextView) findViewById(R.id.count_down);
		TextView tv_kaoyankemu = (TextView) findViewById(R.id.kaoyannianfen);
		View view_back_date= findViewById(R.id.daojishi);
		//如果没有数据，就是用默认数据。
		CommonUtl.setEmptyMaintainData(this,"kaoyanshijian","2015-12-26 9:00:00");		
		CommonUtl.setEmptyMaintainData(this,"kaoyannianfen","2016");	
		if(CommonUtl.maintainDataIsEmpty(this,"kaoyanshijian")){
			view_back_date.setVisibility(View.GONE);
			
		}else{
			view_back_date.setVisibility(View.VISIBLE);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = df.parse(CommonUtl.getMaintainData(this,"kaoyanshijian"));
				Date d2 =new Date();
				// Whole days until the exam: the millisecond gap divided by 86,400,000 and
				// truncated toward zero, so 36 hours ahead shows 1 and any time already past shows
				// 0 or a negative number.
				long diff = (d1.getTime() - d2.getTime())/(1000 * 60 * 60 * 24);
				tv_back_date.setText(diff+"");
				tv_kaoyankemu.setText(CommonUtl.getMaintainData(this,"kaoyannianfen"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// An empty first_guide means the guide has not been shown. In this branch no button gets a
		// listener and no defaults are seeded on this run.
		if (CommonUtl.maintainDataIsEmpty(this, "first_guide")) {
			CommonUtl.setMaintainData(this, "first_guide", "2");
			Intent stratActivityIntent = new Intent(this, StratActivity.class) ;
			stratActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(stratActivityIntent);
		}else {
		
		// updateOrFirst is set only by the first button click after the import finishes, so every
		// onCreate until then starts a new import thread.
		if (CommonUtl.maintainDataIsEmpty(this, "updateOrFirst")) {
			/**启动进程前的准备*/
			startThread = new StartThread();
			new Thread(startThread).start();
		}

		findViewById(R.id.startGo1).setOnClickListener(this);
		findViewById(R.id.startGo2).setOnClickListener(this);
		findViewById(R.id.startGo3).setOnClickListener(this);

	      CommonUtl.setEmptyMaintainData(this, "currentchapter",	"0");
	      // The stored string must parse as an int that is a valid index into FinalData.chapters,
	      // or this line throws.
	      int currentchapter=Integer.parseInt(CommonUtl.getMaintainData(this, "currentchapter"));
			ApplicationRuningData.getInstance().setSelectChapter(FinalData.chapters[currentchapter]);
			
			ApplicationRuningData.getInstance().addActivity(this);
	   
		PackageManager manage =getPackageManager();
		try {
			 version = manage.getPackageInfo(getPackageName(),0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//注册XG消息推送
		CommonUtl.setEmptyMaintainData(this, "userid",UUID.randomUUID().toString());
		// The account registered here is read back from the userid key rather than taken directly
		// from the UUID generated on the line above.
		XGPushManager.registerPush(this, CommonUtl.getMaintainData(this, "userid"),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("TPush", "注册成功，设备token为：" + data+"");
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
					}
				});
		
		CommonUtl.setEmptyMaintainData(this, "hit_count","0");
		CommonUtl.setEmptyMaintainData(this, "all_count",
				"1");
		
		CommonUtl.setEmptyMaintainData(this, "msg_sound_turn", "2");
		CommonUtl.setEmptyMaintainData(this, "msg_vibrate_turn", "2");
		CommonUtl.setEmptyMaintainData(this, "lockScreen", "1");// 锁屏助手开启2,关闭1
		CommonUtl.setEmptyMaintainData(this, "nightModel", "1");//日间背诵模式1,夜间模式2
		CommonUtl.setEmptyMaintainData(this, "isShowRecitable", "1");
		CommonUtl.setEmptyMaintainData(this, "auto_read", "2");//打开背单词自动读单词模式1  ,另外2关闭背单词自动读单词
		}
	
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationRuningData.getInstance().setHavecount(false);
		 StatService.onResume(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Only the first event of a back press, with repeat count 0, opens the dialog; returning
		// true consumes it, so the default handler does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)

		{

			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage("确定退出？");
			ad.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					// 退出注销信鸽
					XGPushManager.unregisterPush(MainActivity.this);

					ApplicationRuningData.getInstance().exit();
				}

			});
			
			
			
            ad.setNeutralButton("分享", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					 Intent intent=new Intent(Intent.ACTION_SEND);  
				        intent.setType("text/plain");  
				        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				        intent.putExtra(Intent.EXTRA_TEXT, "与新东方考研单词乱序版配套的背单词软件，随时随地复习单词http://share.example/app");  
				        MainActivity.this.startActivity(Intent.createChooser(intent, "分享"));
					
				}
			});

			// With a null listener the cancel button simply closes the dialog.
			ad.setNegativeButton("取消", null);
			ad.show();// 显示对话框

			isExit = true;

		}
		if (isExit) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 导入字典库与新版单词库
	 */

	public void updateSoftware() {
		//本地无字典，导入字典。
		if (CommonUtl.maintainDataIsEmpty(this, "have_import_dices")) {
			// Each copy is followed by its own marker key, so later calls skip any database whose
			// marker is already set.
			ImportDB importDb = new ImportDB(this, "dices.db");
			importDb.copyDatabase();
			/**维护字典库导入情况*/		
			CommonUtl.setEmptyMaintainData(this, "have_import_dices", "2");
		} 
		//本地无新版单词，导入新版单词。
		if (CommonUtl.maintainDataIsEmpty(this, "have_import_new_essay")){
			ImportDB importDb = new ImportDB(this, "essay.db");
			importDb.copyDatabase();
		
				CommonUtl.setEmptyMaintainData(this, "have_import_new_essay", "2");
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {

		// 首次启动时等待初始化线程完成
		if (CommonUtl.maintainDataIsEmpty(this, "updateOrFirst")) {
			Log.e("shiyan", "dengdai");
			ProgressDialog progressDialog = ProgressDialog.show(this, "请稍微", "首次启动初始化。。。");
			// This wait blocks the UI thread, so the progress dialog may not be drawn until it
			// returns. The flag is checked under the lock, so an import that ends first is seen,
			// and rechecked after each wake-up to guard against spurious wakeups.
			// Locks the same StartThread object that run() synchronizes on, so notifyAll
			// reaches this wait.
			synchronized(startThread){
				while (startLockFlag) {
					try {
				    	startThread.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		    }
			// Once this is set, later launches start no import thread and later clicks skip the
			// wait entirely.
			CommonUtl.setEmptyMaintainData(this, "updateOrFirst", "2");
			progressDialog.dismiss();
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.startGo1:
			intent = new Intent(this, MyTabActivity.class);
			startActivity(intent);
			break;
		case R.id.startGo2:
			intent = new Intent(this, EssayListActivity.class);
			startActivity(intent);
			break;
		case R.id.startGo3:
			intent = new Intent(this, OrderTestActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	/**
	 * 首次启动或者升级安装程序
	 */
	public void firstStartOrUpdate() {
		// dic.db is copied whenever either key is empty, and then firstbegin is marked; lockScreen
		// is seeded separately at the end of onCreate.
		if (CommonUtl.maintainDataIsEmpty(this, "firstbegin")||CommonUtl.maintainDataIsEmpty(this, "lockScreen")) {
			ImportDB importDb = new ImportDB(this, "dic.db");
			importDb.copyDatabase();
			CommonUtl.setEmptyMaintainData(this, "firstbegin", "2");
		}
		
		// The dictionary and essay databases are copied next, each guarded by its own marker key.
		updateSoftware();
		/**
		 *	刷新可背诵单词的数量
		 */
        DicDatabaseHelper dbdata = new DicDatabaseHelper(this);

		// The reciteable count from dictable is computed on every call but stored through
		// setEmptyMaintainData.
		CommonUtl.setEmptyMaintainData(this, "have_recite_count",
				String.valueOf(dbdata.findReciteableCount("dictable")));

	}
	/**
	 * An inner class, so run can reach the activity's methods and fields. Its lock is this
	 * Runnable instance, the same object onClick waits on through startThread.
	 */
	public class StartThread implements Runnable {
	@Override
	public void run() {
		synchronized (this) {
			Log.e("shiyan", "jinrusuo");
			MainActivity.this.firstStartOrUpdate();
			MainActivity.this.startLockFlag=false;
			// Wakes the UI thread blocked in onClick. Because the flag is cleared first under the
			// same lock, a click that arrives afterwards sees false and never waits.
			notifyAll();
			}
		}
	}
	
}
