/*
 * Shows the devices of one group, taken from a MyIntentExtraBean passed as a serializable extra
 * under "INTENT_EXTRA_PARAM", and lets the user move a tapped device to another group or out of
 * groups. Each resume or new intent reloads the bean and rebuilds the rows in dev_list_layout.
 * Tapping a row stores its IPDevice as the tag of dev_name_tv and opens a bottom popup, whose
 * group list sends a change or remove request through lbrSendHandle. Two event-bus handlers then
 * read that same tag to drop the device from the bean's list, redraw the rows and request the
 * groups again.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrReceDevGroupUidDidStatus;
import lbr.protocalSend.lbrReceUidDidGidStatus;

import util.Util;

import brireNor.adapter.GroupDeviceMoveAdapter;
import brireNor.bean.DeviceGroup;
import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

/**
 * 设备分组
 */
public class DeviceGroupSetActivity  extends BaseFragmentActivity {
    /**
     * Group id copied from the bean on each getParamFromIntent call.
     */
    private String mGroupId;
    private LinearLayout dev_list_layout;
    private ImageView backIv;
    private TextView title_name_tv;
    private TextView title_ad1_tv;
    private GroupDeviceMoveAdapter mGroupsAdapter;

    /**
     * Parameter bean from the launching intent. Its device list is the source of the rows, is
     * edited in place when a move succeeds, and is passed on to the next screen.
     */
    private MyIntentExtraBean mIntentParam;
    /**
     * Prompt anchored on group_set_layout. It is shown while a move request is pending and closed
     * by the ack handlers.
     */
    private MyPromptPopWindowView myPromptPopWindowView;
    /**
     * Cleared only by the "转入设备" button and set back to true in onResume, so the redirect in
     * onPause works again after the user returns to this screen.
     */
    private boolean isStopPro = true;

    @Override
    protected void onResume(){
        super.onResume();
        isStopPro = true;
        getParamFromIntent();
        addDevView(mIntentParam.getDevList());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isStopPro is true unless the "转入设备" button was tapped, so closing this screen (back
        // button, finish) starts DeviceGroupConfigActivity with the current parameter bean,
        // including any devices already removed from its list; a pause that leaves it open does not.
        if (isStopPro && isFinishing()) {
            Intent intent = new Intent(this, DeviceGroupConfigActivity.class);
            intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        // setIntent must run before getParamFromIntent, because that method reads getIntent();
        // without it the old bean would be drawn again.
        super.onNewIntent(intent);
        setIntent(intent);
        getParamFromIntent();
        addDevView(mIntentParam.getDevList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_group_set);
        // These views must exist before addDevView runs in onResume, which also uses
        // group_set_layout as the inflation parent.
        group_set_layout = findViewById(R.id.group_set_layout);
        dev_list_layout = findViewById(R.id.dev_list_layout);
        backIv = findViewById(R.id.back);
        title_name_tv = findViewById(R.id.title_name_tv);
        title_ad1_tv = findViewById(R.id.title_ad1_tv);

        // 返回键
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DeviceGroupSetActivity.this.finish();
            }
        });

