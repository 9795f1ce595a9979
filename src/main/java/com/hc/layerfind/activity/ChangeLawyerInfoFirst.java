/*
 * Shows a lawyer's basic profile for editing. setData fills the form from the LawyerInfo passed in
 * the starting intent. The user can pick a start year, a fee standard from a popup list, a map
 * location and a new photo. The next button runs ChangeInfo, which either opens
 * ChangeLawyerInfoSecend directly or posts the edited fields through the shared NetworkRequstImpl.
 * A confirmed photo is written to a private file and uploaded separately. Server replies reach
 * onSuccess, told apart by their request key, and onActivityResult collects the picked image, the
 * chosen location and the second screen's outcome.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CfPowerInfo;
import com.hc.layerfind.entity.LawyerInfo;
import com.hc.layerfind.entity.LocationInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MobileUtil;
import com.hc.layerfind.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangeLawyerInfoFirst extends Activity implements View.OnClickListener,
		UserCallBack {
	private Button btn_changicon;
	private ImageView iv_icon;
	/**
	 * Image returned by the picker in onActivityResult; ChangeIcon substitutes the default icon
	 * drawable when this is still null.
	 */
	private Bitmap cameraBitmap;
	private Button btn_comfir;
	private Button btn_location;
	private RadioGroup radioGroup;
	private RadioButton rb_fmale;
	private RadioButton rb_male;
	/**
	 * Filled from info in setData; ChangeInfo computes its own local sex from the radio buttons
	 * instead of reading this field.
	 */
	private String sex;
	private Button btn_next;
	private LinearLayout parent;
	private EditText et_lawyerstore;
	private EditText et_name;
	private EditText et_phone1;
	private TextView et_year;
	private Button btn_cfpower;
	private TextView tv_cfpower;
	private LawyerInfo info;
	/**
	 * Set just before the image picker opens, so the next picker result reveals the confirm button
	 * once and clears the flag again.
	 */
	private boolean change = false;
	/**
	 * Stays null until the map screen returns; once set, ChangeInfo takes coordinates, address,
	 * province and city from it instead of from info.
	 */
	private LocationInfo locationInfo = null;
	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	private TextView tv_back;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private DatePickerDialog pickerDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelawyerinfofirst);
		// setData dereferences info right away, so the starting intent has to carry a LawyerInfo
		// under this key.
		info = (LawyerInfo) getIntent().getSerializableExtra(
				"http://203.0.113.10/api/lawyer/UpdateBasicInfo");
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();

		// While loading, on an empty URI and on failure the default icon is shown; loaded images
		// are cached in memory and on disc and drawn with corners of radius 10.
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
		btn_changicon = (Button) findViewById(R.id.btn_changeicon);
		btn_comfir = (Button) findViewById(R.id.btn_comfir);
		btn_location = (Button) findViewById(R.id.btn_location);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb_fmale = (RadioButton) findViewById(R.id.rb_fmale);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		et_lawyerstore = (EditText) findViewById(R.id.et_lawyerstore);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone1 = (EditText) findViewById(R.id.et_phone1);
		et_year = (TextView) findViewById(R.id.et_year);
		btn_cfpower = (Button) findViewById(R.id.btn_cfpower);
		tv_cfpower = (TextView) findViewById(R.id.tv_cfpower);

		// The confirm button stays hidden until a new picture has been picked; onActivityResult
		// makes it visible.
		btn_comfir.setVisibility(View.GONE);
		parent = (LinearLayout) findViewById(R.id.parent);
		// setData needs every view above to be looked up already.
		setData();

		tv_back.setOnClickListener(this);
		btn_changicon.setOnClickListener(this);
		btn_comfir.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_cfpower.setOnClickListener(this);
		et_year.setOnClickListener(this);

	}

	/**
	 * Copies the stored profile into the form so that ChangeInfo can later compare the edited
	 * values against the same info object.
	 */
	private void setData() {
		et_name.setText(info.getLawyerName());
		sex = info.getSex();
		// Only "1" checks the male button; any other value, null included, checks the female one,
		// and ChangeInfo maps female back to "0".
		if ("1".equals(sex)) {
			rb_male.setChecked(true);
		} else {
			rb_fmale.setChecked(true);
		}
		et_lawyerstore.setText(info.getLawOffice());
		et_phone1.setText(info.getMobilePhone());

		et_year.setText(info.getWorkTime());

		// A non-empty photo path is relative and is appended to the server base; with no path the
		// default drawable becomes the background.
		if (info.getLawyerFoto() != null && !"".equals(info.getLawyerFoto())) {
			imageLoader.displayImage("http://203.0.113.10/" + info.getLawyerFoto(),
					iv_icon, options, animateFirstListener);
		} else {
			iv_icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_icon));
		}

		// Shows the name of the fee entry whose id matches the stored one; when several match, the
		// last one wins, and with no match the label keeps its layout text.
		for (CfPowerInfo cfinfo : info.getCfPower()) {
			if (info.getCfId() == cfinfo.getCfId()) {
				tv_cfpower.setText(cfinfo.getCfName());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_changeicon:
			// The flag must be set before the picker opens, because onActivityResult reads it to
			// decide whether to show the confirm button.
			change = true;
			SelsectIcon();
			break;
		case R.id.btn_comfir:
			ChangeIcon();
			break;
		case R.id.et_year:
			showTime();
			break;
		case R.id.btn_cfpower:

			// The popup writes the chosen entry's name into tv_cfpower; ChangeInfo later maps that
			// name back to an id.
			PopupWindow popworkTime = makePopupWindow(
					ChangeLawyerInfoFirst.this, info.getCfPower(), "资费标准",
					tv_cfpower);
			popworkTime.showAtLocation(parent, Gravity.CENTER, 0, 0);

			break;
		case R.id.btn_location:
			Intent map = new Intent(ChangeLawyerInfoFirst.this,
					MapActivity.class);
			// The map result comes back under CHANGEFIRST and is stored in locationInfo.
			startActivityForResult(map, Constance.CHANGEFIRST);
			break;
		case R.id.btn_next:
			ChangeInfo();
			break;

		default:
			break;
		}

	}

	/**
	 * The dialog opens on the current year, and the listener writes only the year into et_year,
	 * dropping month and day.
	 */
	private void showTime() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		pickerDialog = new YearPickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						et_year.setText(year + "");
					}
				}, calendar.get(Calendar.YEAR));
		pickerDialog.setTitle("请选择年份：");
		pickerDialog.show();

	}

	class YearPickerDialog extends DatePickerDialog {
		public YearPickerDialog(Context context, OnDateSetListener callBack,
				int year) {
			// Month and day are fixed starting values that never reach et_year, because the
			// listener keeps only the year.
			super(context, callBack, year, 1, 3);
			setTitle("请选择年份：");
		}

		@Override
		public void onDateChanged(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			super.onDateChanged(view, year, monthOfYear, dayOfMonth);
			// Set again after the superclass call so that the fixed prompt stays visible whatever
			// title the superclass applies on a date change.
			setTitle("请选择年份：");
		}

		// Hides the day and month spinners so that only the year can be picked.
		@Override
		public void show() {
			super.show();
			// The private spinner fields have different names above and below SDK 14. A failed
			// lookup or access only prints a stack trace, which leaves the full date picker on
			// screen.
			DatePicker dp = findDatePicker((ViewGroup) getWindow()
					.getDecorView());
			if (dp != null) {
				Class c = dp.getClass();
				try {
					if (Integer.valueOf(android.os.Build.VERSION.SDK) > 14) {
						Field f = c.getDeclaredField("mDaySpinner");
						f.setAccessible(true);
						LinearLayout daypicker = (LinearLayout) f.get(dp);
						daypicker.setVisibility(View.GONE);

						Field m = c.getDeclaredField("mMonthSpinner");
						m.setAccessible(true);
						LinearLayout monthpicker = (LinearLayout) m.get(dp);
						monthpicker.setVisibility(View.GONE);
					} else {
						Field f = c.getDeclaredField("mDayPicker");
						f.setAccessible(true);
						LinearLayout daypicker = (LinearLayout) f.get(dp);
						daypicker.setVisibility(View.GONE);

						Field m = c.getDeclaredField("mMonthPicker");
						m.setAccessible(true);
						LinearLayout monthpicker = (LinearLayout) m.get(dp);
						monthpicker.setVisibility(View.GONE);
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Depth-first search of the dialog's view tree in child order; returns the first
		 * DatePicker found, or null for a null group or a tree without one.
		 */
		private DatePicker findDatePicker(ViewGroup group) {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
							return result;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Builds a list popup over the given entries whose width is the screen width and whose height
	 * is nine tenths of the screen height, e.g. 1728 px on a 1920 px screen. A tap on an entry
	 * writes its name into textview and closes the popup.
	 */
	private PopupWindow makePopupWindow(Context context,
			final List<CfPowerInfo> list, String name,
			final TextView textview) {
		final PopupWindow window = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.screenpopwindow, null);
		window.setContentView(view);
		window.setWidth(Constance.SCREEMWIDTHPIXELS);
		window.setHeight(Constance.SCREEMHEIGHTPIXELS * 9 / 10);

		TextView topbar = (TextView) view.findViewById(R.id.tv_popwindow_bar);
		ListView listView = (ListView) view.findViewById(R.id.lv_popwindow);

		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;
				// A recycled row from the ListView is reused, and only its text is replaced.
				if (view == null) {
					view = LayoutInflater.from(ChangeLawyerInfoFirst.this)
							.inflate(R.layout.popwindowitem, null);
				}
				TextView show = (TextView) view.findViewById(R.id.tv_popitem);
				show.setText(list.get(position).getCfName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the entry; the click listener reads list
				// directly instead.
				return position;
			}

			@Override
			public int getCount() {
				return list != null ? list.size() : 0;
			}
		};
		listView.setAdapter(adapter);
		topbar.setText(name);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textview.setText(list.get(position).getCfName());
				window.dismiss();
			}
		});
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * Validates the form and then either skips straight to the second screen or sends the
	 * basic-info update. Newlines are stripped from every field, but only the fee name, year and
	 * office are trimmed, so name and phone keep surrounding spaces.
	 */
	private void ChangeInfo() {

		String lawyerName = et_name.getText().toString().replaceAll("\n", "");
		String mobilePhone = et_phone1.getText().toString()
				.replaceAll("\n", "");

		// A blank phone or one rejected by MobileUtil stops here with a toast before any other
		// check runs.
		if (mobilePhone == null || "".equals(mobilePhone)
				|| !MobileUtil.isMobileNO(mobilePhone)) {
			Toast.makeText(ChangeLawyerInfoFirst.this, "请输入正确的电话号码",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String sex;
		if (rb_fmale.isChecked()) {
			sex = "0";
		} else {
			sex = "1";
		}
		String names = tv_cfpower.getText().toString().trim()
				.replaceAll("\n", "");
		// Starts from the stored id and switches to the id of the entry whose name equals the
		// label; an unmatched label keeps the stored id.
		int cfId = info.getCfId();
		for (CfPowerInfo info : info.getCfPower()) {
			if (names.equals(info.getCfName())) {
				cfId = info.getCfId();
			}
		}

		String workTime = et_year.getText().toString().trim()
				.replaceAll("\n", "");
		String lawOffice = et_lawyerstore.getText().toString().trim()
				.replaceAll("\n", "");

		// Location values default to the stored profile and are replaced below when the map screen
		// has returned a location.
		String longitude = info.getLongitude() + "";
		String latitude = info.getLatitude() + "";
		String address = info.getAddress() ;
		String province = info.getProvince() ;
		String city = info.getCity() ;

		Log.i("有事找律师", "address: " + info.getAddress() + " province: "
				+ info.getProvince());

		if (locationInfo != null) {
			Log.i("有事找律师", "locationInfo != null");
			longitude = locationInfo.getLongitude() + "";
			latitude = locationInfo.getLatitude() + "";
			address = locationInfo.getAddress();
			province = locationInfo.getProvince();
			city = locationInfo.getCity();

		}
		// Name, phone, province and city are required; isNullString treats only null or "" as
		// missing, so whitespace-only input passes.
		if (isNullString(lawyerName) || isNullString(city)
				|| isNullString(province) || isNullString(mobilePhone)) {
			Toast.makeText(ChangeLawyerInfoFirst.this, "信息不完整",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Skips the request when every edited field equals the stored value and either coordinate
		// string is exactly "0". With nothing edited and a stored latitude of 0, the second screen
		// opens directly; any differing field sends the update instead.
		if (lawyerName.equals(info.getLawyerName())
				&& mobilePhone.equals(info.getMobilePhone())
				&& workTime.equals(info.getWorkTime())
				&& lawOffice.equals(info.getLawOffice())
				&& sex.equals(info.getSex()) && cfId == info.getCfId()
				&& ("0".equals(latitude) || "0".equals(longitude))) {
			Log.i("有事找律师", "相同");
			Intent secend = new Intent(ChangeLawyerInfoFirst.this,
					ChangeLawyerInfoSecend.class);
			secend.putExtra("http://203.0.113.10/api/lawyer/UpdateDetailInfo", info);
			startActivityForResult(secend, Constance.CHANGESECEND);

		} else {
			Log.i("有事找律师", "不同");
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// lawyerId is taken from Constance.LAWYERID here, whereas ChangeIcon reads it from
			// info.
			list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
			list.add(new BasicNameValuePair("lawyerName", lawyerName));
			list.add(new BasicNameValuePair("mobilePhone", mobilePhone));
			list.add(new BasicNameValuePair("sex", sex));
			list.add(new BasicNameValuePair("cfId", cfId + ""));
			list.add(new BasicNameValuePair("workTime", workTime));
			list.add(new BasicNameValuePair("lawOffice", lawOffice));

			list.add(new BasicNameValuePair("longitude", longitude));
			list.add(new BasicNameValuePair("latitude", latitude));
			list.add(new BasicNameValuePair("address", address));
			list.add(new BasicNameValuePair("province", province));
			list.add(new BasicNameValuePair("city", city));

			// The reply reaches onSuccess with the basic-info key as its code.
			impl.Request(list, "http://203.0.113.10/api/lawyer/UpdateBasicInfo",
					ChangeLawyerInfoFirst.this,
					"http://203.0.113.10/api/lawyer/UpdateBasicInfo");

		}

	}

	/**
	 * Writes the picked image, or the default icon, to icon.png in the app's private files
	 * directory, then uploads that file as the lawyerFoto part. A write failure shows a toast and
	 * returns before any upload.
	 */
	private void ChangeIcon() {
		if (cameraBitmap == null) {
			cameraBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.default_icon);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		OutputStream outputStream;
		try {
			outputStream = openFileOutput("icon.png", MODE_PRIVATE);

			byte[] buff = new byte[1024];
			int hasread = 0;
			// read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
			// bytes and overwrites any earlier icon.png.
			while ((hasread = inputStream.read(buff)) > 0) {
				outputStream.write(buff, 0, hasread);
			}
			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ChangeLawyerInfoFirst.this, "修改失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lawyerId", info.getLawyerId()));
		impl.FileRequest(list, "http://203.0.113.10/api/lawyer/UpdateFoto",
				ChangeLawyerInfoFirst.this,
				"http://203.0.113.10/api/lawyer/UpdateFoto", getFilesDir()
						.getPath() + "/icon.png", "lawyerFoto");
	}

	@Override
	public void onFail() {

	}

	@Override
	public void onSuccess(String result, String code) {
		if ("http://203.0.113.10/api/lawyer/UpdateFoto".equals(code)) {
			try {
				String change = analysisImpl.UpdateFotoAnalysis(result, this);
				if ("ok".equals(change)) {
					btn_comfir.setVisibility(View.GONE);
					Toast.makeText(ChangeLawyerInfoFirst.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that the profile changed, even if the user then
					// backs out.
					setResult(RESULT_OK);
				} else {
					Toast.makeText(ChangeLawyerInfoFirst.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ChangeLawyerInfoFirst.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		if ("http://203.0.113.10/api/lawyer/UpdateBasicInfo".equals(code)) {
			try {
				String change = analysisImpl.UpdateBasicInfoAnalysis(result,
						this);
				if ("ok".equals(change)) {
					Toast.makeText(ChangeLawyerInfoFirst.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					Intent secend = new Intent(ChangeLawyerInfoFirst.this,
							ChangeLawyerInfoSecend.class);
					secend.putExtra("http://203.0.113.10/api/lawyer/UpdateDetailInfo", info);
					startActivityForResult(secend, Constance.CHANGESECEND);
				} else {
					Toast.makeText(ChangeLawyerInfoFirst.this, "修改失败",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ChangeLawyerInfoFirst.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	/**
	 * Asks for a square crop of 80×80 pixels returned inline as "data"; these extras take effect
	 * only in pickers that support them, so onActivityResult also falls back to the returned URI.
	 */
	private void SelsectIcon() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constance.READICON);
	}

	/**
	 * Results other than RESULT_OK are ignored for all three request codes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Constance.READICON) {
				cameraBitmap = data.getParcelableExtra("data");
				// If both the inline bitmap and the URI decode fail, cameraBitmap stays null and
				// ChangeIcon later uploads the default icon.
				if (cameraBitmap == null && data.getData() != null) {
					try (InputStream in = getContentResolver().openInputStream(data.getData())) {
						cameraBitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				iv_icon.setImageBitmap(cameraBitmap);
				if (change) {
					change = false;
					btn_comfir.setVisibility(View.VISIBLE);
					btn_comfir.setOnClickListener(this);
				}

			}
			if (requestCode == Constance.CHANGEFIRST) {
				setResult(RESULT_OK);
				// Stored for ChangeInfo; RESULT_OK is set already, before any update has been
				// sent.
				locationInfo = (LocationInfo) data.getSerializableExtra("location");
				Log.i("有事找律师", "locationInfo: " + locationInfo +" province: " + locationInfo.getProvince() +locationInfo.getAddress()+locationInfo.getCity());
			}

			// When the second screen finishes with RESULT_OK, this screen closes with RESULT_OK as
			// well, so the caller receives a single result.
			if (requestCode == Constance.CHANGESECEND) {
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only for null or the empty string.
	 */
	private boolean isNullString(String text) {
		boolean isNullString = false;
		if (text == null || text.equals("")) {
			isNullString = true;
		}
		return isNullString;
	}

	/**
	 * Fades an image in the first time its URI loads in this process and shows later loads of that
	 * URI without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares it and it persists for the
		 * life of the process; entries are never removed.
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
					// The fade lasts 500 ms, and the URI is recorded only after a non-null bitmap
					// has been loaded.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
