/*
 * Renders visitor records with avatar, name, a sex marker and visit time in the history_item
 * layout.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.HistoryInfo;

import java.util.List;

/** 访客记录列表 */
public class HistoryAdapter extends InfoListAdapter<HistoryInfo> {

	public HistoryAdapter(Context context, List<HistoryInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_item, null);
		}
		ImageView iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_fmale = (TextView) convertView.findViewById(R.id.tv_fmale);
		TextView tv_male = (TextView) convertView.findViewById(R.id.tv_male);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		HistoryInfo info = list.get(position);
		showIcon(iv_usericon, info.getUserFoto());
		tv_name.setText(info.getUserName());
		// Only the string "0" shows tv_fmale; any other value, null included, shows tv_male. Both
		// visibilities are set so a recycled row never shows both markers.
		if ("0".equals(info.getSex())) {
			tv_fmale.setVisibility(View.VISIBLE);
			tv_male.setVisibility(View.GONE);
		} else {
			tv_fmale.setVisibility(View.GONE);
			tv_male.setVisibility(View.VISIBLE);
		}
		tv_time.setText(info.getAddTime());

		return convertView;
	}
}
