/*
 * Shows and edits the second page of a lawyer's profile: three specialty slots, bank name and
 * account number, an introduction, and four certificate images, all filled in from the LawyerInfo
 * passed in the launching Intent. Specialty choices come from a local SQLite table,
 * lawyer_profession, through a two-level popup that writes the chosen name into one slot. Tapping
 * a certificate opens an image picker. The picked bitmap is saved to a private file and uploaded
 * at once. The finish button sends the text fields in a separate request. Both requests answer
 * through onSuccess, which routes on the method tag string, and imgClickNum carries the tapped
 * slot from onClick to onActivityResult.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.LawyerInfo;
import com.hc.layerfind.entity.SpecialtyTebInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName; ChangeLawyerInfoSecend
 * @Desc; 律师资料修改界面第二页界面的实现类
 * @Func; 处理输入信息，上传其中的证书图片
 * 
 */
public class ChangeLawyerInfoSecend extends Activity implements OnClickListener,
		UserCallBack {

	/**
	 * The three profession TextViews hold the chosen specialty names, and ChangeInfo reads them
	 * back to build the joined specialty string.
	 */
	private TextView tv_profession1, tv_profession2, tv_profession3, tv_back;
	private Button btn_profession1, btn_profession2, btn_profession3,
			btn_finish;
	private ImageView ivCertificateImg1, ivCertificateImg2,
			ivCertificateImg3, ivCertificateImg4;
	// 统计点了哪个证书图片，1,2,3,4
	private int imgClickNum = 0;
	/**
	 * Root layout used only as the anchor view when a specialty popup is shown centred on screen.
	 */
	private LinearLayout parent;
	private DataAnalysisImpl analysisImpl;
	private NetworkRequstImpl impl;
	/**
	 * Profile handed in by the caller. SetData reads every displayed value from it, and
	 * confirmCertificateImg takes the lawyerId for uploads from it.
	 */
	private LawyerInfo info;
	private EditText et_bank, et_banknum, et_synopsis;
	/**
	 * Level-1 specialty rows, loaded once in SetData and used as the left-hand list of every
	 * popup.
	 */
	private List<SpecialtyTebInfo> specialtyParent;
	/**
	 * Stays open after SetData because clicks in the popup query level-2 rows through it. It is
	 * released when openHelper is closed in onDestroy.
	 */
	private SQLiteDatabase database;
	private SQLiteOpenHelper openHelper;
	private ImageLoader imageLoader;
	// 选择返回的证书图片
	private Bitmap certificateBitmap;

	/**
	 * The order matters: info, impl and every view must be assigned before SetData runs, since
	 * SetData dereferences all of them without null checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelawyerinfosecend);
		// The extra is read under the same string later used as the detail-update request tag. If
		// the caller does not supply it, info is null and SetData fails on its first use.
		info = (LawyerInfo) getIntent().getSerializableExtra(
				"http://203.0.113.10/api/lawyer/UpdateDetailInfo");
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();

		et_bank = (EditText) findViewById(R.id.et_bank);
		et_banknum = (EditText) findViewById(R.id.et_banknum);
		et_synopsis = (EditText) findViewById(R.id.et_synopsis);
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		tv_profession1 = (TextView) findViewById(R.id.tv_profession1);
		tv_profession2 = (TextView) findViewById(R.id.tv_profession2);
		tv_profession3 = (TextView) findViewById(R.id.tv_profession3);
		btn_profession1 = (Button) findViewById(R.id.btn_profession1);
		btn_profession2 = (Button) findViewById(R.id.btn_profession2);
		btn_profession3 = (Button) findViewById(R.id.btn_profession3);
		// 证书图片
		ivCertificateImg1 = (ImageView) findViewById(R.id.iv_certificate_img1);
		ivCertificateImg2 = (ImageView) findViewById(R.id.iv_certificate_img2);
		ivCertificateImg3 = (ImageView) findViewById(R.id.iv_certificate_img3);
		ivCertificateImg4 = (ImageView) findViewById(R.id.iv_certificate_img4);
		parent = (LinearLayout) findViewById(R.id.parent);
		imageLoader = ImageLoader.getInstance();

		btn_profession1.setOnClickListener(this);
		btn_profession2.setOnClickListener(this);
		btn_profession3.setOnClickListener(this);
		// 证书图片监听
		ivCertificateImg1.setOnClickListener(this);
		ivCertificateImg2.setOnClickListener(this);
		ivCertificateImg3.setOnClickListener(this);
		ivCertificateImg4.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		SetData();
	}

	/**
	 * @Func; 设置数据
	 */
	private void SetData() {

		// The helper opens an existing file in the app's databases directory. Its onCreate and
		// onUpgrade are empty, so no tables are created, and lawyer_profession must already exist
		// in that file.
		openHelper = new SQLiteOpenHelper(this,
				getFilesDir().getParent() + "/databases/information.db", null,
				1) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			}

			@Override
			public void onCreate(SQLiteDatabase db) {

			}
		};
		database = openHelper.getReadableDatabase();
		specialtyParent = new ArrayList<SpecialtyTebInfo>();
		Cursor cursorParent = database
				.rawQuery(
						"select * from lawyer_profession where pro_leve = 1;",
						null);
		// Columns are read by position as name, level, code and group. The table's column order
		// must match this, or the fields are filled with the wrong values.
		while (cursorParent.moveToNext()) {
			SpecialtyTebInfo info = new SpecialtyTebInfo();
			info.setPro_name(cursorParent.getString(0));
			info.setPro_leve(cursorParent.getString(1));
			info.setPro_code(cursorParent.getString(2));
			info.setPro_group(cursorParent.getString(3));
			specialtyParent.add(info);
		}
		cursorParent.close();

		// 设置专业的获取值
		String specialtyInfo = info.getSpecialtyInfo();
		// Here info is the field again, because the loop variable's scope has ended. The saved
		// string is split on 、 into at most three slots. For example, "A、B、C" gives first=1, so
		// slot 1 is "A" and the rest is "B、C"; then secend=1, so slot 2 is "B" and slot 3 is "C".
		// "A、B、C、D" leaves "C、D" in slot 3.
		if (specialtyInfo != null && !"".equals(specialtyInfo)) {
			int first = specialtyInfo.indexOf("、");
			if (first == -1) {
				tv_profession1.setText(specialtyInfo);
			} else {
				tv_profession1.setText(specialtyInfo.substring(0, first));
				specialtyInfo = specialtyInfo.substring(first + 1,
						specialtyInfo.length());
				int secend = specialtyInfo.indexOf("、");
				if (secend == -1) {
					tv_profession2.setText(specialtyInfo);
				} else {
					tv_profession2.setText(specialtyInfo.substring(0, secend));
					tv_profession3.setText(specialtyInfo.substring(
							secend + 1, specialtyInfo.length()));
				}
			}
		}

		et_bank.setText(info.getBank());
		et_banknum.setText(info.getBankAccountNumber());
		et_synopsis.setText(info.getIntroduction());
		
		
		// 设置证书图片
		if(!isNullString(info.getLicenseImage1()))
		{
			// Only non-empty image paths are requested, each appended to the server base address.
			// Empty slots keep whatever image the layout defines.
			imageLoader.displayImage("http://203.0.113.10/"
					+ info.getLicenseImage1(), ivCertificateImg1);
		}
		if(!isNullString(info.getLicenseImage2()))
		{
			imageLoader.displayImage("http://203.0.113.10/"
					+ info.getLicenseImage2(), ivCertificateImg2);
		}
		if(!isNullString(info.getLicenseImage3()))
		{			
			imageLoader.displayImage("http://203.0.113.10/"
					+ info.getLicenseImage3(), ivCertificateImg3);
		}
		if(!isNullString(info.getLicenseImage4()))
		{			
			imageLoader.displayImage("http://203.0.113.10/"
					+ info.getLicenseImage4(), ivCertificateImg4);
		}
	}

	/**
	 * Treats null and "" alike, so either kind of missing path skips the image load.
	 */
	private boolean isNullString(String str)
	{
		if(str == null || str.equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * The method argument is the tag passed as the last argument to impl.Request or
	 * impl.FileRequest. A detail-update reply goes through UpdateBasicInfoAnalysis, and only "ok"
	 * returns RESULT_OK and closes the screen. An upload reply must be JSON with a msg field; a
	 * missing field throws JSONException and shows the failure toast.
	 */
	@Override
	public void onSuccess(String result, String method) {
		if ("http://203.0.113.10/api/lawyer/UpdateDetailInfo".equals(method)) {
			Log.i("tag", result + "");
			try {
				String change = analysisImpl.UpdateBasicInfoAnalysis(result,
						this);
				if ("ok".equals(change)) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if ("http://203.0.113.10/api/lawyer/UpdateLicense".equals(method)) {
			Log.i("debug", result);
			try {
				JSONObject jsb = new JSONObject(result);
				if (jsb.getString("msg").equals("ok")) {

					Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 失败回调
	@Override
	public void onFail() {
		// onFail receives no method tag, so a failed certificate upload and a failed detail update
		// show the same message.
		Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// This confirmation is the same one onKeyDown shows for the back key. Only the
			// positive button leaves the screen.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("确认放弃修改？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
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
		case R.id.btn_profession1:
			// Each button builds a fresh popup bound to its own TextView, so a choice lands only
			// in the slot whose button was pressed.
			PopupWindow specialtys1 = makeSpecialtyWindow(this,
					specialtyParent, "专业", tv_profession1);
			specialtys1.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_profession2:
			PopupWindow specialtys2 = makeSpecialtyWindow(this,
					specialtyParent, "专业", tv_profession2);
			specialtys2.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_profession3:
			PopupWindow specialtys3 = makeSpecialtyWindow(this,
					specialtyParent, "专业", tv_profession3);
			specialtys3.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		case R.id.iv_certificate_img1:
			// The slot number must be recorded before the picker starts, because onActivityResult
			// reads it to decide which view and file to use.
			imgClickNum = 1;
			selectCertificateImg();
			break;
		case R.id.iv_certificate_img2:
			imgClickNum = 2;
			selectCertificateImg();
			break;
		case R.id.iv_certificate_img3:
			imgClickNum = 3;
			selectCertificateImg();
			break;
		case R.id.iv_certificate_img4:
			imgClickNum = 4;
			selectCertificateImg();
			break;
		case R.id.btn_finish:
			ChangeInfo();
			break;
		}
	}
	
	/**
	 * 选择证书图片
	 */
	private void selectCertificateImg() {
		// The crop and output extras ask the picker for a 200x200 image returned inline under
		// "data". A picker that ignores them returns a content Uri instead, which onActivityResult
		// decodes.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");// 可以剪裁
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, Constance.READICON);
	}
	/**
	 * @Func; 上传证书图片信息
	 */
	private void confirmCertificateImg(String imgName, String imgId) {

		// With no bitmap, nothing is written and no upload is sent, so a failed pick leaves the
		// server untouched.
		if (certificateBitmap != null) {
			// 先把图片写入应用的文件目录
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Android ignores the quality value for PNG, so the encoding is lossless whatever
			// number is passed.
			certificateBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

			InputStream inputStream = new ByteArrayInputStream(
					baos.toByteArray());
			try {
				// MODE_PRIVATE replaces any earlier file of the same name, so each slot keeps a
				// single file that is overwritten by every new pick.
				OutputStream outputStream = openFileOutput(imgName,
						MODE_PRIVATE);
				byte buff[] = new byte[1024];
				int hasread = 0;
				// Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte PNG
				// is written as chunks of 1024, 1024 and 452 bytes.
				while ((hasread = inputStream.read(buff)) > 0) {
					outputStream.write(buff, 0, hasread);
				}
				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// imageId is the slot number as text, "1" to "4". The file path is built from
			// getFilesDir, which matches where openFileOutput wrote the file.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// 写入律师id
			list.add(new BasicNameValuePair("lawyerId", info.getLawyerId()));
			// 写入图片的id
			list.add(new BasicNameValuePair("imageId", imgId));
			// 上传图片文件
			impl.FileRequest(list,
					"http://203.0.113.10/api/lawyer/UpdateLicense", this,
					"http://203.0.113.10/api/lawyer/UpdateLicense",
					getFilesDir().getPath() + "/" + imgName, imgName);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code is ignored. In that case imgClickNum keeps its
		// value until the next tap overwrites it.
		if (resultCode == RESULT_OK && requestCode == Constance.READICON) {
			// The inline thumbnail is tried first. Only when it is absent is the returned Uri
			// opened and decoded, and a decoding error leaves the bitmap null.
			certificateBitmap = data.getParcelableExtra("data");
			if (certificateBitmap == null && data.getData() != null) {
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					certificateBitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 用于上传文件
			switch (imgClickNum) {
			case 1:
				ivCertificateImg1.setImageBitmap(certificateBitmap);
				confirmCertificateImg("certificateImg1.png", "1");
				break;
			case 2:
				ivCertificateImg2.setImageBitmap(certificateBitmap);
				confirmCertificateImg("certificateImg2.png", "2");
				break;
			case 3:
				ivCertificateImg3.setImageBitmap(certificateBitmap);
				confirmCertificateImg("certificateImg3.png", "3");
				break;
			case 4:
				ivCertificateImg4.setImageBitmap(certificateBitmap);
				confirmCertificateImg("certificateImg4.png", "4");
				break;

			default:
				break;
			}
			// The reset means a later result that arrives without a fresh tap matches no case and
			// changes nothing.
			imgClickNum = 0;
		}

	}

	// 构造各种列表选择界面
	private PopupWindow makeSpecialtyWindow(Context context,
			final List<SpecialtyTebInfo> specialtyList, String title,
			final TextView target) {
		// Builds a two-pane chooser: the left list shows specialtyList, and clicking a row fills
		// the right list with that row's level-2 entries.
		final PopupWindow window = new PopupWindow(context);
		
		// "不限"选项，pro_group设为""以区别于有2级目录的专业
		final SpecialtyTebInfo info = new SpecialtyTebInfo();
		info.setPro_name("不限");
		info.setPro_group("");
		
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.specialtyswindow, null);
		window.setContentView(contentView);
		// The popup is full width and nine tenths of the stored screen height, computed in integer
		// arithmetic. For example, 1920 gives 1728 pixels.
		window.setWidth(Constance.SCREEMWIDTHPIXELS);
		window.setHeight(Constance.SCREEMHEIGHTPIXELS * 9 / 10);
		TextView topbar = (TextView) contentView
				.findViewById(R.id.tv_popwindow_bar);
		ListView listView = (ListView) contentView
				.findViewById(R.id.lv_popwindow);
		final ListView child = (ListView) contentView
				.findViewById(R.id.lv_specialtys);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Row views are reused when Android supplies one, and only their text is reset for
				// the new position.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ChangeLawyerInfoSecend.this).inflate(
							R.layout.popwindowitem, null);
				}
				TextView show = (TextView) convertView
						.findViewById(R.id.tv_popitem);
				show.setText(specialtyList.get(position).getPro_name());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// getItem returns the index rather than the row. The click handler indexes
				// specialtyList directly instead of calling it.
				return position;
			}

			@Override
			public int getCount() {
				return specialtyList != null ? specialtyList.size() : 0;
			}
		};
		listView.setAdapter(adapter);
		topbar.setText(title);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final List<SpecialtyTebInfo> childInfos;
				// The level-2 query uses the connection opened in SetData and binds pro_group as a
				// parameter. pro_leve is compared with the text '2', matching how the level-1
				// query filters on level 1.
				final SpecialtyTebInfo specialty = specialtyList.get(position);
				final String pro_group = specialty.getPro_group();
				if (!"".equals(pro_group)) {
					childInfos = new ArrayList<SpecialtyTebInfo>();
					Cursor cursorChild = database
							.rawQuery(
									"select * from lawyer_profession where pro_group = ? and pro_leve = '2';",
									new String[] { pro_group });
					while (cursorChild.moveToNext()) {
						SpecialtyTebInfo info = new SpecialtyTebInfo();
						info.setPro_name(cursorChild.getString(0));
						info.setPro_leve(cursorChild.getString(1));
						info.setPro_code(cursorChild.getString(2));
						info.setPro_group(cursorChild.getString(3));
						childInfos.add(info);
					}
					cursorChild.close();
				}
				// 如果pro_group是空串也就是选了"不限" 那么就放一个"不限"在里面
				else {
					childInfos = new ArrayList<SpecialtyTebInfo>();
					childInfos.add(info);
				}
				// A new adapter replaces the right list on every left-hand click, so only the most
				// recently clicked group's children are shown.
				child.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						if (convertView == null) {
							convertView = LayoutInflater.from(
									ChangeLawyerInfoSecend.this).inflate(
									R.layout.popwindowitem, null);
						}
						TextView show = (TextView) convertView
								.findViewById(R.id.tv_popitem);
						show.setText(childInfos.get(position).getPro_name());
						return convertView;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return childInfos.get(position);
					}

					@Override
					public int getCount() {
						return childInfos.size();
					}
				});
				child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a level-2 name is ever written into the target slot; the level-1
						// name is never written. Writing it also closes the popup.
						target.setText(childInfos.get(position).getPro_name());
						window.dismiss();
					}
				});
			}
		});
		// Focusable and touchable let the popup's lists receive taps while it is shown.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * @Func; 修改个人信息
	 */
	private void ChangeInfo() {

		// Non-empty slots are joined with 、 and the trailing separator is removed. For example,
		// slots "A", "" and "C" build "A、C、", which becomes "A、C". All empty slots give "".
		StringBuilder sb = new StringBuilder();
		String profession1 = tv_profession1.getText().toString().trim()
				.replaceAll("\n", "");
		String profession2 = tv_profession2.getText().toString().trim()
				.replaceAll("\n", "");
		String profession3 = tv_profession3.getText().toString().trim()
				.replaceAll("\n", "");
		if (!"".equals(profession1)) {
			sb.append(profession1 + "、");
		}
		if (!"".equals(profession2)) {
			sb.append(profession2 + "、");
		}
		if (!"".equals(profession3)) {
			sb.append(profession3 + "、");
		}
		if (sb != null && !"".equals(sb.toString())) {
			sb.deleteCharAt(sb.length() - 1);
		}
		String specialty = sb.toString().trim()
				.replaceAll("\n", "");

		String bank = et_bank.getText().toString().trim().replaceAll("\n", "");
		String bankAccountNumber = et_banknum.getText().toString().trim()
				.replaceAll("\n", "");
		String synopsis = et_synopsis.getText().toString().trim()
				.replaceAll("\n", "");
		// 简介没有缩进时在开头补上缩进
		if (!synopsis.startsWith(" \t") && !synopsis.startsWith("  ")) {
			// trim has already removed leading whitespace, so neither startsWith test can match
			// and eight spaces are always prepended. For example, "abc" is sent as eight spaces
			// followed by "abc".
			StringBuffer buffer = new StringBuffer();
			buffer.append("        ");
			buffer.append(synopsis);
			synopsis = buffer.toString();
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The lawyer id here is taken from Constance.LAWYERID, while certificate uploads take it
		// from info.
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("specialtyInfo", specialty));
		list.add(new BasicNameValuePair("bank", bank));
		list.add(new BasicNameValuePair("bankAccountNumber", bankAccountNumber));
		list.add(new BasicNameValuePair("introduction", synopsis));
		// The tag passed as the last argument routes the reply to the detail-update branch of
		// onSuccess.
		impl.Request(list,
				"http://203.0.113.10/api/lawyer/UpdateDetailInfo", this,
				"http://203.0.113.10/api/lawyer/UpdateDetailInfo");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the helper also closes the database opened in SetData, which the popups relied
		// on.
		openHelper.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the dialog's
		// positive button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("确认放弃修改？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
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
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
