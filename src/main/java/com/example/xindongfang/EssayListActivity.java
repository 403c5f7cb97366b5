/*
 * Loads every essay once through DBControl in onCreate and shows their names in a list. A tap
 * passes the tapped essay's name and full content to EssayAnalysisActivity as extras.
 */
package com.example.xindongfang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.model.Essay;
import com.example.utl.ApplicationRuningData;
import com.example.utl.DBControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 历年作文列表，点击一篇打开它的全文。
 */
public class EssayListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Kept so a tapped position can be mapped back to its essay.
	 */
	List<Essay> essays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essay_list);
		ApplicationRuningData.getInstance().addActivity(this);
		essays = DBControl.getAllEssay();
		// Names are copied in the same order, so adapter position i is essays.get(i).
		List<String> names = new ArrayList<String>();
		for (Essay essay : essays) {
			names.add(essay.getName());
		}
		ListView listView = (ListView) findViewById(R.id.essay_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_essay_list_item, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EssayAnalysisActivity.class);
		intent.putExtra("name", essays.get(position).getName());
		// The whole text travels in the intent, so the next screen does not read the database
		// again.
		intent.putExtra("content", essays.get(position).getContent());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
