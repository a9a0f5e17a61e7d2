/*
 * Lets the user pick devices from other groups: one tab per group from UserManager's group list
 * and, under the chosen tab, one checkbox row per device. Checked devices are kept in the devList
 * of the MyIntentExtraBean read in onCreate, and the confirm button shows their count. In model 1,
 * confirm sends the bean back to DeviceGroupConfigActivity. In model 2, confirm moves each
 * selected device into the current group, or out of its group when the id is "-1". After a success
 * ack it opens DeviceGroupSetActivity with the selection merged with the group's existing devices.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrReceDevGroupUidDidStatus;
import lbr.protocalSend.lbrReceUidDidGidStatus;

import util.Util;

import brireNor.bean.DeviceGroup;
import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceGroupInsertActivity extends BaseFragmentActivity {
    private ImageView backIv;
    private TextView confirm_tv,title_name_tv;
    private MyIntentExtraBean mIntentParam;
    private LinearLayout insert_dev_list_layout,group_insert_layout;
    LinearLayout group_layout;
    private MyPromptPopWindowView myPromptPopWindowView;
    /**
     * Devices of the currently chosen tab; replaced on every tab click and read by addDevView.
     */
    private ArrayList<IPDevice> groupDevList = new ArrayList<>();
    /**
     * Compared by DID in isExist; stays empty in model 1, so no device is hidden there.
     */
    private ArrayList<IPDevice> devIgnoreList = new ArrayList<>();//忽略设备列表，从设置进入时，将设置的设备列表忽略
    /**
     * Set on the first successful change-group ack, so the acks for the remaining devices of the
     * same batch do not repeat the follow-up steps.
     */
    private boolean devGroupSetStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_group_insert);
        // Must run before seTitle, addGroupTextView and setConfirmButton, which all read
        // mIntentParam.
        getParamFromIntent();
        group_insert_layout = (LinearLayout)findViewById(R.id.group_insert_layout);
        insert_dev_list_layout = (LinearLayout)findViewById(R.id.insert_dev_list_layout);
        backIv = (ImageView)findViewById(R.id.back);
        title_name_tv = (TextView)findViewById(R.id.title_name_tv);
        confirm_tv = (TextView)findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(new confirmListener());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        group_layout = (LinearLayout)findViewById(R.id.group_layout);
        seTitle();
        addGroupTextView();
        setConfirmButton();
        myPromptPopWindowView = new MyPromptPopWindowView(this,this, group_insert_layout);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With no group tabs, for example model 2 when only the current group exists, nothing is
        // selected and the device list stays empty.
        if(group_layout.getChildCount()<=0){
            return;
        }
        // Simulates a tap on the first tab on every resume, which reloads its devices, highlights
        // it and rebuilds the rows.
        group_layout.getChildAt(0).callOnClick();
    }
    /**
     * Stores a shallow clone of the given list, so later changes to the caller's list are not seen
     * here, while the IPDevice objects themselves are shared.
     */
    public void setGroupDevList(ArrayList<IPDevice> groupDevList) {
        this.groupDevList.clear();
        this.groupDevList = (ArrayList<IPDevice>)groupDevList.clone();
    }

    private void addGroupTextView(){
        ArrayList<DeviceGroup> groupList = UserManager.getInstance().getGroupList();

        for(final DeviceGroup deviceGroup:groupList){
            // In model 2 the group being configured gets no tab, because its devices are already
            // members.
            if(mIntentParam.getMyModel()==2&&mIntentParam.getMyGroupId().equals(deviceGroup.getGroupid())){//如果是设置，过滤掉当前分组
                continue;
            }
             // Inflated without attaching and then added to group_layout. The DeviceGroup tag is
             // read back by the click handler and by setGroupTitle.
             final TextView dev = (TextView)LayoutInflater.from(this).inflate(R.layout.device_group_item, group_insert_layout, false);
            dev.setText(deviceGroup.getGroupname());
            dev.setTag(deviceGroup);
            dev.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View view) {
                    // Load the group's devices first, then highlight the tab, then rebuild the
                    // rows from the new list.
                    setGroupDevList(((DeviceGroup)view.getTag()).getDeviceListClone());
                    setGroupTitle(((DeviceGroup)view.getTag()).getGroupid());
                    addDevView();
                }
            });
            group_layout.addView(dev);
        }
    }
    private void addDevView(){
        // The list is rebuilt from scratch, so switching tabs does not pile up rows.
        insert_dev_list_layout.removeAllViews();

        for(IPDevice ipDevice: groupDevList){
            // Devices in the ignore list, which in model 2 are the group's current members, are
            // never offered.
            if(isExist(ipDevice)){
                continue;
            }
            LinearLayout iteam_layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.my_chechbox_iteam, group_insert_layout, false);
            ImageView dev_pic_iv = (ImageView)iteam_layout.findViewById(R.id.dev_pic_iv);
            iteam_layout.setTag(ipDevice);
            final CheckBox dev_cb = (CheckBox)iteam_layout.findViewById(R.id.dev_cb);
            dev_cb.setTag(ipDevice);
            // The checked state is set before the listener is attached, so devices already in
            // devList are not added a second time when their row is rebuilt.
            if(isDevChecked(ipDevice)){
                dev_cb.setChecked(true);
            }
            dev_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                   @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        // Checking appends the device to the bean's devList and unchecking removes
                        // it through IPDevice equality. The confirm count is refreshed after each
                        // change.
                        mIntentParam.getDevList().add((IPDevice)compoundButton.getTag());
                    }else{
                        mIntentParam.getDevList().remove((IPDevice)compoundButton.getTag());
                    }
                    setConfirmButton();
                }
            });

            // The device cid must be a numeric string; Integer.parseInt throws
            // NumberFormatException otherwise.
            int devType = Integer.parseInt(ipDevice.getCid());
            // Only a parsed line state of 2 picks the online icon set; any other result, including
            // the default 1 passed here, picks the offline set.
            if(Util.StringToIntDefault(ipDevice.getLineState(),1)==2){
                // Types 8020 and 8023 share an icon, and any type not listed falls to the generic
                // camera icon.
                if (devType == 8020) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway));
                } else if (devType == 8021) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_camera));
                } else if (devType == 8023) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway));
                }else if(devType == 8022){
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.data_gateway));
                    }else {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.device_ipcam));
                }
            }else{//设备不在线
                if (devType == 8020) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
                } else if (devType == 8021) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_camera_offline));
                } else if (devType == 8023) {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
                }else if(devType == 8022){
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.data_gateway_offine));
                }else {
                    dev_pic_iv.setImageDrawable(getResources().getDrawable(R.drawable.device_sound_ipcam_offline));
                }
            }
            TextView name_tv = (TextView)iteam_layout.findViewById(R.id.name);
            name_tv.setText(ipDevice.getName());
            insert_dev_list_layout.addView(iteam_layout);
            iteam_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row flips the checkbox, which fires the listener above, so row
                    // taps and checkbox taps change the selection the same way.
                    CheckBox checkBox = (CheckBox)view.findViewById(R.id.dev_cb);
                    if(checkBox.isChecked()){
                        checkBox.setChecked(false);
                    }else{
                        checkBox.setChecked(true);
                    }
                }
            });
        }

    }
    /**
     * Resets every tab to 16sp and the default color, then raises the tab whose group id matches
     * to 18sp blue. For example, choosing the second of three tabs leaves the other two at 16sp.
     */
    private void setGroupTitle(String choose_groupId){
        for(int i=0;i<group_layout.getChildCount();i++){
            TextView textView = (TextView)group_layout.getChildAt(i);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
            String groupId = ((DeviceGroup)group_layout.getChildAt(i).getTag()).getGroupid();
            if(groupId.equals(choose_groupId)){
                textView.setTextSize(18);
                textView.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    private void seTitle(){
        int model =  mIntentParam.getMyModel();
        switch (model){
            // Other model values leave the title unchanged.
            case 1:title_name_tv.setText("添加设备");break;
            case 2:title_name_tv.setText("分组设备");break;
        }
    }
    private void setConfirmButton(){
        // For example, three checked devices give "确认(3)" with a clickable, enabled-style button;
        // none gives "确认(0)" and a disabled button.
        if(mIntentParam.getDevList().size()<=0){
            confirm_tv.setText("确认("+0+")");
            confirm_tv.setClickable(false);
            confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
        }else{
            confirm_tv.setText("确认("+mIntentParam.getDevList().size()+")");
            confirm_tv.setClickable(true);
            confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
        }
    }
    private boolean isDevChecked(IPDevice ipDevice){
        for(IPDevice device:mIntentParam.getDevList()){
            // Matches by DID rather than object identity, so a device taken from another copy of a
            // group list still shows as checked.
            if(device.getDid().equals(ipDevice.getDid())){
                return true;
            }
        }
        return false;
    }
    private void getParamFromIntent(){
        mIntentParam = (MyIntentExtraBean)getIntent().getSerializableExtra("INTENT_EXTRA_PARAM");
        devIgnoreList.clear();
        if(mIntentParam.getMyModel() == 2){//如果是分组设置，备份当前设备列表作为忽略设备列表
            devIgnoreList = (ArrayList<IPDevice>)mIntentParam.getDevList().clone();
            // Clearing devList makes the selection start at zero and hold only newly picked
            // devices. The ack handlers add the backed-up members back in.
            mIntentParam.getDevList().clear();
        }
    }
    /**
     * Handles the confirm tap by model; the button is only clickable with at least one device
     * selected.
     */
    private class confirmListener implements  View.OnClickListener{
             @Override
            public void onClick(View view) {
                switch (mIntentParam.getMyModel()){
                    case 1:{
                        // Model 1 returns the bean, now holding the selection, to the group-create
                        // screen.
                        Intent intent = new Intent(DeviceGroupInsertActivity.this,DeviceGroupConfigActivity.class);
                        intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
                        startActivity(intent);
                    }break;
                    case 2:{
                        String groupid = mIntentParam.getMyGroupId();
                        // Cleared per confirm so the first success ack of this batch is handled.
                        devGroupSetStarted = false;
                        if(groupid.equals("-1")){//如果是默认分组
                            for(IPDevice ipDevice:mIntentParam.getDevList()){//逐个删除设备的分组ID,设置为默认
                                // One request per device; each request is answered by its own ack.
                                lbrSendHandle.getInstance().sendRemoveDeviceFromGroupRequest(UserManager.getInstance().getAppUid(),ipDevice.getDid());
                            }
                        }else{
                            for(IPDevice ipDevice:mIntentParam.getDevList()){//逐个将设备移动到分组
                                lbrSendHandle.getInstance().sendChangeDeviceGroupRequest(UserManager.getInstance().getAppUid(),ipDevice.getDid(),groupid);
                            }
                        }
                        // The prompt stays up until an ack handler dismisses it.
                        myPromptPopWindowView.showPromptPopupWindow("正在转移",2000,false,10000);
                    }break;
                }
            }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
   public void eventRcvChangeDevGroupAck(lbrReceUidDidGidStatus mAck){
        if(mAck.getStatus().equals("200")){
            if(devGroupSetStarted){
                return;
            }
            devGroupSetStarted = true;
            myPromptPopWindowView.dissMiss("转移成功",1000,false,true);
            UserManager.getInstance().sendGetGroupRequest();
            Intent intent = new Intent(this,DeviceGroupSetActivity.class);
            // Merging the moved devices with the group's earlier members gives its full list. For
            // example, 2 existing plus 3 moved devices pass 5 devices on.
            mIntentParam.getDevList().addAll(devIgnoreList);
            intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
            startActivity(intent);
        }else{
            myPromptPopWindowView.dissMiss("转移失败",1000,false,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvPopAck(lbrReceDevGroupUidDidStatus mAck){
        if(mAck.getStatus().equals("200")){
            myPromptPopWindowView.dissMiss("转移成功",1000,false,true);
            UserManager.getInstance().sendGetGroupRequest();
            Intent intent = new Intent(this,DeviceGroupSetActivity.class);
            mIntentParam.getDevList().addAll(devIgnoreList);
            intent.putExtra("INTENT_EXTRA_PARAM",mIntentParam);
            startActivity(intent);
        }else{
            myPromptPopWindowView.dissMiss("转移失败",1000,false,true);
        }
    }
    /**
     * True when a device with the same DID is in the ignore list; the list is always empty in
     * model 1.
     */
    private boolean isExist(final IPDevice ipDevice){
         for(IPDevice device:devIgnoreList){
              if(device.getDid().equals(ipDevice.getDid())){
                   return true;
               }
         }
        return false;
    }
}
