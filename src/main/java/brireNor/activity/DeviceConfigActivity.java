/*
 * Shows and edits the settings of one device, whose id arrives in the "IPDEVICE" intent extra and
 * is looked up in DeviceManager. onCreate fills in the name, the type text and the address, asks
 * for the location permissions if they are missing, and attaches one shared
 * DeviceConfigClickListener to the option rows. The listener and the prompt popup both receive
 * this activity, so they can reach the device through the DeviceConfigInterface getters. onResume
 * reads the device again and closes the screen if it is gone. Reset responses that arrive as
 * EventBus events close the prompt popup with the server's message.
 */
package brireNor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.DeviceType;
import quavaVia.IPDevice;

import dataManager.DeviceManager;
import dataManager.Organizations;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.protocalReceive.lbrReceAppActionResponse;

import util.Util;

import brireNor.customInterFace.DeviceConfigInterface;
import brireNor.fragment.MyFragment;
import brireNor.listener.AlertGeneralView;
import brireNor.listener.DeviceConfigClickListener;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceConfigActivity extends BaseFragmentActivity implements DeviceConfigInterface {

    private ImageView backIv;
    private TextView title_name_tv;
    private IPDevice mDevice;
    private TextView deviceType;
    private TextView device_name_tv;
    private TextView device_name_action_tv;
    private LinearLayout device_name_layout;
    private LinearLayout device_upgrade_layout;
    private LinearLayout device_reset_layout;
    private LinearLayout file_list_layout;
    private LinearLayout dev_share_layout;
    private LinearLayout deviceParam_layout;
    private LinearLayout networkConfig_layout;
    private TextView device_address_tv;
    private LinearLayout motor_detect_layout;
    private LinearLayout device_location_layout;
    private LinearLayout door_lock_layout;

    DeviceConfigClickListener listener;
    private MyPromptPopWindowView myPromptPopWindowView;
    private LinearLayout device_config_layout;

    /**
     * This request code is passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult; results that carry any other code are ignored here.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    @Override
    public String getDuid() {
        return mDevice.getDid();
    }

    @Override
    public String getDevName() {
        return mDevice.getName();
    }

    @Override
    public void setLineState(String lineState) {

    }

    @Override
    public String getLineState() {
        return mDevice.getLineState();
    }

    @Override
    public IPDevice getMyDevice() {
        return mDevice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_config);
        device_config_layout = (LinearLayout)findViewById(R.id.device_config_layout);

        // The popup and the click listener are built before any row gets a listener. Both receive
        // this activity, and getDuid and the other getters read mDevice, so mDevice must be set
        // before the user can click any row.
        myPromptPopWindowView = new MyPromptPopWindowView(this, this, device_config_layout);
        listener = new DeviceConfigClickListener(this, this, myPromptPopWindowView);

        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("设备配置");
        //给固件升级界面传递参数
        Bundle param = getIntent().getExtras();
        // The extra holds a device id string, not the device object. The result of the lookup is
        // used at once with no null check, so onCreate needs the device to be present in
        // DeviceManager already.
        String devId  = param.getString( "IPDEVICE");
        MyFragment.setMyDid(devId);
        mDevice = DeviceManager.getInstance().getIpdevice(devId);
        device_name_tv = (TextView) findViewById(R.id.device_name_tv);
        device_name_tv.setText(mDevice.getName());
        device_name_action_tv = (TextView)findViewById(R.id.device_name_action_tv);

        device_name_layout = (LinearLayout)findViewById(R.id.device_name_layout);

        deviceType = (TextView)findViewById(R.id.deviceType);
        // DeviceType maps the cid to a string resource id, and getString turns that id into the
        // type text that is shown.
        deviceType.setText(getResources().getString(DeviceType.getInstance().getDeviceTypeDes(mDevice.getCid())));

        device_upgrade_layout = (LinearLayout)findViewById(R.id.device_upgrade_layout);
        device_reset_layout = (LinearLayout)findViewById(R.id.device_reset_layout);
        file_list_layout = (LinearLayout)findViewById(R.id.file_list_layout);
        dev_share_layout = (LinearLayout)findViewById(R.id.dev_share_layout);
        dev_share_layout.setVisibility(View.GONE);
        deviceParam_layout = (LinearLayout)findViewById(R.id.deviceParam_layout);
        networkConfig_layout = (LinearLayout)findViewById(R.id.networkConfig_layout);
        device_location_layout = (LinearLayout)findViewById(R.id.device_location_layout);
        door_lock_layout = (LinearLayout)findViewById(R.id.door_lock_layout);
        device_address_tv = (TextView)findViewById(R.id.device_address_tv);
        motor_detect_layout = (LinearLayout)findViewById(R.id.motor_detect_layout);

        // The location is a comma-separated string, and only its third field is shown. For "p, c,
        // 12 Main St" the split gives three parts, so address becomes "12 Main St". If there are
        // fewer than three fields, or the location is null, the text stays empty.
        String address = "";
        String devLocation = mDevice.getLocation();
        if(devLocation != null) {
            String locations[] = devLocation.split(",");
            for (int index = 0; index < locations.length; ++index) {
                if(index == 2 && locations[index] != null) {
                    address = locations[index].trim();
                }
            }
        }
        device_address_tv.setText(address);

        // Both location permissions are requested together when either one is missing. The answer
        // comes back later in onRequestPermissionsResult, while setPermissionView still runs right
        // away.
        if (!checkPermissionAllGranted(new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        })) {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSION_REQUEST_CODE);
        }
        setPermissionView();
    }

    /**
     * Attaches the shared listener to every option row, then sets visibility from the organization
     * state. When isAddDevice is false, the door lock row and the name action hint are hidden and
     * the name row gets no listener, so the name can't be edited here. Otherwise the door lock row
     * is shown only for the five listed cids, and the name row becomes clickable.
     */
    private void setPermissionView() {
        device_upgrade_layout.setOnClickListener(listener);
        file_list_layout.setOnClickListener(listener);
        dev_share_layout.setOnClickListener(listener);
        deviceParam_layout.setOnClickListener(listener);
        networkConfig_layout.setOnClickListener(listener);
        device_location_layout.setOnClickListener(listener);
        motor_detect_layout.setOnClickListener(listener);
        device_reset_layout.setOnClickListener(listener);
        door_lock_layout.setOnClickListener(listener);
        if(!Organizations.getInstance().isAddDevice()) {
            door_lock_layout.setVisibility(View.GONE);
            device_name_action_tv.setVisibility(View.GONE);
        }else {
            // The cid is stored as a string, so it is converted with Util.StringToInt before it is
            // compared with the numeric codes.
            int deviceCid = Util.StringToInt(mDevice.getCid());
            // 门锁类设备才显示门锁管理
            if(deviceCid == 8020 ||
                    deviceCid == 8022 ||
                    deviceCid == 8023 ||
                    deviceCid == 8002 ||
                    deviceCid == 8001){
                door_lock_layout.setVisibility(View.VISIBLE);
            }else{
                door_lock_layout.setVisibility(View.GONE);
            }
            device_name_layout.setOnClickListener(listener);
        }
    }

    private boolean checkPermissionAllGranted(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限
            return true;
        }

        // Returns false at the first permission that is not granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 如果有某个权限未被授予，则需要去请求
                return false;
            }
        }
        return true;
    }

    /**
     * Handles only the request code used in onCreate. If any result is denied, the settings dialog
     * is shown. An empty grantResults array, as happens when the request is interrupted, leaves
     * hasAllGranted true, so nothing is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean hasAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (!hasAllGranted) {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                openAppDetails();
            }
        }
    }

    /**
     * The positive button opens this app's page in the system settings, addressed by a "package:"
     * URI built from the app's own package name. The negative button has no listener and only
     * closes the dialog.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("显示设备定位需要申请定位权限，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The settings page starts in a new task, is not kept in the activity history, and
                // is left out of the recent apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this activity with the AlertGeneralView singleton each time it starts, so the
        // singleton refers to whichever activity started most recently.
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the device again by id on every resume and replaces mDevice, so a name or location
        // changed on another screen is shown here. If DeviceManager no longer holds this id, the
        // screen closes and the return skips the view updates.
        IPDevice tmpDevice = DeviceManager.getInstance().getIpdevice(mDevice.getDid());
        if(tmpDevice == null) {
            finish();
            return;
        }
        mDevice = tmpDevice;
        device_name_tv.setText(tmpDevice.getName());
        // Parses the address the same way as onCreate: only index 2 reaches device_address_tv. On
        // the first display this writes the same value that onCreate already set.
        String address = "";
        String devLocation = tmpDevice.getLocation();
        if(devLocation != null) {
            String locations[] = devLocation.split(",");
            for (int index = 0; index < locations.length; ++index) {
                if(index == 0 && locations[index] != null) {
                    String province = locations[index].trim();
                }
                if(index == 1 && locations[index] != null) {
                    String city = locations[index].trim();
                }
                if(index == 2 && locations[index] != null) {
                    address = locations[index].trim();
                }
            }
        }
        device_address_tv.setText(address);
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse event) {
        // Handles only "reset" actions and ignores all others. A null message is replaced by
        // fallback text, so dissMiss always gets a string. Code 200 closes the prompt after 1000
        // ms with both flags true; any other code closes it after 2000 ms with both flags false.
        String action = event.getAction();
        if (action.equals("reset")) {
            int code = event.getCode();
            String message = event.getMsg();
            if(message == null) {
                message = "未定义消息";
            }
            if (code == 200) {
                myPromptPopWindowView.dissMiss(message, 1000, true, true);
            }
            else {
                myPromptPopWindowView.dissMiss(message, 2000, false, false);
            }
        }
    }
}
