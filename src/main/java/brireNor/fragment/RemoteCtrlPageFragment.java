/*
 * Abstract base for one device's remote-control page. It is registered with EventBus from onStart
 * to onStop. refreshUartObjDid points the optional shared UartComm at this page's device when the
 * tab fragment makes the page current. Click handling and the notice handler are empty here;
 * subclasses supply device handling through the abstract setters and refreshUartData.
 */
package brireNor.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DataCell.UartComm;

import java.util.ArrayList;

import lbr.protocalReceive.lbrReceNoticeToApp;

/*****************************************
 * Remote control page of a device
 *****************************************
 */
public abstract class RemoteCtrlPageFragment<T> extends Fragment implements View.OnClickListener{
	
	
	public IPDevice myDevcie;
	public ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	
	public MyFragment myFragment;	
	public ImageView leftArrow, rightArrow;
	
	public ClassCollection<UartComm> uartObj;	// 可能为null
	public ClassCollection<RealDataPageFragment> realDataObj;
	public int devIndex = 0;			
	
	abstract public void setMyDevice(IPDevice ipDevcie);
	abstract public void setGroupDevList(ArrayList<IPDevice> ipList);
	
	public void setMyFragment(MyFragment fragment){
		this.myFragment = fragment;
	}
	
	abstract public void refreshUartData(String message); 
	/**	Called when the Fragment is visible to the user. 
	 */
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}
	
	public void onStop(){
		super.onStop();
		EventBus.getDefault().unregister(this);
		
	}
	/*
	 * Clear Data, destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * myDevcie must be set before this runs whenever uartObj is non-null.
	 */
	public void refreshUartObjDid(){
		if(this.uartObj != null){
			//设置为 当前的 did;如果切换了，就需要切换
			this.uartObj.getMyClassObj().UartCommSetDid(myDevcie.getDid());
			this.uartObj.getMyClassObj().UartCommSetCid(myDevcie.getCid());			
		}
	}
	
	public String getDevName(){
		return myDevcie.getName();
	}
	
	@Override
	public void onClick(View v) {
		LinearLayout relativeLayout = (LinearLayout)v;
		
	}

	/**
	 * Gives every subclass at least one annotated subscriber method, which EventBus requires for
	 * the register call in onStart to succeed.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceNoticeToApp(lbrReceNoticeToApp notice) {
	}
}
