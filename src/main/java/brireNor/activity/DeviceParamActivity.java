/*
 * Shows a device's parameter list and keeps it filled from device replies. onCreate reads the
 * device from the IPDEVICE extra, picks a string-array resource by the device's cid, turns each
 * "param" entry into a ParamCell row and asks the device for those parameter types. onResume
 * repeats that request and also asks for device info. Replies arrive as event-bus events on the
 * main thread: param_get/param_set responses write values into the row whose type matches, and
 * device-info acks fill the simnumber row. A cmdserverip value from a reply is cached so the
 * server dialog can preselect an option.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;

import org.json.JSONException;
import org.json.JSONObject;

import util.Util;
import util.Utility;

import brireNor.layout.ParamCell;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class DeviceParamActivity extends BaseFragmentActivity {
	//基础部分
	private ImageView backIv;
	private TextView title_name_tv;
	//数据部分
	private TextView device_param_dev_name_tv;
	private LinearLayout deviceParamView;
	private IPDevice mDevice;
	
	/**
	 * Raw resource entries for the current device type, kept so onResume can rebuild the request
	 * list without re-running the cid switch.
	 */
	public String[] cellParamArray;
	public ArrayList<ParamCell> cellParamList = new ArrayList<>();
	
	/**
	 * Starts empty and is overwritten only when a parameter reply carries a cmdserverip row;
	 * selectCmdServer reads it to choose the preselected item.
	 */
	private String cmdserverip ="";//视觉设备云服务器地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_param);

        backIv = findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
       //基础部分
        title_name_tv = findViewById(R.id.title_name_tv);
        title_name_tv.setText("设备信息");

      //数据部分
        device_param_dev_name_tv = findViewById(R.id.device_param_dev_name_tv);
        Intent getIntent =getIntent();
        mDevice = (IPDevice) getIntent.getSerializableExtra("IPDEVICE");
        device_param_dev_name_tv.setText(mDevice.getName());
        deviceParamView = findViewById(R.id.layoutDeviceParam);
        
        //根据设备类型选择参数列表
        int cid =Util.StringToInt(mDevice.getCid());
		// Unrecognised cid values, including whatever StringToInt yields for a bad string, fall to
		// the same general list used for 8000 to 8002.
		switch (cid) {
		case 8000:
		case 8001:
		case 8002:
			cellParamArray = getResources().getStringArray(R.array.deviceDataGeneral);
			break;	
		case 8021:
	       cellParamArray = getResources().getStringArray(R.array.deviceRasIpcam);
			break;
		case 8020:
		case 8022:
		case 8023:
			cellParamArray = getResources().getStringArray(R.array.deviceSwichBox);
				break;
        case 8101:
        	cellParamArray = getResources().getStringArray(R.array.deviceDataHw);
			break;	
		default:
			cellParamArray = getResources().getStringArray(R.array.deviceDataGeneral);
			break;
		}
		
		ArrayList<String> reqSetList= new ArrayList<>();
        for(int i=0;i<cellParamArray.length;i++) {
        	//解析
        	String[] strings = cellParamArray[i].split(",");//type,1|2|3|4
        	String cmdtype =strings[0];
        	if(cmdtype.equals("param")) {
        		String paramType = strings[1].trim();
        		String paramValue = strings[2].trim();
        		String paramUnit = strings[3];
        		
				// Outside debug builds the two server-address rows get no cell and are left out of
				// the request list.
				if((paramType.equals("cmdserverip")||paramType.equals("httpserverip")) && Utility.isDebug==false) {
					continue;
				}
        		ParamCell cellLayout = new ParamCell(this);
        		cellLayout.setParamType(paramType);
        		cellLayout.setParamValue(paramValue);
        		cellLayout.setmParamUnit(paramUnit);
        		
        		// Only types that got a cell are requested here, so every reply type handled later
        		// has a row to land in.
        		reqSetList.add(paramType);
        		
        		// The SIM number comes from the passed device object instead of the resource
        		// default, and a device-info ack may replace it later.
        		if(paramType.equals("simnumber")) {
        			cellLayout.setParamValue(mDevice.getSimnumber());
        		}
        		
        		// Only the cmdserverip row opens the server dialog, and only the httpserverip row
        		// opens VisionConfigActivity; both rows show the extra image as a tap hint.
        		if(paramType.equals("cmdserverip")) {
        			cellLayout.mParamimage.setVisibility(View.VISIBLE);
        			cellLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectCmdServer(cellLayout);
						}
					});
        		}
        		if(paramType.equals("httpserverip")) {
        			cellLayout.mParamimage.setVisibility(View.VISIBLE);
        			cellLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent =new Intent(DeviceParamActivity.this,VisionConfigActivity.class);
							intent.putExtra("IPDEVICE", mDevice);
							startActivity(intent);
						}
					});
        		}
        		
        		deviceParamView.addView(cellLayout);
        	}

        }
        // Asks the device, through the "agent" target, for the current value of every type
        // collected above; answers come back in eventReceAppActionResponse.
        lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(),"agent",reqSetList);

     }


    //云服务器选择
    int yourChoice;
	/**
	 * yourChoice is a field because the list listener and the confirm listener both read and write
	 * it after this method returns. Since cmdserverip starts as "", the dialog preselects item 1
	 * until a reply has reported the address compared below.
	 */
	private void selectCmdServer(final ParamCell paramCell) {
		final String[] items = { "正式云服务器", "测试云服务器" };
		yourChoice = 0;// 默认选中的是正式
		
		if(cmdserverip!=null) {
			if(cmdserverip.equals("203.0.113.10")) {
				yourChoice = 0;
			}else{
				yourChoice = 1;
			}
		}
		
		
		// 设置一个单选列表对话框
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(DeviceParamActivity.this);
		singleChoiceDialog.setTitle("服务器配置");
		// 第二个参数是默认选项
		singleChoiceDialog.setSingleChoiceItems(items, yourChoice,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChoice = which;
					}
				});
		// Nothing is sent when the dialog is dismissed without confirming; the confirm branch keys
		// off the last item the user tapped, or the preselected one.
		singleChoiceDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用户点击“确定”后的操作
						if (yourChoice == 0) {
							//设置sevip
							lbrSendHandle.getInstance().sendAppParamSetRequest(mDevice.getDid(), "agent","cmdserverip","203.0.113.10");
						} else if (yourChoice == 1) {
							//设置sevip
							lbrSendHandle.getInstance().sendAppParamSetRequest(mDevice.getDid(), "agent","cmdserverip","203.0.113.10");
						}
					}
				});
		singleChoiceDialog.show();
	}

	/**
	 * Finishes the activity only when the clicked view's id is button_leftnavi; clicks from any
	 * other view are ignored.
	 */
	class naviBarOnClickListener implements View.OnClickListener	{  
    	/**
    	 * Called when a view has been clicked.
    	 *
    	 * @param v The view that was clicked.
    	 */
    	@Override  
    	public void onClick(View v) {  
    		if(v.getId()==R.id.button_leftnavi) {
    			finish();
    		}
    	}  
	}  
    
    @Override
    protected void onResume() {
        super.onResume();
		ArrayList<String> reqSetList= new ArrayList<>();
        // Unlike onCreate, this loop does not skip the server-address types in non-debug builds,
        // so the request may name types that have no row; replies for them match no cell and are
        // dropped.
        for(int i=0;i<cellParamArray.length;i++) {
        	//解析
        	String[] strings = cellParamArray[i].split(",");//type,1|2|3|4
        	String cmdtype =strings[0];
        	if(cmdtype.equals("param")) {
        		String paramType = strings[1].trim();
        		String paramValue = strings[2].trim();
        		String paramUnit = strings[3].trim();
        		
        		reqSetList.add(paramType);
        	}

        }
    	lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(),"agent",reqSetList);
    	// The device-info request is what refreshes the simnumber row, via
    	// eventReceGetDeviceInfoAck.
    	lbrSendHandle.getInstance().sendGetDeviceInfoRequest(mDevice.getDid());
	}
    
	@Override
    public void onStart() {
        super.onStart();
        
        // Hands this activity to the shared AlertGeneralView instance every time the screen
        // becomes visible.
        AlertGeneralView.getInstance().setActivity(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck event) {
    	// Acks for other devices are ignored. The loop casts every child of the container to
    	// ParamCell and stops at the first simnumber row.
    	if(mDevice.getDid().equals(event.getDid())) {
    		for(int i=0;i<deviceParamView.getChildCount();i++) {
    			ParamCell cell = (ParamCell) deviceParamView.getChildAt(i);
    			if(cell.getParamType().equals("simnumber")) {
    				cell.mParamValue.setText(event.getSimnumber());
    				return;
    			}
    		}
    	}
    }
    
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse event) {
		// Both actions share one reply format: a JSON message whose "list" string holds an array
		// of {type, value} objects.
		if(event.getAction().equals("param_get")
		||event.getAction().equals("param_set")) {
			String param_jsonString = event.getMessage();
			
			//解析Json数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(param_jsonString);
	    			
				// getString throws JSONException when "did" or "list" is missing; the catch below
				// then logs it and no row changes.
				String did = jsonObject.getString("did");		
				String listString = jsonObject.getString("list");
			
				JsonParser parser = new JsonParser();
				JsonArray jsonArray = parser.parse(listString).getAsJsonArray();
				for(int i=0;i<jsonArray.size();i++) {
					JsonObject object = jsonArray.get(i).getAsJsonObject();
					String type="";
					String value="";
					// A missing type or value is read as "", so an entry lacking its type matches
					// no row.
					if(object.get("type")!=null)
						type =object.get("type").getAsString();
					if(object.get("value")!=null)
						value =object.get("value").getAsString();
					// simnumber entries are skipped here because that row is filled only from the
					// device-info ack.
					if(type.equals("simnumber")) //单独处理手机号码
						continue;
					
					// Linear search over the rows; the first cell with the same type receives the
					// value and the search stops.
					for(int index=0;index<deviceParamView.getChildCount();index++) {
						ParamCell cell=(ParamCell) deviceParamView.getChildAt(index);
						String cellParamtype = cell.getParamType();
						if(cellParamtype.equals(type)) {
							cell.mParamValue.setText(value);
								
							// Caching the value here is what lets selectCmdServer reflect the
							// server the device currently uses.
							if(cellParamtype.equals("cmdserverip")){
								cmdserverip=value;
							}
							break;
						}
					}
				}
	    			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
}
