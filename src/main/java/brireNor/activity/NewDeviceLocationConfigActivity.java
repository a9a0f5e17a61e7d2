/*
 * Edits where a device says it is, stored on the device as one string of province, city and
 * address joined by commas. The form starts from the location in the intent's device and is
 * replaced when the device answers the get request sent in onStart. Saving sends the joined
 * string, and the device's answer, matched by did, updates both the form and mDevice. If location
 * permission is granted, the phone's last known position is reverse-geocoded on a worker thread
 * and nearby addresses are listed; picking one fills the three fields.
 */
package brireNor.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zaldavia.control.R;

import quavaVia.IPDevice;
import quavaVia.KeyConstans;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import gpsLocation.GPSLongLat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrGpsAppLocationRequest;

import brireNor.adapter.MapSearchAdapter;
import brireNor.bean.MapSearchBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

/**
 * 设备位置设置：位置按"省,市,地址"保存在设备上，可从手机当前位置附近的地址中选择。
 */
public class NewDeviceLocationConfigActivity extends BaseFragmentActivity {

	private ImageView backIv;
	private TextView title_name_tv;
	private LinearLayout rootLl;
	private MyPromptPopWindowView myPromptPopWindowView;
	private TextView location_current_tv;
	private EditText location_province_et;
	private EditText location_city_et;
	private EditText location_address_et;
	private TextView location_save_tv;
	private ListView location_search_lv;
	private MapSearchAdapter mapSearchAdapter;
	/**
	 * This list backs mapSearchAdapter and is cleared and refilled in place.
	 */
	private List<MapSearchBean> mapSearchList = new ArrayList<MapSearchBean>();
	// 与mapSearchList一一对应
	private List<Address> addressList = new ArrayList<Address>();
	private IPDevice mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_device_location_config);

		mDevice = (IPDevice) getIntent().getSerializableExtra("IPDEVICE");

		rootLl = (LinearLayout) findViewById(R.id.rootLl);
		backIv = (ImageView) findViewById(R.id.back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name_tv = (TextView) findViewById(R.id.title_name_tv);
		title_name_tv.setText("设备位置");

		location_current_tv = (TextView) findViewById(R.id.location_current_tv);
		location_province_et = (EditText) findViewById(R.id.location_province_et);
		location_city_et = (EditText) findViewById(R.id.location_city_et);
		location_address_et = (EditText) findViewById(R.id.location_address_et);
		location_save_tv = (TextView) findViewById(R.id.location_save_tv);
		location_search_lv = (ListView) findViewById(R.id.location_search_lv);

		// Shows the location the caller passed until the device's own answer arrives; null or
		// blank shows as not set.
		showLocation(mDevice.getLocation());

		location_save_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the address is required; with empty province and city the string is just
				// two commas followed by the address.
				String address = location_address_et.getText().toString().trim();
				if (address.length() == 0) {
					location_address_et.setError(getResources().getString(R.string.no_empty));
					return;
				}
				// The separator is the comma, so commas typed into a field are dropped.
				String location = location_province_et.getText().toString().trim().replace(",", "") + ","
						+ location_city_et.getText().toString().trim().replace(",", "") + ","
						+ address.replace(",", "");
				// For fields "A", "B,C" and " D " the string sent is "A,BC,D". The device answers
				// through eventReceGpsLocation with the SET action.
				lbrSendHandle.getInstance().sendAppConfigRequest(KeyConstans.ACTION_GPS_LOCATION_SET, mDevice.getDid(), location);
				myPromptPopWindowView.showPromptPopupWindow("正在设置设备位置", 2000, false, 10 * 1000);
			}
		});

		mapSearchAdapter = new MapSearchAdapter(this, R.layout.map_search_item, mapSearchList);
		location_search_lv.setAdapter(mapSearchAdapter);
		location_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes addressList directly because showNearby fills both
				// lists in the same loop.
				Address address = addressList.get(position);
				// Missing province or city parts become empty fields instead of "null".
				location_province_et.setText(address.getAdminArea() == null ? "" : address.getAdminArea());
				location_city_et.setText(address.getLocality() == null ? "" : address.getLocality());
				location_address_et.setText(getAddressText(address));
			}
		});

		// The prompt is created before searchNearby runs and before any click can reach it.
		myPromptPopWindowView = new MyPromptPopWindowView(this, this, rootLl);

		// The location permission is asked for on the device settings screen before this one opens.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Either grant is enough for getLastKnownLocation; without both, the nearby list stays
			// empty.
			searchNearby();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 注册事件后再读取设备保存的位置，回应才不会丢失
		lbrSendHandle.getInstance().sendAppConfigRequest(KeyConstans.ACTION_GPS_LOCATION_GET, mDevice.getDid(), "");
	}

	/**
	 * "省,市,地址": the parts go into the three fields, the whole is shown as the current location.
	 */
	private void showLocation(String devLocation) {
		// A null or blank location leaves the three fields as they were and only changes the
		// summary.
		if (devLocation == null || devLocation.trim().length() == 0) {
			location_current_tv.setText("未设置位置");
			return;
		}
		// split drops trailing empty parts, so "A,B," fills two fields and clears the address,
		// while ",,X" keeps its empty leading parts. Parts after the third are ignored.
		String locations[] = devLocation.split(",");
		EditText[] fields = { location_province_et, location_city_et, location_address_et };
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < fields.length; ++index) {
			String part = index < locations.length ? locations[index].trim() : "";
			fields[index].setText(part);
			// Empty parts are left out of the summary, so ",Hangzhou,West Lake" shows "Hangzhou
			// West Lake".
			if (part.length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(part);
			}
		}
		location_current_tv.setText(sb.toString());
	}

	private String getAddressText(Address address) {
		StringBuilder sb = new StringBuilder();
		// The parts are joined with no separator, and a part already contained in the text is
		// skipped; a feature name equal to the street therefore appears once.
		String[] parts = { address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName() };
		for (String part : parts) {
			if (part != null && sb.indexOf(part) < 0) {
				sb.append(part);
			}
		}
		// When none of the four parts exists, the first address line is used if there is one.
		if (sb.length() == 0 && address.getMaxAddressLineIndex() >= 0) {
			sb.append(address.getAddressLine(0));
		}
		return sb.toString();
	}

	/**
	 * Lists the addresses around the phone's last known position, nearest first as the geocoder
	 * gives them.
	 */
	private void searchNearby() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// getProviders(true) lists only enabled providers. The first cached fix is used and no new
		// fix is requested, so a phone with no cached position lists nothing.
		for (String provider : locationManager.getProviders(true)) {
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				break;
			}
		}
		// Without a geocoder backend, the list stays empty.
		if (location == null || !Geocoder.isPresent()) {
			return;
		}
		GPSLongLat.getInstance().setLongLatitude(location.getLongitude(), location.getLatitude());

		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> list = null;
				try {
					// getFromLocation blocks on the network, hence the worker thread; it asks for
					// up to 10 results. On IOException the list stays null and the thread ends
					// quietly.
					list = new Geocoder(NewDeviceLocationConfigActivity.this, Locale.getDefault()).getFromLocation(latitude, longitude, 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (list == null || list.size() == 0) {
					return;
				}
				final List<Address> result = list;
				// The adapter's lists are only changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNearby(result, latitude, longitude);
					}
				});
			}
		}).start();
	}

	private void showNearby(List<Address> list, double latitude, double longitude) {
		mapSearchList.clear();
		addressList.clear();
		for (Address address : list) {
			// An address without coordinates takes the phone's position, so its distance is 0.
			double lat = address.hasLatitude() ? address.getLatitude() : latitude;
			double lng = address.hasLongitude() ? address.getLongitude() : longitude;
			float[] results = new float[1];
			Location.distanceBetween(latitude, longitude, lat, lng, results);
			// For example, 850.7 m shows as "850米" and 2345 m as "2.3公里".
			String distance = results[0] < 1000 ? (int) results[0] + "米" : String.format(Locale.getDefault(), "%.1f公里", results[0] / 1000);
			// 转换为高德坐标
			LatLng latLng = GPSLongLat.getInstance().fromGpsToAmap(new LatLng(lat, lng), this);
			// The title falls back to the joined address parts, and the snippet to them when there
			// is no address line.
			String title = address.getFeatureName() != null ? address.getFeatureName() : getAddressText(address);
			String snippet = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : getAddressText(address);
			mapSearchList.add(new MapSearchBean(snippet, title, distance, address.getLocality(), latLng,
					R.drawable.tab_locator, R.drawable.ic_action_check));
			addressList.add(address);
		}
		mapSearchAdapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGpsLocation(lbrGpsAppLocationRequest request) {
		// Answers for other devices are ignored.
		if (!mDevice.getDid().equals(request.getDid())) {
			return;
		}
		// The get reply and the set reply both land here, and mDevice keeps the device's value for
		// later reads.
		mDevice.setLocation(request.getLocation());
		showLocation(request.getLocation());
		// Only the set reply closes a prompt, since the get request shows none.
		if (KeyConstans.ACTION_GPS_LOCATION_SET.equals(request.getAction())) {
			myPromptPopWindowView.dissMiss("设置成功", 1000, false, true);
		}
	}
}
