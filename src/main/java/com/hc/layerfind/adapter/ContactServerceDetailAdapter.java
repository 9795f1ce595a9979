/*
 * Shows a conversation with customer service; each row layout holds two blocks and shows only one
 * of them. Messages with sendType 1 appear in the rl_users block, with the admin name or "客服" and
 * the default icon. All other messages appear in the rl_layers block, labelled "我" and showing the
 * signed-in lawyer's photo from Constance. Pages loaded later are inserted at the top through the
 * overridden setNewItem.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.SearchAdminMsgReplyInfo;
import com.hc.layerfind.util.Constance;

import java.util.List;

/** 客服问题的回复列表 */
public class ContactServerceDetailAdapter extends InfoListAdapter<SearchAdminMsgReplyInfo> {

	public ContactServerceDetailAdapter(Context context, List<SearchAdminMsgReplyInfo> list) {
		super(context, list);
	}

	/** 更早的一页放在前面 */
	@Override
	public void setNewItem(List<SearchAdminMsgReplyInfo> list) {
		if (list != null) {
			// The page keeps its own order and lands before the rows already shown; for example
			// existing [C, D] plus page [A, B] gives [A, B, C, D].
			this.list.addAll(0, list);
		}
		// Called even for a null page, so the list redraws in either case.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.leavemsgdetail_item, null);
		}
		RelativeLayout rl_users = (RelativeLayout) convertView
				.findViewById(R.id.rl_users);
		ImageView iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		TextView tv_user_content = (TextView) convertView
				.findViewById(R.id.tv_users_content);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_sendtime = (TextView) convertView
				.findViewById(R.id.tv_sendtime);

		RelativeLayout rl_lawyer = (RelativeLayout) convertView
				.findViewById(R.id.rl_layers);
		ImageView iv_lawyericon = (ImageView) convertView
				.findViewById(R.id.iv_lawyericon);
		TextView tv_lawyer_content = (TextView) convertView
				.findViewById(R.id.tv_layers_content);
		TextView tv_lawyername = (TextView) convertView
				.findViewById(R.id.tv_layername);
		TextView tv_replytime = (TextView) convertView
				.findViewById(R.id.tv_replytime);

		SearchAdminMsgReplyInfo info = list.get(position);
		// Both visibilities are set in each branch because a recycled row may still show the other
		// block.
		if (info.getSendType() == 1) {
			rl_lawyer.setVisibility(View.GONE);
			rl_users.setVisibility(View.VISIBLE);
			// Passing null shows the default icon and cancels any load still pending for this
			// recycled view.
			showIcon(iv_usericon, null);
			tv_user_content.setText(info.getContent());
			// Null and empty admin names both fall back to "客服".
			if (info.getAdmin() != null && !"".equals(info.getAdmin())) {
				tv_name.setText(info.getAdmin());
			} else {
				tv_name.setText("客服");
			}
			tv_sendtime.setText(info.getAddTime());
		} else {
			rl_lawyer.setVisibility(View.VISIBLE);
			rl_users.setVisibility(View.GONE);
			// The icon comes from the session's static field set at login, not from the row's
			// data.
			showIcon(iv_lawyericon, Constance.LAWYERFOTO);
			tv_lawyer_content.setText(info.getContent());
			tv_lawyername.setText("我");
			tv_replytime.setText(info.getAddTime());
		}

		return convertView;
	}
}
