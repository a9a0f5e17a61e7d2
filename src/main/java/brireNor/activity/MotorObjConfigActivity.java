/*
 * Shows and edits a device's motor inspection interval. onCreate reads the device from the intent,
 * wires the views and hides the editing controls unless Organizations allows adding devices.
 * onResume asks the agent for the interval parameter, and the main-thread subscriber writes the
 * matching reply into the interval text. Tapping the interval row opens MyParamConfigActivity with
 * the value currently shown, and tapping the object row opens LocationListActivity for the same
 * device id.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.Organizations;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.LocationListActivity;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;

public class MotorObjConfigActivity extends BaseFragmentActivity {

	private ImageView backIv;
	private TextView title_name_tv;
	private LinearLayout motor_obj_layout; //马达对象配置
	private TextView motor_interval_tv; //马达巡检间隔
	private LinearLayout  motor_interval_layout;
	private TextView motor_interval_action_tv;
	private TextView motor_interval_unit_tv; //分
	/**
	 * Set in onCreate, which Android runs before onResume, so the request in onResume always has
	 * it. The click handlers and the reply filter also read it.
	 */
	private  IPDevice mDevice;
	private   MyIntentExtraBean mIntentParam = new  MyIntentExtraBean();
	@Override
	protected void onResume() {
		super.onResume();
		// The type string is the same resource the reply handler matches on, so the request and
		// the match stay in step.
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add(getResources().getString(
				R.string.motor_param_interval));
		// Runs on every return to the screen, including after MyParamConfigActivity closes, so an
		// edited interval is fetched again.
		lbrSendHandle.getInstance().sendAppParamGetRequest(
				mDevice.getDid(), "agent", typeList);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_motor_obj_config);


		backIv = (ImageView) findViewById(R.id.back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title_name_tv =(TextView) findViewById(R.id.title_name_tv);
		title_name_tv.setText("巡检配置");

		motor_interval_action_tv = (TextView) findViewById(R.id.motor_interval_action_tv);

		motor_interval_unit_tv = (TextView) findViewById(R.id.motor_interval_unit_tv);
		motor_interval_unit_tv.setText(" 分钟");

		mDevice =(IPDevice) getIntent().getSerializableExtra("IPDEVICE");
		motor_interval_layout = (LinearLayout) findViewById(R.id.motor_interval_layout);
		motor_obj_layout = (LinearLayout) findViewById(R.id.motor_obj_layout);
		motor_interval_tv = (TextView) findViewById(R.id.motor_interval_tv);
		motor_interval_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mIntentParam.setMyModel(6);
				Intent intent = new Intent(MotorObjConfigActivity.this,MyParamConfigActivity.class);
				mIntentParam.setMyParamKey(6);
				// Whatever text is displayed goes out as the starting value, which may be the
				// layout's default if no reply has arrived yet.
				mIntentParam.setMyParamValueStr(motor_interval_tv.getText().toString());
				mIntentParam.getDevList().add(mDevice);
				intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
				startActivity(intent);
			}
		});
		if(!Organizations.getInstance().isAddDevice()){
			motor_obj_layout.setVisibility(View.GONE);
			motor_interval_action_tv.setVisibility(View.GONE);
			// setOnClickListener marks a view clickable, so this call must come after the listener
			// above to stick.
			motor_interval_layout.setClickable(false);
		}else{
			motor_obj_layout.setVisibility(View.VISIBLE);
			motor_interval_action_tv.setVisibility(View.VISIBLE);
		}
		motor_obj_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MotorObjConfigActivity.this, LocationListActivity.class);
				intent.putExtra("IPDEVICE_DID", mDevice.getDid());
				startActivity(intent);

			}
		});
	}
	
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse response) {
		// Replies to other actions are ignored.
		if (response.getAction().equals("param_get")) {
			String msg = response.getMessage();
			try {
				JSONObject  objmag   = new JSONObject(msg);
				// Replies for other devices are dropped. A missing "did" throws JSONException,
				// which is caught below.
				if(!objmag.getString("did").equals(mDevice.getDid())){
					return;
				}
				// 获取数组
				String ActionList = objmag.getString("list");
				JsonParser jsonParser = new JsonParser();
				JsonArray jsonArray = jsonParser.parse(ActionList)
						.getAsJsonArray();
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
					if (jsonObject.get("type") == null
							|| jsonObject.get("value") == null) {
						continue;
					}
					// 获取json 各个字段的值
					String type = jsonObject.get("type").getAsString();
					String value = jsonObject.get("value").getAsString();
					// 根据type 为各个控件赋值
					if (type.length() == 0 || value.length() == 0) {
						continue;
					}
					if (type.equals(getResources().getString(
							R.string.motor_param_interval))) { // 马达巡检间隔
						// For example, a value of "30" shows as "30" next to the " 分钟" unit label.
						motor_interval_tv.setText(value);
						continue;
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}}
}
