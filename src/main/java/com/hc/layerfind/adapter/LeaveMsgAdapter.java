package com.hc.layerfind.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.entity.LeaveMsgInfo;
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

/** 客户留言列表 */
public class LeaveMsgAdapter extends BaseAdapter {
	private Context context;
	private List<LeaveMsgInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingListener;
	private LayoutInflater inflater;

	public LeaveMsgAdapter(Context context, List<LeaveMsgInfo> list) {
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

	public void setNewItem(List<LeaveMsgInfo> list) {
		if (list != null) {
			this.list.addAll(list);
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
			convertView = inflater.inflate(R.layout.leave_mg_item, null);
		}
		ImageView iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		LeaveMsgInfo info = list.get(position);
		if (info.getUserFoto() != null && !"".equals(info.getUserFoto())) {
			imageLoader.displayImage("http://203.0.113.1/" + info.getUserFoto(),
					iv_usericon, options, loadingListener);
		} else {
			imageLoader.cancelDisplayTask(iv_usericon);
			iv_usericon.setImageResource(R.drawable.default_icon);
		}
		tv_name.setText(info.getUserName());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getAddTime());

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
