/*
 * Lists IP devices; each row shows an icon chosen from the device's cid and line state, the device
 * name, and a follow button. getView writes the row position into the child views' ids and
 * attaches a listConfigListener to the button only for devices not yet followed. That listener
 * reads the position back from the clicked view's id, records the device name and sends a share
 * request through lbrSendHandle.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;
import dataManager.UserManager;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

import util.Util;

public class PublicDeviceListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<IPDevice> ipDeviceList;
    private Context context;
    /**
     * Name of the device whose follow button was clicked last; public so code outside the adapter
     * can read it.
     */
    public String deviceName;

    public PublicDeviceListAdapter(Context context, LayoutInflater mLayoutInflater, ArrayList<IPDevice> ipDeviceList) {
        this.context = context;
        this.mLayoutInflater = mLayoutInflater;
        this.ipDeviceList = ipDeviceList;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to notify
     * for the list to redraw.
     */
    public void refrashListData(ArrayList<IPDevice> ipDeviceList) {
        this.ipDeviceList = ipDeviceList;
    }

    @Override
    public int getCount() {
        return ipDeviceList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IPDevice ipDevice = ipDeviceList.get(i);
        View v = mLayoutInflater.inflate(R.layout.publicdevicelistviewitem, viewGroup, false);
        ImageView imageView = v.findViewById(R.id.imageView_cell);
        // Integer.parseInt throws NumberFormatException on a non-numeric cid, whereas the line
        // state below is parsed with 1 passed as its default.
        int cid = Integer.parseInt(ipDevice.getCid());
        // 2 表示在线
        int status = Util.StringToIntDefault(ipDevice.getLineState(),1);
        if (status == 2) {
            // Cids 8020 and 8023 share one gateway icon, 8022 has its own, 8021 shows the camera,
            // and any other cid a generic camera icon. For example, cid 8022 with line state "2"
            // shows data_gateway, and with any other state data_gateway_offine.
            if (cid == 8020) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_data_gateway));
            } else if (cid == 8021) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_camera));
            } else if(cid == 8023){
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_data_gateway));
            } else if(cid == 8022){
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.data_gateway));
            } else {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.device_ipcam));
            }
        } else {
            if (cid == 8020) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
            } else if (cid == 8021) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_camera_offline));
            } else if (cid == 8023) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.surveillance_data_gateway_offline));
            } else if(cid == 8022){
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.data_gateway_offine));
            } else {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.device_sound_ipcam_offline));
            }
        }
        // Views get the row position as their id; listConfigListener indexes ipDeviceList with
        // that id, so the list must not change between drawing and the click.
        imageView.setId(i);

        TextView content = v.findViewById(R.id.textView_cell);
        content.setText(ipDevice.getName());
        content.setId(i);

        TextView configView = v.findViewById(R.id.configer_cell);
        configView.setId(i);
        String isfollowed = ipDevice.getIsfollowed();
        // A null or "0" isfollowed means not followed: the button stays enabled and gets a
        // listener. Any other value shows a disabled gray 已关注 with no listener.
        if(isfollowed != null && !isfollowed.equals("0")){
            configView.setText("已关注");
            configView.setBackground(context.getResources().getDrawable(R.drawable.round_gray_button));
            configView.setEnabled(false);
        }else{
            configView.setText("关注");
            configView.setEnabled(true);
            configView.setBackground(context.getResources().getDrawable(R.drawable.round_button));
            configView.setOnClickListener( new listConfigListener());
        }

        return v;
    }

    private boolean isDevExist(IPDevice para){
        ArrayList<IPDevice> allDev = DeviceManager.getInstance().getIpDeviceList();
        boolean ret = false;
        for(IPDevice item : allDev){
            if(para.getDid().equals(item.getDid())){
                ret = true;
                break;
            }
        }
        return ret;
    }

    class listConfigListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            IPDevice ipDevice = ipDeviceList.get(view.getId());
            deviceName = ipDevice.getName();
            // The share request carries the action "share", the device's did, the logged-in user's
            // phone number and the fixed value 5.
            lbrSendHandle.getInstance().sendAppShareDevice("share",ipDevice.getDid(),UserManager.getInstance().clientInfo.getPhoneNumber(),String.valueOf(5));
        }
    }
}
