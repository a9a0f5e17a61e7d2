/*
 * A row view that inflates a parameter layout and fills its title, value and unit text views. The
 * title text is a string resource picked by the parameter's type key, and the type key is kept so
 * callers can read it back.
 */
package brireNor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

public class ParamCell extends LinearLayout {

	public View mView;
	public TextView mParamTitle, mParamValue, mParamUnit, mParamimage;
	String mParamtype;

	public ParamCell(Context context) {
		this(context, null);
	}

	public ParamCell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ParamCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// These are LinearLayout params for the inflated row: wrap-content width, full height and
		// a layout weight of 17.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, 17f);

		// The row is inflated with no root, so its own root layout params are dropped and the
		// params above apply once it is added; the lookups below then search the inflated subtree.
		mView = inflate(context, R.layout.module_param, null);
		addView(mView, params);
		mParamTitle = (TextView) findViewById(R.id.paramName);
		mParamValue = (TextView) findViewById(R.id.paramValue);
		mParamUnit = (TextView) findViewById(R.id.paramUnit);
		mParamimage = (TextView) findViewById(R.id.paramimage);

	}

	/**
	 * A null type leaves both the stored type and the title unchanged.
	 */
	public void setParamType(String type) {
		if (type != null) {
			mParamtype = type;
			mParamTitle.setText(getParamTilte(type));
		}

	}

	public void setParamValue(String value) {
		if (value != null) {
			mParamValue.setText(value);
		}
	}

	public void setmParamUnit(String unit) {
		if (unit != null) {
			mParamUnit.setText(unit);
		}
	}

	public String getParamType() {
		return mParamtype;
	}

	/**
	 * Returns whatever text the value view shows, which is the empty default until setParamValue
	 * is called.
	 */
	public String getParamvalue() {
		String value;
		value = mParamValue.getText().toString();
		return value;

	}

	/**
	 * The key must match exactly and is case-sensitive; for example "devip" gives
	 * R.string.device_ip and any unlisted key gives R.string.unknow_param. A null type throws
	 * NullPointerException at the first equals call.
	 */
	public int getParamTilte(String type) {
		if (type.equals("detectperiod")) {
			return R.string.detect_period;
		} else if (type.equals("lockpassword")) {
			return R.string.raspi_passwd;
		} else if (type.equals("cmdserverip")) {
			return R.string.cmd_server_ip;
		} else if (type.equals("httpserverip")) {
			return R.string.set_vision_param;
		} else if (type.equals("firmwareversion")) {
			return R.string.soft_version;
		} else if (type.equals("cputempreture")) {
			return R.string.cpu_tempretur;
		} else if (type.equals("devip")) {
			return R.string.device_ip;
		} else if (type.equals("devmac")) {
			return R.string.device_mac;
		} else if (type.equals("simnumber")) {
			return R.string.device_simnumber;
		} else if (type.equals("devapn")) {
			return R.string.device_apn;
		} else {
			return R.string.unknow_param;
		}
	}
}
