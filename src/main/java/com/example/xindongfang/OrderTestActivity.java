/*
 * Runs a multiple-choice vocabulary quiz over one chapter, showing an English word with four
 * Chinese meanings of which one is correct. onCreate picks the chapter, restores saved progress
 * through CommonUtl, loads the chapter's words and then calls showNext. Option touches go through
 * onTouch to judgeAnswer, and horizontal swipes go through onTouchEvent to showPre or showNext.
 * showNext and showPre build a fresh SelectDic for the current word and save progress after each
 * move. A sliding left menu hosts a chapter-list fragment, and the directory button opens and
 * closes it.
 */
package com.example.xindongfang;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.database.DicDatabaseHelper;
import com.example.fragment.TestChapterFragment;
import com.example.model.Chapter;
import com.example.model.Word;
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.wandoujia.ads.sdk.Ads;
import com.wandoujia.ads.sdk.widget.AdBanner;

import java.util.List;

public class OrderTestActivity extends SlidingActivity  implements View.OnClickListener,View.OnTouchListener{
	private DicDatabaseHelper myDatabaseHelper;
	/**
	 * Zero-based index into mylist of the word on screen; -1 means no word is shown yet.
	 */
	private int currentpos = -1;
	TextView title;
	TextView word_eng;
	TextView[] option_tv = new TextView[4];
	View [] optionViews = new View[4];
	ImageView[] imageViews =  new ImageView[4];
	Chapter chapter;
	SelectDic selectDic;
	/**
	 * Set once an answer has been judged, so further option touches are ignored until resetOption
	 * clears it.
	 */
	Boolean haveselect = false;
	private int totalcount;
	private List<Word> mylist; // 该章的所有单词
	private SlidingMenu mSlidingMenuLeft; // 左侧滑动栏目
	private int chapterid; // 本章节的id
	private String selectChapter; // 选择的章节
	/**
	 * Count of correct answers in this chapter; it is saved with the position so the score
	 * survives a restart.
	 */
	int rightCount = 0;
	private AdBanner adBanner;
	View  option1;
	/**
	 * Holds the last banner's view so showBannerAd can remove it before adding another.
	 */
	private View adBannerView;
	private static final String TAG_BANNER = "YOUR_BANNER_TAG";
	private static final String ADS_APP_ID = "YOUR_ADS_APP_ID";
	private static final String ADS_SECRET_KEY = "YOUR_ADS_SECRET_KEY";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_test);
		findViewById(R.id.btn_directory).setOnClickListener(this);
		String chapterstr = null;
		// A missing extra throws here and leaves chapterstr null, which means resume the chapter
		// saved before.
		try {
			chapterstr = (String)this.getIntent().getExtras().get("chapter");

		} catch (Exception e) {
		}
		// A chapter passed in the intent starts it afresh, with score zero and position -1, before
		// the stored values are read back below.
		if(chapterstr!=null)
		{
			int pos = Integer.parseInt(chapterstr); 
			CommonUtl.setMaintainData(this, "currentTestchapter", chapterstr);
			CommonUtl.setMaintainData(this, "rightCount","0");
			CommonUtl.setMaintainData(this, "currentpos","-1");
		}
		// pos indexes FinalData.chapters, and a stored -1 falls back to index 1.
		int pos = Integer.parseInt(CommonUtl.getMaintainData(this,"currentTestchapter"));
		if(pos ==-1)
		{
			CommonUtl.setMaintainData(this, "currentTestchapter", "1");	
			pos = 1;
		}
		rightCount = Integer.parseInt(CommonUtl.getMaintainData(this,"rightCount"));
		if(rightCount ==-1)
		{
			CommonUtl.setMaintainData(this, "rightCount", "0");	
			rightCount = 0;
		}
		// -1, stored or not, is one before the first word, so showNext starts on the first word.
		currentpos = Integer.parseInt(CommonUtl.getMaintainData(this,"currentpos"));
		if(currentpos ==-1)
		{
			CommonUtl.setMaintainData(this, "currentpos", "-1");	
			currentpos = -1;
		}
		word_eng = (TextView)findViewById(R.id.word_eng);
		title = (TextView)findViewById(R.id.title);
		option_tv[0] = (TextView)findViewById(R.id.option1_tv);
		option_tv[1] = (TextView)findViewById(R.id.option2_tv);
		option_tv[2] = (TextView)findViewById(R.id.option3_tv);
		option_tv[3] = (TextView)findViewById(R.id.option4_tv);
		optionViews[0] = findViewById(R.id.option1);
		optionViews[1] = findViewById(R.id.option2);
		optionViews[2] = findViewById(R.id.option3);
		optionViews[3] = findViewById(R.id.option4);
		imageViews[0] = (ImageView)findViewById(R.id.imageViewA);
		imageViews[1] = (ImageView)findViewById(R.id.imageViewB);
		imageViews[2] = (ImageView)findViewById(R.id.imageViewC);
		imageViews[3] = (ImageView)findViewById(R.id.imageViewD);
		for(int i =0; i <4; i++ )
		{
			optionViews[i].setOnTouchListener(this);
		}
		selectChapter = FinalData.chapters[pos];
		myDatabaseHelper = new DicDatabaseHelper(this);
		 // The chapter row supplies the total used as the upper bound in showNext, and mylist must
		 // hold at least that many words.
		 chapter = myDatabaseHelper.findChapterByName(selectChapter);
		 chapterid = chapter.getId();
		 totalcount = chapter.getTotalcount();
		mylist = myDatabaseHelper.findChapter(selectChapter, "dictable");
		// 设置左边边栏
		setBehindContentView(R.layout.activity_manual_base2);
		mSlidingMenuLeft = getSlidingMenu();
		mSlidingMenuLeft.setShadowDrawable(R.drawable.shadow); // 设置渐变边框
		mSlidingMenuLeft.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenuLeft.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenuLeft.setFadeDegree(0.35f);
		mSlidingMenuLeft.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenuLeft.setMode(SlidingMenu.LEFT);
		
		mSlidingMenuLeft.setVerticalScrollBarEnabled(true);
		// The fragment is placed into a container of the behind view, so it relies on
		// setBehindContentView having run first.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		leftslidingFragment = new TestChapterFragment();
		fragmentTransaction.replace(R.id.inventory, leftslidingFragment);
		 fragmentTransaction.commit(); 
		 // An ad initialisation failure is only printed, so the quiz still starts.
		 try {
         	Ads.init(this, ADS_APP_ID, ADS_SECRET_KEY);
         } catch (Exception e) {
         	e.printStackTrace();
         }
		 showBannerAd();
				// With currentpos at -1 this shows word 0; with a restored position it shows the
				// word that was on screen before.
				showNext();
	}
	// 展示广告
    void showBannerAd() {
    	ViewGroup containerview = (ViewGroup)findViewById(R.id.banner_ad_container2);
    	// Removing the earlier banner stops repeated calls from stacking banners in the container.
    	if(adBannerView  != null)
    	{		
    		if(containerview.indexOfChild(adBannerView) >= 0)
    		{		
    			containerview.removeView(adBannerView);	
    		}	
    	}
        adBanner = Ads.showBannerAd(this, (ViewGroup)findViewById(R.id.banner_ad_container2), TAG_BANNER);
        adBannerView =adBanner.getView();
    }
	private void saveState()
	{
		// Stores one less than the shown index because onCreate resumes through showNext, which
		// adds one; a saved 4 comes back as the word at index 5, the one left on screen.
		CommonUtl.setMaintainData(this, "currentpos", (currentpos-1)+"");
		CommonUtl.setMaintainData(this, "rightCount", rightCount+"");
	}
	/**
	 * Moves to the next word, refusing past index totalcount-1 with a toast; it clears the option
	 * marks, builds new answers, saves state and refreshes the title.
	 */
	public void showNext()
	{
		if(currentpos<chapter.getTotalcount()-1){
			resetOption();
			currentpos++;
			int id = mylist.get(currentpos).getId();
			String word = mylist.get(currentpos).getEng();
			// SelectDic queries the database for all four answers each time a word is shown.
			selectDic = new SelectDic(id);
			word_eng.setText(word);
			for(int i =0; i<4; i++)
			{
				option_tv[i].setText(selectDic.getAnswers()[i]);
			}
			saveState();
			showTitle();
		
		}
		else
		{
			Toast.makeText(OrderTestActivity.this, "已经是最后一个",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Mirror of showNext: it refuses at index 0, otherwise steps back one word and rebuilds its
	 * answers and title.
	 */
	public void showPre()
	{
		if(currentpos>0){
			resetOption();
			currentpos--;
			int id = mylist.get(currentpos).getId();
			String word = mylist.get(currentpos).getEng();
			selectDic = new SelectDic(id);
			word_eng.setText(word);
			for(int i =0; i<4; i++)
			{
				option_tv[i].setText(selectDic.getAnswers()[i]);
			}
			saveState();
			showTitle();
		}
		else
		{
			Toast.makeText(OrderTestActivity.this, "已经是第一个",Toast.LENGTH_SHORT).show();
		}
		
	}
	private void showTitle()
	{
		// The title reads score, then currentpos, then total, with the middle figure zero-based,
		// so the first word shows 0.
		title.setText(chapter.getChaptername()+" "+rightCount
				+"/"+currentpos+"/"
				+chapter.getTotalcount());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.order_test, menu);
		return true;
	}
	TestChapterFragment leftslidingFragment;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_directory:
			this.toggle();
			break;

		default:
			break;

		}
	}
	/**
	 * The x position at ACTION_DOWN, kept so ACTION_UP can measure the swipe.
	 */
	float startX;
	/**
	 * A horizontal move of more than 30 pixels counts as a swipe: down at 100 and up at 140 goes
	 * back, and up at 60 goes forward; smaller moves do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if(event.getX()>(startX+30)){
				Log.i("test","hou");
				showPre();
			}
			else if(event.getX()<(startX-30)){
				Log.i("test","qian");
				showNext();
			}		
			
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * selectId is 0 to 3 for an option, or -1 when the touched view matched none, which is
	 * ignored. The correct option is always marked green. A wrong pick is also marked red and
	 * stays on screen, while a right pick adds to the score and advances at once.
	 */
	public void judgeAnswer(int selectId){
		if(selectId !=-1)
		{
			haveselect = true;
			imageViews[selectDic.getRightAswer()].setImageResource(R.drawable.jiakao_exercise_option_t_d_small);
			option_tv[selectDic.getRightAswer()].setTextColor(Color.rgb(36,222,198));
	 		if(selectDic.getRightAswer()!=selectId)
			{
				imageViews[selectId].setImageResource(R.drawable.jiakao_exercise_option_f_d_small);
				option_tv[selectId].setTextColor(Color.RED);
			}
			else
			{
				rightCount++;
				showNext();
			} 	
		}
	}
	/**
	 * Restores the default letter icons, black text and white backgrounds, and reopens the options
	 * for touching.
	 */
	private void resetOption(){
		haveselect = false;
		imageViews[0].setImageResource(R.drawable.icon_practice_a_n_default_small);
		imageViews[1].setImageResource(R.drawable.icon_practice_b_n_default_small);
		imageViews[2].setImageResource(R.drawable.icon_practice_c_n_default_small);
		imageViews[3].setImageResource(R.drawable.icon_practice_d_n_default_small);
		for(int i =0; i <4; i++ )
		{	
			option_tv[i].setTextColor(Color.BLACK);
			optionViews[i].setBackgroundColor(Color.WHITE);
	 	}
	}
	/**
	 * Builds the four answer strings for one word: one slot holds its own meaning and the other
	 * three hold meanings of other dictionary entries. Both the slot and the other entries come
	 * from the word id alone, so a word always gets the same layout.
	 */
	public class SelectDic {
		private String[] answers = new String[4];
		private int rightAswer;
		
		public SelectDic(int wordid){
			long t= wordid+201;
			// Example: wordid 5 gives t = 206, 206*206/101 = 420.158..., which times 10000000 is
			// 4201584158.4...; mod 10 is 8.4, cast to 8, and 8 % 4 = 0, so slot 0 is correct.
			rightAswer = ((int)(t*t/(double)101*10000000%10))%4;
			// The first other entry is wordid squared mod 1001; for wordid 5 that is 25.
			int otherId= wordid*wordid%1001;
			for(int i =0; i < 4; i++)
			{
				if(i==getRightAswer())
				{
					getAnswers()[i] = myDatabaseHelper.findWordByWordId(wordid,"dictable").getChs();
				}
				else
				{
					getAnswers()[i] = myDatabaseHelper.findWordByWordId(otherId,"dictable").getChs();
					// Each further wrong answer steps 1001 entries on, wrapping at
					// FinalData.MAX_DIC_LENTH.
					otherId = (otherId+1001)%FinalData.MAX_DIC_LENTH;
				}
			}
		}

		public int getRightAswer() {
			return rightAswer;
		}

		public String[] getAnswers() {
			return answers;
		}
	
	}

	/**
	 * Gives touch feedback and an answer pick. DOWN greys the option and shows its selected icon,
	 * and UP restores it and sends its index to judgeAnswer.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("test","0");
		if(!haveselect)
		{ 
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
		  	switch (v.getId()) {
			case R.id.option1:
				optionViews[0].setBackgroundColor(Color.GRAY);
				imageViews[0].setImageResource(R.drawable.icon_practice_a_s_default_small);
				break;
			case R.id.option2:
				optionViews[1].setBackgroundColor(Color.GRAY);
				imageViews[1].setImageResource(R.drawable.icon_practice_b_s_default_small);
				break;
			case R.id.option3:
				optionViews[2].setBackgroundColor(Color.GRAY);
				imageViews[2].setImageResource(R.drawable.icon_practice_c_s_default_small);
				break;
			case R.id.option4:
				optionViews[3].setBackgroundColor(Color.GRAY);
				imageViews[3].setImageResource(R.drawable.icon_practice_d_s_default_small);
				break;
			}
		  	}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int selectAswer = -1; 
			switch (v.getId()) {
			case R.id.option1:
				optionViews[0].setBackgroundColor(Color.WHITE);
				imageViews[0].setImageResource(R.drawable.icon_practice_a_n_default_small);
				selectAswer = 0;
				break;
			case R.id.option2:
				optionViews[1].setBackgroundColor(Color.WHITE);
				imageViews[1].setImageResource(R.drawable.icon_practice_b_n_default_small);
				selectAswer = 1;
				break;
			case R.id.option3:
				optionViews[2].setBackgroundColor(Color.WHITE);
				imageViews[2].setImageResource(R.drawable.icon_practice_c_n_default_small);
				selectAswer = 2;
				break;
			case R.id.option4:
				optionViews[3].setBackgroundColor(Color.WHITE);
				imageViews[3].setImageResource(R.drawable.icon_practice_d_n_default_small);
				selectAswer = 3;
				break;
			}
			judgeAnswer(selectAswer);
		}
		// Returning true while no answer is chosen keeps the gesture coming to this listener, so
		// the ACTION_UP arrives.
		return true;
		}
		// After an answer, false leaves touches on the options unhandled here, so they change
		// nothing.
		return false;	
	}
	@Override
	protected void onResume() {
		super.onResume();
		//以下为百度统计
		StatService.onResume(this);
 

	}

	@Override
	protected void onPause() {
		super.onPause();
		//以下为百度统计
		StatService.onPause(this);
	}
	
}
