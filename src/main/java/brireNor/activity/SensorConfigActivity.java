/*
 * Shows one sensor of a device and lets the user open an editor for its name or, for
 * earth-temperature sensors, its limits. onCreate looks up the device and sensor from intent
 * extras. onResume looks them up again and, for that sensor type, requests the sensor's
 * parameters, and the reply handler writes the returned values into the rows. Tapping a row fills
 * the shared MyIntentExtraBean with a parameter key, the device id, the sensor serial and the
 * shown value, then starts MyParamConfigActivity with it.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;
import quavaVia.SensorType;

import dataManager.DeviceManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.Map;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import sensor.Sensor;
import sensor.SensorData;

import brireNor.bean.MyIntentExtraBean;
import brireNor.fragment.MyFragment;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class SensorConfigActivity extends BaseFragmentActivity 
{
	/**
	 * Replaced in onResume with the manager's current copy of the device.
	 */
	public IPDevice mDevice;
	public Sensor sensor;
	private ArrayList<SensorData> dataList;

	private View.OnClickListener configClickListener;
	/**
	 * One bean reused by every row tap; onCreate sets its model once, and each tap rewrites its
	 * key and map.
	 */
	private MyIntentExtraBean mIntentParam;

	private ImageView backIv;
	private TextView title_name_tv;
	private TextView sensorName, sensorType, sensorSn, sensorAddress;
	private ViewGroup sensorNameLayout;
	private LinearLayout sensor_earth_temp_config_layout,short_limit_layout,earth_limit_layout,temp_limit_layout,remote_ctrl_layout;
	private TextView short_limit_tv,earth_limit_tv,temp_limit_tv,remote_ctrl_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_config);
		mIntentParam = new MyIntentExtraBean();
		mIntentParam.setMyModel(7);

		backIv = (ImageView) findViewById(R.id.back);
		backIv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		title_name_tv = (TextView) findViewById(R.id.title_name_tv);
		title_name_tv.setText("传感器配置");

		// This assumes extras with IPDEVICE_DID and SENSOR_SN are always present. An unknown
		// device closes the screen; a missing sensor returns early and leaves the views unbound.
		Bundle bundle = getIntent().getExtras();
		String did = bundle.getString("IPDEVICE_DID");
		// MyFragment is given the device id through a static setter before the device is looked
		// up.
		MyFragment.setMyDid(did);
		String sn = bundle.getString("SENSOR_SN");

		mDevice = DeviceManager.getInstance().getIpdevice(did);
		if (mDevice == null) {
			finish();
			return;
		}
		sensor = mDevice.getSensor(sn);
		if (sensor == null)
			return;

		// One listener serves all rows; configClickListenerProc tells them apart by view id.
		configClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				configClickListenerProc(v);
			}
		};

		sensorName = (TextView) findViewById(R.id.sensorName);
		sensorName.setText(sensor.getName());
		sensorNameLayout = (ViewGroup) findViewById(R.id.sensorNameLayout);
		sensorNameLayout.setOnClickListener(configClickListener);

		sensorType = (TextView) findViewById(R.id.sensorType);
		int id = SensorType.getInstance().getSensorTypeDes(sensor.getType());
		sensorType.setText(getResources().getString(id));

		sensorSn = (TextView) findViewById(R.id.sensorSn);
		sensorSn.setText(sensor.getSn());

		sensorAddress = (TextView) findViewById(R.id.sensorAddress);
		sensorAddress.setText(sensor.getAddress());

		dataList = sensor.getDataList();

		sensor_earth_temp_config_layout = (LinearLayout) findViewById(R.id.sensor_earth_temp_config_layout);
		// The limit section is shown only for this sensor type; the type string must match
		// exactly.
		if (sensor.getType().equals("TYPE_EARTH_TEMPRETRUE")) 
		{
			sensor_earth_temp_config_layout.setVisibility(View.VISIBLE);
		}

		short_limit_layout = (LinearLayout) findViewById(R.id.short_limit_layout);
		short_limit_tv = (TextView) findViewById(R.id.short_limit_tv);

		earth_limit_layout = (LinearLayout) findViewById(R.id.earth_limit_layout);
		earth_limit_tv = (TextView) findViewById(R.id.earth_limit_tv);

		temp_limit_layout = (LinearLayout) findViewById(R.id.temp_limit_layout);
		temp_limit_tv = (TextView) findViewById(R.id.temp_limit_tv);

		remote_ctrl_layout = (LinearLayout) findViewById(R.id.remote_ctrl_layout);
		remote_ctrl_tv = (TextView) findViewById(R.id.remote_ctrl_tv);

		// Only the name row and the three limit rows get the listener; the remote-control row only
		// displays its value.
		short_limit_layout.setOnClickListener(configClickListener);
		earth_limit_layout.setOnClickListener(configClickListener);
		temp_limit_layout.setOnClickListener(configClickListener);

	}
	@Override
	public void onStart()
	{
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}
	@Override
	public void onResume() 
	{
		super.onResume();

		// A null sensor means onCreate returned early with the views unbound, so nothing below may
		// touch them.
		if (sensor == null)
			return;
		// Looked up again by id so the sensor and name reflect the manager's current data after
		// another screen, such as the editor, was on top. If the device is gone, the old copy is
		// kept.
		IPDevice device = DeviceManager.getInstance().getIpdevice(mDevice.getDid());
		if (device == null)
			return;
		mDevice = device;

		sensor = mDevice.getSensor(sensor.getSn());
		sensorName.setText(sensor.getName());

		if (sensor.getType().equals("TYPE_EARTH_TEMPRETRUE")) 
		{
			ArrayList<String> funMsgList = new ArrayList<String>();
			funMsgList.add(CellConst.MODEL_SHORT_LIMIT);
			funMsgList.add(CellConst.MODEL_EARTH_LIMIT);
			funMsgList.add(CellConst.MODEL_TEMP_LIMIT);
			funMsgList.add(CellConst.MODEL_REMOTE_CTRL);
			// The reply handler fills one row for each of the four parameters.
			lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(),
					sensor.getSn(), funMsgList);
		}

	}

	/**
	 * Each branch clears the shared map before filling it, so no key from an earlier tap reaches
	 * the next editor launch. The value passed is the text the row shows now, which is still empty
	 * if no param_get reply has arrived.
	 */
	private void configClickListenerProc(View v) 
	{
		Intent intent = new Intent(SensorConfigActivity.this, MyParamConfigActivity.class);
		Map<String, String> myMap = mIntentParam.getMyMap();
		switch (v.getId()) 
		{
		case R.id.sensorNameLayout:
			mIntentParam.setMyParamKey(8);
			myMap.clear();
			myMap.put("did", mDevice.getDid());
			myMap.put("sn", sensor.getSn());
			myMap.put("value", (String) sensorName.getText());
			intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
			this.startActivity(intent);
			break;
		case R.id.short_limit_layout:
			mIntentParam.setMyParamKey(9);
			myMap.clear();
			myMap.put("did", mDevice.getDid());
			myMap.put("sn", sensor.getSn());
			myMap.put("value", (String) short_limit_tv.getText());
			intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
			this.startActivity(intent);
			break;
		case R.id.earth_limit_layout:
			mIntentParam.setMyParamKey(10);
			myMap.clear();
			myMap.put("did", mDevice.getDid());
			myMap.put("sn", sensor.getSn());
			myMap.put("value", (String) earth_limit_tv.getText());
			intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
			this.startActivity(intent);
			break;
		case R.id.temp_limit_layout:
			mIntentParam.setMyParamKey(11);
			myMap.clear();
			myMap.put("did", mDevice.getDid());
			myMap.put("sn", sensor.getSn());
			myMap.put("value", (String) temp_limit_tv.getText());
			intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
 	public void eventReceAppActionResponse(lbrReceAppActionResponse actionResponse){
		// Only param_get replies are handled; other actions are ignored.
		if (actionResponse.getAction()
				.equals("param_get")) {
			String msg = actionResponse.getMessage();
			try {
				// The message is a JSON object whose "list" field holds a JSON array as text, so
				// it is read as a string and parsed again with Gson. Replies for another sensor
				// serial are dropped before any row changes.
				JSONObject jsonOject = new JSONObject(msg);
				String sn = jsonOject.getString("sn");
				String listString = jsonOject.getString("list");
				JsonArray sensorparams = new JsonParser().parse(listString)
						.getAsJsonArray();
				if (!sensor.getSn().equals(sn)) {
					return;
				}
				for (int i = 0; i < sensorparams.size(); i++) {
					JsonObject tmp = sensorparams.get(i).getAsJsonObject();
					// Missing type or value fields default to empty strings, so a missing field
					// does not throw, and an item with a known type but no value blanks its row.
					String type = "";
					if(tmp.get("type")!=null) {
						type=tmp.get("type").getAsString();
					}
					String value = "";
					if(tmp.get("value")!=null) {
						value = tmp.get("value").getAsString();
					}

					// Items are matched to rows by type, so their order in the list does not
					// matter, and unknown types are skipped.
					if (type.equals(CellConst.MODEL_SHORT_LIMIT)) {
						short_limit_tv.setText(value);
					} else if (type.equals(CellConst.MODEL_EARTH_LIMIT)) {
						earth_limit_tv.setText(value);
					} else if (type.equals(CellConst.MODEL_TEMP_LIMIT)) {
						temp_limit_tv.setText(value);
					} else if (type.equals(CellConst.MODEL_REMOTE_CTRL)) {
						remote_ctrl_tv.setText(value);
					}

				}
			} catch (JSONException e) {
				// Only org.json errors are caught and printed; the rows keep whatever they showed
				// before.
				e.printStackTrace();
			}
		}
	}
}