        title_name_tv.setText("分组设备");
        title_ad1_tv.setText("转入设备");
        title_ad1_tv.setVisibility(View.VISIBLE);
        title_ad1_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the flag so that, if this activity finishes before onResume runs again,
                // onPause does not also start DeviceGroupConfigActivity.
                isStopPro = false;
                Intent intent = new Intent(DeviceGroupSetActivity.this,DeviceGroupInsertActivity.class);
                // Passes the current bean, including any removals already made on this screen.
                intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
                startActivity(intent);
            }
        });

        // The adapter gets its data only when the move action is tapped: the group list and the
        // device to mark.
        mGroupsAdapter = new GroupDeviceMoveAdapter(this);
        // The popup content is inflated once and reused for every device tap. initPopWindow needs
        // devMoveView to be set first.
        devMoveView = View.inflate(LayoutInflater.from(this)
                        .getContext(), R.layout.dev_move_pop_view,null);

        initPopWindow();

        group_list_lv = (ListView) devMoveView
                .findViewById(R.id.group_list_lv);
        dev_name_tv = (TextView) devMoveView
                .findViewById(R.id.dev_name_tv);
        move_action_tv = (TextView) devMoveView
                .findViewById(R.id.move_action_tv);
        cancel_tv = (TextView) devMoveView
                .findViewById(R.id.cancel_tv);
        // The popup starts in its first state, with the move action shown and the group list
        // hidden.
        move_action_tv.setVisibility(View.VISIBLE);
        group_list_lv.setVisibility(View.GONE);


        group_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position ,
                                    long id) {

                // The position indexes UserManager's group list directly, so it must match the
                // list the adapter was given when the move action was tapped.
                DeviceGroup group = (DeviceGroup) UserManager.getInstance().getGroupList().get(position);
                IPDevice device = (IPDevice) dev_name_tv.getTag();
                // Picking the device's current group does nothing and leaves the popup open.
                if (device.getGroupid().equals( group.getGroupid())) {
                    return;
                }

                // A group id of "-1" means removal from groups and uses a different request than a
                // group change. Each request's ack arrives as a different event type.
                if(group.getGroupid().equals("-1")) {
                    lbrSendHandle.getInstance().sendRemoveDeviceFromGroupRequest(UserManager.getInstance().getAppUid(), device.getDid());
                }else{
                    lbrSendHandle.getInstance().sendChangeDeviceGroupRequest(UserManager.getInstance().getAppUid(), device.getDid(), group.getGroupid());
                }
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                // The prompt stays up until an ack handler dismisses it with a success message.
                myPromptPopWindowView.showPromptPopupWindow("正在转移",
                        2000, false, 10000);
            }
        });


        move_action_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switches the popup to its second state. The adapter is bound only now, so the
                // list shows UserManager's groups as they are at the time of the tap.
                move_action_tv.setVisibility(View.GONE);
                group_list_lv.setVisibility(View.VISIBLE);
                mGroupsAdapter
                        .setmGroupList(UserManager.getInstance().getGroupList());
                mGroupsAdapter.setmDevice((IPDevice) dev_name_tv.getTag());
                group_list_lv.setAdapter(mGroupsAdapter);
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });

        // Created after group_set_layout is found, because it is anchored on that view.
        myPromptPopWindowView = new MyPromptPopWindowView(
                this,this,
                group_set_layout);
    }

    /**
     * The extra must always be supplied, because both the next lines and addDevView dereference
     * the bean.
     */
    private void getParamFromIntent(){
        Intent intent = getIntent();
        mIntentParam = (MyIntentExtraBean) intent
                .getSerializableExtra("INTENT_EXTRA_PARAM");
        mGroupId = mIntentParam.getMyGroupId();
    }

    private LinearLayout group_set_layout;
    private void addDevView(ArrayList<IPDevice> list) {

        // Rows are rebuilt from scratch on every call, so repeated calls from onResume,
        // onNewIntent and the ack handlers do not add duplicate entries.
        dev_list_layout.removeAllViews();
        for (IPDevice device : list) {

            // group_set_layout is passed only for layout params, with attach set to false. The row
            // is added to dev_list_layout below.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_chechbox_iteam, group_set_layout, false);
            ImageView iv = (ImageView) ll.findViewById(R.id.dev_pic_iv);
            // The tag carries the device to devClickListenerProc.
            ll.setTag(device);
            // 隐藏复选框，显示操作标识
            CheckBox cb = (CheckBox) ll.findViewById(R.id.dev_cb);
            cb.setVisibility(View.GONE);
            TextView lv_action = (TextView)ll.findViewById(R.id.lv_action);
            lv_action.setVisibility(View.VISIBLE);

                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + device.getCid() + " " + device.getLineState() + " " + device.getName());
            // cid picks the icon below. A cid other than the four listed gets the generic camera
            // icon, either online or offline.
            int cid = Integer.parseInt(device.getCid());
            boolean online;
            // 在线状态为2表示在线
            if(Util.StringToIntDefault(device.getLineState(),1) == 2){
                online = true;
            }else{
                online = false;
            }

            if(online ){
                // For example, cid 8021 gets surveillance_camera when online and
                // surveillance_camera_offline when offline. Cids 8020 and 8023 share the same
                // gateway icons.
                if(cid == 8020){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway));
                }else if(cid == 8021){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_camera));
                }else if(cid == 8023){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway));
                }else if(cid == 8022){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.data_gateway));
                }else{
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.device_ipcam));
                }

            }else{
                if(cid == 8020){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
                }else if(cid == 8021){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_camera_offline));
                }else if(cid == 8023){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
                }else if(cid == 8022){
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.data_gateway_offine));
                }else{
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.device_sound_ipcam_offline));
                }
            }
            TextView nameTv = (TextView) ll.findViewById(R.id.name);
            nameTv.setText(device.getName());

            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        devClickListenerProc(v);
                }
            });
            dev_list_layout.addView(ll);
        }
    }

    /*设备点击*/
    private void devClickListenerProc(View v){
        // The tag was set on the row in addDevView. Copying it onto dev_name_tv makes this the
        // selected device, which the group list and both ack handlers read.
        IPDevice device = (IPDevice)v.getTag();
        dev_name_tv.setText("设备名称-" + device.getName());
        dev_name_tv.setTag(device);
        showPopupWindow();

    }

    ///////////////////////////////////////////////////////////////////////////////

    private View devMoveView;
    private ListView group_list_lv;
    private TextView dev_name_tv;
    private TextView move_action_tv;
    private TextView cancel_tv;
    private PopupWindow mPopWindow;

    private void initPopWindow(){
        // Any dismissal runs this listener, which restores alpha to 1.
        mPopWindow = new PopupWindow(devMoveView);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在Dismiss的时候把背景透明度复原
                darkenBackground(1f);
            }
        });
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mPopWindow != null) {
            mPopWindow.setFocusable(true);
        }

    }

    private void showPopupWindow() {

        // Resets to the first state on each open, since an earlier tap may have left the group
        // list visible.
        move_action_tv.setVisibility(View.VISIBLE);
        group_list_lv.setVisibility(View.GONE);
        // Dimming only when the popup is not already showing keeps a second tap from applying it
        // again.
        if  (!mPopWindow.isShowing()) {
            // 如果Pop Window未show时，才给背景变暗
            darkenBackground(JConstants.promptBgTrans);
            // 显示window的位置
            mPopWindow.showAtLocation(group_set_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void darkenBackground(Float bgAlpha) {
        // Sets alpha on this activity's own window, so the whole screen behind the popup fades.
        // Alpha 1f in onDismiss undoes it, but FLAG_DIM_BEHIND stays set.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // 当Pop Window popupwindow显示的时候，背景黑暗处理效果；
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    // 设备转移分组成功后，从列表中移除该设备并刷新
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvChangeDevGroupAck(lbrReceUidDidGidStatus event) {
        // Only status "200" changes anything. Any other status leaves the list and the prompt as
        // they are.
        if (event.getStatus().equals("200")) {
            IPDevice devSel = (IPDevice) dev_name_tv.getTag();
            // Removes the first device with the same did and stops at once, because the loop must
            // not go on over a list it has just changed.
            for (IPDevice temp: mIntentParam.getDevList()){
                if (devSel.getDid().equals(temp.getDid())){
                    mIntentParam.getDevList().remove(temp);
                    break;
                }
            }

            addDevView(mIntentParam.getDevList());
            myPromptPopWindowView.dissMiss("转移成功", 1000, false, true);
            // Refreshes the group data held by UserManager, so the next popup lists the current
            // groups.
            UserManager.getInstance().sendGetGroupRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvPopAck(lbrReceDevGroupUidDidStatus event) {
        if (event.getStatus().equals("200")) {
            IPDevice devSel = (IPDevice) dev_name_tv.getTag();
            for (IPDevice temp: mIntentParam.getDevList()){
                if (devSel.getDid().equals(temp.getDid())){
                    mIntentParam.getDevList().remove(temp);
                    break;
                }
            }
            addDevView(mIntentParam.getDevList());
            myPromptPopWindowView.dissMiss("转移成功", 1000, false, true);
            UserManager.getInstance().sendGetGroupRequest();
        }
    }
}
