/*
 * Renders lawyers' replies to one question, each row showing the replying lawyer's avatar, name,
 * reply text and time in the questionreplyitem layout.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.QuestionReplyInfo;

import java.util.List;

/** 问题的律师回复列表 */
public class QuestionDetailAdapter extends InfoListAdapter<QuestionReplyInfo> {

	public QuestionDetailAdapter(Context context, List<QuestionReplyInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.questionreplyitem, null);
		}
		ImageView iv_lawyericon = (ImageView) convertView
				.findViewById(R.id.iv_lawyericon);
		TextView tv_lawyername = (TextView) convertView
				.findViewById(R.id.tv_lawyername);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		QuestionReplyInfo info = list.get(position);
		// The photo comes from the reply record itself, unlike ContactServerceDetailAdapter, which
		// uses the signed-in lawyer's photo from Constance.
		showIcon(iv_lawyericon, info.getLawyerFoto());
		tv_lawyername.setText(info.getLawyerName());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getAddTime());

		return convertView;
	}
}
