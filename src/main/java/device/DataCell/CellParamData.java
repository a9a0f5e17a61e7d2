/*
 * Parameter cell that inflates module_paramdata and binds the title, value, unit and status text
 * plus a config button container. A comma-separated descriptor passed to cellDefaultSet fills the
 * fields at once. The cell* setters then update single fields, with the value color given as a
 * color resource id.
 */
package device.DataCell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.io.Serializable;

import util.Util;

public class CellParamData extends CellData implements Serializable {
	public TextView mTitleText;
	public TextView mValueText;
	public TextView mUnitText;
	
	public LinearLayout configBtn;
	
	public TextView mStatusText;
	
	private String dataType;
	
	public CellParamData(Context context) {
        this(context, null);
    }
	
    public CellParamData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellParamData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Weight 17 sets this cell's share of the spare space in the parent LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
		addView(inflate(context, R.layout.module_paramdata, null), layoutParams);
		
		mTitleText = (TextView)findViewById(R.id.dataTitle);
    	mValueText = (TextView)findViewById(R.id.dataValue);
    	mUnitText = (TextView)findViewById(R.id.dataUnit);
    	configBtn = (LinearLayout)findViewById(R.id.setBtnLaout);
    	
    	mStatusText = (TextView)findViewById(R.id.dataStatus);
    	
    }
	
    
    /**
     * Fields are type, title, value and unit, in that order, and only the ones present are
     * applied. "bool,Door,1" sets the title Door and passes 1 through setBoolData, giving the red
     * alarm text. "float,Temp,23.5,C" sets the value 23.5 and the unit C. String.split drops
     * trailing empty fields, so "int,Temp,," sets only the title.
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
	/**
	 * color is a resource id resolved through getResources().getColor, not a raw ARGB value.
	 */
	public void cellValueColorSet(int  color){
		mValueText.setTextColor(getResources().getColor(color));
	};
	
	public void cellAlarmStatusSet(String data){
		mStatusText.setText(data);
	};

}
