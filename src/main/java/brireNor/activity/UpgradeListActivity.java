/*
 * Menu screen for a device's upgrade options, with a fixed title. Its two rows open
 * FirmwareUpgradeActivity and VisionUpgradeActivity. Each row passes on the IPDevice this screen
 * received, under the same "IPDEVICE" key.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import brireNor.subView.BaseFragmentActivity;

public class UpgradeListActivity extends BaseFragmentActivity {
	private ImageView backIv;
	private TextView title_name_tv;
	private LinearLayout main_upgrade_layout, vision_upgrade_layout;
	private IPDevice mDevice;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_list);
		backIv = (ImageView)findViewById(R.id.back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				UpgradeListActivity.this.finish();
			}
		});
		title_name_tv = (TextView)findViewById(R.id.title_name_tv);
		title_name_tv.setText("程序更新");
		final Intent it = this.getIntent();
		// The device is read once here and forwarded as is, so a missing extra forwards null.
		mDevice = (IPDevice) it.getSerializableExtra("IPDEVICE");
		main_upgrade_layout = (LinearLayout)findViewById(R.id.main_upgrade_layout);
		main_upgrade_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent newItent = new Intent(UpgradeListActivity.this, FirmwareUpgradeActivity.class);
				// Each click builds a fresh Intent, so repeated taps can start several copies of
				// the target screen.
				newItent.putExtra("IPDEVICE", mDevice);
				startActivity(newItent);
			}
		});
		vision_upgrade_layout = (LinearLayout)findViewById(R.id.vision_upgrade_layout);
		vision_upgrade_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent newItent = new Intent(UpgradeListActivity.this, VisionUpgradeActivity.class);
				newItent.putExtra("IPDEVICE", mDevice);
				startActivity(newItent);
			}
		});
	}

}
