/*
 * Shows every word of the chapter chosen elsewhere in the app as a list scrolled to the chapter's
 * saved current word, and keeps that list in step with a word viewer through broadcasts. A row tap
 * sends CHANGE_WORD with the row position. A NEXT_WORD broadcast carrying "pos" refreshes the rows
 * and scrolls there. The chapter name comes from the shared ApplicationRuningData singleton, so it
 * must be set before this view is created.
 */
package com.example.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.adapter.AllWordListAdapter;
import com.example.database.DicDatabaseHelper;
import com.example.model.Chapter;
import com.example.model.Word;
import com.example.utl.ApplicationRuningData;
import com.example.utl.FinalData;
import com.example.xindongfang.R;

import java.util.List;

public class AllWordListFragment extends Fragment implements AdapterView.OnItemClickListener{

	View mainView;
	ListView listview;
	private List<Word> mListItem;
	private AllWordListAdapter adapter;
	private DicDatabaseHelper myDatabaseHelper;
	private Chapter chapter;
	private String selectChapter;
	private MyReceiver myReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_allword, container, false);
		listview = (ListView) mainView.findViewById(R.id.chapter_all_words_list);
		selectChapter = ApplicationRuningData.getInstance().getSelectChapter();
		myDatabaseHelper= new DicDatabaseHelper(getActivity());
		chapter = myDatabaseHelper.findChapterByName(selectChapter);
		// The chapter's current number counts from 1 and the list counts from 0, so a current
		// number of 5 scrolls to row 4.
		int currentpos = chapter.getCurrentnum() - 1;
		// Loads the chapter's words from the "dictable" table; the same list backs the adapter, so
		// row positions match word order.
		mListItem = myDatabaseHelper.findChapter(selectChapter,"dictable");
		adapter = new AllWordListAdapter(getActivity(),mListItem);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setSelection(currentpos);
		adapter.notifyDataSetChanged();
		
		myReceiver = new MyReceiver();
		IntentFilter filter= new IntentFilter();
		filter.addAction(FinalData.NEXT_WORD);
		// Registered on the activity at each view creation and unregistered when the view goes,
		// since the receiver touches listview and adapter.
		getActivity().registerReceiver(myReceiver, filter);
	   return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(myReceiver);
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
		Log.i("shiyan", "tttttt");
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// Only the row index is broadcast, not the word, so receivers must read the same chapter
		// word list to resolve it.
		Intent intent = new Intent();
    	intent.setAction(FinalData.CHANGE_WORD);
    	intent.putExtra("position", position);
    	getActivity().sendBroadcast(intent);
	}
	/**
	 * Inner class so it can reach this fragment's listview and adapter; it acts only on NEXT_WORD.
	 */
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if(FinalData.NEXT_WORD.equals(actionStr)){
				Log.i("shiyan", "ggggggg");
				// A broadcast without "pos" scrolls to the first row.
				int pos = intent.getIntExtra("pos", 0);
				// Invalidating and then notifying makes the list rebuild its rows before it
				// scrolls to the new position.
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
				listview.setSelection(pos);
			}
		}
		
	}
}
