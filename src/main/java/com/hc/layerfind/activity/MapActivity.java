/*
 * Lets the user pick a position from the device's GPS. onCreate shows the last known fix at once
 * if there is one, then asks for updates every 5 seconds or 10 metres. Each fix in
 * onLocationChanged builds a fresh LocationInfo with the coordinates plus the province, city and
 * first address line the Geocoder finds. The confirm button returns that object as the "location"
 * extra, and onDestroy stops the updates registered in onCreate.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.LocationInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位律所：位置来自设备，省、市和地址由Geocoder查出，确定后以"location"带回。
 * 地图本身只是一个显示坐标的占位视图。
 */
public class MapActivity extends Activity implements View.OnClickListener,
		LocationListener {
	private TextView tv_back;
	private TextView map;
	private TextView location;
	private Button btn_comfir;
	private LocationManager locationManager;
	/**
	 * Null until the first fix arrives; the confirm button checks this before returning a result.
	 */
	private LocationInfo locationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapactivity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		map = (TextView) findViewById(R.id.map);
		location = (TextView) findViewById(R.id.location);
		btn_comfir = (Button) findViewById(R.id.btn_comfir);
		tv_back.setOnClickListener(this);
		btn_comfir.setOnClickListener(this);
		location.setText("正在定位...");
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Calling onLocationChanged directly with the cached fix fills the screen before the first
		// live update.
		Location last = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			onLocationChanged(last);
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000, 10, this);
	}

	@Override
	public void onLocationChanged(Location loc) {
		// A new object per fix means a failed lookup leaves province, city and address null
		// instead of keeping the previous fix's values.
		locationInfo = new LocationInfo();
		locationInfo.setLongitude(loc.getLongitude());
		locationInfo.setLatitude(loc.getLatitude());
		map.setText("经度：" + loc.getLongitude() + "\n纬度：" + loc.getLatitude());
		try {
			// Asks for at most one result; an IOException is only logged, so the coordinates are
			// still kept and the text falls back to "未查到地址".
			List<Address> addresses = new Geocoder(this, Locale.CHINA)
					.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				locationInfo.setProvince(address.getAdminArea());
				locationInfo.setCity(address.getLocality());
				locationInfo.setAddress(address.getAddressLine(0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		location.setText(locationInfo.getAddress() == null ? "未查到地址"
				: locationInfo.getAddress());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_comfir:
			if (locationInfo == null) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				Intent data = new Intent();
				data.putExtra("location", locationInfo);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the manager would keep calling back
		// into this finished activity.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
