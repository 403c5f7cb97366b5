/*
 * A settings screen that shows recitation statistics, switches stored preferences and downloads
 * offline pronunciation audio. The stored preferences are the lock screen service, night-mode
 * brightness, showing recitable words, message sound and vibration. Each switch reads a key
 * through CommonUtl.getMaintainData, flips it between "1" and "2", and swaps the button drawable;
 * onCreateView applies the stored values when the view is built. Downloads run on a worker Thread
 * that posts Messages to mHandler, which drives the progress dialog built by showprocessbar on the
 * main thread. The fields rundowning, downingAll and dialogHaveShow are shared by the worker, the
 * handler and the cancel button, and are set before each worker starts.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.database.DicDatabaseHelper;
import com.example.model.Chapter;
import com.example.model.Word;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.example.utl.UpdateManager;
import com.example.xindongfang.AboutActivity;
import com.example.xindongfang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class setingmenuFragment extends Fragment implements View.OnClickListener{
	ImageView btn_lock_screen;
	ImageView night_model;
	TextView night_model_Text;
	TextView exampleSentence;
	View btn_about_software;
	ImageView btn_sound_turn;
	ImageView btn_vibrete_turn;
	ImageView btn_show_know_word;
	private TextView tv_have_recite_count;
	private TextView tv_hit_count;
	private TextView tv_may_get_score;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * System brightness (0–255) captured when night mode is switched on and stored under
	 * "screenBrightness", so switching it off can restore that level.
	 */
	private int screenBrightness;
	

	/**
	 * Message most recently built by the download worker; a new Message is assigned for every
	 * send, so the handler never sees one reused.
	 */
	Message sendmsg;
	/**
	 * Words of selectChapter as loaded in onCreateView; downChapterVoice marks entries by the same
	 * index it uses for its own findChapter result, so both lists must come back in the same
	 * order.
	 */
	List<Word> mylist;
	/**
	 * True during a whole-library download; downChapterVoice then skips its per-chapter size
	 * message so the total set by DOWNLOAD_PROCESS_SIZE stays the progress maximum.
	 */
	Boolean downingAll;
	String selectChapter;
	/**
	 * Cleared by the dialog's cancel button or by a failed file; both download loops check it
	 * before each word and return when it is false.
	 */
	Boolean rundowning=false;
	Boolean isdownload=false;
	private Boolean dialogHaveShow=false;
	private DicDatabaseHelper myDatabaseHelper=null;
	/**
	 * Message.what codes handled by mHandler; code 1 is taken by the update check, so these start
	 * at 2.
	 */
	final int DOWNLOAD_PROCESS_SIZE = 2;
	final int DOWNLOAD_CHAPTER_PROCESS_SIZE = 4;
	final int DOWNLOAD_PROCESS_STEP = 3;
	final int DOWNLOAD_CHAPTER_PROCESS_STEP = 5;
	final int UPDATE_SLIPING = 6;
	/**
	 * APK address handed to UpdateManager when mHandler receives code 1.
	 */
	String download_link="";
	private final String TAG="setingmenuFragment";
	Thread downingThread;

	View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		view = inflater.inflate(R.layout.setingmenu, null);
		btn_about_software = view.findViewById(R.id.btn_about_software);
		tv_have_recite_count = (TextView) view.findViewById(R.id.tv_have_recite_count);
		tv_hit_count = (TextView) view.findViewById(R.id.tv_hit_count);
		tv_may_get_score = (TextView) view.findViewById(R.id.tv_may_get_score);
		// updateScore writes into the three TextViews found just above, so it has to run after
		// them.
		updateScore();
		btn_about_software.setOnClickListener(this);
		btn_lock_screen = (ImageView) view.findViewById(R.id.btn_lock_screen);
		btn_lock_screen.setOnClickListener(this);
		night_model = (ImageView) view.findViewById(R.id.night_model);
		night_model.setOnClickListener(this);
		exampleSentence = (TextView) view.findViewById(R.id.exampleSentence);
		night_model_Text = (TextView) view.findViewById(R.id.night_model_Text);
		view.findViewById(R.id.download_allchaperBtn).setOnClickListener(this);
		view.findViewById(R.id.shareme).setOnClickListener(this);
		view.findViewById(R.id.download_onechapterBtn).setOnClickListener(this);

		btn_sound_turn = (ImageView) view.findViewById(R.id.btn_sound_turn);
		btn_vibrete_turn = (ImageView) view.findViewById(R.id.btn_vibrete_turn);
		btn_sound_turn.setOnClickListener(this);
		btn_vibrete_turn.setOnClickListener(this);

		btn_show_know_word = (ImageView) view.findViewById(R.id.btn_show_recidable_word);
		btn_show_know_word.setOnClickListener(this);
		Log.i("shiyan", "111");
		// This helper is the one downChapterVoice uses, so onCreateView must have run before any
		// download starts.
		myDatabaseHelper=new DicDatabaseHelper(getActivity());

		// For "lockScreen", "1" shows the off drawable; any other value shows the on drawable.
		if (CommonUtl.getMaintainData(getActivity(), "lockScreen").equals("1")) {
			btn_lock_screen.setBackgroundResource(R.drawable.turn_off);
		} else {
			btn_lock_screen.setBackgroundResource(R.drawable.turn_on);
		}
		// For "nightModel", "1" means night mode is off and the saved brightness is put back;
		// Integer.parseInt throws NumberFormatException if no number was saved. Any other value
		// dims this window to 30 of 255.
		if(CommonUtl.getMaintainData(getActivity(), "nightModel").equals("1")){
			night_model.setBackgroundResource(R.drawable.turn_off);
			int screenBright=Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "screenBrightness"));
			setBrightness(getActivity(),screenBright);
		}else {
			night_model.setBackgroundResource(R.drawable.turn_on);
			setBrightness(getActivity(),30);
		}
		// The static ReciteFragment.showRecitableStatus is set here as well, so ReciteFragment
		// sees the stored choice without reading the preference itself.
		if (CommonUtl.getMaintainData(getActivity(), "isShowRecitable").equals("1")) {
			ReciteFragment.showRecitableStatus = false;
			btn_show_know_word.setBackgroundResource(R.drawable.turn_off);
		} else {
			ReciteFragment.showRecitableStatus = true;
			btn_show_know_word.setBackgroundResource(R.drawable.turn_on);
		}
		// Sound and vibration show on only for "2"; since the click handlers turn anything other
		// than "1" into "1", a never-set key shows off and its first click turns it on.
		if (CommonUtl.getMaintainData(getActivity(), "msg_sound_turn").equals("2")) {
			btn_sound_turn.setBackgroundResource(R.drawable.turn_on);
		} else {
			btn_sound_turn.setBackgroundResource(R.drawable.turn_off);
		}
		if (CommonUtl.getMaintainData(getActivity(), "msg_vibrate_turn").equals("2")) {
			btn_vibrete_turn.setBackgroundResource(R.drawable.turn_on);
		} else {
			btn_vibrete_turn.setBackgroundResource(R.drawable.turn_off);
		}

		selectChapter=ApplicationRuningData.getInstance().getSelectChapter();
		mylist = new ArrayList<Word>();
		mylist =myDatabaseHelper.findChapter(selectChapter,"dictable");
		return view;
	}

	/**
	 * Shows the ratio hit_count / all_count as a percentage and a score of 40 + 40 × ratio. For
	 * hit 30 and all 120, bili is 0.25, giving "25.0%" and 50.0 points. If either value fails to
	 * parse, the exception is swallowed and bili stays 0, giving 0% and 40 points.
	 */
	public void updateScore(){
		tv_have_recite_count.setText("已经会背："+CommonUtl.getMaintainData(getActivity(), "have_recite_count")+"个单词");
		float bili=0;
		try {
			bili=Float.parseFloat(CommonUtl.getMaintainData(getActivity(), "hit_count"))/Float.parseFloat(CommonUtl.getMaintainData(getActivity(), "all_count"));
		}catch (Exception e){

		}
		tv_hit_count.setText("击败"+bili*100+"% 的考研人");

		float score=bili*40+40;
		tv_may_get_score.setText("预计能的到："+score+"分");
	}


	/**
	 * Every clickable view wired in onCreateView uses this fragment as its listener, and this
	 * switch routes each one by view id.
	 */
	public void onClick(View v) {

		Log.i("shiyan", "5");
		switch (v.getId()) {
			case R.id.download_onechapterBtn:

				downloadOneChapter();
				Log.i("shiyan", "4");
				break;
			case R.id.download_allchaperBtn:

				downloadAllChapter();
				Log.i("shiyan", "3");
				break;
			case R.id.btn_show_recidable_word:

				showKnowWordClicked();
				Log.i("shiyan", "2");
				break;
			case R.id.btn_lock_screen:

				lockScreenSwitchClicked();
				Log.i("shiyan", "1");
				break;
			case R.id.night_model:
				nightModel();
				break;
			case R.id.btn_sound_turn:
				Log.i("shiyan", "btn_sound_turn");
				msg_sound_turn_Clicked();
				break;
			case R.id.btn_vibrete_turn:
				Log.i("shiyan", "btn_sound_turn");
				msg_vibrete_turn_Clicked();
				break;
			case R.id.btn_about_software:
				Intent intent= new Intent(getActivity(),AboutActivity.class);
				getActivity().startActivity(intent);

				break;
			case R.id.shareme:

				// Plain-text ACTION_SEND wrapped in a chooser, so the user picks which app
				// receives the share text.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "与新东方考研单词乱序版配套的背单词软件，随时随地复习单词" +
						"http://share.example/app");

				startActivity(Intent.createChooser(shareIntent, "分享"));
				break;
			default:
				break;
		}
	}

	/**
	 * Flips "isShowRecitable" between "1" and "2", with any other value becoming "1". It also
	 * updates the static flag so ReciteFragment follows the change at once.
	 */
	private void showKnowWordClicked() {
		if (CommonUtl.getMaintainData(getActivity(), "isShowRecitable").equals("1")) {
			CommonUtl.setMaintainData(getActivity(), "isShowRecitable", "2");
			btn_show_know_word.setBackgroundResource(R.drawable.turn_on);
			ReciteFragment.showRecitableStatus = true;
		} else {
			CommonUtl.setMaintainData(getActivity(), "isShowRecitable", "1");
			btn_show_know_word.setBackgroundResource(R.drawable.turn_off);
			ReciteFragment.showRecitableStatus = false;
		}
	}

	/**
	 * "1" becomes "2" (on); any other value, including an unset key, becomes "1" (off).
	 */
	private void msg_sound_turn_Clicked() {
		if (CommonUtl.getMaintainData(getActivity(), "msg_sound_turn").equals("1")) {
			CommonUtl.setMaintainData(getActivity(), "msg_sound_turn", "2");
			btn_sound_turn.setBackgroundResource(R.drawable.turn_on);
		} else {
			CommonUtl.setMaintainData(getActivity(), "msg_sound_turn", "1");
			btn_sound_turn.setBackgroundResource(R.drawable.turn_off);
		}
	}

	private void msg_vibrete_turn_Clicked() {
		if (CommonUtl.getMaintainData(getActivity(), "msg_vibrate_turn").equals("1")) {
			CommonUtl.setMaintainData(getActivity(), "msg_vibrate_turn", "2");
			btn_vibrete_turn.setBackgroundResource(R.drawable.turn_on);
		} else {
			CommonUtl.setMaintainData(getActivity(), "msg_vibrate_turn", "1");
			btn_vibrete_turn.setBackgroundResource(R.drawable.turn_off);
		}
	}

	/**
	 * Turning the switch on starts the lock screen service and turning it off stops it. setPackage
	 * restricts the action-based Intent to this app, which newer Android versions require before
	 * startService or stopService accept it.
	 */
	private void lockScreenSwitchClicked() {

		if (CommonUtl.getMaintainData(getActivity(), "lockScreen").equals("1")) {
			CommonUtl.setMaintainData(getActivity(), "lockScreen", "2");
			btn_lock_screen.setBackgroundResource(R.drawable.turn_on);
			Intent intent = new Intent();
			intent.setAction("com.example.service.LOCKSCREEN_SERVICE");
			intent.setPackage(getActivity().getPackageName());
			getActivity().startService(intent);
			Log.d(TAG,"锁屏服务启动");

		} else {
			CommonUtl.setMaintainData(getActivity(), "lockScreen", "1");
			btn_lock_screen.setBackgroundResource(R.drawable.turn_off);
			Intent intent = new Intent();
			intent.setAction("com.example.service.LOCKSCREEN_SERVICE");
			intent.setPackage(getActivity().getPackageName());
			getActivity().stopService(intent);
			Log.d(TAG,"锁屏服务停止");


		}
	}
	/**
	 * When switching on, the current system brightness is captured before the window is dimmed to
	 * 12 of 255, so the later switch-off can restore it. The broadcast is sent after the flip, so
	 * its "color" extra reflects the new state.
	 */
	private void nightModel() {
		if (CommonUtl.getMaintainData(getActivity(), "nightModel").equals("1")) {
			CommonUtl.setMaintainData(getActivity(), "nightModel", "2");
			night_model.setBackgroundResource(R.drawable.turn_on);
			screenBrightness=getScreenBrightness(getActivity());
			CommonUtl.setEmptyMaintainData(getActivity(), "screenBrightness", String.valueOf(screenBrightness));
			setBrightness(getActivity(),12);

		} else {
			CommonUtl.setMaintainData(getActivity(), "nightModel", "1");
			night_model.setBackgroundResource(R.drawable.turn_off);
			int screenBright=Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "screenBrightness"));

			setBrightness(getActivity(),screenBright);
		}
		Intent intent = new Intent("nightModel");
		intent.putExtra("color", CommonUtl.getMaintainData(getActivity(), "nightModel").equals("2") ? "NIGHT" : "DAYTIME");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Maps a 0–255 level onto the window's 0–1 brightness. For example, 12 gives about 0.047 and
	 * 255 gives 1.0. Only this activity's window changes; the system setting is left alone.
	 */
	public static void setBrightness(Activity activity, int brightness) {

		// 获得当前界面的LayoutParams对象 

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		Log.d("lxy", "set  lp.screenBrightness == " + lp.screenBrightness);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Reads the system-wide brightness setting; if the read throws (for example,
	 * SettingNotFoundException), the trace is printed and 0 is returned.
	 */
	public static int getScreenBrightness(Activity activity) {
		int nowBrightnessValue = 0;

		ContentResolver resolver = activity.getContentResolver();

		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	// 停止自动亮度调节  
	public static void stopAutoBrightness(Activity activity) {
		// Writing Settings.System requires the WRITE_SETTINGS permission to be granted to the app.
		android.provider.Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

	}

	// 开启亮度自动调节   
	public static void startAutoBrightness(Activity activity) {

		android.provider.Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public void getFCAndBG() {

	}





	/**
	 * Asks for confirmation, then checks the network. With no network, CommonUtl.setNetworkMethod
	 * is called. On mobile data a second dialog must be confirmed, and on Wi-Fi the download
	 * starts directly. In both start paths the progress dialog is shown before the thread starts,
	 * because the handler writes to mProgress from the first message on.
	 */
	public void downloadOneChapter(){

		new AlertDialog.Builder(getActivity())
				.setMessage("确定下载本章节离线发音库？")

				.setPositiveButton("确定",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int which){
						if(!CommonUtl.isNetworkConnected(getActivity())){
							CommonUtl.setNetworkMethod(getActivity());
						}else{
							if(!CommonUtl.isWifiConnected(getActivity())){
								new AlertDialog.Builder(getActivity())
										.setMessage("当前使用的是手机网络，确定下载？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												// downingAll=false lets downChapterVoice send its
												// own size message, and dialogHaveShow=false re-arms
												// the one-time completion dialog.
												downingAll=false;
												rundowning=true;
												dialogHaveShow=false;
												showprocessbar(getActivity(), "下载本章节语音");
												downingThread=new DownloadChapterVoiceThread(selectChapter);
												downingThread.start();
											}
										})
										.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										})
										.show();
							}else {
								rundowning=true;
								dialogHaveShow=false;
								downingAll=false;
								showprocessbar(getActivity(), "下载本章节语音");
								downingThread=new DownloadChapterVoiceThread(selectChapter);
								downingThread.start();
							}
						}
					}
				})
				.setNegativeButton("关闭",null)
				.show();
	}
	/**
	 * Same confirmation and network flow as downloadOneChapter, but it sets downingAll so one
	 * progress bar spans every word in the library.
	 */
	public void downloadAllChapter(){
		isdownload=false;
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setMessage("确定下载所有章节离线发音库？");
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){

						if (!CommonUtl.isNetworkConnected(getActivity())) {
							CommonUtl.setNetworkMethod(getActivity());
						} else {
							if (!CommonUtl.isWifiConnected(getActivity())) {
								new AlertDialog.Builder(getActivity())
										.setMessage("当前使用的是手机网络，确定下载？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												downingAll = true;
												rundowning = true;
												dialogHaveShow = false;
												showprocessbar(getActivity(), "下载全部章节语音");

												downingThread=new DownloadAllVoiceThread();
												downingThread.start();

											}
										})
										.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										})
										.show();
							} else {
								downingAll = true;
								rundowning = true;
								dialogHaveShow = false;
								showprocessbar(getActivity(), "下载全部章节语音");
								downingThread = new DownloadAllVoiceThread();
								downingThread.start();
							}
						}
					}
				}
		);
		ad.setNegativeButton("关闭", null);
		ad.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			obtainMessage();
			switch (msg.what) {
				// 检查更新
				case 1:
					UpdateManager mUpdateManager=new UpdateManager(getActivity());
					mUpdateManager.setApkUrl(download_link);
					mUpdateManager.checkUpdateInfo();
					break;
				// Size messages reset the bar: here the maximum is every word in the library; in
				// the next case it is the words of one chapter.
				case DOWNLOAD_PROCESS_SIZE:
					Log.e("shiyan","da");
					mProgress.setMax(msg.arg1);
					mProgress.setProgress(0);
					break;
				case DOWNLOAD_CHAPTER_PROCESS_SIZE:
					Log.e("shiyan","xiao");
					mProgress.setMax(msg.arg1);
					mProgress.setProgress(0);
					break;
				case DOWNLOAD_PROCESS_STEP:

					break;
				// Each step comes after its word is done, so the download counts as finished once the
				// progress reaches max. dialogHaveShow makes sure the progress dialog is closed and
				// "下载完成" is shown only once, even if more steps arrive later; not at all once the
				// user has left the screen.
				case DOWNLOAD_CHAPTER_PROCESS_STEP:
					mProgress.setProgress(mProgress.getProgress() + 1);

					if(mProgress.getMax()<=mProgress.getProgress())
					{
						if(!dialogHaveShow&&getActivity()!=null){
							downloadDialog.dismiss();

							new AlertDialog.Builder(getActivity()).setMessage("下载完成").setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();}
						dialogHaveShow=true;
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Builds a non-cancelable progress dialog, so only the "取消" button closes it. That button
	 * clears rundowning, and the worker stops before its next word. Each call replaces mProgress
	 * and downloadDialog, which the handler and the failure path use afterwards.
	 */
	private void showprocessbar(Context context,String tip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(tip);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				rundowning=false;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
	}


	/**
	 * Inner class, so the worker reads and writes the fragment's shared flags and handler
	 * directly.
	 */
	public class DownloadChapterVoiceThread extends Thread{

		private String chapString;

		public DownloadChapterVoiceThread(String chapterStr){
			chapString=chapterStr;
		}

		@Override
		public void run() {

			downChapterVoice(chapString);
		}
	}

	public class DownloadAllVoiceThread extends Thread{

		@Override
		public void run() {

			downloadAllVoice();
		}
	}
	/**
	 * Reloads the chapter's words from the database. Audio is downloaded for each word whose
	 * havevoice is not "1", and the word is marked in the database once its file is saved. A step
	 * message is sent for every word, including those already voiced, so the bar counts all words.
	 * For example, a 50-word chapter with 20 voiced words makes 30 downloads but sends 50 steps
	 * against a maximum of 50.
	 */
	private void downChapterVoice(String chapterStr) {

		List<Word> allword=new ArrayList<Word>();
		allword=myDatabaseHelper.findChapter(chapterStr, "dictable");
		if(!downingAll)
		{
			Log.e("shiyan", "capter");
			// 发送进度
			sendmsg = new Message();

			sendmsg.what = DOWNLOAD_CHAPTER_PROCESS_SIZE;
			sendmsg.arg1 = allword.size();

			mHandler.sendMessage(sendmsg);
		}
		for(int i=0;i<allword.size();i++)
		{
			if(!rundowning)
				return;

			if(!allword.get(i).getHavevoice().equals("1"))
			{
				String word=allword.get(i).getEng();

				// Audio files are saved under beidanci/video in external storage, one file per
				// word, named by the word's English text.
				String path=(Environment.getExternalStorageDirectory()+File.separator+"beidanci"+File.separator+"video"+File.separator);
				String filename=word;
				String url="http://dict.youdao.com/dictvoice?audio=";



				try {
					// Failure is reported as a RuntimeException. The dialog and toast are posted
					// to mHandler so they run on the main thread. Returning here skips the
					// chapter-finished broadcast.
					CommonUtl.downLoadFile(url+word, path, filename);
				} catch (RuntimeException e) {//下载失败:停止下载,关掉进度框并提示
					rundowning=false;
					mHandler.post(new Runnable() {
						public void run() {
							downloadDialog.dismiss();
							Toast.makeText(mProgress.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}

				if(chapterStr.equals(selectChapter))
				{

					// Index i of mylist is used only when the chapter is the one mylist was loaded
					// for, keeping the in-memory list in step with the database.
					mylist.get(i).setHavevoice("1");

				}
				myDatabaseHelper.setHavevoice(allword.get(i).getId(), "dictable");
			}
			sendmsg=new Message();
			sendmsg.what=DOWNLOAD_CHAPTER_PROCESS_STEP;
			// The handler ignores arg1 and just adds one to the bar per step.
			sendmsg.arg1=i;

			mHandler.sendMessage(sendmsg);
		}
		// Tells listeners that this chapter is done. It is sent only when the loop finishes, not
		// after a cancel, and not once the user has left the screen.
		Intent intent =new Intent();
		intent.putExtra("chapter", chapterStr);
		intent.setAction(FinalData.ACTION_DOWNLOADCHAPTER_OVER);
		Activity activity=getActivity();
		if(activity!=null){
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * Walks every row of dictable and groups consecutive rows by chapter name, so each chapter's
	 * words must be adjacent in the returned list. A chapter the database already has only gets
	 * its voice downloaded. A new chapter has its words collected with phonetics parsed; at the
	 * next boundary, those words are inserted, the voice is downloaded, and a Chapter row records
	 * the word count. A local DicDatabaseHelper is used here, while downChapterVoice keeps using
	 * the field.
	 */
	private void downloadAllVoice() {
		DicDatabaseHelper myDatabaseHelper=new DicDatabaseHelper(getActivity());


		List<Word> listword=new ArrayList<Word>();
		listword=myDatabaseHelper.find("dictable");
		String currChapterstr="";
		// True while no new chapter's words are pending; it starts true so the first boundary does
		// not flush an empty group.
		Boolean exitsflag=true;
		sendmsg=new Message();
		sendmsg.what=DOWNLOAD_PROCESS_SIZE;
		Log.e("size", listword.size()+"");
		sendmsg.arg1=listword.size();
		mHandler.sendMessage(sendmsg);

		List<Word> chapterWords= new ArrayList<Word>();
		Chapter chapter=null;
		int total=0;
		for(int i=0;i<listword.size();i++)
		{
			if(!rundowning)
				return;
			// A change of chapter name marks a boundary: any pending new chapter is flushed before
			// the next chapter is examined.
			if(!listword.get(i).getChaptername().equals(currChapterstr))
			{

				if(!exitsflag)
				{
					myDatabaseHelper.insertAll(chapterWords,"dictable");
					downChapterVoice(currChapterstr);

					chapter=new Chapter();
					chapter.setChaptername(currChapterstr);
					chapter.setCurrentnum(0);
					chapter.setHaverecited(0);
					chapter.setTotalcount(total);

					myDatabaseHelper.insertChapter(chapter);

					total=0;
					chapterWords=new ArrayList<Word>();
				}
				currChapterstr=listword.get(i).getChaptername();
				if(myDatabaseHelper.checkHaveChapter(currChapterstr))
				{
					downChapterVoice(currChapterstr);

					// 跳过已存在章节的单词
					while(i<listword.size())
					{
						if(listword.get(i).getChaptername().equals(currChapterstr))
						{
							i++;
						}
						else
							break;
					}
					// 抵消循环的 i++，保留下一章节的第一个单词
					i--;
					exitsflag=true;
					continue;
				}
				else
					exitsflag=false;
			}


			Log.e("shiyan","youshuju"+i);
			Word currentword=listword.get(i);


			try {
				// The phonetics sit under the word's English text, then under "basic". If any key
				// is missing, a JSONException is caught and the word is still collected without
				// phonetics.
				JSONObject jo=new JSONObject(currentword.getInfojson());
				@SuppressWarnings("static-access")
				JSONObject jobasic=(jo.getJSONObject(listword.get(i).getEng())).getJSONObject("basic");
				currentword.setUs_phonetic(jobasic.getString("us-phonetic"));
				currentword.setUk_phonetic(jobasic.getString("uk-phonetic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			chapterWords.add(currentword);
			total++;
		}
		// The last chapter has no following boundary, so it is handled here after the loop; a new
		// last chapter also gets its Chapter row with the running total.
		if(!exitsflag){
			downChapterVoice(currChapterstr);
			chapter=new Chapter();
			chapter.setChaptername(currChapterstr);
			chapter.setCurrentnum(0);
			chapter.setHaverecited(0);
			chapter.setTotalcount(total);

			myDatabaseHelper.insertChapter(chapter);
		}
		else
			downChapterVoice(currChapterstr);

	}
}
