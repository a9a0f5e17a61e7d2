package device.DeviceSwichBox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

/**
 * A list row for one monitoring position. It inflates its row layout and exposes the child views
 * as public fields so the list screen can attach click listeners. cellConnentSet fills the text
 * fields from a Position, and dragLeft and dragRight shift the row's content sideways.
 */
public class LocationCell extends LinearLayout{

	public LocationCell(Context context) {
		this(context, null);		
	}
	public LocationCell(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
	public LocationCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);	
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17);			
		mView = inflate(context, R.layout.module_location, null); 
		// The child lookups below go through this view, so they find the inflated views only after
		// this addView.
		addView(mView, paramsTitle);
		locationButton = (ImageView)findViewById(R.id.imageButton);
		mDetectButton = findViewById(R.id.deleteButton);
		layoutItem = (LinearLayout)findViewById(R.id.layoutItem);
		mPosSnValue = (TextView)findViewById(R.id.posSnValue);
		mPosTypeValue = (TextView)findViewById(R.id.posTypeValue);
		mPosNameValue = (TextView)findViewById(R.id.posNameValue);
		mPosItemNum = (TextView)findViewById(R.id.posItemNum);
		mPosxValue = (TextView)findViewById(R.id.posxValue);
		mPosyValue = (TextView)findViewById(R.id.posyValue);
		mPosSortIndex = (TextView)findViewById(R.id.posSortIndex);
	}
	public void cellConnentSet(Position posData){
		mPosSnValue.setText(posData.getSn());
		mPosTypeValue.setText(posData.getType());
		mPosNameValue.setText(posData.getName());
		mPosItemNum.setText(posData.getDetectItemNumStr());
		mPosxValue.setText(posData.getPointx());
		mPosyValue.setText(posData.getPointy());
		mPosSortIndex.setText(posData.getSortindex());
	}
	
	public void dragLeft(){
		// Returns the content to its unshifted position.
		scrollTo(0, 0);
	}
	public void dragRight(){
		// Scrolling to a negative x moves the content right by the location button's width. Before
		// layout that width is 0, so nothing moves.
		scrollTo(-locationButton.getWidth(), 0);
	}
	
	public View mView;
	public ImageView locationButton;
	public View mDetectButton;
	public LinearLayout layoutItem;
	public TextView mPosSnValue;
	public TextView mPosTypeValue;
	public TextView mPosNameValue;
	public TextView mPosItemNum;
	public TextView mPosxValue;
	public TextView mPosyValue;
	public TextView mPosSortIndex;
}
