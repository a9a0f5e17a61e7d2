/*
 * Shows and changes one device's auto-upgrade setting. The device comes from the "IPDEVICE"
 * serializable extra. The device-info ack and the auto-upgrade ack both set the toggle, after
 * ignoring events for other device ids. A click on the toggle sends its new state as "1" or "0"
 * under the "autoupgrade_set" key.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAppAutoUpgradeRequest;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;

import brireNor.subView.BaseFragmentActivity;

public class UpgradeConfigActivity extends BaseFragmentActivity {
	private ImageView back;
	private IPDevice mDevice;
	private ToggleButton autoUpgrade;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_config);
		final Intent it = this.getIntent();
		mDevice = (IPDevice) it.getSerializableExtra("IPDEVICE");
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		autoUpgrade = (ToggleButton)findViewById(R.id.autoUpgrade_toggle);
		autoUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// This local lookup returns the same view as the field and shadows it.
				final ToggleButton autoUpgrade = (ToggleButton)findViewById(R.id.autoUpgrade_toggle);
				// By the time the click listener runs, the button has already flipped, so this is
				// the new state.
				boolean isSelect = autoUpgrade.isChecked();
				String autoUpgradeState = isSelect ? "1":"0";
				// Logs the class, method and line of stack frame 2 under the tag "box"; it affects
				// nothing else.
				Log.d("box",Thread.currentThread().getStackTrace()[2]
						.getClassName() + " "
						+ Thread.currentThread().getStackTrace()[2]
						.getMethodName() + " "
						+ Thread.currentThread().getStackTrace()[2]
						.getLineNumber());
				lbrSendHandle.getInstance().sendAppConfigRequest("autoupgrade_set", mDevice.getDid(), autoUpgradeState);
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
		// Asks for device info so the toggle can show the device's current setting once the ack
		// arrives; sent once the screen receives events, so the reply is not lost.
		lbrSendHandle.getInstance().sendGetDeviceInfoRequest(mDevice.getDid());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppAutoUpgradeRequestAck(final lbrAppAutoUpgradeRequest recePayload) {
		final String did = recePayload.getDid();
		// mDevice's id is the receiver of equals, so a null did in the payload is simply ignored.
		if (!mDevice.getDid().equals(did)) {
			return;
		}
		String autoUpgradeState = recePayload.getAutoupgrade();
		// Only "1" checks the toggle; "0" or any other value unchecks it.
		if (autoUpgradeState.equals("1")) {
			autoUpgrade.setChecked(true);
		} else {
			autoUpgrade.setChecked(false);
		}
	}
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceGetDeviceInfoAck(final lbrReceGetDeviceInfoAck recePayload) {
		final String autoupgrade = recePayload.getAutoupgrade();
		final String did = recePayload.getDid();
		if (!mDevice.getDid().equals(did)) {
			return;
		}
		// Same rule as the auto-upgrade ack, so whichever reply arrives last decides the toggle.
		if (autoupgrade.equals("1")) {
			autoUpgrade.setChecked(true);
		} else {
			autoUpgrade.setChecked(false);
		}
	}
}
