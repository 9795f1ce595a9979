/*
 * Lists questions sent to customer service, each row showing the title, content and time of one
 * ServerceHistoryInfo in the questionitems layout.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.ServerceHistoryInfo;

import java.util.List;

/** 提交给客服的问题列表 */
public class ContactServerceHistoryAdapter extends InfoListAdapter<ServerceHistoryInfo> {

	public ContactServerceHistoryAdapter(Context context, List<ServerceHistoryInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null view is inflated; recycled rows have all three texts replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.questionitems, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		ServerceHistoryInfo info = list.get(position);
		tv_title.setText(info.getTitle());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getAddTime());

		return convertView;
	}
}
