/*
 * Shows one client comment, passed in by CommentActivity, lets the user post a single reply to it,
 * and shows the reply once it exists. The reply box opens from tv_set only while the comment has
 * no reply. Sending posts to AddCommentReply, and an "ok" result triggers SearchCommentInfo for
 * the same comment id. That response replaces info and redraws the screen through setData. The
 * replycode flag blocks duplicate sends, and when back is pressed it tells CommentActivity to
 * reload via Constance.REPLY. Avatars load through Universal Image Loader with rounded corners and
 * fade in only the first time each URI is shown.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CommentInfo;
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

public class CommentContentActivity extends Activity implements
		View.OnClickListener, UserCallBack {
	private TextView tv_back;
	private TextView tv_name;
	private TextView tv_users_content;
	private TextView tv_sendtime;
	private TextView tv_set;
	private TextView tv_lawyername;
	private TextView tv_lawyers_content;
	private TextView tv_replytime;
	private RelativeLayout rl_layers;
	private LinearLayout ll_replay;
	private EditText et_discuss;
	private Button btn_sendreply;
	private ImageView iv_lawyericon, iv_usericon;
	private DataAnalysisImpl analysisImpl;
	private NetworkRequstImpl impl;
	/**
	 * Arrives as a Serializable intent extra and is replaced by the refetched comment after a
	 * successful reply.
	 */
	private CommentInfo info;
	/**
	 * The reply text currently displayed. A null or empty value means the comment is unanswered,
	 * and only then does tv_set open the reply box.
	 */
	private String reply;
	/**
	 * True means a send is allowed. It is set to false when a send starts and stays false once the
	 * reply succeeds; a failure sets it back to true. A false value when back is pressed sets
	 * Constance.REPLY.
	 */
	private boolean replycode = true;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentcontentactivity);
		// This key must match the one CommentActivity uses with putExtra.
		info = (CommentInfo) getIntent().getSerializableExtra(
				"http://203.0.113.1/api/user/SearchLawyerComment");
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_lawyername = (TextView) findViewById(R.id.tv_lawyername);
		tv_lawyers_content = (TextView) findViewById(R.id.tv_lawyers_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_replytime = (TextView) findViewById(R.id.tv_replytime);
		tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
		tv_set = (TextView) findViewById(R.id.tv_set);
		et_discuss = (EditText) findViewById(R.id.et_discuss);
		btn_sendreply = (Button) findViewById(R.id.btn_sendreply);
		iv_lawyericon = (ImageView) findViewById(R.id.iv_lawyericon);
		iv_usericon = (ImageView) findViewById(R.id.iv_usericon);
		tv_users_content = (TextView) findViewById(R.id.tv_users_content);
		ll_replay = (LinearLayout) findViewById(R.id.ll_reply);
		rl_layers = (RelativeLayout) findViewById(R.id.rl_layers);
		// Both sections start hidden: setData reveals the reply block only when a reply exists,
		// and tv_set reveals the input row.
		rl_layers.setVisibility(View.GONE);
		ll_replay.setVisibility(View.GONE);
		// The default icon stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disc, stretched to the view, and drawn with a corner radius of
		// 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		tv_back.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		btn_sendreply.setOnClickListener(this);
		setData();
	}

	/**
	 * Fills the screen from info; it runs at creation and again after a successful reply has been
	 * refetched.
	 */
	private void setData() {
		tv_name.setText(info.getUserName());
		tv_users_content.setText(info.getContent());
		tv_sendtime.setText(info.getAddTime());
		// A non-empty photo value is treated as a path relative to the server root; otherwise the
		// default icon is set as the background.
		if (info.getUserFoto() != null && !"".equals(info.getUserFoto())) {
			imageLoader.displayImage(
					"http://203.0.113.1/" + info.getUserFoto(),
					iv_usericon, options, animateFirstListener);
		} else {
			iv_usericon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_icon));
		}
		// Stored in the field rather than a local so that onClick can later check whether the
		// comment is already answered.
		reply = info.getReplyContent();
		if (reply != null && !"".equals(reply)) {
			// The replier's name and photo come from the Constance globals, not from the comment
			// itself.
			tv_lawyername.setText(Constance.LAWYERNAME);
			tv_lawyers_content.setText(reply);
			tv_replytime.setText(info.getReplyAddTime());
			rl_layers.setVisibility(View.VISIBLE);
			if (Constance.LAWYERFOTO != null
					&& !"".equals(Constance.LAWYERFOTO)) {
				imageLoader
						.displayImage("http://203.0.113.1/"
								+ Constance.LAWYERFOTO, iv_lawyericon, options,
								animateFirstListener);
			} else {
				iv_lawyericon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_icon));
			}
		}
	}

	@Override
	public void onSuccess(String response, String code) {
		// Responses are routed by the URL that was passed as the request code; the two requests
		// made here are handled by separate blocks.
		if ("http://203.0.113.1/api/lawyer/AddCommentReply".equals(code)) {
			try {
				String reply = analysisImpl.AddCommentReplyAnalysis(response,
						this);
				if ("ok".equals(reply)) {
					// Keeps the flag false, so no further send is accepted, and pressing back
					// later sets Constance.REPLY.
					replycode = false;
					Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
					ll_replay.setVisibility(View.GONE);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("commentId", info
							.getCommentId()));
					// Fetches the comment again by id so the reply and its time appear; the
					// response is handled by the SearchCommentInfo block below.
					impl.Request(list,
							"http://203.0.113.1/api/lawyer/SearchCommentInfo",
							CommentContentActivity.this,
							"http://203.0.113.1/api/lawyer/SearchCommentInfo");
				} else {
					// Resets the flag so the user can try sending again.
					replycode = true;
					Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				replycode = true;
				Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
			}
		}
		if ("http://203.0.113.1/api/lawyer/SearchCommentInfo".equals(code)) {
			try {
				// The response goes through the same parser as the comment list, and only its
				// first element is kept. An empty result throws, the catch prints the error, and
				// the screen keeps showing the old data.
				info = analysisImpl.SearchLawyerCommentAnalysis(response, this).get(0);
				setData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFail() {
		// Both requests share this callback, so a failed refetch also shows "reply failed" and
		// re-enables sending.
		replycode = true;
		Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Only a reply that succeeded (or a send still in flight) leaves replycode false,
			// which is what makes CommentActivity reload in its onStart.
			if (!replycode) {
				Constance.REPLY = true;
			}
			this.finish();
			break;
		case R.id.btn_sendreply:
			SendReply();
			break;
		case R.id.tv_set:
			if (reply == null || "".equals(reply)) {
				ll_replay.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "您已回复过该条评论", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void SendReply() {
		// Trims the text and then removes line breaks, for example " a\nb " becomes "ab".
		String reply = et_discuss.getText().toString().trim()
				.replaceAll("\n", "");
		// While a send is pending or has succeeded, further taps do nothing until a failure resets
		// the flag.
		if (replycode) {
			replycode = false;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
			list.add(new BasicNameValuePair("commentId", info.getCommentId()));
			list.add(new BasicNameValuePair("content", reply));
			impl.Request(list, "http://203.0.113.1/api/lawyer/AddCommentReply",
					CommentContentActivity.this,
					"http://203.0.113.1/api/lawyer/AddCommentReply");
			// Hides the soft keyboard only if it is currently accepting input.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isAcceptingText()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Fades a loaded avatar in for 500 ms the first time its URI is displayed; later loads of the
	 * same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of already-shown URIs is shared by every instance and lasts as long
		 * as the process. It is wrapped as a synchronized list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completion for a URI animates and records it, and a
				// second completion for that URI, even in a new activity, skips the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
