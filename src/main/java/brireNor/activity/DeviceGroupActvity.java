/*
 * Lists the user's device groups from UserManager and opens DeviceGroupConfigActivity, either in
 * mode 2 to edit a tapped group or in mode 1 to add a new group. On every resume the list is bound
 * again, and a device list request is sent for each group that has no devices yet. When a device
 * list or group device reply arrives as an EventBus event, the list is rebound from UserManager.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;
import lbr.protocalSend.lbrReceGetGroupDevAck;

import brireNor.adapter.MyListViewAdapter;
import brireNor.bean.DeviceGroup;
import brireNor.bean.MyIntentExtraBean;
import brireNor.subView.BaseFragmentActivity;

//设备分组界面
public class DeviceGroupActvity extends BaseFragmentActivity{

    private ImageView backIv;
    private TextView title_name_tv;
    private TextView title_ad1_tv;

    private ListView group_list_lv;

    private MyListViewAdapter myListViewAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_group_actvity);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("设备分组");
        myListViewAdapter = new MyListViewAdapter(this);
        group_list_lv = (ListView)findViewById(R.id.group_list_lv);
        group_list_lv.setAdapter(myListViewAdapter);
        group_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's DeviceGroup comes from the row view's tag. Its devices are
                // copied one by one into the bean's devList, and the bean is passed along with
                // mode 2, the group name and the group id.
                DeviceGroup deviceGroup = (DeviceGroup)view.getTag();
                Intent intent = new Intent(DeviceGroupActvity.this, DeviceGroupConfigActivity.class);
                MyIntentExtraBean myIntentExtraBean = new MyIntentExtraBean();
                myIntentExtraBean.setMyModel(2);
                myIntentExtraBean.setMyParamValueStr(deviceGroup.getGroupname());
                myIntentExtraBean.setMyGroupId(deviceGroup.getGroupid());
                ArrayList<IPDevice> devList = deviceGroup.getDeviceListClone();
                for(IPDevice dev : devList) {
                    myIntentExtraBean.getDevList().add(dev);
                }
                intent.putExtra("INTENT_EXTRA_PARAM", myIntentExtraBean);
                startActivity(intent);
            }
        });
        title_ad1_tv = (TextView)findViewById(R.id.title_ad1_tv);
        title_ad1_tv.setText("添加");
        title_ad1_tv.setVisibility(View.VISIBLE);
        title_ad1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //增加分组
                Intent intent = new Intent(DeviceGroupActvity.this, DeviceGroupConfigActivity.class);
                // Adding uses mode 1 with a default group name, and sets no group id and no
                // devices.
                MyIntentExtraBean myIntentExtraBean = new MyIntentExtraBean();
                myIntentExtraBean.setMyModel(1);
                myIntentExtraBean.setMyParamValueStr("我的分组");
                intent.putExtra("INTENT_EXTRA_PARAM", myIntentExtraBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the groups on every resume and sets the adapter again. Each group with an empty
        // device list gets its own sync request, and the replies arrive in the event handlers
        // below. A group that really has no devices is therefore requested again on every resume.
        ArrayList<DeviceGroup> myDeviceGroupList = UserManager.getInstance().getGroupList();
        myListViewAdapter.setmGroupList(myDeviceGroupList);
        group_list_lv.setAdapter(myListViewAdapter);
        for(DeviceGroup group : myDeviceGroupList) {
            if(group.getDeviceList().size() == 0) {
                lbrSendHandle.getInstance().sendSyscGroupDeviceList(group.getGroupid());
            }
        }
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventDeviceListReceived(final lbrReceSyscDeviceListAck sysc) {
        // Neither event handler reads its event. Both rebind the latest group list from
        // UserManager, so a reply for any single group refreshes the whole list.
        ArrayList<DeviceGroup> myDeviceGroupList = UserManager.getInstance().getGroupList();
        myListViewAdapter.setmGroupList(myDeviceGroupList);
        group_list_lv.setAdapter(myListViewAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvGetDevByGroupAck(final lbrReceGetGroupDevAck response) {
        ArrayList<DeviceGroup> myDeviceGroupList = UserManager.getInstance().getGroupList();
        myListViewAdapter.setmGroupList(myDeviceGroupList);
        group_list_lv.setAdapter(myListViewAdapter);
    }
}
