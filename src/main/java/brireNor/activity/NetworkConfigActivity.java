/*
 * Shows and edits a device's network settings through request and response events. onStart asks
 * for the ip, netmask, gateway and dhcp values of both interfaces plus the joined SSID and its
 * association flag. Replies fill netValues, and the form redraws from that cache for whichever
 * interface the radio group selects. Saving sends the four values of that interface, the wireless
 * button sends SSID and key, and a scan request returns a list for the picker. Every reply is
 * matched by did, and a successful set triggers a fresh read.
 */
package brireNor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;
import quavaVia.KeyConstans;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyListView;
import brireNor.subView.MyPromptPopWindowView;

/**
 * 设备网络配置：有线(eth0)或无线(wlan0)的IP、掩码、网关、DHCP，以及无线网络的SSID和密码。
 */
public class NetworkConfigActivity extends BaseFragmentActivity {

	private ImageView backIv;
	private TextView title_name_tv;
	private LinearLayout rootLl;
	private MyPromptPopWindowView myPromptPopWindowView;
	private RadioGroup network_type_rg;
	private CheckBox network_dhcp_cb;
	private EditText network_ip_et;
	private EditText network_netmask_et;
	private EditText network_gateway_et;
	private TextView network_save_tv;
	private TextView wlan_state_tv;
	private EditText wlan_ssid_et;
	private EditText wlan_key_et;
	private TextView wlan_scan_tv;
	private MyListView wlan_scan_lv;
	private TextView wlan_set_tv;
	private ArrayAdapter<String> wlanScanAdapter;
	/**
	 * This list backs wlanScanAdapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<String> wlanSsidList = new ArrayList<String>();
	private IPDevice mDevice;
	// 当前显示的网口 NETWORK_ETH0 / NETWORK_WLAN0
	private int netType = KeyConstans.NETWORK_ETH0;
	// 设备返回的网络参数 type : value
	private HashMap<String, String> netValues = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_config);

		// The did of this device addresses every request and filters every reply.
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
		title_name_tv.setText("网络配置");

		network_type_rg = (RadioGroup) findViewById(R.id.network_type_rg);
		network_dhcp_cb = (CheckBox) findViewById(R.id.network_dhcp_cb);
		network_ip_et = (EditText) findViewById(R.id.network_ip_et);
		network_netmask_et = (EditText) findViewById(R.id.network_netmask_et);
		network_gateway_et = (EditText) findViewById(R.id.network_gateway_et);
		network_save_tv = (TextView) findViewById(R.id.network_save_tv);
		wlan_state_tv = (TextView) findViewById(R.id.wlan_state_tv);
		wlan_ssid_et = (EditText) findViewById(R.id.wlan_ssid_et);
		wlan_key_et = (EditText) findViewById(R.id.wlan_key_et);
		wlan_scan_tv = (TextView) findViewById(R.id.wlan_scan_tv);
		wlan_scan_lv = (MyListView) findViewById(R.id.wlan_scan_lv);
		wlan_set_tv = (TextView) findViewById(R.id.wlan_set_tv);

		// The radio is checked before the listener is attached, so this first choice does not
		// redraw from an empty cache; netType already starts as ETH0 to match.
		network_type_rg.check(R.id.network_eth0_rb);
		network_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.network_wlan0_rb) {
					netType = KeyConstans.NETWORK_WLAN0;
				} else {
					netType = KeyConstans.NETWORK_ETH0;
				}
				// Switching interface only redraws from cached values; the device is not asked
				// again.
				showNetValues();
			}
		});

		// DHCP开启时IP参数由设备自动获取，不能编辑
		network_dhcp_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// showNetValues calls setChecked, which also runs this listener when the value
				// changes, so the fields' enabled state follows the dhcp flag the device reports.
				network_ip_et.setEnabled(!isChecked);
				network_netmask_et.setEnabled(!isChecked);
				network_gateway_et.setEnabled(!isChecked);
			}
		});

		network_save_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// keys holds ip, netmask, gateway and dhcp in that order, the same order
				// getTypeKeys returns. DHCP is sent as "1" or "0", the encoding showNetValues
				// reads.
				String[] keys = getTypeKeys(netType);
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put(keys[0], network_ip_et.getText().toString());
				pairs.put(keys[1], network_netmask_et.getText().toString());
				pairs.put(keys[2], network_gateway_et.getText().toString());
				pairs.put(keys[3], network_dhcp_cb.isChecked() ? "1" : "0");
				// ACTION_NEWORK_SET is also the action the reply handler uses to recognise the
				// answer.
				lbrSendHandle.getInstance().sendAppNetworkSetRequest(mDevice.getDid(), pairs, KeyConstans.ACTION_NEWORK_SET);
				// The reply handler dismisses this prompt with the result.
				myPromptPopWindowView.showPromptPopupWindow("正在设置网络参数", 2000, false, 10 * 1000);
			}
		});

		wlanScanAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, wlanSsidList);
		wlan_scan_lv.setAdapter(wlanScanAdapter);
		wlan_scan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a scanned network fills its SSID and clears the key, so a key typed for
				// another network is not sent with it.
				wlan_ssid_et.setText(wlanSsidList.get(position));
				wlan_key_et.setText("");
			}
		});

		// 设备扫描周围的无线网络
		wlan_scan_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> types = new ArrayList<String>();
				types.add(KeyConstans.NETWORK_WLAN_SCAN);
				// The scan uses the same get request with only the scan key; the list comes back
				// under a separate response type, handled by showWlanScan.
				lbrSendHandle.getInstance().sendAppNetworkGetRequest(mDevice.getDid(), types);
				myPromptPopWindowView.showPromptPopupWindow("正在扫描无线网络", 2000, false, 20 * 1000);
			}
		});

		wlan_set_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = wlan_ssid_et.getText().toString();
				// Only the SSID is required; an empty key is sent as an empty string.
				if (ssid.length() == 0) {
					wlan_ssid_et.setError(getResources().getString(R.string.no_empty));
					return;
				}
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put(KeyConstans.NETWORK_WLAN_SSID, ssid);
				pairs.put(KeyConstans.NETWORK_WLAN_KEY, wlan_key_et.getText().toString());
				lbrSendHandle.getInstance().sendAppNetworkSetRequest(mDevice.getDid(), pairs, KeyConstans.ACTION_WLAN_SET);
				myPromptPopWindowView.showPromptPopupWindow("正在设置无线网络", 2000, false, 10 * 1000);
			}
		});

		// The prompt is created after the listeners, but before any click or reply can reach it.
		myPromptPopWindowView = new MyPromptPopWindowView(this, this, rootLl);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 注册事件后再请求，回应才不会丢失
		requestNetwork();
	}

	/**
	 * Asks the device for both interfaces and the wireless network it is joined to.
	 */
	private void requestNetwork() {
		// Ten types are requested: four per interface, plus the SSID and the association flag.
		ArrayList<String> types = new ArrayList<String>();
		for (String key : getTypeKeys(KeyConstans.NETWORK_ETH0)) {
			types.add(key);
		}
		for (String key : getTypeKeys(KeyConstans.NETWORK_WLAN0)) {
			types.add(key);
		}
		types.add(KeyConstans.NETWORK_WLAN_SSID);
		types.add(KeyConstans.NETWORK_WLAN_ASSOCIATED);
		lbrSendHandle.getInstance().sendAppNetworkGetRequest(mDevice.getDid(), types);
	}

