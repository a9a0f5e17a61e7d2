/*
 * Lets the user view and change which vision AI server a device's agent uses. On start it asks the
 * agent for its current ip, port, local flag, path and version. The param_get reply fills the
 * address and version labels and moves the spinner to the matching preset or to the custom entry.
 * Picking a preset, or confirming the custom fields, sends a parameter-set request to the same
 * device. The first and autoSet flags are shared by the spinner listener, the reply handler and
 * the send method, so that the initial spinner callback and selections made by the reply do not
 * send a set request back.
 */
package brireNor.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class VisionConfigActivity extends BaseFragmentActivity{

	/**
	 * Order matters: positions 0 to 3 here are the indexes that onItemSelected switches on and
	 * that the reply handler maps a received ip to, with 3 meaning the custom entry.
	 */
	private static final String[] serverItem = new String[]{"正式服务器","测试服务器","本地服务器","其它"};

	private TitleCustomClass titleBar;

	private IPDevice mDevice;

	private TextView textTitle;
	private TextView version_tv;

	//配置AI服务器相关
	/** 自定义配置 */
	private LinearLayout other_config_content;
	private TextView other_ip_tv;
	private TextView other_port_tv;
	private TextView other_path_tv;
	private RadioGroup isLocal_group;
	private RadioButton local_radio;
	private RadioButton remote_radio;
	private TextView other_config_confirm_tv;
	/**服务器显示 */
	private TextView addr_tv;
	private Spinner serverSpinner;

	/**
	 * Swallows the spinner's first onItemSelected, which Android delivers once the adapter is
	 * attached, so opening the screen does not push the default preset to the device.
	 */
	boolean first=true;
	/**
	 * True only between a reply-driven setSelection and the onItemSelected it triggers; while
	 * true, sendConfigVisionRequest returns without sending.
	 */
	boolean autoSet=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppThemeActionBar);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vision_config);

		titleBar = new TitleCustomClass(this);
		titleBar.setTitle(R.string.set_vision_param);

        Drawable titleDraw =  this.getResources().getDrawable(R.drawable.view_arrowleft);
        titleBar.showLeftNaviImage(titleDraw, true);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The caller must pass the device under the IPDEVICE extra; its name titles the screen and
        // its did addresses every request sent from here.
        mDevice = (IPDevice) getIntent().getSerializableExtra("IPDEVICE");
        textTitle =(TextView)findViewById( R.id.devName);
        textTitle.setText(mDevice.getName());

		//Others Config 自定义配置 initiation
		other_config_content = (LinearLayout) findViewById(R.id.other_config_content);
		other_ip_tv = (TextView)findViewById(R.id.other_ip_tv);
		other_port_tv = (TextView)findViewById(R.id.other_port_tv);
		{
			isLocal_group = (RadioGroup)findViewById(R.id.isLocal_group);
			local_radio = (RadioButton)findViewById(R.id.local_radio);
			remote_radio = (RadioButton)findViewById(R.id.remote_radio);
		}
		other_path_tv = (TextView) findViewById(R.id.other_path_tv);
		other_config_confirm_tv = (TextView) findViewById(R.id.other_config_confirm_tv);
		{
			other_config_confirm_tv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The custom values are sent as typed, with no check, and the local radio maps
					// to flag "1" and the remote radio to "0".
					String ip = other_ip_tv.getText().toString();
					String port = other_port_tv.getText().toString();
					String path = other_path_tv.getText().toString();
					String isLocal="1";
					if(local_radio.isChecked()){
						isLocal="1";
					}else{
						isLocal="0";
					}
					addr_tv.setText(ip+":"+port);
					sendConfigVisionRequest(ip,port,isLocal,path);
				}
			});
		}
		version_tv=(TextView) findViewById(R.id.version_tv);
		addr_tv=(TextView) findViewById(R.id.addr_tv);
		//Server config 服务器选择
		serverSpinner = (Spinner)findViewById(R.id.server);
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, serverItem);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		serverSpinner.setAdapter(adapter);
		//添加Spinner事件监听
		serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
				Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" " +
                        ""+Thread.currentThread().getStackTrace()[2].getMethodName()+" " +
                        ""+Thread.currentThread().getStackTrace()[2].getLineNumber()+" " +
                        "first "+first);
                // Returns before position is read, so whichever item is shown at startup has no
                // effect on the device.
                if(true==first){
                    first=false;
                    return;
                }

				Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" " +
                        ""+Thread.currentThread().getStackTrace()[2].getMethodName()+" " +
                        ""+Thread.currentThread().getStackTrace()[2].getLineNumber()+" " +
                        "position "+position);
				// The custom panel is hidden for every preset and shown again only for position 3.
				other_config_content.setVisibility(View.INVISIBLE);
				// Each preset sends its own fixed host and port with the same path; for example
				// the test preset sends port 8001 with flag "1", while the first preset sends flag
				// "0".
				if(position == 0){
					//正式服务器
					addr_tv.setText("203.0.113.10:8012");
					sendConfigVisionRequest("203.0.113.10","8012","0","/service/imageai/ai");
				}else if(1 == position){
					//测试服务器
					addr_tv.setText("203.0.113.20:8001");
					sendConfigVisionRequest("203.0.113.20","8001","1","/service/imageai/ai");
				}else if(2 == position){
					//本地服务器
					addr_tv.setText("127.0.0.1:8012");
					sendConfigVisionRequest("127.0.0.1","8012","1","/service/imageai/ai");
				}else if (3 == position){
					//自定义
					addr_tv.setText(" ");
					// Choosing the custom entry only reveals the fields; nothing is sent until the
					// confirm button is pressed.
					other_config_content.setVisibility(View.VISIBLE);
				}
				// Clearing the flag here limits the guard set by the reply handler to this one
				// callback, so the next selection the user makes is sent.
				autoSet=false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		/*发送获取视觉服务器配置请求*/
		// Sent once the screen receives events, so the reply is not lost.
		senGetVisionConfigRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the guard so a flag left over from an earlier reply cannot block the user's next
		// choice.
		autoSet=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 发送设置视觉服务器配置请求
	 * @param ip
	 * @param port
	 * @param isLocal
	 * @param path
	 */
	private void sendConfigVisionRequest(String ip, String port, String isLocal, String path) {
		// Tags the log with the class, method and line read from the current stack trace.
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" " +
				""+Thread.currentThread().getStackTrace()[2].getMethodName()+" " +
				""+Thread.currentThread().getStackTrace()[2].getLineNumber()+" " +
				"position "+autoSet);
		// Drops the request when the spinner was moved by the reply handler, since the device
		// already has that configuration.
		if(true==autoSet)return;
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" " +
				""+Thread.currentThread().getStackTrace()[2].getMethodName()+" " +
				""+Thread.currentThread().getStackTrace()[2].getLineNumber());
		// Keys come from string resources and must match the ones read back in
		// senGetVisionConfigRequest and the reply handler.
		HashMap<String, String> configMap = new HashMap<String, String>();
		configMap.put(getResources().getString(R.string.vison_param_ip), ip);
		configMap.put(getResources().getString(R.string.vison_param_port), port);
		configMap.put(getResources().getString(R.string.vison_param_islocal), isLocal);
		configMap.put(getResources().getString(R.string.vison_param_path), path);
		// Addressed to the device's "agent" target.
		lbrSendHandle.getInstance().sendParamsSetRequest(mDevice.getDid(), "agent", configMap);
	}

	/** 发送获取视觉服务器配置请求 */
	private void senGetVisionConfigRequest() {
		// Requests the same four keys that sendConfigVisionRequest sets, plus the dll version; the
		// answer arrives as a param_get action in eventReceAppActionResponse.
		ArrayList<String> params = new ArrayList<String>();
		params.add(getResources().getString(R.string.vison_param_ip));
		params.add(getResources().getString(R.string.vison_param_port));
		params.add(getResources().getString(R.string.vison_param_islocal));
		params.add(getResources().getString(R.string.vison_param_path));
		params.add(getResources().getString(R.string.dllversion));
		lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(), "agent",params);
	}

	/**
	 * 解析接收到的响应消息
	 * @param lbrReceAppActionResponse
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse lbrReceAppActionResponse){
		// Runs on the main thread, so views can be updated directly; every other action is
		// ignored.
		if(lbrReceAppActionResponse.getAction().equals("param_get")){
			String receBody = lbrReceAppActionResponse.getMessage();
			Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" " +
					""+Thread.currentThread().getStackTrace()[2].getMethodName()+" " +
					""+Thread.currentThread().getStackTrace()[2].getLineNumber()+" " +
					receBody);
			try {
				JSONObject jsonContent = new JSONObject(receBody);
				// The "list" field holds the text of a JSON array of type/value pairs, which is
				// parsed again with Gson below.
				String data = jsonContent.getString("list");

				String ip = null;
				String port = null;
				String isLocal = null;
				String path = null;
				String dllversion = null;
				//解析
				JsonArray array = new JsonParser().parse(data).getAsJsonArray();
				for     (int i = 0; i < array.size(); i++) {
					JsonObject info = array.get(i).getAsJsonObject();
					// Entries that lack a type or value, or have either empty, are skipped, so a
					// key the device leaves blank keeps its null default.
					if(info.get("type") != null && info.get("value") != null){
						String type = info.get("type").getAsString();
						String value = info.get("value").getAsString();
						if(type.length() == 0 || value.length() == 0){
							continue;
						}
						// The version label is updated as soon as its entry is found, even when ip
						// or port are missing later.
						if(type.equals(this.getResources().getString(R.string.dllversion))){
							dllversion = value;
							version_tv.setText(dllversion);
						}
						if(type.equals(this.getResources().getString(R.string.vison_param_islocal))){
							isLocal=value;
						}
						if(type.equals(this.getResources().getString(R.string.vison_param_path))){
							path=value;
						}
						if(type.equals(this.getResources().getString(R.string.vison_param_ip))){
							ip = value;
						}
						if(type.equals(this.getResources().getString(R.string.vison_param_port))){
							port = value;
						}
					}
				}
				// Without both ip and port, the address label and spinner are left unchanged.
				if(ip == null||port == null){
					return;
				}
				addr_tv.setText( ip + ":" + port );
				// Any ip that is not one of the three preset hosts falls through to index 3, the
				// custom entry, and fills the custom fields instead.
				int i=3;
				if(ip.equals("203.0.113.10")){
					i=0;
				}else if(ip.equals("203.0.113.20")){
					i=1;
				}else if(ip.equals("127.0.0.1")){
					i=2;
				}else{
					other_ip_tv.setText(ip);
					other_port_tv.setText(port);
					// The radios are only changed when a flag was received; any value other than
					// "1" selects remote.
					if(isLocal!=null){
						if(isLocal.equals("1")){
							local_radio.setChecked(true);
							remote_radio.setChecked(false);
						}else{
							local_radio.setChecked(false);
							remote_radio.setChecked(true);
						}
					}
					if(path!=null&&path.length()>0){
						other_path_tv.setText(path);
					}
				}
				// autoSet is raised before setSelection so the onItemSelected it triggers does not
				// send the same configuration back; when the spinner already shows index i, no
				// callback fires and the flag stays false.
				if(serverSpinner.getSelectedItemPosition()!=i){
					autoSet=true;
					serverSpinner.setSelection(i, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
