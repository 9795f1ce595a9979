/*
 * Fills each row of a case list with the case name and add time, reusing the row view the list
 * passes back or else inflating case_item.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CaseInfo;

import java.util.List;

/** 展示案例列表 */
public class CaseAdapter extends InfoListAdapter<CaseInfo> {

	public CaseAdapter(Context context, List<CaseInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so only a null view is inflated; both texts are
		// set on every call so no old values remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.case_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		CaseInfo info = list.get(position);
		tv_title.setText(info.getCaseName());
		tv_time.setText(info.getAddTime());

		return convertView;
	}
}
