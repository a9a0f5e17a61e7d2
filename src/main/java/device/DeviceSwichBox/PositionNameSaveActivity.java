/*
 * Lets the user rename one position of a device. It reads the device did and position sn from the
 * launching intent, looks them up through DeviceManager, and shows the current name in an edit
 * field. The check button sends the new name through lbrSendHandle. The screen closes only when an
 * lbrRenamePosition event arrives on the main thread.
 */
package device.DeviceSwichBox;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.DeviceManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrRenamePosition;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class PositionNameSaveActivity extends BaseFragmentActivity {

	private static String DISPLAYNAME = "0";
	private String tid;
    private TitleCustomClass titleBar ;
	private EditText deviceEdit ;
	private IPDevice mDevice;
	private Position mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so that it applies to the views being created.
		setTheme(R.style.AppThemeActionBar);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.save_device);
		titleBar = new TitleCustomClass(this);
		titleBar.setLeftOnClickListener(new naviBarOnClickListener());
		titleBar.setRightOnClickListener(new naviBarOnClickListener());
		titleBar.setTitle(R.string.position_name);

		Resources resources = getResources();
		Drawable leftNaviDrawable = resources.getDrawable(R.drawable.view_arrowleft);

		Resources resources2 = getResources();
		Drawable rightNaviDrawable = resources2.getDrawable(R.drawable.ic_action_check);

		titleBar.showLeftNaviImage(leftNaviDrawable, true);
		titleBar.showRightNaviImage(rightNaviDrawable, true);

		View layout = findViewById(R.id.save_device_parent_layout);
		// Returning false lets the touch continue to other handlers after the keyboard is hidden.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});

		Intent intent = getIntent();
		// The extras were stored as Strings, which are Serializable, so these casts hold.
		String did = (String) intent.getSerializableExtra("IPDEVICE_DID");
		String sn = (String) intent.getSerializableExtra("POSITION_SN");
		mDevice = DeviceManager.getInstance().getIpdevice(did);

		if (mDevice != null) {
			mPosition = mDevice.getPositionBySn(sn);
			// An unknown sn yields a fresh Position(sn) named "unKnowName", so the rename still
			// has a target.
			if (mPosition == null) {
				mPosition = new Position(sn);
			}
		} else {
			// Without a device there is no did to send, so the screen closes; the return keeps the
			// edit field from being filled.
			finish();
			return;
		}

		deviceEdit = (EditText) findViewById(R.id.deviceEdit);
		deviceEdit.setVisibility(View.VISIBLE);
		// An unknown device closes the screen above, so mPosition is set here.
		deviceEdit.setText(mPosition.getName());

	}

	@Override
    public void onStart() {
            super.onStart();
			// Hands this activity to the shared AlertGeneralView on every start, including returns
			// from other screens.
			AlertGeneralView.getInstance().setActivity(this);
    }

	public void hideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	//自定义的导航条响应事件
	class naviBarOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
                case R.id.button_leftnavi:
                    finish();
                    break;
                // Only sends the request; the screen stays open until the reply event is handled
                // below.
                case R.id.button_rightnavi:
                	//发送修该位置名字 消息
                	String did = mDevice.getDid();
                	String sn = mPosition.getSn();
                	String name = deviceEdit.getText().toString();
                	lbrSendHandle.getInstance().sendRenamePosition(did, sn, name);
				    break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Closes the screen when the reply arrives, then reposts the same payload to the default bus
	 * from a new thread after about 100 ms, so it is delivered again while this screen is
	 * finishing.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void eventReceRenamePosition(final lbrRenamePosition recePayload) {

		finish();

		new Thread(new Runnable() {
			@Override
			public void run(){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post(recePayload);

			}
		}).start();

		
	}

}
