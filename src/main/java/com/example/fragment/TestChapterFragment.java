/*
 * Shows the test chapters from FinalData.chapters as a list and starts OrderTestActivity for the
 * tapped one. The tapped index is saved under currentTestchapter through CommonUtl and also sent
 * as a string extra. On the next visit onCreateView reads that key back to scroll the list. The
 * progress bar is shown on tap and hidden again in onResume, when the user returns.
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
import com.example.utl.CommonUtl;
import com.example.utl.FinalData;
import com.example.xindongfang.OrderTestActivity;
import com.example.xindongfang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestChapterFragment extends Fragment {

	private List<Map<String, Object>> mListItem;
	private DirectoryAdapter adapter;
	ListView listview;
	View mainView;
	String selectChapter;
	ProgressBar progressbar;
	TextView slopTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_manual_base2, container,
				false);
		progressbar = (ProgressBar) mainView.findViewById(R.id.progressbar);
		slopTip = (TextView) mainView.findViewById(R.id.slopTip);

		listview = (ListView) mainView.findViewById(R.id.leaf_attachment_list);

		mListItem = new ArrayList<Map<String, Object>>();
		mListItem.clear();
		// Each row is a one-entry map under item_chapter, so a row's position equals the chapter
		// index that the click handler stores and sends.
		for (int i = 0; i < FinalData.chapters.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_chapter", FinalData.chapters[i]);
			mListItem.add(map);
		}

		adapter = new DirectoryAdapter(getActivity(), mListItem);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {

				// Stored and sent as a decimal string, so the fourth row gives "3". The parseInt
				// below reads this same key back.
				CommonUtl.setMaintainData(getActivity(), "currentTestchapter",
						position + "");
				progressbar.setVisibility(View.VISIBLE);
				Intent intent1 = new Intent(getActivity(),
						OrderTestActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("chapter", position + "");
				startActivity(intent1);
			}
		});

		// parseInt throws if "currentTestchapter" holds something that is not a whole number.
		int currentchapter = Integer.parseInt(CommonUtl.getMaintainData(getActivity(), "currentTestchapter"));
		
		
		// Scrolls so the saved chapter appears about three rows below the top; for example, a
		// saved 7 selects row 4.
		listview.setSelection(currentchapter-3);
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
		progressbar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
