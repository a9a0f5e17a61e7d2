/*
 * Shows a real-data screen for one device: onCreate builds a title bar whose left arrow closes the
 * activity and fills the device-name label from an IPDevice passed in the launching Intent.
 */
package device.DeviceSwichBox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class RealDataSingleSwitchBoxActivity extends BaseFragmentActivity
{
    private TitleCustomClass titleBar;
    private IPDevice mDevice;
    private TextView textTitle;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(R.style.AppThemeActionBar);
        
        // Any saved state is emptied and dropped, so super.onCreate receives null and the activity
        // always starts fresh instead of restoring earlier views or fragments.
        if ( savedInstanceState != null )
        {
            Bundle bd = savedInstanceState;
            bd.clear();
            savedInstanceState = null;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_data_single);

        titleBar = new TitleCustomClass(this);
        titleBar.setTitle(R.string.realdata);

        Drawable drawable = getResources().getDrawable(R.drawable.view_arrowleft);
        titleBar.showLeftNaviImage(drawable,true);

        titleBar.setLeftOnClickListener(new naviBarOnClickListener());
        
        //获取参数
        Intent intent = getIntent();
        // The launcher must put a serializable IPDevice under "IPDEVICE"; without it mDevice is
        // null and the getName call below throws.
        mDevice = (IPDevice) intent.getSerializableExtra("IPDEVICE");
        
        //得到title
        textTitle = (TextView)findViewById(R.id.devName);
        textTitle.setText(mDevice.getName());
    }

    class naviBarOnClickListener implements View.OnClickListener
    {
        @Override public void onClick(View v)
        {
            if ( v.getId() == R.id.button_leftnavi )
            {
                RealDataSingleSwitchBoxActivity.this.finish();
            }
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
    }
}
