/*
 * Shows the words of the chapter named in shared app state one at a time, and lets the user mark
 * each as known or unknown, step back, add it to or remove it from a stranger-word table, play its
 * pronunciation, and reveal its meaning and example sentence. The click listener, the broadcast
 * receiver and the startup code all share currentpos, remainder and mylist, and each moves forward
 * through nextWord. nextWord increments the position, saves it to the chapter row and then draws
 * the word. Audio is downloaded on a worker thread, and its results return to the UI through
 * mHandler. init must run from onCreateView before any listener fires, because it binds the views,
 * loads the list and registers the receiver that onDestroyView later unregisters.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.database.DicDatabaseHelper;
import com.example.model.Chapter;
import com.example.model.Word;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.DBControl;
import com.example.utl.FinalData;
import com.example.utl.UpdateManager;
import com.example.xindongfang.MyTabActivity;
import com.example.xindongfang.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReciteFragment extends Fragment{
	/**
	 * Static, so every instance shares it; while it is false, nextWord skips words whose
	 * reciteable value is "1".
	 */
	static boolean showRecitableStatus=false;//是否也显示已会的单词
	TextView chsText;
	TextView engText;
	private MyReceiver myReceiver;
	TextView exampleSentence;//例句
	LinearLayout bottomBlock;//底部块
	RelativeLayout wordBlock;//标题块
	LinearLayout buttonBlock;//下方按钮块
	LinearLayout topBlack;//上方空白位置
	LinearLayout chsTvBlock;//中文显示块
	LinearLayout exampleSentenceBlock;//例句显示块
	TextView showmsgBtn;
	private DicDatabaseHelper myDatabaseHelper=null;
	/**
	 * Stops the first word shown by init from being read aloud even when auto-read is on; nextWord
	 * clears it after the first word it draws with auto-read enabled.
	 */
	boolean beginOpen=true;
	/**
	 * Number of words in mylist whose reciteable value is "0"; totalcount-remainder is the known
	 * count shown in the title and stored on the chapter.
	 */
	int remainder;
	/**
	 * Index into mylist, held one step before the word to show, because nextWord increments it
	 * before drawing.
	 */
	int currentpos=-1;//当前单词是第几个
	int currentid;//当前单词的id
	String selectChapter;//所选的章节名称
	int chapterid;//章节的id
	int totalcount=0;//当前章节单词的综述
	List<Word> mylist;
	CheckBox showChs;//chs
	boolean showChsStatus=false;//显示汉语的flag
	Button noreciteAbleBtn;
	Button reciteAbleBtn;
	CheckBox checkbox_auto_read;
	LinearLayout contentBlock;
	View view;
	ImageView readWordBtn;//客户端朗读
	boolean autoReadStatus=false;//自动朗读的状态
	TextView haveRecitableTv;//已背题数,title
	ImageView add_to_stranger;//添加入生僻单词
	ImageView btn_directory;//显示目录
	ImageView set_btn;//设置按钮
	int screenWidth;
	TextView us_phoneticTv;//音标
	private AudioManager audioManager=null;//音频播放器
    /**
     * Message code that tells mHandler to play the audio file named by msg.obj.
     */
    private static final int SPEAKMSG=12;
    Message sendmsg;
    final int DOWNLOAD_PROCESS_SIZE=2;//下载进度条显示值初始化
    final int DOWNLOAD_CHAPTER_PROCESS_SIZE=4;
    final int DOWNLOAD_PROCESS_STEP=3;//下载进度条步进初始化
    final int DOWNLOAD_CHAPTER_PROCESS_STEP=5;
    final int UPDATE_SLIPING=6;
    private ProgressBar mProgress;//进度条进度
    Boolean rundowning=false;//下载线程执行
    Boolean isdownload=false;//下载线程下载完毕
    private Dialog downloadDialog;//下载弹出框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	 /**
	  * Single listener for every button in the layout, chosen by view id.
	  */
	 private View.OnClickListener onclickListener=new View.OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pre_word:
				preWord();
				break;
			case R.id.readWordBtn:  
				readWordBtnCLick();
				break;
			case R.id.add_to_stranger://添加生词
				// Toggles the word's membership in the stranger table, and the icon follows: the
				// delete icon means it is in the table, the memo icon means it is not.
				if(!checkIsStranger())
				{
				  Log.i("sdd", "jintu2");
				  myDatabaseHelper.insert(mylist.get(currentpos),"strangertable");
				  add_to_stranger.setImageResource(R.drawable.btn_delete_nor);
				}else{
					Log.i("sdd", "jintu3");
					myDatabaseHelper.deleteWord(mylist.get(currentpos).getEng(), "strangertable");
					add_to_stranger.setImageResource(R.drawable.btn_memo_nor);
				}
				break;
			case R.id.showmsgBtn://显示翻译
				showmsgBtn.setVisibility(View.GONE);
				chsText.setVisibility(View.VISIBLE);
				exampleSentence.setVisibility(View.VISIBLE);
				break;
			case R.id.recitableBtn://已会
				// Only a change from "0" to "1" touches the counters, so tapping known again on a
				// word already known does not count it twice. Example: totalcount 50 and remainder
				// 10 gives remainder 9, and 41 is stored on the chapter; the have_recite_count
				// preference is parsed, incremented and saved back as a string.
				if(mylist.get(currentpos).getReciteable().equals("0")){//如果原来是不会的,减剩余会的值
					remainder--;
					//更新章节的已会数
					myDatabaseHelper.updateChapterHaverecited(chapterid, totalcount-remainder);
					CommonUtl.setMaintainData(getActivity(), "have_recite_count", (Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "have_recite_count"))+1)+"");
				}
				//更新单词表的已会字段
				myDatabaseHelper.setReciteable(currentid, "dictable");
				mylist.get(currentpos).setReciteable("1");
				nextWord();
				break;
			case R.id.noRecitableBtn://不会
				// Mirror of the known branch: only a change from "1" to "0" raises remainder and
				// lowers the global count.
				if(mylist.get(currentpos).getReciteable().equals("1")){//如果原来是会的,加剩余会的值
					remainder++;
					CommonUtl.setMaintainData(getActivity(), "have_recite_count", (Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "have_recite_count"))-1)+"");
					//更新章节的已会数
					myDatabaseHelper.updateChapterHaverecited(chapterid, totalcount-remainder);
				}
				//更新单词表的已会字段
				myDatabaseHelper.setNoReciteable(currentid, "dictable");
				mylist.get(currentpos).setReciteable("0");
				nextWord();
				break;
			case R.id.btn_directory://显示左边
				toggleSliding();
				break;
			case R.id.set_btn://显示右边
				toggleRightSliding();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init reads every view from this inflated layout, so it must run after the inflate.
		view=inflater.inflate(R.layout.activity_recite_fragment, null);
		init();
		return view;
	}
	
	public void updateTitle(String title) {
		haveRecitableTv.setText(title);
	}

	public void toggleSliding() {// 切换侧滑菜单
		// The cast requires the host activity to be MyTabActivity.
		MyTabActivity parentActivity = (MyTabActivity) getActivity();
		parentActivity.toggle();
	}


	public void toggleRightSliding() {// 显示右侧菜单
		MyTabActivity parentActivity = (MyTabActivity) getActivity();
		parentActivity.showSecondaryMenu();
	}
	
	 /**
	  * Handles three actions: jumping to a word, reloading the list after a chapter download, and
	  * switching day or night colours.
	  */
	 public class MyReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				String actionStr=intent.getAction();
				if(FinalData.CHANGE_WORD.equals(actionStr)){
					int position = intent.getIntExtra("position", 1);
					// currentpos is set one below the extra because nextWord increments first.
					// Example: a position of 5 sets 4, so index 5 is shown, wrapped by list size
					// and skipped forward if it is known; a missing extra defaults to 1.
					currentpos=position-1;
					nextWord();
				}
				if(FinalData.ACTION_DOWNLOADCHAPTER_OVER.equals(actionStr)){//如果下载了本章的电子书，更新内存中的电子书
					String chapterStr = intent.getCharSequenceExtra("chapter").toString();
					// Only the list is replaced; remainder and the word on screen are left as they
					// were.
					if(selectChapter.equals(chapterStr)){
						mylist=myDatabaseHelper.findChapter(selectChapter, "dictable");
					}
				}
				if("nightModel".equals(actionStr)){
					String color=intent.getExtras().getString("color");
					// Any colour value other than NIGHT or DAYTIME changes nothing but is still
					// logged.
					if("NIGHT".equals(color)){
						exampleSentence.setTextColor(Color.WHITE);
						topBlack.setBackgroundColor(Color.parseColor("#394140"));
						exampleSentenceBlock.setBackgroundColor(Color.parseColor("#394140"));
						chsTvBlock.setBackgroundColor(Color.parseColor("#394140"));
						buttonBlock.setBackgroundColor(Color.parseColor("#394140"));
						bottomBlock.setBackgroundColor(Color.parseColor("#394140"));
						wordBlock.setBackgroundColor(Color.parseColor("#394140"));
						contentBlock.setBackgroundColor(Color.parseColor("#000000"));
						showmsgBtn.setTextColor(Color.WHITE);
						chsText.setTextColor(Color.WHITE);
					}else if("DAYTIME".equals(color)){
						exampleSentence.setTextColor(Color.BLACK);
						showmsgBtn.setTextColor(Color.BLACK);
						chsText.setTextColor(Color.BLACK);
						exampleSentenceBlock.setBackgroundColor(Color.WHITE);
						chsTvBlock.setBackgroundColor(Color.WHITE);
						buttonBlock.setBackgroundColor(Color.WHITE);
						bottomBlock.setBackgroundColor(Color.WHITE);
						wordBlock.setBackgroundColor(Color.WHITE);
						topBlack.setBackgroundColor(Color.WHITE);
						contentBlock.setBackgroundColor(Color.WHITE);
						
					}
					Log.i("TestNight", color);
				}
				
			}
	    }
	 
	/**
	 * Moves back to the nearest earlier unknown word.
	 */
	private void preWord(){
		readBtnOn();
		if(currentpos!=0){//不是第一个单词才能回去上一个
			currentpos--;
			//如果是会的，再回一格
			while(mylist.get(currentpos).getReciteable().equals("1")&&currentpos!=0){
				currentpos--;
			}
			// Example: from 2 this sets 1, and nextWord's increment lands on 2.
			currentpos--;//nextWord会再加一
			nextWord();
			changeStrangerImg();//以改变生词图标
		}else{
			Toast.makeText(getActivity(), "已经是第一个单词", Toast.LENGTH_SHORT).show();
		}
		
	}

	/*
	 * 判断有无声音资源判断
	 */
	private Boolean isHavevoice(int id){
		if(mylist.get(id).getHavevoice().equals("1")){
			return true;
		}else{
			return false;
		}
	}
	/*
	 * 给单词设置声音flag
	 */
	private void setHavevoice(int id){
		// Sets the flag in memory and in dictable, so later sessions also skip the download.
		mylist.get(id).setHavevoice("1");
		myDatabaseHelper.setHavevoice(mylist.get(id).getId(),"dictable");
	}
	private void readWordBtnCLick(){
		// Disabled until playback starts or the download fails, so repeated taps cannot start
		// parallel downloads.
		readBtnOff();//停止按钮的点击
		String word=mylist.get(currentpos).getEng();
		if(!isHavevoice(currentpos)){//判断这个单词有无已经下载的声音资源
			if (!CommonUtl.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				readBtnOn();
			} else {
				// Passes the index now, so the downloaded flag goes on this word even if the user
				// moves on before the download ends.
				SpeakThread speakThread=new SpeakThread(word, currentpos);//开启线程下载,下载完才标志声音已下载
				speakThread.start();
			}
		}else{//已存在声音文件
			
			// Cached audio goes through the same handler message as a finished download, so
			// playback always runs on the handler's thread.
			Message msg=new Message();
			msg.what=SPEAKMSG;
			msg.obj=word;
			mHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			obtainMessage();
			switch(msg.what){
			case SPEAKMSG:
				String word=(String) msg.obj;
				// Same folder that SpeakThread writes to; the file is named by the word itself.
				String path=Environment.getExternalStorageDirectory()+File.separator+"beidanci"+File.separator+"video"+File.separator;//音频位置路径
				try {
					// Re-enabled before playing, so a playback exception still leaves the button
					// usable.
					readBtnOn();//恢复点击事件
					CommonUtl.playSound(path+word);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Sent by the version check after download_link and version_note have been set.
			case 1:
				UpdateManager mUpdateManager = new UpdateManager(getActivity());
				mUpdateManager.setApkUrl(download_link);
				mUpdateManager.setVersion_note(version_note);
				mUpdateManager. checkUpdateInfo();
				break;	
			case DOWNLOAD_PROCESS_SIZE:
				mProgress.setMax(msg.arg1);//设置最大值
				mProgress.setProgress(0);//设置当前位置
				break;
			
			case DOWNLOAD_CHAPTER_PROCESS_SIZE:
				Log.e("shiyan", "xiao");
				mProgress.setMax(msg.arg1);//设置最大值
				mProgress.setProgress(0);//设置当前位置
				break;
		
			case DOWNLOAD_CHAPTER_PROCESS_STEP:
				mProgress.setProgress(mProgress.getProgress()+1);
				// Finishes one step early. Example: with max 10, a step that brings progress to 9
				// gives 9+1 <= 10 as true; dialogHaveShow keeps the completion dialog to a single
				// showing.
				if(mProgress.getMax()<=mProgress.getProgress()+1){//当下载进度等于满进度时
					if(!dialogHaveShow){
						downloadDialog.dismiss();
						new AlertDialog.Builder(getActivity())
								.setMessage("下载完成")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {

											}
										}).show();
					}
					dialogHaveShow=true;
					
				}
				break;
			default:break;
			
			}
		}
	};
	/**
	 * Downloads a word's pronunciation from an online dictionary's voice endpoint into external
	 * storage.
	 */
	private class SpeakThread extends Thread{  //声音资源下载线程
	    String word;
	    int pos;
	    
	    public SpeakThread(String word, int pos){
	        this.word=word;
	        this.pos=pos;
	    }
	    
		@Override
		public void run() {
			String url="http://dict.youdao.com/dictvoice?audio=";
			String path=Environment.getExternalStorageDirectory()+File.separator+"beidanci"+File.separator+"video"+File.separator;//音频位置路径
			// The word goes into the URL unencoded and also becomes the file name.
			url=url+word;//这是音频url，然后就是word,为音频名命名
			try {
				CommonUtl.downLoadFile(url, path, word);//调用下载文件函数
			} catch (Exception e) {
				// On failure the button is re-enabled on the handler's thread, so the user can
				// retry.
				mHandler.post(new Runnable() {//下载失败,恢复点击以便重试
					public void run() {
						readBtnOn();
						Toast.makeText(readWordBtn.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// Both the flag update and the play message go through mHandler, so the flag is set
			// before playback is handled.
			mHandler.post(new Runnable() {//在主线程标记已下载,数据库不与界面同时用
				public void run() {
					setHavevoice(pos);
				}
			});
			Message msg=new Message();
			msg.what=SPEAKMSG;
			msg.obj=word;
			mHandler.sendMessage(msg);
		}
	}
	

	/**
	 * Order matters: bind the views, load the chapter and word list, count remainder, restore
	 * preferences, show the first word, start the background checks, then register the receiver.
	 */
	private void init(){
		engText  = (TextView)view.findViewById(R.id.word);
		chsText = (TextView) view.findViewById(R.id.chsTv);
        exampleSentence= (TextView)view.findViewById(R.id.exampleSentence);
        exampleSentence.setMovementMethod(ScrollingMovementMethod.getInstance());
		haveRecitableTv=(TextView) view.findViewById(R.id.haveRecitableTv);
		us_phoneticTv=(TextView) view.findViewById(R.id.us_phoneticTv);
		showChs=(CheckBox) view.findViewById(R.id.showDetail);
		checkbox_auto_read=(CheckBox) view.findViewById(R.id.checkbox_auto_read);
		reciteAbleBtn =(Button) view.findViewById(R.id.recitableBtn);
		
		view.findViewById(R.id.pre_word).setOnClickListener(onclickListener);//上一个按钮的点击事件
		exampleSentenceBlock=(LinearLayout) view.findViewById(R.id.exampleSentenceBlock);
		topBlack=(LinearLayout)view.findViewById(R.id.topBlack);
		chsTvBlock=(LinearLayout)view.findViewById(R.id.chsTvBlock);
		buttonBlock=(LinearLayout)view.findViewById(R.id.buttonBlock);
		bottomBlock=(LinearLayout)view.findViewById(R.id.bottomBlock);
		wordBlock=(RelativeLayout)view.findViewById(R.id.wordBlock);
		contentBlock=(LinearLayout)view.findViewById(R.id.content);

        readWordBtn=(ImageView) view.findViewById(R.id.readWordBtn);
        add_to_stranger=(ImageView)view.findViewById(R.id.add_to_stranger);
        set_btn=(ImageView) view.findViewById(R.id.set_btn);
        btn_directory=(ImageView) view.findViewById(R.id.btn_directory);
        add_to_stranger.setOnClickListener(onclickListener);
        set_btn.setOnClickListener(onclickListener);
        btn_directory.setOnClickListener(onclickListener);
		noreciteAbleBtn=(Button) view.findViewById(R.id.noRecitableBtn);
		showmsgBtn=(TextView) view.findViewById(R.id.showmsgBtn);

		selectChapter=ApplicationRuningData.getInstance().getSelectChapter();//章节
        myDatabaseHelper=new DicDatabaseHelper(getActivity());
        Chapter chapter=myDatabaseHelper.findChapterByName(selectChapter);
        chapterid=chapter.getId();
        totalcount=chapter.getTotalcount();
        // nextWord stores the position after incrementing, so a stored 7 becomes 6 here and 7
        // again after the first nextWord, resuming on the same word.
        currentpos=chapter.getCurrentnum()-1;//减一是因为nextWord会自动+1
        mylist=new ArrayList<Word>();
        mylist=myDatabaseHelper.findChapter(selectChapter, "dictable");
        
		// Counts words still marked "0"; remainder must be right before the first nextWord, which
		// stops on zero.
		for(int i=0;i<mylist.size();i++){//算剩余会的个数
			if(mylist.get(i).getReciteable().equals("0")){
				remainder++;
			}
		}
        reciteAbleBtn.setOnClickListener(onclickListener);
        showmsgBtn.setOnClickListener(onclickListener);
        audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        readWordBtn.setOnClickListener(onclickListener);
	    noreciteAbleBtn.setOnClickListener(onclickListener);
	    
	    // "1" means the meaning is hidden; any other stored value, including the "2" written by
	    // the checkbox, shows it.
	    if(CommonUtl.getMaintainData(getActivity(), "isShowChs").equals("1")){
	    	chsText.setVisibility(View.GONE);
			exampleSentence.setVisibility(View.GONE);
			showChs.setChecked(false);
			showChsStatus=false;
			showmsgBtn.setVisibility(View.VISIBLE);
	    }else{
			chsText.setVisibility(View.VISIBLE);
			exampleSentence.setVisibility(View.VISIBLE);
			showChs.setChecked(true);
			showChsStatus=true;
			showmsgBtn.setVisibility(View.GONE);
	    }
	    
		// The same inverted encoding: "1" means auto-read is off, and anything else means on.
		if(CommonUtl.getMaintainData(getActivity(), "auto_read").equals("1"))
		{
			checkbox_auto_read.setChecked(false);
			autoReadStatus=false;
		}else{
			checkbox_auto_read.setChecked(true);
			autoReadStatus=true;
		}

		showChs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					CommonUtl.setMaintainData(getActivity(), "isShowChs", "2");
			    	chsText.setVisibility(View.VISIBLE);
					exampleSentence.setVisibility(View.VISIBLE);
					showChsStatus=true;
					showmsgBtn.setVisibility(View.GONE);
				}else{
					CommonUtl.setMaintainData(getActivity(), "isShowChs", "1");
					chsText.setVisibility(View.GONE);
					exampleSentence.setVisibility(View.GONE);
					showChsStatus=false;
					showmsgBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		
		checkbox_auto_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					CommonUtl.setMaintainData(getActivity(), "auto_read", "2");
			    	autoReadStatus=true;
				}else{
					CommonUtl.setMaintainData(getActivity(), "auto_read", "1");
			    	autoReadStatus=false;
				}
			}
		});
		// Draws the first word; beginOpen keeps it silent.
		nextWord();
	    // Both checks run on their own threads because they make network requests.
	    Thread checkVersionThread=new Thread(mCheckVersionRunnable);//检查新版本
	    checkVersionThread.start();
		Thread checkNetThread=new Thread(mainCheckRunnable);//获取考研时间以及年份
	    checkNetThread.start();

	    myReceiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(FinalData.CHANGE_WORD);
		filter.addAction(FinalData.ACTION_DOWNLOADCHAPTER_OVER);
		// The same receiver is registered twice with different filters; a single
		// unregisterReceiver removes every registration of that receiver.
		getActivity().registerReceiver(myReceiver, filter);
		IntentFilter night_filter=new IntentFilter();
		night_filter.addAction("nightModel");
		getActivity().registerReceiver(myReceiver, night_filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations made in init, which runs from onCreateView.
		getActivity().unregisterReceiver(myReceiver);//onCreateView时注册的广播
	}
	
	private void readBtnOn(){
		readWordBtn.setClickable(true);
		
	}
	private void readBtnOff(){
		readWordBtn.setClickable(false);
		
	}
	
	/**
	 * Clears the display, moves forward, saves the position, refreshes the title, then wraps the
	 * index and draws the word, recursing past known words while they are hidden.
	 */
	private void nextWord(){//下一个单词
		readBtnOn();
		engText.setTextColor(0xff00cd00);
		if(showChsStatus){
			showmsgBtn.setVisibility(View.GONE);
		}else{
			chsText.setVisibility(View.GONE);
			exampleSentence.setVisibility(View.GONE);
			showmsgBtn.setVisibility(View.VISIBLE);
		}
		engText.setText("");
		chsText.setText("");
		exampleSentence.setText("");
		// The value saved is from before the wrap. Example: with 20 words and currentpos 19, 20 is
		// saved and index 0 is drawn.
		currentpos++;
		myDatabaseHelper.updateChapterCurrent(chapterid, currentpos);//更新章节的当前位置
		updateTitle(selectChapter+"("+(totalcount-remainder)+"/"+totalcount+")");//更新标题
		// With an empty list nothing is drawn after the fields are cleared, though the position is
		// still incremented and saved.
		if(mylist.size()!=0){
			currentpos=currentpos%mylist.size();
			if(!showRecitableStatus){//如果没有显示已经背的
			    // Without this check the recursion below would cycle forever over a chapter whose
			    // words are all known.
			    if(remainder==0){//已经背完了
					engText.setText("本节所有都已熟悉");
					return;
				}
				if(mylist.get(currentpos).getReciteable().equals("1")){
					nextWord();
					return;
				}
			}
			// Known words, visible only while showRecitableStatus is true, are drawn blue; unknown
			// words keep the green set above.
			if(mylist.get(currentpos).getReciteable().equals("1")){
				engText.setTextColor(0xff0000ff);
			}
		
		engText.setText(mylist.get(currentpos).getEng());
		chsText.setText(mylist.get(currentpos).getChs());
		//获取每个单词的例句
		mylist.get(currentpos).setExampleSentence(CommonUtl.divSentences(DBControl.getExampleSentenceByWordstr(mylist.get(currentpos).getEng())));
		//把例句中的关键部分标红
		String regularStr=mylist.get(currentpos).getEng();
		// Quoting makes regex metacharacters in the word match literally; matching is
		// case-sensitive, and every occurrence is coloured red.
		Pattern pattern=Pattern.compile(Pattern.quote(regularStr));
		Matcher matcher=pattern.matcher(mylist.get(currentpos).getExampleSentence());
		SpannableString spannableString=new SpannableString(mylist.get(currentpos).getExampleSentence());

		while(matcher.find()){
			spannableString.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		exampleSentence.setText(spannableString);
	
		// Only the UK phonetic is checked; the US one is printed as it is.
		if(mylist.get(currentpos).getUk_phonetic()!=null)
			us_phoneticTv.setText("英["+mylist.get(currentpos).getUk_phonetic()+"]"+"  /  美["+mylist.get(currentpos).getUs_phonetic()+"]");
		else{
			us_phoneticTv.setText("");
		}
		currentid=mylist.get(currentpos).getId();
		changeStrangerImg();//以改变生词图标
		if(autoReadStatus){
			// Auto-read starts only for words drawn after the first one.
			if(!beginOpen){
				readWordBtnCLick();
			}
			beginOpen=false;
		}
		// Tells other components the index now on screen.
		Intent intent1=new Intent();
		intent1.setAction(FinalData.NEXT_WORD); 
		intent1.putExtra("pos", currentpos);
		getActivity().sendBroadcast(intent1);
		}
	}
	
	private void changeStrangerImg(){
		if(checkIsStranger()){
			add_to_stranger.setImageResource(R.drawable.btn_delete_nor);
		}else{
			add_to_stranger.setImageResource(R.drawable.btn_memo_nor);
		}
	}
	
	private Boolean checkIsStranger(){
		// A lookup result of -1 means the word is not in the stranger table.
		return myDatabaseHelper.findByWord(mylist.get(currentpos).getEng(), "strangertable")==-1?false:true;
	}
	
	/**
	 * Set once the download-complete dialog has appeared, so later progress steps do not show it
	 * again.
	 */
	private Boolean dialogHaveShow=false;//是否已弹出下载完成的dialog
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume to bracket the page's visible time for the statistics service.
		StatService.onPause(this); //统计结束
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); //统计开始
	}
	
	/**
	 * Written by the version-check thread and read by the handler on message 1.
	 */
	String download_link="";//更新版本的下载链接
	String version_note="";//更新版本的注意事项
	
	/**
	 * Runs once per app run, gated by a shared flag. It reports the user id and known count,
	 * stores the hit and all counts, compares the server version with versionCode, and caches an
	 * advertisement image.
	 */
	private Runnable mCheckVersionRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Prepares a looper on this worker thread, which it quits at the end.
				Looper.prepare();
				if (ApplicationRuningData.getInstance().getHavecount() == false) {
					String result = CommonUtl
							.urlGet("http://update-service.example/index.php/Index/checklatestversion?projectid=1&userid="
									+ CommonUtl.getMaintainData(getActivity(),
											"userid")
									+ "&have_recite_count="
									+ CommonUtl.getMaintainData(getActivity(),
											"have_recite_count"));
					// Responses of five characters or fewer are treated as carrying no data.
					if (result.length() > 5) {
						JSONObject jo;
						int new_version_num;
						try {
							jo = new JSONObject(result);
						} catch (JSONException e1) {
							return;
						}
						int hit_count;
						int all_count;
						try {
							new_version_num = jo.getInt("version_num");
							hit_count = jo.getInt("hit_count");
							all_count = jo.getInt("all_count");
						} catch (NumberFormatException e1) {
							return;
						} catch (JSONException e1) {
							return;
						}

						CommonUtl.setMaintainData(getActivity(), "hit_count",
								hit_count + "");
						CommonUtl.setMaintainData(getActivity(), "all_count",
								all_count + "");
						PackageManager packageManager = getActivity().getPackageManager();
						PackageInfo packInfo;
						int current_version_num;
						try {
							packInfo = packageManager.getPackageInfo(
								getActivity().getPackageName(), 0);
							current_version_num = packInfo.versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							Log.e("shiyan", "sfdessssf");
							return;
						}

						// current_version_num是获取当前程序的版本版本号，new_version_num是网络请求返回的最新版本号
						if (current_version_num < new_version_num) {
							try {
								 download_link = jo.getString("download_link");
								 version_note = jo.getString("version_note");
							} catch (JSONException e) {
								Log.e("shiyan", "sfdeeerssssf");
								return;
							}
							mHandler.sendEmptyMessage(1);
						}
						try {
							String ad_image_link = jo
									.getString("ad_image_link");

							CommonUtl.setMaintainData(getActivity(),
									"ad_link", jo.getString("ad_link"));
							// The image is downloaded only when the link differs from the one
							// stored before.
							if (!CommonUtl.getMaintainData(getActivity(),
									"ad_image_link").equals(ad_image_link)) {

								String mFileName = "ad_image.jpg";// 存储到本地的图片文件名字

								try {
									byte[] data = CommonUtl.getImage(ad_image_link);// 映射图片的URL
									if (data != null) {
										Bitmap mBitmap = BitmapFactory
												.decodeByteArray(data, 0,
														data.length);
										CommonUtl.saveFile(mBitmap, mFileName);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					// Set only when the request finishes without an early return, so a run that
					// failed is tried again the next time the fragment is created.
					ApplicationRuningData.getInstance().setHavecount(true);
				}
				Looper.myLooper().quit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches the exam date and year and stores them as preference strings; it reads the same flag
	 * as the version check but never sets it.
	 */
	private Runnable mainCheckRunnable = new Runnable() {
		@Override
		public void run() {
			if (ApplicationRuningData.getInstance().getHavecount() == false) {
				String result = CommonUtl.urlGet("http://app-config.example/index.php/Index/mainCheck");
				// Uses the same five-character threshold as the version check; a parse failure
				// leaves the stored values unchanged.
				if (result.length() > 5) {
					// 接收到返回的数据，做进一步处理
					JSONObject jo;
					try {
						
						jo = new JSONObject(result);
					} catch (JSONException e1) {
						return;
					}
					try {
						String kaoyanshijian = jo.getString("kaoyanshijian");
						CommonUtl.setMaintainData(getActivity(),
								"kaoyanshijian", kaoyanshijian);
						String kaoyannianfen=jo.getString("kaoyannianfen");
						CommonUtl.setMaintainData(getActivity(),
								"kaoyannianfen", kaoyannianfen);
					} catch (NumberFormatException e1) {
						return;
					} catch (JSONException e1) {
						return;
					}
				}
			}
		}
	};
}
