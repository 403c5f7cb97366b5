/*
 * Lists the words saved in the strangertable table and lets the user open one for recitation or
 * wipe them all. onCreateView loads the rows once through DicDatabaseHelper into allword and hands
 * that list to StrangerwordAdapter. The item click and the clear-all dialog both work on that same
 * allword list, so its order must match the rows the adapter shows.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.StrangerwordAdapter;
import com.example.database.DicDatabaseHelper;
import com.example.model.Word;
import com.example.xindongfang.R;
import com.example.xindongfang.WordReciteActivity;

import java.util.ArrayList;
import java.util.List;

public class StrangerFragment extends Fragment {

	private DicDatabaseHelper myDatabaseHelper = null;
	private StrangerwordAdapter adapter;
	View view;
	ListView listview;
	List<Word> allword;
	TextView  delete_all_stranger;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.delete_all_stranger:
				AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
				ad.setMessage("清空单词本？");
				ad.setPositiveButton("清空",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// Deletes the table first, then empties allword and notifies the
								// adapter so the list redraws empty. Only the positive button does
								// this; the negative button just closes the dialog.
								myDatabaseHelper.deleteAll("strangertable");
								allword.clear();
								adapter.notifyDataSetInvalidated();
								adapter.notifyDataSetChanged();

							}
						});
				ad.setNegativeButton("取消", null);
				ad.show();

				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_stranger, null);
		myDatabaseHelper = new DicDatabaseHelper(getActivity());
		listview = (ListView) view.findViewById(R.id.stranger_list);
		delete_all_stranger = (TextView) view.findViewById(R.id.delete_all_stranger);
		delete_all_stranger.setOnClickListener(onClickListener);

		allword = new ArrayList<Word>();
		// Replaces the empty list made just above, so allword holds the table's rows in the order
		// find returns them.
		allword = myDatabaseHelper.find("strangertable");

		adapter = new StrangerwordAdapter(getActivity(),allword);
		listview.setAdapter(adapter);
		// 点击生词打开单词详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), WordReciteActivity.class);
				// The position indexes allword directly, and only the English spelling is passed
				// on, under the extra key word, for WordReciteActivity to use.
				intent.putExtra("word", allword.get(position).getEng());
				startActivity(intent);
			}
		});

		return view;
	}

}
