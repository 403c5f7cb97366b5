/*
 * Binds a list of Word objects to list rows, showing each word's English text in one TextView
 * inflated from all_word_list_item. Rows are recycled through a ViewHolder stored as the view's
 * tag, and the row whose position equals selectItem is painted green while the others are cleared
 * to transparent.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.Word;
import com.example.xindongfang.R;

import java.util.List;

public class AllWordListAdapter extends BaseAdapter {
	private List<Word> listItem;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private int selectItem = -1;
	private Context context;

	public AllWordListAdapter(Context context, List<Word> listItem) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listItem = listItem;
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only a null convertView is inflated, since a recycled one already carries its ViewHolder in
	 * its tag; the background is set on every bind because a recycled row keeps the color of the
	 * row it last showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.all_word_list_item, null);
			holder.item_word = (TextView) convertView.findViewById(R.id.item_word);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_word.setText(listItem.get(position).getEng());

		if (position == selectItem) {
			convertView.setBackgroundColor(Color.GREEN);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_word;
	}

}
