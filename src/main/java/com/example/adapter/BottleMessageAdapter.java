/*
 * Fills a chat-style list with BottleMessageModel entries, where each row holds two layouts, A and
 * B, and only one of them is shown per message. Every getView call inflates a fresh
 * bottle_msg_list_item view, points the single shared ViewHolder at its widgets, fills in the text
 * and date, and then picks the status indicator. The date text comes from CommonUtl.getDate
 * applied to the message time.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.model.BottleMessageModel;
import com.example.utl.CommonUtl;
import com.example.xindongfang.R;

import java.util.List;

/**
 * 适配器，用于填入自己和陌生人的消息
 * 
 */
public class BottleMessageAdapter extends BaseAdapter {
	private Context context;
	private List<BottleMessageModel> listModel;
	private ViewHolder holder;

	public BottleMessageAdapter(Context context, List<BottleMessageModel> listmodle) {
		this.context = context;
		this.listModel = listmodle;
		// One holder is created here and overwritten on each bind; it is used only inside getView
		// and is never stored on a row with setTag, so no view keeps a reference to it.
		holder = new ViewHolder();
	}

	@Override
	public int getCount() {
		return listModel.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int num, View view, ViewGroup parent) {
		// Because the view is inflated anew for each position, the visibility changes below start
		// from the layout's own defaults and never carry over from another row.
		view = LayoutInflater.from(context).inflate(R.layout.bottle_msg_list_item, null);
		holder.messageA = (TextView) view.findViewById(R.id.messageA);
		holder.dateA = (TextView) view.findViewById(R.id.dateA);
		holder.messageB = (TextView) view.findViewById(R.id.messageB);
		holder.dateB = (TextView) view.findViewById(R.id.dateB);
		holder.layoutB = (LinearLayout) view.findViewById(R.id.layoutB);
		holder.layoutA = (LinearLayout) view.findViewById(R.id.layoutA);
		holder.sending_msg_progressBar = (ProgressBar) view.findViewById(R.id.sending_msg_progressBar);
		holder.error_msg = (ImageView) view.findViewById(R.id.error_msg);
		// When isA() is true, layoutB is hidden and the A widgets get the content and date;
		// otherwise layoutA is hidden and the B widgets are filled.
		if (listModel.get(num).isA()) {
			holder.layoutB.setVisibility(View.GONE);
			holder.messageA.setText(listModel.get(num).getMsgContent());
			holder.dateA.setText(CommonUtl.getDate(listModel.get(num).getTime()));
		} else {
			holder.layoutA.setVisibility(View.GONE);
			holder.messageB.setText(listModel.get(num).getMsgContent());
			holder.dateB.setText(CommonUtl.getDate(listModel.get(num).getTime()));
		}
		// status 2 shows the sending progress bar, status 3 the error icon
		if (listModel.get(num).getStatus() == 2) {
			holder.sending_msg_progressBar.setVisibility(View.VISIBLE);
		} else if (listModel.get(num).getStatus() == 3) {
			holder.error_msg.setVisibility(View.VISIBLE);

		} else {
			holder.error_msg.setVisibility(View.GONE);
			holder.sending_msg_progressBar.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView messageA, dateA, messageB, dateB;
		LinearLayout layoutA, layoutB;
		ProgressBar sending_msg_progressBar;
		ImageView error_msg;
	}

}
