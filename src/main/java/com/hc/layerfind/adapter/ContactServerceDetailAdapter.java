package com.hc.layerfind.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.SearchAdminMsgReplyInfo;
import com.hc.layerfind.util.Constance;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 客服问题的回复列表 */
public class ContactServerceDetailAdapter extends BaseAdapter {
	private Context context;
	private List<SearchAdminMsgReplyInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingListener;
	private LayoutInflater inflater;

	public ContactServerceDetailAdapter(Context context,
			List<SearchAdminMsgReplyInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		imageLoader = ImageLoader.getInstance();
		loadingListener = new AnimateFirstDisplayListener();
	}

	public void setNewItem(List<SearchAdminMsgReplyInfo> list) {
		if (list != null) {
			this.list.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		if (info.getSendType() == 1) {
			rl_lawyer.setVisibility(View.GONE);
			rl_users.setVisibility(View.VISIBLE);
			imageLoader.cancelDisplayTask(iv_usericon);
			iv_usericon.setImageResource(R.drawable.default_icon);
			tv_user_content.setText(info.getContent());
			if (info.getAdmin() != null && !"".equals(info.getAdmin())) {
				tv_name.setText(info.getAdmin());
			} else {
				tv_name.setText("客服");
			}
			tv_sendtime.setText(info.getAddTime());
		} else {
			rl_lawyer.setVisibility(View.VISIBLE);
			rl_users.setVisibility(View.GONE);
			if (Constance.LAWYERFOTO != null && !"".equals(Constance.LAWYERFOTO)) {
				imageLoader.displayImage("http://203.0.113.1/" + Constance.LAWYERFOTO,
						iv_lawyericon, options, loadingListener);
			} else {
				imageLoader.cancelDisplayTask(iv_lawyericon);
				iv_lawyericon.setImageResource(R.drawable.default_icon);
			}
			tv_lawyer_content.setText(info.getContent());
			tv_lawyername.setText("我");
			tv_replytime.setText(info.getAddTime());
		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
