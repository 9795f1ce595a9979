/*
 * Shows a lawyer's own profile screen: onCreate builds two image-display option sets, binds the
 * views and hides the content container. It then either reuses the static cached LawyerInfo or
 * sends a request whose reply arrives in onSuccess. onSuccess parses the reply, keeps the first
 * record in the static field and calls setData, which fills the views and reveals the container.
 * One PopupWindow is reused for both the settings menu and the full-size license picture, with its
 * content view replaced each time. The cached record lives across instances until onDestroy clears
 * it, and an OK result from the edit screen triggers a fresh fetch.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CfPowerInfo;
import com.hc.layerfind.entity.LawyerInfo;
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

/**
 * description:个人中心
 */
public class PersionActivity extends Activity implements UserCallBack, OnClickListener{
    private TextView tv_back;
    private TextView tv_set;
    private ImageView iv_icon;
    private ImageView iv_first;
    private ImageView iv_second;
    private ImageView iv_third;
    private ImageView iv_fourth;
    private TextView tv_cfpower;
    /**
     * Shared by every instance of this activity. Null means no record is held yet, so onCreate
     * must fetch one; onDestroy sets it back to null.
     */
    private static LawyerInfo info = null;
    /**
     * Created once in onCreate with no content; onClick and ShowPic each install a freshly
     * inflated layout before showing it.
     */
    private PopupWindow popupWindow;//设置页对话框
    private List<NameValuePair> list;
    /**
     * Holds this activity so the anonymous dialog listener in onClick can pass it as the logout
     * callback, since inside that listener "this" is the listener.
     */
    private UserCallBack back;
    
    private LinearLayout parent;
    private TextView tv_name;
    private TextView tv_male;
    private TextView tv_famle;
    private TextView tv_phone;
    private TextView tv_law_firms;
    private TextView tv_professions;
    private TextView tv_years;
    private TextView tv_synopsis;
    private TextView tv_bank;
    private TextView tv_bankAccountNumber;
    
