/*
 * Lists the sensors attached to one gateway, identified by did. Each row shows an icon chosen from
 * the sensor type and the gateway's line state, the sensor name, and a configure button. The
 * button's listener reads the row position from its view id and opens SensorConfigActivity with
 * the gateway did and the sensor serial number. refreshListData replaces the list and notifies.
 */
package brireNor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.List;

import sensor.Sensor;
import sensor.SensorData;

import util.Util;

import brireNor.activity.SensorConfigActivity;

public class SensorListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<Sensor> sensorList;
    private Context context;
    /**
     * Gateway did, used for the online check in every getView call and passed on to the
     * configuration screen.
     */
    private String did;

    public SensorListAdapter(Context context, LayoutInflater mLayoutInflater, ArrayList<Sensor> sensorList, String did) {
        this.context = context;
        this.mLayoutInflater = mLayoutInflater;
        // The list is stored by reference; refreshListData also replaces it and calls
        // notifyDataSetChanged.
        this.sensorList = sensorList;
        this.did = did;
    }

    public void refreshListData(ArrayList<Sensor> newSensorList) {
        this.sensorList = newSensorList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sensorList.size();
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
        Sensor sensor = sensorList.get(i);
        String type = sensor.getType();

        View v = mLayoutInflater.inflate(R.layout.sensorlistviewitem, viewGroup, false);
        ImageView imageView = v.findViewById(R.id.imageView_cell);
        // 2 表示网关在线
        int status = Util.StringToIntDefault(DeviceManager.getInstance().getIpdevice(did).getLineState(), 1);
        if (status == 2) {
            // For a door lock, the last data entry whose model is MODEL_DOOR_FRONT or
            // MODEL_DOOR_BESIDE decides the icon. Entries [FRONT, BESIDE] give the beside icon and
            // [BESIDE, FRONT] the front icon; with neither present the flag stays false, so the
            // beside icon is used.
            if (type.equals("TYPE_DOORLOCK")) {
                List<SensorData> sensorDataList = sensor.getDataList();
                Boolean haveDoorAcct = false;
                for (SensorData data : sensorDataList) {
                    if (data.getModel().equals(CellConst.MODEL_DOOR_FRONT)) {
                        haveDoorAcct = true;
                    } else if (data.getModel().equals(CellConst.MODEL_DOOR_BESIDE)) {
                        haveDoorAcct = false;
                    }
                }
                if (haveDoorAcct) {
                    imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.doorlock_front));
                } else {
                    imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.doorlock_beside));
                }
            } else if (type.equals("TYPE_DEHUMIDIFIER")) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.dehumidifier));
            } else if (type.equals("TYPE_EARTH_TEMPRETRUE")){
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.dehumidifier));
            } else {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.device_general_sensor));
            }
        } else {
            // Same choice as above, using the offline variant of each icon.
            if (type.equals("TYPE_DOORLOCK")) {
                List<SensorData> sensorDataList = sensor.getDataList();
                Boolean haveDoorAcct = false;
                for (SensorData data : sensorDataList) {
                    if (data.getModel().equals(CellConst.MODEL_DOOR_FRONT)) {
                        haveDoorAcct = true;
                    } else if (data.getModel().equals(CellConst.MODEL_DOOR_BESIDE)) {
                        haveDoorAcct = false;
                    }
                }
                if (haveDoorAcct) {
                    imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.doorlock_front_offline));
                } else {
                    imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.doorlock_beside_offline));
                }
            } else if (type.equals("TYPE_DEHUMIDIFIER")) {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.dehumidifier_offline));
            } else if (type.equals("TYPE_EARTH_TEMPRETRUE")){
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.dehumidifier_offline));
            } else {
                imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.device_general_sensor_offline));
            }
        }
        // The row position goes into the view ids; listConfigListener indexes sensorList with the
        // clicked view's id, so the list must still match what was drawn when the click arrives.
        imageView.setId(i);

        TextView nickNameTextView = v.findViewById(R.id.textView_cell);
        nickNameTextView.setText(sensor.getName());
        nickNameTextView.setId(i);

        TextView configView = v.findViewById(R.id.configer_cell);
        configView.setId(i);
        // Unlike the public device list, every sensor row gets a listener, whatever the gateway's
        // online state.
        configView.setOnClickListener(new listConfigListener());
        return v;
    }

    class listConfigListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Sensor sensor = sensorList.get(view.getId());
            String type = sensor.getType();
            Intent i;

            // Every case, default included, opens SensorConfigActivity, so the sensor type does
            // not change the target screen.
            switch (type) {
                case "TYPE_DOORLOCK":
                    i = new Intent(context, SensorConfigActivity.class);
                    break;
                case "TYPE_EARTH_TEMPRETRUE":
                    i = new Intent(context, SensorConfigActivity.class);
                    break;
                case "TYPE_DEHUMIDIFIER":
                    i = new Intent(context, SensorConfigActivity.class);
                    break;
                default:
                    i = new Intent(context, SensorConfigActivity.class);
                    break;
            }
            // The extras carry the gateway did and the sensor serial number under the keys
            // IPDEVICE_DID and SENSOR_SN.
            i.putExtra("IPDEVICE_DID", did);
            i.putExtra("SENSOR_SN", sensor.getSn());

            context.startActivity(i);
        }
    }
}
