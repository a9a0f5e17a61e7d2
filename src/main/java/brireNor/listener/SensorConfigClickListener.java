/*
 * Opens the sensor-name screen when the name row of a SensorConfigActivity is clicked. It passes
 * the device did and the sensor serial number as string extras, read from that activity's public
 * mDevice and sensor fields.
 */
package brireNor.listener;

import android.content.Intent;
import android.view.View;

import com.zaldavia.control.R;

import brireNor.activity.SensorConfigActivity;
import brireNor.activity.SensorNameSaveActivity;

public class SensorConfigClickListener implements View.OnClickListener{
    private SensorConfigActivity mActivity;

    public SensorConfigClickListener(SensorConfigActivity activity){
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the name row is handled; any other view id has no effect.
        switch (v.getId()) {
            case R.id.sensorNameLayout:
                Intent nameActivity = new Intent(mActivity, SensorNameSaveActivity.class);
                nameActivity.putExtra("IPDEVICE_DID", mActivity.mDevice.getDid());
                nameActivity.putExtra("SENSOR_SN", mActivity.sensor.getSn());
                mActivity.startActivity(nameActivity);
                break;
        }
    }
}
