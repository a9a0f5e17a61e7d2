package device.DeviceSwichBox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

/**
 * A header row that shows one cabinet's label above its position rows. It inflates its layout and
 * keeps the title text view, and cellConnentSet replaces the shown text.
 */
public class LocationCellTitle extends LinearLayout{

	public LocationCellTitle(Context context) {
		this(context, null);		
	}
	public LocationCellTitle(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
	public LocationCellTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);	
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);			
		mView = inflate(context, R.layout.module_location_title, null); 
		// The title view is looked up through this view, so it must be added first.
		addView(mView, paramsTitle);
		mLocationCabinetTitle = (TextView)findViewById(R.id.locationCabinetTitle);
	}
	public void cellConnentSet(String abView){
		mLocationCabinetTitle.setText(abView);
	}
	public View mView;
	public TextView mLocationCabinetTitle;
}
