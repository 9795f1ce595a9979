/*
 * Wraps an ImageView whose background is a frame animation. The view stays hidden until
 * StartLoading shows it and runs the frames, and StopLoading halts the frames and hides it again.
 */
package com.hc.layerfind.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

/*
 * @Description:加载动画(帧动画)
 *
 */
public class LoadingAnimation {

	private ImageView imageView;
	private AnimationDrawable animationDrawable;

	@SuppressWarnings("deprecation")
	public LoadingAnimation(ImageView imageView, int animationSrc) {
		imageView.setBackgroundResource(animationSrc);
		imageView.setVisibility(View.GONE);
		this.imageView = imageView;
		// The cast needs animationSrc to be a frame-animation drawable; any other background type
		// throws a ClassCastException here.
		this.animationDrawable = (AnimationDrawable) this.imageView
				.getBackground();
	}

	/**
	 * 显示开始动画
	 */
	public void StartLoading() {
		imageView.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	/**
	 * 显示结束动画
	 */
	public void StopLoading() {
		animationDrawable.stop();
		imageView.setVisibility(View.GONE);
	}
}