    private NetworkRequstImpl impl;
    private DataAnalysisImpl analysisImpl;
	private DisplayImageOptions options;
	private DisplayImageOptions options_pic;
	private ImageLoader imageLoader;
	private ImageLoadingListener loadingListener;
	private String lawyerFoto;
	private RelativeLayout rl_content;//显示内容的容器
	private String lawyerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.persionactivity);
	impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
	analysisImpl = new DataAnalysisImpl();
	
	//配置options
	back = this;
	// Avatar options: default_icon while loading, for an empty URI and on failure, cached in
	// memory and on disc, stretched to the view and drawn with a corner radius of 10.
	options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(10)).build();
	
	
	// License picture options: same caching but a defult_other placeholder, integer sample scaling
	// and no rounding.
	options_pic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defult_other)
			.showImageForEmptyUri(R.drawable.defult_other)
			.showImageOnFail(R.drawable.defult_other).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	imageLoader = ImageLoader.getInstance();
	loadingListener = new AnimateFirstDisplayListener();
	
	rl_content = (RelativeLayout) findViewById(R.id.rl_content);
	tv_back = (TextView) findViewById(R.id.tv_back);
	tv_set = (TextView) findViewById(R.id.tv_set);
	tv_famle= (TextView) findViewById(R.id.tv_fmale);
	tv_law_firms= (TextView) findViewById(R.id.tv_law_firms);
	tv_male = (TextView) findViewById(R.id.tv_male);
	tv_name = (TextView) findViewById(R.id.tv_name);
	tv_professions= (TextView) findViewById(R.id.tv_professions);
	tv_synopsis= (TextView) findViewById(R.id.tv_synopsis);
	tv_years= (TextView) findViewById(R.id.tv_years);
	tv_bank= (TextView) findViewById(R.id.tv_bank);
	tv_bankAccountNumber= (TextView) findViewById(R.id.tv_banknum);
	tv_phone = (TextView) findViewById(R.id.tv_phone);
	
	iv_icon = (ImageView) findViewById(R.id.iv_icon);
	iv_first = (ImageView) findViewById(R.id.iv_first);
	iv_second = (ImageView) findViewById(R.id.iv_second);
	iv_third = (ImageView) findViewById(R.id.iv_third);
	iv_fourth = (ImageView) findViewById(R.id.iv_fourth);	
	parent = (LinearLayout) findViewById(R.id.parent);
	tv_cfpower = (TextView) findViewById(R.id.tv_cfpower);
	
	// Kept hidden until setData has filled the fields, so a pending or failed request never shows
	// half-empty content.
	rl_content.setVisibility(View.GONE);
	popupWindow = new PopupWindow(PersionActivity.this);
	
	
	tv_back.setOnClickListener(this);
	tv_set.setOnClickListener(this);
	iv_first.setOnClickListener(this);
	iv_second.setOnClickListener(this);
	iv_third.setOnClickListener(this);
	iv_fourth.setOnClickListener(this);
	
	// A record left by an earlier instance is shown at once without a network round trip.
	if (info == null) {
	    getLawyerInfo();
	} else {
	    setData();
	}
	Toast.makeText(PersionActivity.this, "更新资料可以通过www.12348.com.cn操作", Toast.LENGTH_LONG).show();
    }

	/**
	 * 获取律师信息
	 */
	private void getLawyerInfo() {
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		// The URL is passed twice; the second copy comes back as the URL argument of onSuccess,
		// which uses it to tell which request finished.
		impl.Request(list, "http://203.0.113.10/api/lawyer/SearchLawyerInfo", this,
				"http://203.0.113.10/api/lawyer/SearchLawyerInfo");
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// 设置图片
		if (info.getLicenseImage1() == null || "".equals(info.getLicenseImage1())) {
			// Each of the four license slots is hidden when its path is null or empty; otherwise
			// its relative path is appended to the server base and loaded.
			iv_first.setVisibility(View.GONE);
		}else {
			iv_first.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://203.0.113.10/" + info.getLicenseImage1(),
					iv_first, options_pic, loadingListener);
		}
		
		if (info.getLicenseImage2() == null || "".equals(info.getLicenseImage2())) {
			iv_second.setVisibility(View.GONE);
		}else {
			iv_second.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://203.0.113.10/" + info.getLicenseImage2(),
					iv_second, options_pic, loadingListener);
		}
		
		if (info.getLicenseImage3() == null || "".equals(info.getLicenseImage3())) {
			iv_third.setVisibility(View.GONE);
		}else {
			iv_third.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://203.0.113.10/" + info.getLicenseImage3(),
					iv_third, options_pic, loadingListener);
		}
		
		if (info.getLicenseImage4() == null || "".equals(info.getLicenseImage4())) {
			iv_fourth.setVisibility(View.GONE);
		}else {
			iv_fourth.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://203.0.113.10/" + info.getLicenseImage4(),
					iv_fourth, options_pic, loadingListener);
		}		
		
		// With no photo path the avatar stays on the default drawable, set as the background
		// instead of through the loader.
		lawyerFoto = info.getLawyerFoto();
		if (lawyerFoto != null && !"".equals(lawyerFoto)) {
			imageLoader.displayImage("http://203.0.113.10/" + lawyerFoto, iv_icon,
					options, loadingListener);
		} else {
			iv_icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_icon));
		}
		//性别
		if ("1".equals(info.getSex())) {
			tv_famle.setVisibility(View.GONE);
			tv_male.setVisibility(View.VISIBLE);
		} else {
			tv_famle.setVisibility(View.VISIBLE);
			tv_male.setVisibility(View.GONE);
		}
		//设置律所
		if (!isNullString(info.getLawOffice())) {
			tv_law_firms.setText(info.getLawOffice());
		}

		//设置姓名
		if (!isNullString(info.getLawyerName())) {
			lawyerName = info.getLawyerName();
			tv_name.setText(lawyerName);
		}

		//设置手机号
		if (!isNullString(info.getMobilePhone())) {
			tv_phone.setText(info.getMobilePhone());
		}

		//设置专业
		if (!isNullString(info.getSpecialtyInfo())) {
			tv_professions.setText(info.getSpecialtyInfo());
		}

		//设置简介
		if (!isNullString(info.getIntroduction())) {
			tv_synopsis.setText(info.getIntroduction());
		}

		//设置工作年限
		if (!isNullString(info.getWorkTime())) {
			// A work time of "5" is shown as "5年".
			tv_years.setText(info.getWorkTime() + "年");
		}

		//设置开户行
		if (!isNullString(info.getBank())) {
			tv_bank.setText(info.getBank());
		}

		// Every entry whose id matches writes the label, so with several matches the last one
		// wins, and with none the label keeps its old text.
		for (CfPowerInfo data : info.getCfPower()) {
			if (info.getCfId() == data.getCfId()) {
				tv_cfpower.setText(data.getCfName());
			}
		}

		//设置银行账号
		if (!isNullString(info.getBankAccountNumber())) {
			tv_bankAccountNumber.setText(info.getBankAccountNumber());
		}
		// Revealed only after every field above is set.
		rl_content.setVisibility(View.VISIBLE);
    }
    
    /**
     * description:判断String是否为null或空
     * @param name
     * @return
     */
	private boolean isNullString(String name) {
	// Whitespace-only strings are not treated as empty, e.g. " " returns false and would be
	// displayed.
	return null == name || name.equals("");
	
}

    @Override
    public void onSuccess(String response, String URL) {
	// Only the profile request is handled here; replies tagged with any other URL, such as the
	// logout request, are ignored.
	if ("http://203.0.113.10/api/lawyer/SearchLawyerInfo".equals(URL)) {
	    try {
		Log.i("debug", response);
		List<LawyerInfo> infos = analysisImpl.SearchLawyerInfoAnalysis(
			response, PersionActivity.this);
		// Only the first parsed record is used. A null or empty list leaves the container as it
		// was, hidden on a first load.
		if (infos != null && !infos.isEmpty()) {
		    info = infos.get(0);
		    setData();
		} else {
		    Toast.makeText(PersionActivity.this, "未查到符合条件的数据",
			    Toast.LENGTH_SHORT).show();
		}
	    } catch (Exception e) {
		// Any exception thrown while parsing or filling the views ends in the same failure toast.
		e.printStackTrace();
		Toast.makeText(PersionActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
			.show();
	    }
	}
    }

    @Override
    public void onFail() {
	// No retry is made; the container stays hidden if nothing was loaded before.
	Toast.makeText(PersionActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
		.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
	case R.id.tv_set:
	    // The settings layout is inflated anew on every tap, and its three items are routed back
	    // into this same onClick method through the activity listener.
	    View content = LayoutInflater.from(PersionActivity.this).inflate(R.layout.settingpopwindow, null);
	    popupWindow.setContentView(content);
	    // The popup is sized to the screen dimensions stored in Constance, covering the whole
	    // screen.
	    popupWindow.setWidth(Constance.SCREEMWIDTHPIXELS);
	    popupWindow.setHeight(Constance.SCREEMHEIGHTPIXELS);
	    TextView tv_changeinfo = (TextView) content.findViewById(R.id.tv_changeinfo);
	    TextView tv_quite = (TextView) content.findViewById(R.id.tv_quite);
	    TextView tv_exit = (TextView) content.findViewById(R.id.tv_exit);
	    tv_changeinfo.setOnClickListener(this);
	    tv_exit.setOnClickListener(this);
	    tv_quite.setOnClickListener(this);
	    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	    break;
	case R.id.iv_first:
		// Tapping a license thumbnail opens the same popup with the full picture loaded from that
		// slot's path.
		ShowPic(info.getLicenseImage1());
	    break;
	case R.id.iv_second:
		ShowPic(info.getLicenseImage2());
	    break;
	case R.id.iv_third:
		ShowPic(info.getLicenseImage3());
	    break;
	case R.id.iv_fourth:
		ShowPic(info.getLicenseImage4());
	    break;
	// iv_show is the picture inside the ShowPic popup, so tapping the enlarged image closes it.
	case R.id.iv_show:
	    popupWindow.dismiss();
	    break;
	case R.id.tv_changeinfo:
	    //更改信息                                                               
	    Intent intent = new Intent(PersionActivity.this,ChangeLawyerInfoFirst.class);
	    // The record goes to the edit screen under an extra key that is the update URL string.
	    intent.putExtra("http://203.0.113.10/api/lawyer/UpdateBasicInfo", info);
	    // The result comes back to onActivityResult under the CHANGEFIRST request code.
	    startActivityForResult(intent, Constance.CHANGEFIRST);
	    popupWindow.dismiss();
	    break;
	case R.id.tv_exit:
	    /**
	     * 注销账号，返回到登陆界面并销毁当前activity
	     */
	    AlertDialog.Builder dialog = new AlertDialog.Builder(PersionActivity.this);
	    dialog.setTitle("确认退出当前账号？");
	    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {							
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    List<NameValuePair> list = new ArrayList<NameValuePair>();				
			list.add(new BasicNameValuePair("userId", Constance.LAWYERID));				
			// The logout request is sent without waiting for its reply; the user is taken to login
			// whether or not it succeeds.
			impl.Request(list, "http://203.0.113.10/api/lawyer/Logout", back, "http://203.0.113.10/api/lawyer/Logout");
			
			//无论如何都不保存账号密码
			getSharedPreferences("findlawyer_sp", MODE_PRIVATE).edit()
					.putBoolean("is_save_account", false).commit();
			
			Constance.TAG = "9999";
			// The saved-account flag is cleared before this point, so the login screen is opened
			// with remember-account turned off.
			startActivity(new Intent(PersionActivity.this,LoginActivity.class));
			popupWindow.dismiss();
			PersionActivity.this.finish();
		}
	    });
	    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		}
	    });
	    dialog.create();
	    dialog.show();
	    break;
	case R.id.tv_quite:
	    popupWindow.dismiss();
	    break;
        }
    }
    
    @Override
    protected void onStart() {
    super.onStart();
    MyApplication mApp = (MyApplication) getApplication();
    // When the application-wide exit flag is set, this screen closes as soon as it becomes visible
    // again.
    if (mApp.isExit()) {
        finish();
    }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A cancelled edit keeps the current data; only RESULT_OK causes a refetch.
	if (requestCode == Constance.CHANGEFIRST&&resultCode == RESULT_OK) {
	    getLawyerInfo();
	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Back first closes an open popup and only finishes the activity when none is showing;
	    // either way the key is consumed by returning true.
	    if (popupWindow.isShowing()) {
		popupWindow.dismiss();
	    } else {
		PersionActivity.this.finish();
}
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
}
	return result;
    }

    /**
     * 显示图片
     * @param filePath
     */
    private void ShowPic(String filePath){
		// The popup's previous content, settings or an earlier picture, is replaced by a new
		// picture layout on each call.
		LayoutInflater inflaters = LayoutInflater.from(PersionActivity.this);
	    View contenttView = inflaters.inflate(R.layout.picpopwindow,null);
	    popupWindow.setContentView(contenttView);
	    popupWindow.setWidth(Constance.SCREEMWIDTHPIXELS);
	    popupWindow.setHeight(Constance.SCREEMHEIGHTPIXELS);
	    ImageView iv_show = (ImageView) contenttView.findViewById(R.id.iv_show);
	    // The path is appended to the server base as given, and a failed load falls back to the
	    // defult_other placeholder from options_pic.
	    imageLoader.displayImage("http://203.0.113.10/" + filePath, iv_show,
				options_pic, loadingListener);
	    iv_show.setOnClickListener(this);
	    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Clearing the shared record makes the next launch fetch from the server again instead of
	// showing stale data.
	info = null;//置空存储对象
    }
    
    
    /**
     * 图片加载第一次显示监听器
     */
   private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so all listener instances share one record of shown URIs; entries
	 * are only ever added.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// The 500 ms fade runs only the first time a URI finishes loading, and later loads of
			// the same URI, for example from cache, appear without animation.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
}
