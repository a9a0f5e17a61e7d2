/*
 * Reacts to protocol messages delivered through EventBus: version checks, forced logout,
 * activation results, device action results and device notices. While visible, this activity is
 * registered with EventBus and is the activity AlertGeneralView draws its dialogs on. Each
 * subscriber runs on the main thread, because it builds dialogs or toasts directly. It also pins
 * the font scale at 1, so the system font-size setting does not change text sizes.
 */
package brireNor.subView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.DetectItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lbr.JConstants;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceCdaAllResult;
import lbr.protocalReceive.lbrReceCmdKickout;
import lbr.protocalReceive.lbrReceGetVersionAck;
import lbr.protocalReceive.lbrReceNoticeToApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateUtil;
import util.Util;

import brireNor.activity.signActivity;
import brireNor.listener.AlertGeneralView;

public class BaseFragmentActivity extends FragmentActivity{
    @Override
    public Resources getResources() {
        // Every resource lookup passes through here. When fontScale is not 1, it is set to 1 on
        // the current Configuration in place and applied with updateConfiguration. A null from
        // super is returned unchanged.
        Resources res = super.getResources();
        if (res != null) {
            if (res.getConfiguration().fontScale != 1) {
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;

    }
    
    /**
     * Called when the activity is first created.
     * @param savedInstanceState Bundle
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    /**
     * Called when the activity becomes visible to the user. Registers for
     * events and makes this activity the owner of shared alert dialogs.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events reach this activity only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
        // From now on, AlertGeneralView shows its dialogs on this activity and navigates from it,
        // replacing whichever activity was registered before.
        AlertGeneralView.getInstance().setActivity(BaseFragmentActivity.this);
    }
    
    /**
     * Called when the activity is no longer visible; stops receiving events.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetVersionAck(lbrReceGetVersionAck message) {
        // Nothing happens when the local version is unknown.
        if(null != JConstants.APP_VERSION){
            int result = 0;
            // A compare result of zero or less against getMaxversion() forces the update. That
            // dialog has only one button, which dismisses it and calls UpdateUtil.update, and it
            // cannot be cancelled.
            result =  UpdateUtil.compare(JConstants.APP_VERSION, message.getMaxversion());
            if(result<=0){
                final Context context = BaseFragmentActivity.this;
                AlertDialog alertDialog = new AlertDialog.Builder(this, 5)  
                        .setTitle(R.string.update_version)  
                        .setMessage("版本过低需更新版本才能使用！" )  
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                          
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                dialog.dismiss();
                                UpdateUtil.update(context);
                            }   
                        }).create();
                        
                alertDialog.setCancelable(false);
                alertDialog.show();
            }else{
                // Otherwise, only a negative result against getLastversion() offers an optional
                // update, with one button that calls UpdateUtil.update and one that only
                // dismisses. For example, results of 1 and then 0 show no dialog at all.
                result =  UpdateUtil.compare(JConstants.APP_VERSION, message.getLastversion());
                if(result<0){
                    final Context context = BaseFragmentActivity.this;
                    AlertDialog alertDialog = new AlertDialog.Builder(this, 5) 
                            .setTitle(R.string.update_version)  
                            .setMessage("有新的版本可以更新，点击“立即更新”去下载!")  
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {  
                              
                                @Override  
                                public void onClick(DialogInterface dialog, int which) {  
                                    dialog.dismiss();
                                    UpdateUtil.update(context);
                                    
                                }   
                            })  
                            .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {  
                                
                                @Override  
                                public void onClick(DialogInterface dialog, int which) {  
                                    dialog.dismiss();   
                                }  
                                  
                            }).create();
                            
                    alertDialog.setCancelable(false);       
                    alertDialog.show();
                }
            }
            
        }
        
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceCmdKickout(lbrReceCmdKickout message) {
        
        // This dialog stays cancelable. Only its confirm button opens signActivity and finishes
        // this activity, so closing it another way leaves the user on the current screen.
        new AlertDialog.Builder(this, 5)  
                .setTitle(R.string.userloginout)  
                .setMessage("用户名已在另一设备上登录")  
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        Intent intent = new Intent(BaseFragmentActivity.this, signActivity.class);
                        BaseFragmentActivity.this.startActivity(intent);
                        BaseFragmentActivity.this.finish();
                    }  
                })  
                 .create().show();

    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceCdaAllResult(lbrReceCdaAllResult message) {
        // Code 200 shows the activate_success text and 1103 the add_device_failed text; any other
        // code shows nothing.
        final int code = message.getCode();
        if(code == 200){
            Util.showToast(BaseFragmentActivity.this, getString(R.string.activate_success));
        }else if(code == 1103){
            Util.showToast(BaseFragmentActivity.this, getString(R.string.add_device_failed));
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse message) {
        // Checked before the action and independently of it. A "reset" response with code 1200
        // therefore shows both the device_offline toast and the reset_device_fail toast.
        if(1200 == message.getCode()){ 
            Util.showToast(BaseFragmentActivity.this, R.string.device_offline);
        }
        // For "reset", any code other than 200 counts as a failure.
        if(message.getAction().compareTo("reset") == 0){
            if(200 == message.getCode()){
                Util.showToast(BaseFragmentActivity.this, R.string.reset_device_success);
            }else{
                Util.showToast(BaseFragmentActivity.this, R.string.reset_device_fail);
            }
        }else if(message.getAction().compareTo("upgrade") == 0){
            // For "upgrade", 300 gives a toast, while 200 and 400 open AlertGeneralView's
            // update_device dialog, whose button only dismisses it. Other upgrade codes show
            // nothing.
            if(300 == message.getCode()){ 
                Util.showToast(BaseFragmentActivity.this, R.string.upgrading_device);
            }else if(200 == message.getCode()){
                AlertGeneralView.getInstance().myAlertShow(R.string.update_device, R.string.upgrade_device_success);
            }else if(400 == message.getCode()){
                AlertGeneralView.getInstance().myAlertShow(R.string.update_device, R.string.upgrade_device_fail);
            }
           
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceNoticeToApp(lbrReceNoticeToApp message) {
        String titleName = "";
        // A "report" only updates detection values on a known device and returns before the toast
        // code further down.
        if(message.getAction().equals("report")){
            String msg = message.getMessage();
            JSONObject json;
            try {
                // getString throws JSONException when a key is missing, and that exception is
                // caught at the end of this block. A report lacking did, sn, name, type, error or
                // list therefore updates nothing.
                json = new JSONObject(msg);
                String did = json.getString("did");
                // The did is uppercased before the DeviceManager lookup; an unknown device ends
                // handling without any message.
                did = did.toUpperCase();
                
                IPDevice device = DeviceManager.getInstance().getIpdevice(did);
                if(device==null){
                    return;
                }
               
                String sn = json.getString("sn");
                // name and type must be present but are not used
                json.getString("name");
                json.getString("type");
                String error = json.getString("error");
                String list = json.getString("list");
                // List items are applied only when error is an empty string.
                if(error!=null && error.length()==0){
                    List<JSONObject> jsonList = null;
                    if(list!=null && list.length()>0){
                        // list holds JSON array text whose elements are expected to be JSON
                        // objects.
                        JSONArray jsonArray = new JSONArray(list);
                        jsonList = new ArrayList<JSONObject>();
                        for(int i=0; i<jsonArray.length();i++){
                            jsonList.add((JSONObject) jsonArray.get(i));
                        }
                        // Sorting uses String.compareTo on "idx", so the order is textual: "10"
                        // comes before "2". Collections.sort is stable, so items sharing an idx
                        // keep their list order, and the last one applied sets the data.
                        Collections.sort(jsonList,new Comparator<JSONObject>(){
                            @Override
                            public int compare(JSONObject lhs, JSONObject rhs) {
                                   String strTmp1 = null; //idx
                                   String strTmp2 = null; //idx
                                   try{
                                       strTmp1 = (String)lhs.get("idx");
                                       strTmp2 = (String)rhs.get("idx");
                                   }catch(Exception ex){
                                       ex.printStackTrace();
                                   }
                                   return strTmp1.compareTo(strTmp2);
                            }  
                        });
                    }
                    
                    // jsonList stays null when list was empty, in which case nothing is updated.
                    if(jsonList!=null && jsonList.size()>0 ){
                        // Items with a non-empty idxerror are skipped. An exception on any item
                        // stops the loop, but updates already applied to earlier items remain.
                        try{
                            for(int i=0; i<jsonList.size(); i++){
                                JSONObject childJson = jsonList.get(i);
                                String index = "";//idx
                                String data = ""; //data
                                String errorIdx = ""; //idxerror
                                index = (String)childJson.get("idx");
                                data = (String)childJson.get("data");
                                errorIdx = (String)childJson.get("idxerror");
                                if(errorIdx==null || errorIdx.length()==0){
                                    // The detect item is found by the report's sn together with
                                    // the item's idx; if none exists, the item is skipped.
                                    DetectItem detectItem = device.getDetectItem(sn, index);
                                    if(detectItem!=null) {
                                        detectItem.setData(data); //更新检测值data
                                    }
                                }
                            }
                            
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return;
        }
        
        // titleName and offOnDesc become the toast's title and text lines.
        String offOnDesc = "";
        if(message.getAction().equals("dev_status")){
            try {
                String msg = message.getMessage();
                JSONObject json = new JSONObject(msg);
                // A dev_status with an unrecognised type, or with JSON that fails to parse, leaves
                // both strings empty and ends at the check below without a toast.
                String type = json.getString("type"); //"type":"DEVICEDISCONNECT,DEVICELOGIN,UPGRADE"
                if(type!=null){
                    if(type.equals("DEVICEDISCONNECT")){
                        titleName = "dev_status";
                        offOnDesc = "设备断线";
                    }else if(type.equals("DEVICELOGIN")){
                        titleName = "dev_status";
                        offOnDesc = "设备上线";
                    }else if(type.equals("UPGRADE")){
                        titleName = "dev_status";
                        offOnDesc = "程序升级";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(message.getAction().equals("alarm")){
            // The alarm title is set before parsing. An alarm of an unknown type, or with bad
            // JSON, therefore still produces a toast with an empty text line.
            titleName = "alarm";
            try {
                String msg = message.getMessage();
                JSONObject json = new JSONObject(msg);
                String type = json.getString("type"); //"type":"LOWPOWER"
                if(type!=null){
                    if(type.equals("LOWPOWER")){
                        offOnDesc = "低电量";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (message.getAction().equals("event")){
            String eventDesc = "";
            // As with alarms, the title is set first. Because value is read for every type, an
            // event without a value key skips the text and shows only the title, even for
            // DETECTSTART.
            titleName = "event";
            try {
                String msg = message.getMessage(); //"type":"DETECTSTART,LOCKSTATUS,DOORSTATUS,INPUTSTATUS"
                JSONObject json = new JSONObject(msg);
                String type = json.getString("type");
                String value = json.getString("value");//0低电平 1高电平
                if(type!=null){
                    if(type.equals("DETECTSTART")){
                        eventDesc = "检测开始";
                    }else if(type.equals("LOCKSTATUS")){
                        // LOCKSTATUS and DOORSTATUS use "1" and "2" for their two states, while
                        // INPUTSTATUS uses "0" and "1". Any other value gives the unknown text.
                        if(value!=null && value.equals("1")){
                            eventDesc = "电磁锁锁柄状态：关";
                        }else if(value!=null && value.equals("2")){
                            eventDesc = "电磁锁锁柄状态：开";
                        }else{
                            eventDesc = "电磁锁锁柄状态：未知";
                        }
                    }else if(type.equals("DOORSTATUS")){
                        if(value!=null && value.equals("1")){
                            eventDesc = "电磁锁门状态：关";
                        }else if(value!=null && value.equals("2")){
                            eventDesc = "电磁锁门状态：开";
                        }else{
                            eventDesc = "电磁锁门状态：未知";
                        }
                    }else if(type.equals("INPUTSTATUS")){
                        if(value!=null && value.equals("0")){
                            eventDesc = "开关量输入状态：低电平";
                        }else if(value!=null && value.equals("1")){
                            eventDesc = "开关量输入状态：高电平";
                        }else{
                            eventDesc = "开关量输入状态：未知";
                        }
                    }

                }

                offOnDesc = eventDesc;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            return;
        }
        // The toast is skipped only when both strings are empty.
        if(titleName.equals("") && offOnDesc.equals("")){
            return;
        }
        
        // A toast with a custom view inflated from customer_toast, placed at the top centre 200
        // pixels down. It shows titleName above offOnDesc for the long duration.
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
        View view = LayoutInflater.from(this).inflate(R.layout.customer_toast, null);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tvTitleName);
        tvTitleName.setText(titleName);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(offOnDesc);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    
}
