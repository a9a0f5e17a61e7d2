/*
 * Lists a device's monitoring positions grouped by cabinet, each cabinet shown as a title row
 * followed by one row per position. The device comes from the intent's device id. The list is
 * built from cached data at creation, and each resume asks the device for its position list again.
 * Main-thread event handlers rebuild or patch the rows when a position list, detect-item list,
 * action reply or rename arrives. One navigation button sends a location start request and closes
 * the screen; the other opens the position adjustment screen.
 */
package device.DeviceSwichBox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.TimerTask;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrRenamePosition;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;

import brireNor.subView.BaseFragmentActivity;

/*显示所有监测点的列表*/
public class LocationListActivity extends BaseFragmentActivity{
    protected Activity mActivity;
    
    private TextView dev_name_tv;
    private TextView title_name_tv;

    LayoutInflater inflater;
    LinearLayout deviceDataView;
    LinearLayout progressView;
    
    private ImageView backIv;

    public IPDevice myDevcie;
    public LocationCell[] cellData;
    private ArrayList<LocationCell> cellList = new ArrayList<LocationCell>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

		inflater = LayoutInflater.from(this);
    	View inflateview;
		inflateview = View.inflate(inflater.getContext(), R.layout.activity_location_list, null);
		deviceDataView = (LinearLayout)inflateview.findViewById(R.id.layoutLocationList);
		progressView = (LinearLayout)inflateview.findViewById(R.id.layout_in_progress);
        
        setContentView(inflateview);
    	
    	backIv = (ImageView)findViewById(R.id.back);
    	backIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				LocationListActivity.this.finish();
			}
    	});
    	title_name_tv = (TextView)findViewById(R.id.title_name_tv);
    	title_name_tv.setText("监测点列表");
    	findViewById(R.id.button_leftnavi).setOnClickListener(new naviBarOnClickListener());
    	findViewById(R.id.button_rightnavi).setOnClickListener(new naviBarOnClickListener());
        
    	dev_name_tv = (TextView)findViewById(R.id.dev_name_tv);
    	
		Intent intent=getIntent();//得到上层Intent
		// The caller must pass the device id as a String extra under "IPDEVICE_DID".
		String mDid = (String)intent.getSerializableExtra("IPDEVICE_DID");
		// A device id that resolves to no device closes the screen.
		myDevcie = DeviceManager.getInstance().getIpdevice(mDid);
		if (myDevcie == null) {
			finish();
			return;
		}
    	dev_name_tv.setText(myDevcie.getName());
    	
        // Draws rows from whatever positions the device already holds, before any reply arrives.
        refreashLocationListView();
    }
    @Override
    public void onStart() {
    	super.onStart();
    }
    @Override
    public void onResume() {
    	super.onResume();
    	ArrayList<SwitchCabinet> cabinetData = myDevcie.getDevCabinetList();
    	for(SwitchCabinet cabinet : cabinetData){
    		if(cabinet.getPositionList().size()>0) break;
    	}
    	progressView.setVisibility(View.INVISIBLE);
    	deviceDataView.setVisibility(View.VISIBLE);
    	// The reply arrives as a lbrReceGetPositionListAck for eventPositionListReceived.
    	lbrSendHandle.getInstance().sendSendGetPositionList(myDevcie.getDid());
    }
    @Override
    public void onStop() {
    	super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public void refreashLocationListView(){
    	ArrayList<SwitchCabinet> cabinetData = myDevcie.getDevCabinetList();
        // Views and cellList are cleared together, so cellList mirrors the rows on screen.
        deviceDataView.removeAllViews();
        cellList.clear();
        for(SwitchCabinet cabinet : cabinetData){
        	LocationCellTitle abcell = new LocationCellTitle(inflater.getContext());
        	abcell.cellConnentSet(String.valueOf(cabinet.getIndex()));
        	deviceDataView.addView(abcell);
        	ArrayList<Position> posData = cabinet.getPositionList();
        	// Reassigned per cabinet, so after the loop cellData holds only the last cabinet's
        	// rows, while cellList holds every row.
        	cellData = new LocationCell[posData.size()];
        	for(int cell=0;cell<posData.size();++cell){
        		Position posAb = new Position(posData.get(cell));
        		cellData[cell] = new LocationCell(inflater.getContext());
        		cellData[cell].cellConnentSet(posAb);
        		// One listener per position serves all three clickable views of the row.
        		LocationSetListener cellListener = new LocationSetListener(this,myDevcie,posAb);
        		cellData[cell].locationButton.setOnClickListener(cellListener);
        		cellData[cell].mDetectButton.setOnClickListener(cellListener);
        		cellData[cell].layoutItem.setOnClickListener(cellListener);
        		deviceDataView.addView(cellData[cell]);
        		cellList.add(cellData[cell]);
        	}
        }
    }
    
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventPositionListReceived(lbrReceGetPositionListAck data) {
		// Replies for other devices are ignored.
		if (data.getDid().equals(myDevcie.getDid())) {
			int gPositionNumTotal=0;
			for(SwitchCabinet cabinet : myDevcie.getDevCabinetList()){
				gPositionNumTotal += cabinet.getPositionList().size();
			}
			// Rebuilds only when the reported total equals the positions held across all cabinets.
			// For example, a total of "5" with cabinets of 2 and 3 positions matches, while "6"
			// leaves the list unchanged.
			if(data.getTotal().equals(""+gPositionNumTotal)){
				refreashLocationListView();
				progressView.setVisibility(View.INVISIBLE);
				deviceDataView.setVisibility(View.VISIBLE);
				return;
			}
        }
	}
	
	/*重建列表并更新对应监测点的检测项数量*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetDetectItemListAck(lbrReceGetDetectItemListAck data) {
		// The rebuild comes first so the count set below lands on the new rows. Only the first row
		// with the matching serial is updated.
		refreashLocationListView();
		String getSn = data.getSn();
		for(LocationCell cell : cellList){
			if(cell.mPosSnValue.getText().equals(getSn)){
				cell.mPosItemNum.setText(String.valueOf(data.getList().size()));
				break;
			}
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppActionResponse(lbrReceAppActionResponse data) {
		// A "location_set" reply changes nothing here, a "location_remove" reply rebuilds the
		// rows, and other actions are ignored.
		if(data.getAction().equals("location_set")){

		}else if(data.getAction().equals("location_remove")){
			refreashLocationListView();
		}
	}
	
	/*监测点改名后更新显示的名称*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceRenamePosition(lbrRenamePosition data) {
		String getSn = data.getSn();
		// Unlike the detect-item handler, this renames every row with the serial, not just the
		// first.
		for(LocationCell cell : cellList){
			if(cell.mPosSnValue.getText().equals(getSn)){
				cell.mPosNameValue.setText(data.getNewname());
			}
		}
	}
    
    class naviBarOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.button_leftnavi:
				// Sends the location start request for this device, then closes the list.
				lbrSendHandle.getInstance().sendAppLocationStartRequest(myDevcie.getDid());
				finish();
				break;
			case R.id.button_rightnavi:
            	// The adjustment screen gets only the device id, under the same key.
            	Intent intent = new Intent(mActivity,LocationSetActivity.class);
            	intent.putExtra("IPDEVICE_DID", myDevcie.getDid());
            	mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Each run repeats the position list request for the current device.
	 */
	class timerHandle extends TimerTask {
		@Override
		public void run() {
			lbrSendHandle.getInstance().sendSendGetPositionList(myDevcie.getDid());
		}
	};
    
}
