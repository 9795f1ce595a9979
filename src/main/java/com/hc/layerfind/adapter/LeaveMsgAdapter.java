/*
 * Renders client messages, each row showing the avatar, name, text and time of one LeaveMsgInfo in
 * the leave_mg_item layout.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.LeaveMsgInfo;

import java.util.List;

/** 客户留言列表 */
public class LeaveMsgAdapter extends InfoListAdapter<LeaveMsgInfo> {

	public LeaveMsgAdapter(Context context, List<LeaveMsgInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when none is recycled; the icon and every text are reset on each
		// call, so a reused row shows only this item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.leave_mg_item, null);
		}
		ImageView iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		LeaveMsgInfo info = list.get(position);
		// A null or empty photo path shows the default icon.
		showIcon(iv_usericon, info.getUserFoto());
		tv_name.setText(info.getUserName());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getAddTime());

		return convertView;
	}
}
