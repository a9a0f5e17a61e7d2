/*
 * Base view for sensor panels. It holds the device, the sensor serial, and the shared name and
 * item-list views, and builds one plain text row for each SensorData of the sensor. Subclasses
 * inflate their own layout and assign name and, if their layout has one, laylout_itemlist.
 * addItemTextView does nothing while that list view is null.
 */
package sensor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import device.DeviceSwichBox.CellConst;

import zaldavia.dropmenu.R;

public abstract class SensorLayout extends LinearLayout
{

	public SensorLayout(Context context)
	{
		this(context, null);
	}

	public SensorLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SensorLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	Context mContext;
	public View mView;

	LinearLayout laylout_itemlist;

	TextView name;
	String sn;

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	public String getSn()
	{
		return sn;
	}

	IPDevice myDevcie;

	/**
	 * name must already be assigned by the subclass constructor, or this throws
	 * NullPointerException. The myDevcie set here is dereferenced by addItemTextView and by the
	 * subclasses' status methods.
	 */
	public void setMyDevcie(IPDevice mDevicesDev)
	{
		myDevcie = mDevicesDev;
		name.setText("  " + myDevcie.getName());
	}

	protected void addItemTextView()
	{
		if (laylout_itemlist == null)
		{
			return;
		}
		// The list is cleared on each call, so repeated calls rebuild the rows instead of
		// appending duplicates.
		laylout_itemlist.removeAllViews();

		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor sensor = myDevcie.getSensor(sn);
		if (sensor != null)
		{
			name.setText(" " + sensor.getName());

			for (SensorData sensorData : sensor.datalist)
			{
				TextView v;

				v = new TextView(mContext);

				String datavalue = transferDataDisplay(sensorData);
				// transferDataDisplay returns null when there is no reading and "" for models it
				// does not format; both cases show as just "name : ".
				if ((datavalue == null) || (datavalue.length() == 0))
				{
					v.setText("  " + sensorData.name + " : ");
				}
				else
				{
					v.setText("  " + sensorData.name + " : " + datavalue);
				}
				v.setTextColor(getResources().getColor(R.color.black));

				laylout_itemlist.addView(v);
			}
		}
	}

	/**
	 * Turns a raw value into display text by model: temperature gets " ℃" and humidity gets " %".
	 * The two-state models compare the value with "0" or "2", and any other value takes the second
	 * string. Example: lock value "2" shows door_lock_2, while "1" shows door_lock_1.
	 */
	private String transferDataDisplay(SensorData sensorData)
	{
		String value = sensorData.data;
		if ((value == null) || (value.length() == 0))
		{
			value = null;
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_TEMPERATURE))
		{
			value = value + " ℃";
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_HUMINITY))
		{
			value = value + " %";
		}
		else if (sensorData.getModel().equals(
				CellConst.MODEL_DEHUMIDIFIER_RUNSTATUS))
		{
			if (sensorData.data.equals("0"))
				value = mContext.getResources().getString(com.zaldavia.control.R.string.run_status_0);
			else
				value = mContext.getResources().getString(com.zaldavia.control.R.string.run_status_1);
		}
		else if (sensorData.getModel().equals(
				CellConst.MODEL_DEHUMIDIFIER_ERRORSTATUS))
		{
			if (sensorData.data.equals("0"))
				value = mContext.getResources().getString(com.zaldavia.control.R.string.error_status_0);
			else
				value = mContext.getResources().getString(com.zaldavia.control.R.string.error_status_1);
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_LOCK))
		{
			if (sensorData.data.equals("2"))
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_2);
			else
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_1);
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_FRONT))
		{
			if (sensorData.data.equals("2"))
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_2);
			else
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_1);
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_BESIDE))
		{
			if (sensorData.data.equals("2"))
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_2);
			else
				value = mContext.getResources().getString(com.zaldavia.control.R.string.door_lock_1);
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_IOINPUT))
		{
			if (sensorData.data.equals("0"))
				value = "闭合";
			else
				value = "断开";
		}
		else if (sensorData.getModel().equals(CellConst.MODEL_IOOUTPUT))
		{
			if (sensorData.data.equals("0"))
				value = "开";
			else
				value = "关";
		}
		else
		{
			value = "";
		}
		return value;
	}

}
