/*
 * Base LinearLayout for a single labelled data cell. Its setter hooks do nothing here; subclasses
 * that inflate real views override them. setBoolData turns a flag into alarm or normal text
 * through those hooks, so it only shows anything in a subclass.
 */
package device.DataCell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaldavia.control.R;

import java.io.Serializable;

public class CellData extends LinearLayout implements Serializable {
	private String sn;
	private String idx;
	
	public CellData(Context context) {
        this(context, null);
    }

    public CellData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setSn(String sn) {
		this.sn = sn;
	}
	
	public String getSn() {
		return sn;
	}
	
	public void setIdx(String idx) {
		this.idx = idx;
	}
	
	public String getIdx() {
		return idx;
	}
	
	/**
	 * A value of 1 shows the alarm string in red; any other value, such as 0 or 2, shows the
	 * normal string in the hint color.
	 */
	public void setBoolData(int data){
		if(data == 1){
			cellValueSet(getResources().getString(R.string.state_alarm));
			cellValueColorSet(zaldavia.dropmenu.R.color.red);
		}
		else{
			cellValueSet(getResources().getString(R.string.state_normal));
			cellValueColorSet(R.color.edittext_hint_color);
		}
	}
	
	/**
	 * No-op defaults that subclasses override.
	 */
	public void cellDefaultSet(String  data){};
	public void cellTitleSet(String data){};
	public void cellValueSet(String data){};
	public void cellUtilSet(String data){};
	public void cellStatusSet(String data){};
	public void cellValueColorSet(int color){};
	
}