	/**
	 * ip, netmask, gateway, dhcp keys of one interface.
	 */
	private String[] getTypeKeys(int type) {
		// Any value other than NETWORK_WLAN0 gets the eth0 keys.
		if (type == KeyConstans.NETWORK_WLAN0) {
			return new String[] { KeyConstans.NETWORK_WLAN0_IP, KeyConstans.NETWORK_WLAN0_NETMASK,
					KeyConstans.NETWORK_WLAN0_GATEWAY, KeyConstans.NETWORK_WLAN0_DHCP };
		}
		return new String[] { KeyConstans.NETWORK_ETH0_IP, KeyConstans.NETWORK_ETH0_NETMASK,
				KeyConstans.NETWORK_ETH0_GATEWAY, KeyConstans.NETWORK_ETH0_DHCP };
	}

	private String getNetValue(String key) {
		String value = netValues.get(key);
		// A missing key reads as empty, so before the first reply the form is blank and dhcp is
		// unchecked.
		return value == null ? "" : value;
	}

	private void showNetValues() {
		String[] keys = getTypeKeys(netType);
		network_ip_et.setText(getNetValue(keys[0]));
		network_netmask_et.setText(getNetValue(keys[1]));
		network_gateway_et.setText(getNetValue(keys[2]));
		// Only the exact string "1" counts as DHCP on.
		network_dhcp_cb.setChecked(getNetValue(keys[3]).equals("1"));

		// Once the cache holds an SSID, every redraw, including an interface switch, resets the
		// field to it and overwrites anything typed.
		if (netValues.containsKey(KeyConstans.NETWORK_WLAN_SSID)) {
			wlan_ssid_et.setText(getNetValue(KeyConstans.NETWORK_WLAN_SSID));
		}
		// associated "1": 已连接到wlanssid
		if (getNetValue(KeyConstans.NETWORK_WLAN_ASSOCIATED).equals("1")) {
			wlan_state_tv.setText("已连接");
		} else {
			wlan_state_tv.setText("未连接");
		}
	}

