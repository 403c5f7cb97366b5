/*
 * Lists every chapter name from FinalData.chapters and reopens the tab screen when one is picked.
 * The picked index is saved under "currentchapter" and the name is stored in the
 * ApplicationRuningData singleton, where the word list reads it. The saved index is read back on
 * each view creation to highlight that chapter and scroll near it. A progress bar is shown at the
 * tap and hidden again in onResume.
 */
package com.example.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.adapter.DirectoryAdapter;
import com.example.utl.ApplicationRuningData;
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.example.xindongfang.MyTabActivity;
import com.example.xindongfang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterFragment extends Fragment{

	View mainView;
	ListView listview;
	ProgressBar progressbar;
	TextView slopTip;
	private List<Map<String, Object>> mListItem;
	private DirectoryAdapter adapter;
	String selectChapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_manual_base2, container, false);
		progressbar = (ProgressBar) mainView.findViewById(R.id.progressbar);
		slopTip = (TextView) mainView.findViewById(R.id.slopTip);
		listview = (ListView) mainView.findViewById(R.id.leaf_attachment_list);
		// Each row is a one-key map under "item_chapter", in the same order as FinalData.chapters,
		// so a row position is also a chapter index.
		mListItem = new ArrayList<Map<String, Object>>();
				
		mListItem.clear();
		for (int i = 0; i < FinalData.chapters.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_chapter", FinalData.chapters[i]);
			mListItem.add(map);
		}
		adapter = new DirectoryAdapter(getActivity(), mListItem);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
				selectChapter=FinalData.chapters[position];
				// Saved as a string and parsed back below when this view is next built.
				CommonUtl.setMaintainData(getActivity(), "currentchapter",position+"");
				ApplicationRuningData.getInstance().setSelectChapter(FinalData.chapters[position]);
				progressbar.setVisibility(View.VISIBLE);
				
				// CLEAR_TOP reuses a MyTabActivity already on the back stack and finishes any
				// activities above it, instead of stacking a new copy.
				Intent intent1 = new Intent(getActivity(),MyTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			}
		});
		
		
		// Integer.parseInt throws if the saved value is not a number, so "currentchapter" must
		// already hold one before this view is first built.
		int currentchapter=Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "currentchapter"));
		// Scrolls so the chosen chapter sits three rows below the top, e.g. chapter 10 puts row 7
		// first.
		listview.setSelection(currentchapter -3);
		adapter.setSelectItem(currentchapter);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	   return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Hides the bar shown at the last tap once this screen is back in front.
		progressbar.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
