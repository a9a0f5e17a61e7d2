/*
 * Lists public devices that are not shared with the user. onResume requests the
 * "publicwithoutshare" list. The ack handler copies DeviceManager's list into the adapter and
 * toggles the empty label. A successful share ack shows a confirmation and requests the list
 * again. onDestroy requests "ownerorshare" so the next list sync is the user's own and shared
 * devices.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceShareDeviceAck;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;

import util.CommGuiUtils;

import brireNor.adapter.PublicDeviceListAdapter;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

/**
 * “公共设备”列表
 */
public class PublicDeviceActivity extends BaseFragmentActivity {
    /**
     * Starts empty, so onCreate always shows the not-found label until the first matching ack
     * arrives.
     */
    private ArrayList<IPDevice> ipDeviceList = new ArrayList<>();

    private ListView myList;
    private PublicDeviceListAdapter deviceListAdapter;
    private TextView mDeviceNotFoud;
    private TextView title_name_tv;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicdevice_list);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("公共设备");
        mDeviceNotFoud = (TextView) findViewById(R.id.devicenotfound);

        myList = (ListView) findViewById(R.id.myList);
        deviceListAdapter = new PublicDeviceListAdapter(this, LayoutInflater.from(this), ipDeviceList);
        myList.setAdapter(deviceListAdapter);
        if (ipDeviceList.size() == 0) {
            mDeviceNotFoud.setVisibility(View.VISIBLE);
        } else {
            mDeviceNotFoud.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertGeneralView alertObj = AlertGeneralView.getInstance();
        alertObj.setActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lbrSendHandle.getInstance().sendSyscDeviceList("publicwithoutshare");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on destroy so the device list is requested again in the "ownerorshare" form once
        // this screen closes.
        lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventDeviceListReceived(lbrReceSyscDeviceListAck Event) {
        /**** 公共设备列表 */
        if (Event.getType().equals("publicwithoutshare")) {
            // DeviceManager holds the most recently synced list; it is read only when the ack type
            // matches.
            ArrayList<IPDevice> deviceList = DeviceManager.getInstance().getIpDeviceList();
            deviceListAdapter.refrashListData(deviceList);
            deviceListAdapter.notifyDataSetChanged();
            // The field is replaced with the manager's list so the size check below reflects the
            // new data.
            this.ipDeviceList = deviceList;
            /***更新显示组件*/
            if (ipDeviceList.size() == 0) {
                mDeviceNotFoud.setVisibility(View.VISIBLE);
            } else {
                mDeviceNotFoud.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck(lbrReceShareDeviceAck Event) {
        if (Event.isSuccess()) {
            // The device name comes from the adapter's deviceName field, not from the ack.
            String message = "关注设备 " + deviceListAdapter.deviceName + " 成功";
            AlertDialog alertDialog = CommGuiUtils.createOneButtonDialog(this, R.string.action_public_device, message, R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the close button dismisses the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
            // Requests the public list again after a successful follow so the adapter is
            // refreshed.
            lbrSendHandle.getInstance().sendSyscDeviceList("publicwithoutshare");
        }
    }

    /**
     * Handles only the left navigation button id; any other view id does nothing.
     */
    class naviBarOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_leftnavi:
                    PublicDeviceActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }

}
