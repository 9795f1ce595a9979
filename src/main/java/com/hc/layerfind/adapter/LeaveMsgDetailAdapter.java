/*
 * Feeds a list view with message-detail entries, drawing each row either as the user's message or
 * as a reply. Every row inflates one layout holding both blocks, and getView shows one block and
 * hides the other according to the entry's send type. User rows take name and photo from the
 * single LeaveMsgInfo given at construction, while text and time come from each entry. setNewItem
 * prepends a batch to the backing list and refreshes the view.
 */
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
import com.hc.layerfind.entity.LeaveMsgInfo;
import com.hc.layerfind.entity.MsgDetailInfo;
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

public class LeaveMsgDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so setNewItem also changes the list the caller passed in.
	 */
	private List<MsgDetailInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingListener;
	private LayoutInflater inflater;
	/**
	 * Supplies the name and photo for every user-sent row.
	 */
	private LeaveMsgInfo leaveMsgInfo;

	public LeaveMsgDetailAdapter(List<MsgDetailInfo> list, Context context,
			LeaveMsgInfo leaveMsgInfo) {
		this.context = context;
		this.list = list;
		this.leaveMsgInfo = leaveMsgInfo;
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

	/**
	 * Inserts the batch at the front in its given order, e.g. existing [c, d] plus [a, b] gives
	 * [a, b, c, d]; a null batch adds nothing but the view is still refreshed.
	 */
	public void setNewItem(List<MsgDetailInfo> list) {
		if (list != null) {
			this.list.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so an entry's id shifts whenever setNewItem prepends items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; both branches below set the visibility of both
		// blocks, so a recycled row never keeps the other type's block visible.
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

		MsgDetailInfo info = list.get(position);
		// Send type 1 is drawn as the user's message; any other value is drawn as a reply.
		if (info.getSendType() == 1) {
			rl_lawyer.setVisibility(View.GONE);
			rl_users.setVisibility(View.VISIBLE);
			// Row avatar is the conversation user's photo path appended to the server base URL,
			// identical for every user row.
			imageLoader.displayImage(
					"http://203.0.113.1/" + leaveMsgInfo.getUserFoto(),
					iv_usericon, options, loadingListener);
			tv_user_content.setText(info.getContent());
			tv_name.setText(leaveMsgInfo.getUserName());
			tv_sendtime.setText(info.getAddTime());
		} else {
			rl_lawyer.setVisibility(View.VISIBLE);
			rl_users.setVisibility(View.GONE);
			// Reply avatar always comes from the fixed Constance.LAWYERFOTO path.
			imageLoader.displayImage("http://203.0.113.1/" + Constance.LAWYERFOTO,
					iv_lawyericon, options, loadingListener);
			tv_lawyer_content.setText(info.getContent());
			// Reply name is fixed text, not taken from the entry.
			tv_lawyername.setText("我");
			tv_replytime.setText(info.getAddTime());
		}

		return convertView;
	}

	/**
	 * Same first-display fade as the profile screen's listener, but as a separate class it keeps
	 * its own static URI list, so an image already faded in there fades in again here the first
	 * time.
	 */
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