	/**
	 * 扫描结果: [{"wlanssid":"..","signal":"..","associated":"0/1"}]
	 */
	private void showWlanScan(String scanList) {
		// Each scan replaces the previous one. Items without an SSID key are skipped, so an item
		// with only a signal field adds nothing and the picker can be shorter than the array.
		wlanSsidList.clear();
		// The value is itself a JSON array held in a string.
		JsonArray array = new JsonParser().parse(scanList).getAsJsonArray();
		for (int i = 0; i < array.size(); i++) {
			JsonObject item = array.get(i).getAsJsonObject();
			if (item.get(KeyConstans.NETWORK_WLAN_SSID) == null) {
				continue;
			}
			wlanSsidList.add(item.get(KeyConstans.NETWORK_WLAN_SSID).getAsString());
		}
		wlanScanAdapter.notifyDataSetChanged();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse response) {
		String action = response.getAction();
		// The get action and its response action are handled the same way.
		if (action.equals(KeyConstans.ACTION_NEWORK_GET) || action.equals(KeyConstans.ACTION_NEWORK_GET_RESPONSE)) {
			try {
				JSONObject json = new JSONObject(response.getMessage());
				// getString throws JSONException when did is missing; the catch below logs it and
				// the reply is dropped.
				if (!json.getString("did").equals(mDevice.getDid())) {
					return;
				}
				// Only code 200 is read; any other code closes the prompt with a failure message.
				if (response.getCode() != 200) {
					myPromptPopWindowView.dissMiss("获取网络参数失败", 1000, false, false);
					return;
				}
				JsonArray array = new JsonParser().parse(json.getString("list")).getAsJsonArray();
				boolean isScan = false;
				for (int i = 0; i < array.size(); i++) {
					JsonObject item = array.get(i).getAsJsonObject();
					if (item.get("type") == null || item.get("value") == null) {
						continue;
					}
					String type = item.get("type").getAsString();
					String value = item.get("value").getAsString();
					// Scan results are kept out of netValues. When a reply carries a scan list,
					// the form is not redrawn, even if other values came with it.
					if (type.equals(KeyConstans.NETWORK_WLAN_SCAN_RESPONSE)) {
						showWlanScan(value);
						isScan = true;
						continue;
					}
					// A type that appears again overwrites its old value, and types missing from
					// this reply keep the values they had.
					netValues.put(type, value);
				}
				if (isScan) {
					myPromptPopWindowView.dissMiss("扫描完成", 1000, false, true);
				} else {
					// A plain read redraws the form and dismisses nothing, since requestNetwork
					// shows no prompt.
					showNetValues();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action.equals(KeyConstans.ACTION_NEWORK_SET) || action.equals(KeyConstans.ACTION_WLAN_SET)) {
			try {
				JSONObject json = new JSONObject(response.getMessage());
				if (!json.getString("did").equals(mDevice.getDid())) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// For example, code 200 shows success and reads again, 1200 reports the device
			// offline, and any other code, such as 500, reports failure.
			if (response.getCode() == 200) {
				myPromptPopWindowView.dissMiss("设置成功", 1000, false, true);
				// 重新读取设备的网络参数
				requestNetwork();
			} else if (response.getCode() == 1200) {
				myPromptPopWindowView.dissMiss("设备离线", 1000, false, false);
			} else {
				myPromptPopWindowView.dissMiss("设置失败", 1000, false, false);
			}
		}
	}
}
