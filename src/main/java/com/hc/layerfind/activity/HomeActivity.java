/*
 * Serves as the home screen. It wires a grid of image buttons to onClick, which opens another
 * screen, opens the system dial screen, or shows a ShareSDK share sheet. It also copies the
 * screen's pixel size into static Constance fields. ShareSDK is initialised in onCreate and
 * stopped in onDestroy, so sharing works only between those calls. When Constance.SHENFEN is set,
 * leaving takes two back presses within two seconds, and onStart closes this screen whenever the
 * application object reports it is exiting.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.layerfind.R;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;

/**
 * 主界面
 */
public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press is always more than 2000 ms behind the clock and only shows the toast.
	 */
	private long firstTime;
	/** 获取留言 */
	private ImageView iv_comment;
	/** 通讯录 */
	private ImageView iv_contact;
	/**
	 * Opens HistoryActivity when tapped.
	 */
	private ImageView iv_history;
	/** 个人信息 */
	private ImageView iv_persion;
	/** 案件查询 */
	private ImageView iv_question;
	/** 案件展示 */
	private ImageView iv_showcase;
	/** 待回复留言 */
	private ImageView iv_reply;
	/** 联系客服 */
	private ImageView iv_contact_service;
	/** 分享各软件 */
	private ImageView iv_share;
	/**
	 * Filled once in onCreate. Its pixel sizes are copied into static Constance fields, where
	 * later code can read them.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyercenter);
		// Initialised before any share can be requested; onDestroy pairs it with stopSDK.
		ShareSDK.initSDK(this);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_contact = (ImageView) findViewById(R.id.iv_contact);
		iv_history = (ImageView) findViewById(R.id.iv_history);
		iv_persion = (ImageView) findViewById(R.id.iv_persion);
		iv_question = (ImageView) findViewById(R.id.iv_question);
		iv_showcase = (ImageView) findViewById(R.id.iv_showcase);
		iv_reply = (ImageView) findViewById(R.id.iv_reply);
		iv_contact_service = (ImageView) findViewById(R.id.iv_contact_service);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// 用来获得手机的分辨率
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Raw pixel sizes of the default display, overwritten each time this screen is created.
		Constance.SCREEMHEIGHTPIXELS = dm.heightPixels;
		Constance.SCREEMWIDTHPIXELS = dm.widthPixels;
		iv_comment.setOnClickListener(this);
		iv_contact.setOnClickListener(this);
		iv_history.setOnClickListener(this);
		iv_persion.setOnClickListener(this);
		iv_question.setOnClickListener(this);
		iv_showcase.setOnClickListener(this);
		iv_reply.setOnClickListener(this);
		iv_contact_service.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean isExit = false;
		// Back goes through the two-press exit only when Constance.SHENFEN is true, and returning
		// true consumes the key. Other keys, or back with the flag false, get the default Activity
		// handling.
		if (Constance.SHENFEN && keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	public void exit() {
		// Example: a press at 10,000 ms shows the toast and stores 10,000. A press at 11,500 is
		// 1,500 ms later, not over 2000, so the app exits. A press at 12,500 would instead show
		// the toast again and restart the window.
		if ((System.currentTimeMillis() - firstTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			firstTime = System.currentTimeMillis();
		} else {
			// Before leaving, stops the in-package service matched by this action and finishes the
			// activity. System.exit then ends the whole process, so any other open activities go
			// too.
			Intent service = new Intent();
			service.setAction("com.baidu.location.f");
			service.setPackage(getPackageName());
			this.stopService(service);
			this.finish();
			System.exit(0);
		}
	}

	@Override
	public void onClick(final View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_history:
			// 用户历史订单页面
			intent = new Intent(this, HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_comment:
			// 获取留言页面
			intent = new Intent(this, CommentActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_question:
			// 案件查询
			intent = new Intent(this, QuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_showcase:
			// 案件展示
			intent = new Intent(this, ShowCaseActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_persion:
			// 个人信息
			intent = new Intent(this, PersionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_contact:
			// 通话记录
			intent = new Intent();
			// Starts the system dial screen rather than an in-app page, so it relies on an
			// installed app handling ACTION_CALL_BUTTON.
			intent.setAction(Intent.ACTION_CALL_BUTTON);
			startActivity(intent);
			break;
		case R.id.iv_reply:
			// 待回复留言
			intent = new Intent(this, LeaveMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_contact_service:
			// 联系客服
			intent = new Intent(this, ContactServiceActivty.class);
			startActivity(intent);
			break;
		case R.id.iv_share:
			//分享第三方应用
			shareMethod();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp = (MyApplication) getApplication();
		// When the exit flag on MyApplication is set and this screen returns to the foreground,
		// the screen closes itself.
		if (mApp.isExit()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Called per chosen platform before sending. It only logs the platform name, text and title
	 * and leaves the parameters unchanged.
	 */
	ShareContentCustomizeCallback shareCustomizeCallBack = new ShareContentCustomizeCallback() {

		@Override
		public void onShare(final Platform platform, final Platform.ShareParams paramsToShare) {
			//这里给paramsToShare重新赋值会覆盖这个里面的值
			Log.i("share", platform.getName());
			Log.i("share", paramsToShare.getText() + " " +paramsToShare.getTitle());
		}

	};

	/**
	 * Builds a OnekeyShare with fixed title, text, links, image, comment, site and coordinates,
	 * attaches shareCustomizeCallBack, and shows the platform picker over this activity.
	 */
	private void shareMethod() {
	    OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	    // 标题
	    oks.setTitle(getString(R.string.share));
	    // titleUrl是标题的网络链接
	    oks.setTitleUrl("http://www.baidu.com");
	    // text是分享文本
	    oks.setText("被分享的文本内容写在这儿");
	    // imagePath是图片的本地路径
	    oks.setImagePath(getLocalDir()+"/ibuka/my/TowerOfGod_04/108/k002.jpg");
	    // imageUrl是图片的网络路径
	    oks.setImageUrl("http://img.appgo.cn/imgs/sharesdk/content/2013/07/25/1374723172663.jpg");
	    oks.setUrl("http://www.baidu.com");
	    // comment是我对这条分享的评论
	    oks.setComment("我对分享内容的评论文本在此");
	    // site是分享此内容的网站名称
	    oks.setSite("分享此内容的网站名称在此");
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl("http://www.baidu.com");
	    oks.setLatitude(23.122620f);
	    oks.setLongitude(113.372340f);
        //这个属性是设置是否需要编辑界面,默认是需要编辑如果是true不需要
	    oks.setSilent(false);
	    //按平台定制分享内容的回调
	    oks.setShareContentCustomizeCallback(shareCustomizeCallBack);
	    oks.show(this);
	}

	/**
	 * Returns the external storage root when it is mounted. Otherwise it shows a toast and returns
	 * an empty string, so the image path built in shareMethod then holds only its fixed suffix.
	 */
	private String getLocalDir() {
		String filepath = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			filepath = Environment.getExternalStorageDirectory().toString();
		} else {
			Toast.makeText(this, "未找到本地存储设备", Toast.LENGTH_SHORT).show();
		}
		return filepath;
	}
}
