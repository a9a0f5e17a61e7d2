/*
 * Shows one sensor's readings in fixed text fields: four currents in A, four temperatures in ℃,
 * three limits, and a status word decoded into two open/closed fields. initStatus fills the fields
 * from the SensorData that DeviceManager holds for this sensor. updateStatus applies a JSON push:
 * it writes each value into the stored SensorData and redraws the matching field. Both methods
 * read the inherited myDevcie and sn, so setSn and setMyDevcie must run first. Both also re-fetch
 * the device by its id, so they see DeviceManager's current object.
 */
package sensor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Util;
import util.Utility;

public class SensorEarthTemp extends SensorLayout implements View.OnClickListener
{

	public SensorEarthTemp(Context context)
	{
		this(context, null);
	}

	public SensorEarthTemp(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Inflates the layout into mView and assigns name, which setMyDevcie and both status methods
	 * write to. The raw status row is visible only when Utility.isDebug is set; otherwise only the
	 * decoded switch and earth fields show.
	 */
	public SensorEarthTemp(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		// 初始mView
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		mView = inflate(mContext, R.layout.layout_sensor_earth_temp, null);
		addView(mView, layoutParams);

		/* 测试模式显示状态值 */
		LinearLayout remote_status_layout = (LinearLayout) findViewById(R.id.remote_status_layout);
		if (Utility.isDebug)
		{
			remote_status_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			remote_status_layout.setVisibility(View.GONE);
		}
		name = (TextView) findViewById(R.id.name);
	}

	public void initStatus()
	{
		// Re-fetches the device by id so the sensor list comes from DeviceManager's current
		// object. A null sensor leaves every field untouched.
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor sensor = myDevcie.getSensor(sn);
		if (sensor != null)
		{
			name.setText(" " + sensor.getName());
			for (SensorData sensorData : sensor.datalist)
			{
				String data = sensorData.getData();
				// Missing or empty readings show as "--", and the status branch below treats "--"
				// as meaning no value.
				if ((data == null) || (data.length() == 0))
				{
					data = "--";
				}
				// Each model has its own if, not an else-if chain, so every entry is tested
				// against all twelve model constants. A model with no branch here is not shown in
				// this view.
				if (sensorData.getModel().equals(CellConst.MODEL_CURRENT_A))
				{
					TextView current_a = (TextView) findViewById(R.id.current_a);
					current_a.setText(data + " A");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_CURRENT_B))
				{
					TextView current_b = (TextView) findViewById(R.id.current_b);
					current_b.setText(data + " A");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_CURRENT_C))
				{
					TextView current_c = (TextView) findViewById(R.id.current_c);
					current_c.setText(data + " A");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_CURRENT_Z))
				{
					TextView current_z = (TextView) findViewById(R.id.current_z);
					current_z.setText(data + " A");
				}

				if (sensorData.getModel().equals(CellConst.MODEL_TEMP_A))
				{
					TextView temp_a = (TextView) findViewById(R.id.temp_a);
					temp_a.setText(data + " ℃");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_TEMP_B))
				{
					TextView temp_b = (TextView) findViewById(R.id.temp_b);
					temp_b.setText(data + " ℃");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_TEMP_C))
				{
					TextView temp_c = (TextView) findViewById(R.id.temp_c);
					temp_c.setText(data + " ℃");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_TEMP_Z))
				{
					TextView temp_z = (TextView) findViewById(R.id.temp_z);
					temp_z.setText(data + " ℃");
				}

				if (sensorData.getModel().equals(CellConst.MODEL_SHORT_LIMIT))
				{
					TextView short_limit = (TextView) findViewById(R.id.short_limit);
					short_limit.setText(data + " A");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_EARTH_LIMIT))
				{
					TextView earth_limit = (TextView) findViewById(R.id.earth_limit);
					earth_limit.setText(data + " A");
				}
				if (sensorData.getModel().equals(CellConst.MODEL_TEMP_LIMIT))
				{
					TextView temp_limit = (TextView) findViewById(R.id.temp_limit);
					temp_limit.setText(data + " ℃");
				}

				if (sensorData.getModel().equals(CellConst.MODEL_REMOTE_STATUS))
				{/* 电表状态字 */
					TextView remote_status_tv = (TextView) findViewById(R.id.remote_status_tv);/* 状态字 */
					TextView switch_status_tv = (TextView) findViewById(R.id.switch_status_tv);/* 断路器状态 */
					TextView earth_status_tv = (TextView) findViewById(R.id.earth_status_tv);/* 连接卡状态 */
					// With no reading, only the switch and earth fields get "--"; the raw status
					// field keeps its previous text.
					if (data.equals("--"))
					{
						switch_status_tv.setText(data);
						earth_status_tv.setText(data);
					}
					else
					{
						// The word is parsed by Util.StringToIntDefault with 0 as the default,
						// then bits 5 and 7 are tested: 1 shows 开 and 0 shows 合. Example: "160" is
						// binary 10100000, so bit 5 gives 开 for the switch field and bit 7 gives 开
						// for the earth field. "32" sets only bit 5, giving 开 and 合.
						int status = Util.StringToIntDefault(data, 0);
						int tmp = 1;

						int status_earth = ((status >> 7) & tmp);

						remote_status_tv.setText(Integer.toString(status));

						if (1 == ((status >> 5) & tmp))
						// 断路器状态
						{
							switch_status_tv.setText("开");
						}
						else
						{
							switch_status_tv.setText("合");
						}
						if (1 == status_earth)
						{
							earth_status_tv.setText("开");
						}
						else
						{
							earth_status_tv.setText("合");
						}
					}

				}

			}
		}
	}

	/**
	 * Expects a JSON object whose "list" field is the text of a JSON array of objects with "idx"
	 * and "data". Each idx is looked up as a SensorData of this sensor, its data is stored, and
	 * the matching field is redrawn with the same formatting as initStatus.
	 */
	public void updateStatus(String v)
	{
		JSONObject json;
		try
		{
			json = new JSONObject(v);
			String list = json.getString("list");
			List<JSONObject> list2 = null;
			JSONArray array;
			// An empty list leaves list2 null, and the method then returns before addItemTextView
			// is reached.
			if ((null == list) || (list.length() <= 0))
			{}
			else
			{
				array = new JSONArray(list);
				list2 = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject taror = (JSONObject) array.get(i);
					list2.add(taror);
				}
			}
			if ((null == list2) || (list2.size() <= 0))
			{
				return;
			}
			else
			{
				try
				{
					for (int i = 0; i < list2.size(); i++)
					{
						JSONObject tagor = (JSONObject) list2.get(i);
						// Both values are cast to String, so a non-string JSON value throws
						// ClassCastException. The catch below prints it, and the remaining entries
						// are not processed.
						String idx = (String) tagor.get("idx");
						String data = (String) tagor.get("data");

						myDevcie = DeviceManager.getInstance().getIpdevice(
								myDevcie.getDid());
						SensorData sensorData = myDevcie.getSensorData(sn,
								idx);
						// An idx unknown to the device returns from the whole method, so later
						// entries and the addItemTextView call are skipped.
						if (sensorData == null)
						{
							return;
						}
						// The value is stored first and then read back, so the display shows what
						// SensorData holds after setData.
						sensorData.setData(data);
						data = sensorData.getData();
						if ((data == null) || (data.length() == 0))
						{
							data = "--";
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_CURRENT_A))
						{
							TextView current_a = (TextView) findViewById(R.id.current_a);
							current_a.setText(data + " A");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_CURRENT_B))
						{
							TextView current_b = (TextView) findViewById(R.id.current_b);
							current_b.setText(data + " A");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_CURRENT_C))
						{
							TextView current_c = (TextView) findViewById(R.id.current_c);
							current_c.setText(data + " A");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_CURRENT_Z))
						{
							TextView current_z = (TextView) findViewById(R.id.current_z);
							current_z.setText(data + " A");
						}

						if (sensorData.getModel()
								.equals(CellConst.MODEL_TEMP_A))
						{
							TextView temp_a = (TextView) findViewById(R.id.temp_a);
							temp_a.setText(data + " ℃");
						}
						if (sensorData.getModel()
								.equals(CellConst.MODEL_TEMP_B))
						{
							TextView temp_b = (TextView) findViewById(R.id.temp_b);
							temp_b.setText(data + " ℃");
						}
						if (sensorData.getModel()
								.equals(CellConst.MODEL_TEMP_C))
						{
							TextView temp_c = (TextView) findViewById(R.id.temp_c);
							temp_c.setText(data + " ℃");
						}
						if (sensorData.getModel()
								.equals(CellConst.MODEL_TEMP_Z))
						{
							TextView temp_z = (TextView) findViewById(R.id.temp_z);
							temp_z.setText(data + " ℃");
						}

						if (sensorData.getModel().equals(
								CellConst.MODEL_SHORT_LIMIT))
						{
							TextView short_limit = (TextView) findViewById(R.id.short_limit);
							short_limit.setText(data + " A");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_EARTH_LIMIT))
						{
							TextView earth_limit = (TextView) findViewById(R.id.earth_limit);
							earth_limit.setText(data + " A");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_TEMP_LIMIT))
						{
							TextView temp_limit = (TextView) findViewById(R.id.temp_limit);
							temp_limit.setText(data + " ℃");
						}
						if (sensorData.getModel().equals(
								CellConst.MODEL_REMOTE_STATUS))
						{/* 电表状态字 */
							TextView remote_status_tv = (TextView) findViewById(R.id.remote_status_tv);/* 状态字 */
							TextView switch_status_tv = (TextView) findViewById(R.id.switch_status_tv);/* 断路器状态 */
							TextView earth_status_tv = (TextView) findViewById(R.id.earth_status_tv);/* 连接卡状态 */
							// Unlike initStatus, a missing reading here also sets the raw status
							// field to "--".
							if (data.equals("--"))
							{
								remote_status_tv.setText(data);
								switch_status_tv.setText(data);
								earth_status_tv.setText(data);
							}
							else
							{
								int status = Util.StringToIntDefault(data, 0);
								int tmp = 1;

								int status_earth = ((status >> 7) & tmp);

								remote_status_tv.setText(Integer
										.toString(status));

								if (1 == ((status >> 5) & tmp))
								// 断路器状态
								{
									switch_status_tv.setText("开");
								}
								else
								{
									switch_status_tv.setText("合");
								}
								if (1 == status_earth)
								{
									earth_status_tv.setText("开");
								}
								else
								{
									earth_status_tv.setText("合");
								}
							}

						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Runs after a successful update and also after a JSON parse error caught above, but not
		// after the early returns.
		addItemTextView();
	}

	@Override
	public void onClick(View view)
	{

	}
}
