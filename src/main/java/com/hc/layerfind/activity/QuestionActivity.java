/*
 * Shows a paged, pull-to-refresh list of questions filtered by a specialty label, and lets the
 * user change that label through a two-level popup built from the local SQLite table
 * lawyer_profession. onCreate loads the level-1 rows, sets the label, then either requests page
 * one or reuses the adapter kept in a static field by an earlier instance. getTheListData sends
 * the label, pageIndex and page size to the shared network helper, which answers through onSuccess
 * or onFail with the key it was given. The fields first and pageIndex are shared by refresh,
 * load-more, the popup's child click and both callbacks. When first is true, a response builds a
 * new adapter; otherwise it goes to the existing adapter's setNewItem.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.QuestionAdapter;
import com.hc.layerfind.entity.QuestionInfo;
import com.hc.layerfind.entity.SpecialtyTebInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;
import com.hc.layerfind.view.LoadingAnimation;
import com.hc.layerfind.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UserCallBack, XListView.IXListViewListener {

	private TextView tv_back, tv_professions_select;
	private Button btn_professions_select;
	private XListView lv_cases;
	private LoadingAnimation animation;
	private ImageView loading;

	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	/**
	 * Static, so it outlives this activity instance: onCreate reuses it instead of fetching, and
	 * onDestroy sets it back to null.
	 */
	private static QuestionAdapter adapter;
	private List<NameValuePair> list;
	private String[] professions;

	private LinearLayout parent;

	private SQLiteOpenHelper openHelper;
	private SQLiteDatabase database;
	private List<SpecialtyTebInfo> specialtyParent;

	/**
	 * Sent as "index" and starts at 1. Refresh and a new filter reset it to 1, load-more raises
	 * it, and onFail lowers it again when first is false.
	 */
	private int pageIndex = 1;
	/**
	 * True while the next successful response should replace the adapter rather than extend it.
	 */
	private boolean first = true;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionsactivity);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_professions_select = (TextView) findViewById(R.id.tv_professions_select);
		btn_professions_select = (Button) findViewById(R.id.btn_professions_select);
		lv_cases = (XListView) findViewById(R.id.lv_cases);
		parent = (LinearLayout) findViewById(R.id.parent);

		loading = (ImageView) findViewById(R.id.loading);
		animation = new LoadingAnimation(loading, R.drawable.animation);

		tv_back.setOnClickListener(this);
		btn_professions_select.setOnClickListener(this);
		lv_cases.setOnItemClickListener(this);
		lv_cases.setPullLoadEnable(false);
		lv_cases.setPullRefreshEnable(true);
		lv_cases.setXListViewListener(this);

		// The helper opens the file by absolute path under the app's databases directory. Its
		// onCreate and onUpgrade are empty, so the table lawyer_profession must already exist in
		// that file.
		openHelper = new SQLiteOpenHelper(this, getFilesDir().getParent()
				+ "/databases/information.db", null, 1) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}
		};
		database = openHelper.getReadableDatabase();
		specialtyParent = new ArrayList<SpecialtyTebInfo>();

		// 父级
		Cursor cursorParent = database
				.rawQuery(
						"select * from lawyer_profession where pro_leve = 1;",
						null);

		// Columns are read by position: 0 name, 1 level, 2 code, 3 group. This follows the column
		// order that select * returns.
		while (cursorParent.moveToNext()) {
			SpecialtyTebInfo info = new SpecialtyTebInfo();
			info.setPro_name(cursorParent.getString(0));
			info.setPro_leve(cursorParent.getString(1));
			info.setPro_code(cursorParent.getString(2));
			info.setPro_group(cursorParent.getString(3));
			specialtyParent.add(info);
		}
		cursorParent.close();

		List<SpecialtyTebInfo> first = new ArrayList<SpecialtyTebInfo>();
		// Queries the level-2 rows of the first parent's group, so at least one level-1 row must
		// exist. The get(0) below also needs at least one child row.
		Cursor cursorChild = database
				.rawQuery(
						"select * from lawyer_profession where pro_group = '"
								+ specialtyParent.get(0).getPro_group()
								+ "' and pro_leve = '2';", null);

		while (cursorChild.moveToNext()) {

			SpecialtyTebInfo info = new SpecialtyTebInfo();
			info.setPro_name(cursorChild.getString(0));
			info.setPro_leve(cursorChild.getString(1));
			info.setPro_code(cursorChild.getString(2));
			info.setPro_group(cursorChild.getString(3));
			first.add(info);
		}
		tv_professions_select.setText(first.get(0).getPro_name());
		cursorChild.close();
		professions = getResources().getStringArray(R.array.professions);
		// The label actually shown and sent is the second entry of the professions string array.
		// It replaces the text set from the database two lines above.
		tv_professions_select.setText(professions[1]);
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		// A fetch runs only when no adapter is left over from an earlier instance.
		if (adapter == null) {
			getTheListData();
		} else {
			lv_cases.setAdapter(adapter);
		}
	}

	/**
	 * 获取列表
	 * */
	private void getTheListData() {
		// The filter is read from the label's current text, so changing the label is what changes
		// the query. The request key passed last is echoed back as code in onSuccess.
		animation.StartLoading();
		String caseType = tv_professions_select.getText().toString().trim();
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("questionType", caseType));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		impl.Request(list, "http://203.0.113.10/api/lawyer/SearchQuestion", this,
				"http://203.0.113.10/api/lawyer/SearchQuestion");
	}

	@Override
	public void onSuccess(String response, String code) {
		// Only responses whose code equals the key used in getTheListData are handled; any other
		// code is ignored.
		if ("http://203.0.113.10/api/lawyer/SearchQuestion".equals(code)) {
			animation.StopLoading();
			try {
				List<QuestionInfo> list = analysisImpl
						.SearchQuestionAnalysis(response, this);
				// A short page means there is nothing more to load. For example, with a page size
				// of 10, a response of 7 rows turns load-more off and one of 10 turns it on.
				if (list.size() < Constance.PAGEZISE) {
					lv_cases.setPullLoadEnable(false);
				} else {
					lv_cases.setPullLoadEnable(true);
				}
				// An empty first page shows a toast and an empty list. first stays true.
				if (first) {
					if (list.size() == 0) {
						Toast.makeText(QuestionActivity.this, "没有客户发布问题！",
								Toast.LENGTH_SHORT).show();
						adapter = new QuestionAdapter(this, list);
						lv_cases.setAdapter(adapter);
					} else {
						first = false;
						adapter = new QuestionAdapter(this, list);
						lv_cases.setAdapter(adapter);
					}
				} else {
					adapter.setNewItem(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(QuestionActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {
		animation.StopLoading();
		// Only a failed load-more is undone. For example, pageIndex 3 becomes 2, so the next pull
		// asks for page 3 again. A failed first page keeps its index.
		if (!first) {
			pageIndex--;
		}
		Toast.makeText(QuestionActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position != 0) {
			QuestionInfo info = (QuestionInfo) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(QuestionActivity.this,
					QuestionDetailActivity.class);
			// The question id travels under an extra key equal to the detail URL, and
			// QuestionDetailActivity reads it back with the same key.
			intent.putExtra("http://203.0.113.10/api/user/SearchQuestionDetail",
					info.getQuestionId());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_professions_select:
			// A new popup is built on every click from the level-1 rows loaded in onCreate.
			PopupWindow specialtys = makeSpecialtyWindow(QuestionActivity.this,
					specialtyParent, "专业", tv_professions_select);
			specialtys.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;

		default:
			break;
		}

	}

	private PopupWindow makeSpecialtyWindow(Context context,
			List<SpecialtyTebInfo> specialtyList, String title,
			final TextView textView) {

		final PopupWindow window = new PopupWindow(context);
		// A placeholder row with an empty group. It becomes the only child shown when a parent
		// whose group is empty is tapped.
		final SpecialtyTebInfo info = new SpecialtyTebInfo();
		info.setPro_name("不限");
		info.setPro_group("");
		final View contentView = LayoutInflater.from(context).inflate(
				R.layout.specialtyswindow, null);
		window.setContentView(contentView);
		window.setWidth(Constance.SCREEMWIDTHPIXELS);
		// Full screen width and nine tenths of the screen height.
		window.setHeight(Constance.SCREEMHEIGHTPIXELS * 9 / 10);
		// 外层
		TextView topbar = (TextView) contentView
				.findViewById(R.id.tv_popwindow_bar);
		ListView listView = (ListView) contentView
				.findViewById(R.id.lv_popwindow);
		// 内层
		final ListView child = (ListView) contentView
				.findViewById(R.id.lv_specialtys);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(QuestionActivity.this)
							.inflate(R.layout.popwindowitem, null);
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
				// Returns the position, not the row. The click handler reads specialtyList directly.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SpecialtyTebInfo specialty = specialtyList.get(position);
				String pro_group = specialty.getPro_group();
				final List<SpecialtyTebInfo> childInfos;
				// A non-empty group loads its level-2 rows from the database; an empty group falls
				// back to the single placeholder row.
				if (!"".equals(pro_group)) {
					childInfos = new ArrayList<SpecialtyTebInfo>();
					Cursor cursorChild = database
							.rawQuery(
									"select * from lawyer_profession where pro_group = '"
											+ pro_group + "' and pro_leve = '2';",
									null);

					while (cursorChild.moveToNext()) {

						SpecialtyTebInfo info1 = new SpecialtyTebInfo();
						info1.setPro_name(cursorChild.getString(0));
						info1.setPro_leve(cursorChild.getString(1));
						info1.setPro_code(cursorChild.getString(2));
						info1.setPro_group(cursorChild.getString(3));
						childInfos.add(info1);
					}
					cursorChild.close();
				} else {
					childInfos = new ArrayList<SpecialtyTebInfo>();
					childInfos.add(info);
				}
				// The inner list gets a new adapter and a new click listener each time a parent
				// row is tapped, bound to that parent's childInfos.
				child.setAdapter(new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						if (convertView == null) {
							convertView = LayoutInflater.from(
									QuestionActivity.this).inflate(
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
						// Picking a child writes its name into the label, resets paging so the
						// response replaces the adapter, fetches page one with the new label and
						// closes the popup.
						textView.setText(childInfos.get(position).getPro_name());
						first = true;
						pageIndex = 1;
						getTheListData();
						window.dismiss();
					}

				});
			}

		});

		// Being focusable and touchable outside lets a tap outside the popup dismiss it.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	@Override
	public void onRefresh() {
		// Waits two seconds, then restarts from page one. onLoad runs right after the request
		// call, not from the callback.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				first = true;
				pageIndex = 1;
				getTheListData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// The list stays disabled during the delay and is enabled again in onLoad.
		lv_cases.setEnabled(false);
		lv_cases.setFocusable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before the request. onFail takes it back.
				pageIndex = pageIndex + 1;
				first = false;
				getTheListData();
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv_cases.stopRefresh();
		lv_cases.stopLoadMore();
		lv_cases.setEnabled(true);
		lv_cases.setFocusable(true);
		// The last-refresh label uses month-day hour:minute.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_cases.setRefreshTime(format.format(new Date()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending delayed refresh or load-more runnables so they cannot run after destroy.
		// It then closes the database and clears the static adapter, so the next instance fetches
		// afresh.
		handler.removeCallbacksAndMessages(null);
		openHelper.close();
		adapter = null;
	}
}
