/*
 * Live-reading cell that inflates module_realdata and starts with the value "0". cellDefaultSet
 * reads the same comma-separated descriptor as the parameter cell, plus an optional fifth field
 * that reveals the alarm status text. setAlarmStatus then maps a numeric alarm code onto that text
 * and its color. The cell* setters update single fields, with colors given as resource ids.
 */
package device.DataCell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.io.Serializable;

import util.Util;

public class CellRealData extends CellData implements Serializable {
	public TextView mTitleText;
	public TextView mValueText;
	public TextView mUnitText;
	
	public TextView mStatusText;
	
	private String dataType;
	
	private boolean alarmEnable = false;
	
	public CellRealData(Context context) {
        this(context, null);
    }
	
    public CellRealData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellRealData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
		addView(inflate(context, R.layout.module_realdata, null), layoutParams);
		
		mTitleText = (TextView)findViewById(R.id.dataTitle);
    	mValueText = (TextView)findViewById(R.id.dataValue);
    	mUnitText = (TextView)findViewById(R.id.dataUnit);
    	mStatusText = (TextView)findViewById(R.id.dataStatus);
    	// Shows 0 until a descriptor or cellValueSet supplies a value.
    	mValueText.setText("0");
    	
    }
    
    /**
     * The descriptor is type, title, value, unit and flag. "float,Temp,23.5,C,alarmenable" fills
     * all four fields and shows the status text. Any other fifth field, or none, leaves the status
     * visibility as it was. A "bool" type passes the value through setBoolData instead of printing
     * it.
     */
    public void cellDefaultSet(String data){
		String[] list = data.split(",");
		if(list.length > 0 )
			dataType = list[0];
		
		if(list.length > 1 )
			mTitleText.setText(list[1]);

		if(list.length > 2 ){
			if(dataType.compareTo("bool") == 0){
				setBoolData(Util.StringToInt(list[2]));
			}
			else
				mValueText.setText(list[2]);
		}
		if(list.length > 3 )
			mUnitText.setText(list[3]);
		
		if(list.length > 4 ){
			// Only makes the status visible; a later descriptor without the flag does not hide it
			// again.
			if(list[4].compareTo("alarmenable") == 0){
				mStatusText.setVisibility(View.VISIBLE);
				alarmEnable = true;
			}
		}
	};
	
	public void cellTitleSet(String data){
		mTitleText.setText(data);
	};
	public void cellValueSet(String data){
		mValueText.setText(data);
	};
	public void cellUtilSet(String data){
		mUnitText.setText(data);
	};
	public void cellStatusSet(String data){
		mStatusText.setText(data);
	};
	public void cellValueColorSet(int  color){
		mValueText.setTextColor(getResources().getColor(color));
	};
	
	/**
	 * Same resource-id convention as cellValueColorSet, applied to the status text.
	 */
	public void cellAlarmStatusColorSet(int color){
		mStatusText.setTextColor(getResources().getColor(color));
	};
	
	public void cellAlarmStatusSet(String data){
		mStatusText.setText(data);
	};
	
	/**
	 * Code 0 clears the text and sets it black, 1 shows the upper-limit text in red, and 2 shows
	 * the sensor-error text in yellow. Any other code leaves the text and color unchanged.
	 */
	public void setAlarmStatus(int status){
		if(status == 0){
			cellAlarmStatusSet("");
			cellAlarmStatusColorSet(zaldavia.dropmenu.R.color.black);
		}
		else if(status == 1){
			cellAlarmStatusSet(getResources().getString(R.string.alarm_uplimit));
			cellAlarmStatusColorSet(zaldavia.dropmenu.R.color.red);
		}
		else if(status == 2){
			cellAlarmStatusSet(getResources().getString(R.string.alarm_sensor_error));
			cellAlarmStatusColorSet(R.color.yellow_700);
		}
		
	}
}
