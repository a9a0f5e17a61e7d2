/*
 * Lets the user adjust one position of a device and send the result. It reads the device id and
 * position serial from the intent, and finds the position or makes a new one from the serial. It
 * hands both to a LocationSetFragment that it adds to the layout, and sets up a title bar with
 * back and confirm buttons. Confirm reads the fragment's edited fields, packs them with the
 * position's own data into a location action, and sends it for the device.
 */
package device.DeviceSwichBox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionLocation;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class LocationSetActivity extends BaseFragmentActivity {
    private TitleCustomClass titleBar;
    
	private IPDevice mDevice;
	private Position mPosition;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated views.
        setTheme(R.style.AppThemeActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_set);

		titleBar = new TitleCustomClass(this);
		titleBar.setTitle(R.string.location_adjust);
		Drawable leftNaviimg = getResources().getDrawable(R.drawable.view_arrowleft);
		Drawable rightNaviimg = getResources().getDrawable(R.drawable.ic_action_check);
		titleBar.showLeftNaviImage(leftNaviimg, true);
		titleBar.showRightNaviImage(rightNaviimg, true);
		titleBar.setLeftOnClickListener(new naviBarOnClickListener());
		titleBar.setRightOnClickListener(new naviBarOnClickListener());

		Intent intent=getIntent();
		String mDid = (String)intent.getSerializableExtra("IPDEVICE_DID");
		String mPosSn = (String)intent.getSerializableExtra("POSITION_SN");
		mDevice = DeviceManager.getInstance().getIpdevice(mDid);
		// With no device, no fragment is added. The confirm button then does nothing.
		if(mDevice==null){return;}
		mPosition = mDevice.getPositionBySn(mPosSn);
		// An unknown serial still gets a position, built from the serial alone.
		if(mPosition==null) mPosition = new Position(mPosSn);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The fragment gets its device and position before it is added to the layout.
		fragment.setMyDevice(mDevice);
		fragment.setMyPosition(mPosition);
		transaction.add(R.id.locationSet, fragment);
		// Commits even if the activity's state was already saved, accepting that the addition can
		// be lost on a later restore.
		transaction.commitAllowingStateLoss();
    }
    @Override
    public void onStart() {
    	super.onStart();
    }
    @Override
    public void onStop() {
    	super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Created with the activity, before onCreate runs, so this field is never null.
     */
    LocationSetFragment fragment = new LocationSetFragment();
    
    class naviBarOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.button_leftnavi:
				finish();
				break;
			case R.id.button_rightnavi:
				if(mDevice==null) break;
				lbrActionLocation mActionLocation = new lbrActionLocation();
                String rdid = mDevice.getDid();
                String pointx = fragment.pointX.getText().toString();
                String pointy = fragment.pointY.getText().toString();
                String sn = mPosition.getSn();
                String name = fragment.pointName.getText().toString();
                String type = mPosition.getType();
                String vendor = mPosition.getVendor();
                float addper =  fragment.percent;
                // The fragment's percent is turned into a whole percentage by truncation, for
                // example 0.5 becomes 50, before the detect item list string is built.
                String glist = mPosition.getDetectItemListStr((int)(100*addper));
                mActionLocation.setDid(rdid);
                mActionLocation.setKeyValue("pointx", pointx);
                mActionLocation.setKeyValue("pointy", pointy);
                mActionLocation.setKeyValue("sn", sn);
                mActionLocation.setKeyValue("name", name);
                mActionLocation.setKeyValue("type", type);
                mActionLocation.setKeyValue("vendor", vendor);
                mActionLocation.setKeyValue("list", glist);
                // The screen stays open after sending.
                lbrSendHandle.getInstance().sendAppLocationSet(rdid, mActionLocation);
				break;
			default:
				break;
			}
		}
    }
}
