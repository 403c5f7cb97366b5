/*
 * Lists saved stranger words with Chinese and English text and a delete icon per row, recycling
 * rows through a ViewHolder stored in the view's tag. Tapping the icon deletes the word from the
 * "strangertable" table through DicDatabaseHelper, removes it from the adapter's list, and then
 * tells the list view to redraw. setSelectItem marks one position for a green background.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.database.DicDatabaseHelper;
import com.example.model.Word;
import com.example.xindongfang.R;

import java.util.List;

public class StrangerwordAdapter extends BaseAdapter {
	private List<Word> listItem;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private int selectItem = -1;
	private Context context;

	public StrangerwordAdapter(Context context, List<Word> listItem) {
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
			convertView = inflater.inflate(
					R.layout.strangerword_base_item, null);
			holder.item_chs = (TextView) convertView.findViewById(R.id.item_chs);
			holder.item_eng = (TextView) convertView.findViewById(R.id.item_eng);
			holder.delete_row_stranger = (ImageView) convertView
					.findViewById(R.id.delete_row_stranger);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_chs.setText(this.getListItem().get(position).getChs().toString());
		holder.item_eng.setText(this.getListItem().get(position).getEng().toString());
		
		// The listener is set again on every bind so that a recycled row's icon acts on the
		// position the row now shows, not the one it held before; the anonymous class captures the
		// final position parameter.
		holder.delete_row_stranger.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			   Log.e("shiyan", "jinle");
			   DicDatabaseHelper myDatabaseHelper = new DicDatabaseHelper(context);
			   // The English word is read before remove(position) is called, because after the removal
			   // get(position) returns the next item.
			   myDatabaseHelper.deleteWord(getListItem().get(position).getEng(),"strangertable");
			   getListItem().remove(position);
			   // The data is refreshed because every later row has shifted up by one position.
			   notifyDataSetInvalidated();
			   notifyDataSetChanged();
			}
		});
		
		// The background is set on each bind so that a recycled row never keeps the green of a
		// selected row it showed before.
		if (position == selectItem) {
			convertView.setBackgroundColor(Color.GREEN);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}


	
	class ViewHolder {
		TextView item_chs;
		TextView item_eng;
		ImageView delete_row_stranger;
	}

	/**
	 * The selection takes effect only when rows are bound again; a position of -1 matches no row.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public List<Word> getListItem() {
		return listItem;
	}

	public void setListItem(List<Word> listItem) {
		this.listItem = listItem;
	}

}
