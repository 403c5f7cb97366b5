/*
 * Shows chapter titles from a list of maps, reading each row's text from the "item_chapter" key
 * and binding it through a recycled ViewHolder. setSelectItem stores a position that getView
 * paints green, and setListItem swaps the backing list that getCount and getView read.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xindongfang.R;

import java.util.List;
import java.util.Map;

public class DirectoryAdapter extends BaseAdapter {
	private List<Map<String, Object>> listItem;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private int selectItem = -1;
	private Context context;

	public DirectoryAdapter(Context context, List<Map<String, Object>> listItem) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setListItem(listItem);
	}

	public int getCount() {
		return getListItem().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.manual_base_item, null);
			holder.item_chapter = (TextView) convertView.findViewById(R.id.item_chapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold a non-null "item_chapter" value, because toString() is called on it;
		// any object type works, so an Integer 3 shows as "3".
		holder.item_chapter.setText(getListItem().get(position).get("item_chapter").toString());

		if (position == selectItem) {
			convertView.setBackgroundColor(Color.GREEN);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_chapter;
	}

	/**
	 * The new selection shows only when rows are bound again; the initial value of -1 matches no
	 * position, so no row starts green.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public List<Map<String, Object>> getListItem() {
		return listItem;
	}

	public void setListItem(List<Map<String, Object>> listItem) {
		this.listItem = listItem;
	}

}
