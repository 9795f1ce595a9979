/*
 * Shows one user's profile fetched from the server. onCreate builds the request parameters and
 * fires an asynchronous request through the application's shared network helper, with this
 * activity as callback, while the content area stays hidden. onSuccess parses the response, fills
 * the text views and avatar, and only then reveals the content. onFail and any exception in
 * parsing or display show a failure toast. A PERSIONREPLY result with RESULT_OK repeats the same
 * request, and onStart closes the screen once the application reports exit.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.UserInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends Activity implements View.OnClickListener,
		UserCallBack {

	private TextView tv_back, tv_name, tv_email, tv_vocation, tv_age,
			tv_fmale, tv_male, tv_phone1, tv_phone2, tv_phone3, tv_phone4;
	private ImageView iv_icon;
	private RelativeLayout rl_content;
	private DataAnalysisImpl analysisImpl;
	private NetworkRequstImpl impl;
	/**
	 * Request parameters built once in onCreate and reused unchanged by onActivityResult for the
	 * reload.
	 */
	private List<NameValuePair> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Last parsed user record, replaced on each successful response.
	 */
	private UserInfo info;
	private ImageLoadingListener animateFirstListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfoactivity);
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		list = new ArrayList<NameValuePair>();
		// The user id is read from the launching intent's extra stored under the same key string
		// as the endpoint; if that extra is absent the pair carries a null value.
		list.add(new BasicNameValuePair("userId", getIntent().getStringExtra(
				"http://203.0.113.1/api/user/SearchUserInfo")));
		// The same string is passed as URL and as tag, and onSuccess compares the tag against it
		// to recognise this response.
		impl.Request(list, "http://203.0.113.1/api/user/SearchUserInfo", this,
				"http://203.0.113.1/api/user/SearchUserInfo");

		// Avatar options: default icon while loading, for an empty URI and on failure, cached in
		// memory and on disk, drawn with rounded corners of radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();

		tv_back = (TextView) findViewById(R.id.tv_back);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_fmale = (TextView) findViewById(R.id.tv_fmale);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
		tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
		tv_phone3 = (TextView) findViewById(R.id.tv_phone3);
		tv_phone4 = (TextView) findViewById(R.id.tv_phone4);
		tv_vocation = (TextView) findViewById(R.id.tv_vocation);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		// Kept hidden until a successful response has filled the views, so a failed load never
		// shows empty fields.
		rl_content.setVisibility(View.GONE);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a PERSIONREPLY request that ended with RESULT_OK reloads the profile; any other
		// result is ignored.
		if (resultCode == RESULT_OK && requestCode == Constance.PERSIONREPLY) {
			impl.Request(list, "http://203.0.113.1/api/user/SearchUserInfo",
					UserInfoActivity.this,
					"http://203.0.113.1/api/user/SearchUserInfo");
		}
	}

	@Override
	public void onSuccess(String result, String tag) {
		// A response with any other tag falls through with no change and no message.
		final boolean isUserInfo = "http://203.0.113.1/api/user/SearchUserInfo"
				.equals(tag);
		try {
			if (isUserInfo) {
				// Only the first record is used; a null list shows the failure toast, and an empty
				// list throws on get(0), which the catch turns into the same toast.
				List<UserInfo> infos = analysisImpl.SearchUserInfoAnalysis(result,
						UserInfoActivity.this);
				if (infos != null) {
					info = infos.get(0);
					// Age gets a fixed suffix; email and the other optional fields go through
					// ChangeShow so null or empty values show placeholder text.
					tv_age.setText(info.getAge() + "岁");
					tv_email.setText(ChangeShow(info.getEmail()));
					// Sex "0" shows the female marker; any other value, including null, shows the
					// male marker.
					if ("0".equals(info.getSex())) {
						tv_fmale.setVisibility(View.VISIBLE);
						tv_male.setVisibility(View.GONE);
					} else {
						tv_fmale.setVisibility(View.GONE);
						tv_male.setVisibility(View.VISIBLE);
					}
					// 显示用户头像
					if (info.getUserFoto() != null
							&& !"".equals(info.getUserFoto())) {
						// The stored photo path is appended to the server base URL; with no path
						// the default icon is set as the background instead.
						imageLoader.displayImage(
								"http://203.0.113.1/" + info.getUserFoto(),
								iv_icon, options, animateFirstListener);
					} else {
						iv_icon.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.default_icon));
					}
					tv_name.setText(info.getUserName());
					tv_phone1.setText(ChangeShow(info.getMobile1()));
					tv_phone2.setText(ChangeShow(info.getMobile2()));
					tv_phone3.setText(ChangeShow(info.getMobile3()));
					tv_phone4.setText(ChangeShow(info.getMobile4()));
					tv_vocation.setText(ChangeShow(info.getPosition()));
					// Revealed last so the profile appears only after every field is set.
					rl_content.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(UserInfoActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(UserInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onFail() {
		Toast.makeText(UserInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Fades an image in only the first time its URI finishes loading; the URI list is static, so
	 * it is shared by every instance of this class and entries are never removed here.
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
					// Fade lasts 500 ms; later loads of the same URI appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp = (MyApplication) getApplication();
		// onStart runs each time the screen becomes visible, so an exit flag set elsewhere closes
		// this activity on return.
		if (mApp.isExit()) {
			finish();
		}
	}

	/**
	 * Maps null or empty text to a placeholder and passes anything else through, e.g. "" gives the
	 * placeholder and "abc" gives "abc".
	 */
	private String ChangeShow(String str) {
		if (str == null || "".equals(str)) {
			return "暂无";
		} else {
			return str;
		}
	}

}
