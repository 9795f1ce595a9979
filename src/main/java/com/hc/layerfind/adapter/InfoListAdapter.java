/*
 * Shared base for the list adapters in this package. It holds the backing list and inflater,
 * appends a page of items, answers count and item lookups, and loads avatars through the Universal
 * Image Loader singleton. Subclasses supply only getView and call showIcon for avatars.
 * ContactServerceDetailAdapter overrides setNewItem to prepend instead.
 */
package com.hc.layerfind.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.layerfind.R;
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

/** 列表适配器的共同部分：数据、追加新数据和头像显示 */
abstract class InfoListAdapter<T> extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, and setNewItem adds into it, so the caller's list
	 * grows too.
	 */
	protected List<T> list;
	protected LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingListener;

	InfoListAdapter(Context context, List<T> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Loading, empty-URI and failed images all show default_icon; images are cached in memory
		// and on disk, stretched to the view and drawn with corners rounded by 10 pixels.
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

	/** 新的一页加在后面 */
	public void setNewItem(List<T> list) {
		if (list != null) {
			// Appends after the existing items; a null page changes nothing but still notifies the
			// list.
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null backing list reports zero rows, so the list view shows nothing instead of
		// throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when ContactServerceDetailAdapter
		// prepends rows.
		return position;
	}

	/** 显示服务器上的头像，没有头像时显示默认头像 */
	protected void showIcon(ImageView view, String foto) {
		if (foto != null && !"".equals(foto)) {
			// The stored path is appended to a fixed server base URL.
			imageLoader.displayImage("http://203.0.113.1/" + foto, view,
					options, loadingListener);
		} else {
			// Cancelling first stops an earlier load for this recycled view from replacing the
			// default icon when it finishes.
			imageLoader.cancelDisplayTask(view);
			view.setImageResource(R.drawable.default_icon);
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so one list is shared by every adapter instance: an avatar URI fades in only the
		 * first time it loads in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade on the first load; later loads of the same URI appear without
					// animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
