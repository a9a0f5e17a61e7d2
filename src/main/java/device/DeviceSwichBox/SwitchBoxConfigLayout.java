/*
 * Inflates the switch box configuration layout into this LinearLayout and wires its detection-item
 * entry: on click, the device's rule value decides whether a notice dialog refuses the operation
 * or LocationListActivity opens for the device's did. setMyDevice must be called before the entry
 * is clicked.
 */
package device.DeviceSwichBox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import util.CommGuiUtils;
import util.Util;

public class SwitchBoxConfigLayout extends LinearLayout {
    private IPDevice mDevice = null;
    private View setDetectItem = null;
    private Context mContext = null;
    public View mView = null;

    public SwitchBoxConfigLayout(final Context context) {
        this(context, null);
        mContext = context;
    }

    public SwitchBoxConfigLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation") public SwitchBoxConfigLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // The inflated view fills the height, wraps its width and takes a layout weight of 17.
        final LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.f);
        this.addView((mView = inflate(context, R.layout.switchboxconfiglayout, null)), ll);
        
        setDetectItem = findViewById(R.id.detectItemSet);
        setDetectItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override public void onClick(final View v) {
                try {
                    if (v.getId() == R.id.detectItemSet) {
                        // rule is parsed with 5 as the fallback value, and any value of 5 or more
                        // is refused; e.g. "2" opens the location list while "7" shows the
                        // not-permitted dialog.
                        final int iLimit = Util.StringToIntDefault(mDevice.getRule(), 5);
                        if (iLimit >= 5) {
                            CommGuiUtils.createOneButtonDialog(
                                    mContext,
                                    R.string.notic,
                                    R.string.operation_nopermit,
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        else {
                            // Only the did is passed, under "IPDEVICE_DID", not the device itself.
                            final Intent intent = new Intent(mContext, LocationListActivity.class);
                            intent.putExtra("IPDEVICE_DID", mDevice.getDid());
                            mContext.startActivity(intent);
                        }
                    }
                }
                catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMyDevice(final IPDevice device) {
        mDevice = device;
    }

}
