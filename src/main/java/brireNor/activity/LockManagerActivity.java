/*
 * Runs the lock management screen: a RadioGroup swaps one of four fragments into a shared frame,
 * each given the root LinearLayout, and the activity fans out touch events and periodic positions
 * to listeners those fragments can register. A Timer started in onCreate ticks every second on a
 * background thread and posts to a main-thread Handler, which reads the coordinates last stored in
 * the GPSLongLat singleton, passes them through its fromGpsToAmap and hands the resulting LatLng
 * to every registered GPS listener. The timer is cancelled in onDestroy, and if Bluetooth is off a
 * system enable request is made on creation.
 */
package brireNor.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.zaldavia.control.R;

import gpsLocation.GPSLocationListener;
import gpsLocation.GPSLongLat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import brireNor.fragment.FG_LockManagerArea;
import brireNor.fragment.FG_LockManagerOpenLockRecord;
import brireNor.fragment.FG_LockManagerRepair;
import brireNor.fragment.FG_LockManagerWork;
import brireNor.subView.BaseFragmentActivity;

public class LockManagerActivity extends BaseFragmentActivity{

	private RadioGroup tabs_rg;

	private LinearLayout lock_manager_ll;
	private FrameLayout	lock_manager_fg;

	private ImageView backIv;
	private TextView title_name_tv;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Listeners are kept in registration order; one added twice is called twice, and remove takes
	 * out only the first match.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners=new ArrayList<LockManagerActivity.MyOnTouchListener>();
	private ArrayList<MyGpsRefreshListener> gpsRefreshListeners = new ArrayList<LockManagerActivity.MyGpsRefreshListener>();
	/**
	 * Null until startGpsRefresh runs and again after stopGpsRefresh, because a cancelled Timer
	 * cannot be scheduled again.
	 */
	private Timer	gpsRefreshTimer 	= null;
	private Handler 	mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_manager);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off the user is asked to enable it; request code 3 identifies this
        // request in any result callback.
        if (!mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 3);

        }
        
        startGpsRefresh();
        
        // Created on the main thread, so handleMessage, and with it gpsOpenLockProc and every GPS
        // listener, runs on the UI thread; the message's what value is not checked.
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				gpsOpenLockProc();
			}
        };
        
		
		Window	window;
		//获取window  
		window = this.getWindow();  
		//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏  
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色  
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
		//设置状态栏颜色  
		window.setStatusBarColor(getResources().getColor(R.color.my_base_color));  
		//设置系统状态栏处于可见状态
		window.getDecorView().setSystemUiVisibility(0);


		lock_manager_ll = (LinearLayout)findViewById(R.id.lock_manager_ll);

		backIv = (ImageView)findViewById(R.id.back);
		title_name_tv = (TextView)findViewById(R.id.title_name_tv);

		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name_tv.setText("门锁管理");

		lock_manager_fg = (FrameLayout)findViewById(R.id.lock_manager_fg);	

		tabs_rg =(RadioGroup)findViewById(R.id.tabs_rg);	
		// Each change of checked button builds a new fragment of the chosen kind and replaces
		// whatever is in lock_manager_fg; ids not listed are ignored.
		tabs_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				switch(checkedId){
				case R.id.area_tab:
					tabAreaSelect();
					break;
				case R.id.work_tab:
					tabWorkSelect();
					break;
				case R.id.repair_tab:
					tabRepairSelect();
					break;
				case R.id.openRecord_tab:
					tabOpenLockRecordSelect();
					break;
				default:
					break;
				}
			}

		});
		

		// Loads the area tab directly, since the check-change listener runs only when the checked
		// button changes.
		tabAreaSelect();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initGps();
	}
	
	@Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second ticks so no more messages are posted to mHandler once the activity
        // is destroyed.
        stopGpsRefresh();
    }
    
	private void tabAreaSelect() {	
		// A new fragment instance is built on every call, and replace removes the previous
		// fragment from lock_manager_fg.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		FG_LockManagerArea lockManagerArea = new FG_LockManagerArea();
		lockManagerArea.setRootLl(lock_manager_ll);

		ft.replace(R.id.lock_manager_fg, lockManagerArea);
		ft.commit();		
	}
	
	private void tabWorkSelect() {	
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		FG_LockManagerWork lockManagerArea = new FG_LockManagerWork();
		lockManagerArea.setRootLl(lock_manager_ll);

		ft.replace(R.id.lock_manager_fg, lockManagerArea);
		ft.commit();

	}

	private void tabRepairSelect() {	
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		FG_LockManagerRepair fg_LockManagerRepair = new FG_LockManagerRepair();
		fg_LockManagerRepair.setRootLl(lock_manager_ll);

		ft.replace(R.id.lock_manager_fg, fg_LockManagerRepair);
		ft.commit();

	}

	private void tabOpenLockRecordSelect() {	
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		FG_LockManagerOpenLockRecord fg_LockManagerOpenLockRecord = new FG_LockManagerOpenLockRecord();
		fg_LockManagerOpenLockRecord.setRootLl(lock_manager_ll);	

		ft.replace(R.id.lock_manager_fg, fg_LockManagerOpenLockRecord);
		ft.commit();

	}

	/**
	 * 自定义触摸接口
	 */
	public interface MyOnTouchListener{
		/**
		 * Receives every touch event the activity dispatches, before normal view dispatch, and
		 * cannot consume it.
		 */
		public void onTouch(MotionEvent ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners are called in registration order and cannot change the outcome; the return
		// value comes only from super.
		for (MyOnTouchListener listener:onTouchListeners) {
			if (listener!=null) {
				listener.onTouch(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener mylistener) {
		onTouchListeners.add(mylistener);
	}
	public void unregisterMyOnTouchListener(MyOnTouchListener mylistener) {
		onTouchListeners.remove(mylistener);
	}

	public interface MyGpsRefreshListener {
		public void gpsAmap(LatLng latlng);
	}
	public void registerMyGpsRefreshListener(MyGpsRefreshListener mylistener) {
		gpsRefreshListeners.add(mylistener);
	}
	public void unregisterMyGpsRefreshListener(MyGpsRefreshListener mylistener) {
		gpsRefreshListeners.remove(mylistener);
	}

	public void gpsOpenLockProc(){
		// LatLng takes latitude first, then longitude; the values are whatever GPSLongLat last
		// stored, for example from MyGpsListener.UpdateLocation.
		LatLng gpsllp = new LatLng(GPSLongLat.getInstance().getLatitude(), GPSLongLat.getInstance().getLongitude());
		LatLng allp = GPSLongLat.getInstance().fromGpsToAmap(gpsllp, this);
		for (MyGpsRefreshListener listener:gpsRefreshListeners) {
			if (listener!=null) {
				listener.gpsAmap(allp);
			}
		}
	}

	/**
	 * 	开启GPS刷新timer定时器
	 */
	private void startGpsRefresh(){
		if(gpsRefreshTimer == null){
			gpsRefreshTimer = new Timer();
		}
		// First run after 1000 ms, then every 1000 ms; each call adds another repeating task to
		// the same timer.
		gpsRefreshTimer.schedule(new GpsRefreshTimerHandle(), 1000, 1000);
	}
		
	/**
	 * 	关闭GPS刷新timer定时器
	 */
	private void stopGpsRefresh() {
		if (gpsRefreshTimer != null) {
			// cancel discards every scheduled task; nulling the field lets a later startGpsRefresh
			// create a new Timer.
			gpsRefreshTimer.cancel();
			gpsRefreshTimer = null;
		}
	}
	
	class GpsRefreshTimerHandle extends TimerTask{
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message and leaves the
			// work to mHandler on the main thread.
			Message msg = new Message();
			msg.what = 1007;
			mHandler.sendMessage(msg);
		}
	}

	class MyGpsListener implements GPSLocationListener{
		@Override
		public void UpdateLocation(Location location) {

			// A null location leaves the stored coordinates unchanged, so the next tick reuses the
			// previous position.
			if(location != null ){
				GPSLongLat.getInstance().setLongLatitude(location.getLongitude(), location.getLatitude());
			}
		}
		@Override
		public void UpdateStatus(String provider, int status, Bundle extras) {
			// Only updates for the GPS provider show a toast; other providers are ignored.
			if(LocationManager.GPS_PROVIDER.equals(provider)){
				Toast.makeText(LockManagerActivity.this,"定位类型："+ provider, Toast.LENGTH_SHORT).show();
			}
		}
		
		 //GPS状态变化时的回调
	    @Override
		public void UpdateGPSProviderStatus(int gpsStatus) {
	        // Codes 0 to 4 each show their own toast; any other value shows nothing.
	        switch (gpsStatus) {
	        case 0:
	        	Toast.makeText(LockManagerActivity.this, "GPS开启", Toast.LENGTH_SHORT).show();
	            break;
	        case 1:
	        	Toast.makeText(LockManagerActivity.this, "GPS关闭", Toast.LENGTH_SHORT).show();
	            break;
	        case 2:
	        	Toast.makeText(LockManagerActivity.this, "GPS不可用", Toast.LENGTH_SHORT).show();
	            break;
	        case 3:
	        	Toast.makeText(LockManagerActivity.this, "GPS暂时不可用", Toast.LENGTH_SHORT).show();
	            break;
	        case 4:
	        	Toast.makeText(LockManagerActivity.this, "GPS可用啦", Toast.LENGTH_SHORT).show();
	            break;
	        }
	    }
		
	}
	
	private void initGps(){
	}
}
