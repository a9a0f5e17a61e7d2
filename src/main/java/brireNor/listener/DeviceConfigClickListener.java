/*
 * Routes clicks on the rows of a device configuration screen. Each row id either opens a settings
 * activity for the device that the DeviceConfigInterface currently returns, or, for the reset row,
 * asks the user to confirm and then sends a reset request to that device. Most rows pass the
 * device itself as the "IPDEVICE" extra; the name row instead wraps it in a MyIntentExtraBean. The
 * reset request is an lbrActionReset serialized with JFrame.sGson and sent through lbrSendHandle,
 * while the supplied MyPromptPopWindowView shows progress text. Any exception during a click is
 * printed and the click is dropped.
 */
package brireNor.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionReset;
import lbr.protocalSend.lbrSendAppActionRequest;

import util.CommGuiUtils;

import brireNor.activity.DeviceParamActivity;
import brireNor.activity.DeviceShareActivity;
import brireNor.activity.DoorLockConfigActivity;
import brireNor.activity.FileListTabActivity;
import brireNor.activity.MotorObjConfigActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.NetworkConfigActivity;
import brireNor.activity.NewDeviceLocationConfigActivity;
import brireNor.activity.UpgradeListActivity;
import brireNor.bean.MyIntentExtraBean;
import brireNor.customInterFace.DeviceConfigInterface;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceConfigClickListener implements View.OnClickListener{
    private Activity mActivity;
    private DeviceConfigInterface mActIf;
    private MyPromptPopWindowView myPromptPopWindowView;
    private MyIntentExtraBean mIntentParam;
    /**
     * Keeps the activity used to start intents, the interface that supplies the current device,
     * and the popup the reset listeners write their prompts to.
     */
    public DeviceConfigClickListener(Activity activity, DeviceConfigInterface intf, MyPromptPopWindowView myPromptPopWindowView){
        this.mActivity = activity;
        this.mActIf = intf;
        this.myPromptPopWindowView = myPromptPopWindowView;
    }
    
    @Override
    public void onClick(View v) {
        // Rebuilt on every click, so devices added to its list on earlier clicks are not carried
        // into the next intent.
        mIntentParam = new MyIntentExtraBean();
        try{
            // Fetched anew on each click, so the listener acts on whatever device the interface
            // returns at that moment. It is final so that the reset dialog's listeners can capture
            // it.
            final IPDevice mDevice = mActIf.getMyDevice();
            mDevice.getDid();
            switch (v.getId()) {
            case R.id.deviceParam_layout: //序列号与型号参数设置
                
                Intent intentDescription = new Intent(mActivity, DeviceParamActivity.class);
                intentDescription.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intentDescription);
                break;
                
            case R.id.device_name_layout://设备名称设置
                // The name screen gets a MyIntentExtraBean with fixed model and param-key values
                // and the device added to its device list. It travels under "INTENT_EXTRA_PARAM"
                // rather than "IPDEVICE".
                mIntentParam.setMyModel(6);
                
                Intent intentName = new Intent(mActivity, MyParamConfigActivity.class);
                mIntentParam.setMyParamKey(5);
                mIntentParam.getDevList().add(mDevice);
                intentName.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
                mActivity.startActivity(intentName);
                
                break;
                
            case R.id.door_lock_layout:
                Intent intentDoorLock = new Intent(mActivity, DoorLockConfigActivity.class);
                intentDoorLock.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intentDoorLock);
                break;
            //设备位置
            case R.id.device_location_layout:
                Intent intent = new Intent(mActivity, NewDeviceLocationConfigActivity.class);
                intent.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intent);
                break;
                
            case R.id.dev_share_layout:
                Intent intentDevShare = new Intent(mActivity, DeviceShareActivity.class);
                intentDevShare.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intentDevShare);
                break;
                
            case R.id.device_reset_layout:
                // Shows a three-button confirmation with no title id (-1). The two listeners
                // differ only in the reset type they send, "1" or "0", and in the prompt text
                // shown afterwards. Each reads the did when its button is pressed, not when the
                // dialog opens.
                CommGuiUtils.createThreeButtonsDialog(mActivity, -1,  
                        R.string.reset_device_confirm, R.string.cancel,  R.string.restore_device,  R.string.restart_device,  null,            
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                    // The request body is the Gson JSON of an lbrActionReset
                                    // holding the did and type. A response whose action is "reset"
                                    // is what BaseFragmentActivity.eventReceAppActionResponse
                                    // turns into the success or failure toast.
                                    lbrActionReset actionReset = new lbrActionReset();
                                    String did = "";
                                    did = mDevice.getDid();
                                    actionReset.setDid(did);
                                    actionReset.setType("1");
                                    String jsonStr = JFrame.sGson.toJson(actionReset);
                                    lbrSendAppActionRequest req = new lbrSendAppActionRequest("reset", null, jsonStr);
                                    lbrSendHandle.getInstance().sendAppActionRequest(did, req);
                                    // The prompt is shown right after sending, before any response
                                    // to the request can be handled.
                                    myPromptPopWindowView.showPromptPopupWindow("正在恢复出厂设置", 2000, false, 10000);
                                    
                            }
                        },   
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                    lbrActionReset actionReset = new lbrActionReset();
                                    String did = "";
                                    did = mDevice.getDid();
                                    actionReset.setDid(did);
                                    // Identical to the listener above except for type "0" and the
                                    // prompt text.
                                    actionReset.setType("0");
                                    String jsonStr = JFrame.sGson.toJson(actionReset);
                                    lbrSendAppActionRequest req = new lbrSendAppActionRequest("reset", null, jsonStr);
                                    lbrSendHandle.getInstance().sendAppActionRequest(did, req);
                                    myPromptPopWindowView.showPromptPopupWindow("正在重启", 2000, false, 10000);
                            }
                        }).show();
                break;
            case R.id.device_upgrade_layout:
                Intent intentUpgrade = new Intent(mActivity, UpgradeListActivity.class);
                intentUpgrade.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intentUpgrade);
                break;
            case R.id.motor_detect_layout:
                Intent intentDetect = new Intent(mActivity, MotorObjConfigActivity.class);
                intentDetect.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(intentDetect);
                break;
            case R.id.networkConfig_layout:
                Intent networkConfig = new Intent(mActivity, NetworkConfigActivity.class);
                networkConfig.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(networkConfig);
                break;
                
            case R.id.file_list_layout:
                Intent fileListTab = new Intent(mActivity, FileListTabActivity.class);
                fileListTab.putExtra("IPDEVICE", mDevice);
                mActivity.startActivity(fileListTab);
                break;
            // Views with any other id produce no action.
            default:
                break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

}
