/*
 * Lists drift bottles, one row per DriftBottle, showing the newest message's text and time, a
 * bottle label, and either a new-message badge or a new-bottle image. getView recycles rows
 * through a ViewHolder kept in the view's tag and reads every field from listItem, which
 * setListItem can replace. Times are formatted with CommonUtl.getDate.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.BottleMessageModel;
import com.example.model.DriftBottle;
import com.example.utl.CommonUtl;
import com.example.xindongfang.R;

import java.util.List;

public class DriftBottleAdapter extends BaseAdapter {

	private List<DriftBottle> listItem;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;

	public DriftBottleAdapter(Context context, List<DriftBottle> listItem) {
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

	public void setSelectItem(int selectItem) {
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.driftbottow_item, null);
			holder.item_last_msg_content = (TextView) convertView.findViewById(R.id.last_msg_content);
			holder.item_time = (TextView) convertView.findViewById(R.id.time);
			holder.item_new_msg_count = (TextView) convertView.findViewById(R.id.new_msg_count);
			holder.item_bottle_num = (TextView) convertView.findViewById(R.id.bottle_num);

			holder.msg_count_remind_layout = convertView.findViewById(R.id.msg_count_remind_layout);
			holder.new_bottle_image = convertView.findViewById(R.id.new_bottle_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getNewest_msg() must not return null here, since both its content and its time are read.
		BottleMessageModel msg = listItem.get(position).getNewest_msg();
		holder.item_last_msg_content.setText(msg.getMsgContent());

		String name = listItem.get(position).getName();
		// An empty name falls back to the bottle id plus the suffix 号瓶子, so id 5 shows as "5号瓶子";
		// a null name does not match "" and is passed on unchanged.
		if ("".equals(name)) {
			name = listItem.get(position).getId() + "号瓶子";
		}
		holder.item_bottle_num.setText(name);

		holder.item_time.setText(CommonUtl.getDate(msg.getTime()));
		// Every branch sets both the badge layout and the image, because a recycled row keeps
		// whatever visibility its previous bottle left. A count of 0 hides both; a count of
		// exactly 1 with status 3 shows only the image; any other count, such as 1 with status 2,
		// or 4, shows the badge with that number.
		if (listItem.get(position).getNewMsgCount() == 0) {
			holder.msg_count_remind_layout.setVisibility(View.GONE);
			holder.new_bottle_image.setVisibility(View.GONE);
		} else if (listItem.get(position).getNewMsgCount() == 1 && listItem.get(position).getStatus() == 3) {
			holder.new_bottle_image.setVisibility(View.VISIBLE);
			holder.msg_count_remind_layout.setVisibility(View.GONE);
		} else {
			holder.new_bottle_image.setVisibility(View.GONE);
			holder.msg_count_remind_layout.setVisibility(View.VISIBLE);
			holder.item_new_msg_count.setText(listItem.get(position).getNewMsgCount() + "");
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_last_msg_content, item_new_msg_count, item_time, item_bottle_num;
		View msg_count_remind_layout;
		View new_bottle_image;
	}

	public List<DriftBottle> getListItem() {
		return listItem;
	}

	public void setListItem(List<DriftBottle> listItem) {
		this.listItem = listItem;
	}

}
