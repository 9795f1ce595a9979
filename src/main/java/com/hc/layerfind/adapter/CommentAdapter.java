/*
 * Renders each client comment row with the commenter's avatar, name, text and time, plus a reply
 * label chosen from whether the comment has reply content.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CommentInfo;

import java.util.List;

/** 客户评论列表 */
public class CommentAdapter extends InfoListAdapter<CommentInfo> {

	public CommentAdapter(Context context, List<CommentInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, null);
		}
		ImageView iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_set = (TextView) convertView.findViewById(R.id.tv_set);

		CommentInfo info = list.get(position);
		// showIcon falls back to the default icon when the photo path is null or empty.
		showIcon(iv_usericon, info.getUserFoto());
		tv_name.setText(info.getUserName());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getAddTime());
		// Null and empty reply content both show "未回复"; any non-empty text, even spaces, shows
		// "已回复".
		if (info.getReplyContent() != null && !"".equals(info.getReplyContent())) {
			tv_set.setText("已回复");
		} else {
			tv_set.setText("未回复");
		}

		return convertView;
	}
}
