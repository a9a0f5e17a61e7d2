/*
 * Lets the user rename one sensor of a device. onCreate looks up the device from the
 * "IPDEVICE_DID" extra through DeviceManager and the sensor from "SENSOR_SN", closing the screen
 * if the device is unknown. The right title-bar button sends the edited name, device id and sensor
 * serial through lbrSendHandle. The screen stays open until an lbrRenameSensor event arrives on
 * the main thread, which closes it. Touching the parent layout hides the soft keyboard.
 */
package brireNor.activity;

import android.content.Context;
import android.content.Intent;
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
import lbr.protocalCommom.lbrRenameSensor;

import sensor.Sensor;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class SensorNameSaveActivity extends BaseFragmentActivity {
	private EditText deviceEdit;
	private TitleCustomClass titleBar;
	private IPDevice mDevice;
	private Sensor mSensor;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before any view is inflated.
		setTheme(R.style.AppThemeActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_device);
		titleBar = new TitleCustomClass(this);
		// One listener class serves both buttons; onClick tells them apart by view id.
		titleBar.setLeftOnClickListener(new naviBarOnClickListener());
		titleBar.setRightOnClickListener(new naviBarOnClickListener());
		titleBar.setTitle(R.string.position_name);
		final Drawable leftArrow = getResources().getDrawable(R.drawable.view_arrowleft);
		final Drawable checkIcon = getResources().getDrawable(R.drawable.ic_action_check);
		titleBar.showLeftNaviImage(leftArrow, true);
		titleBar.showRightNaviImage(checkIcon, true);
		findViewById(R.id.save_device_parent_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				hideKeyboard(v);
				// Returning false leaves the touch unconsumed, so child views such as the text
				// field still receive it.
				return false;
			}
		});

		Intent it = this.getIntent();
		final String did = (String) it.getSerializableExtra("IPDEVICE_DID");
		final String sn = (String) it.getSerializableExtra("SENSOR_SN");
		mDevice = DeviceManager.getInstance().getIpdevice(did);
		if(mDevice != null) {
			mSensor = mDevice.getSensor(sn);
			if(mSensor == null) {
				// An unknown serial falls back to an empty Sensor, so the later getName and getSn
				// calls work on an object instead of null.
				mSensor = new Sensor();
			}
		} else {
			finish();
			return;
		}


		deviceEdit = (EditText) findViewById(R.id.deviceEdit);
		deviceEdit.setVisibility(View.VISIBLE);

		// mSensor is assigned only when mDevice was found; with an unknown did the screen has
		// already closed above.
		deviceEdit.setText(mSensor.getName());
	}
	@Override
	public void onStart() {
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}

	class naviBarOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
				case R.id.button_leftnavi:
					finish();
					break;
				// Sending does not close the screen; that waits for the rename event handled in
				// eventReceRenameSensor.
				case R.id.button_rightnavi:
					final String did = mDevice.getDid();
					final String sn = mSensor.getSn();
					// The text is sent exactly as typed, untrimmed, so an empty field sends an
					// empty name.
					final String newName = deviceEdit.getText().toString();
					lbrSendHandle.getInstance().sendRenameSensor(did, sn, newName);
					break;
			}
		}
	}
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Any view's token works here, because every view in the layout shares the activity's
		// window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Every lbrRenameSensor event closes this screen; its device id and serial are not compared
	 * with mDevice or mSensor.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceRenameSensor(final lbrRenameSensor recePayload) {
		this.finish();
		// Re-post the event after a short delay so that other subscribers receive it once this activity is gone
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupted sleep only prints the stack trace, and the event is still
					// posted.
					e.printStackTrace();
				}
				EventBus.getDefault().post(recePayload);

			}
		});
		th.start();

	}
}
