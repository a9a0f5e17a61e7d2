/*
 * Shows a door and lock sensor as two images plus a text item list, and lets the user send an
 * unlock command by tapping the lock image. initStatus reads the stored SensorData of the sensor;
 * updateStatus applies a JSON push to that data and redraws. Both draw through setLockStatus,
 * setDoorStatus and setBesideDoorStatus, which also tag each ImageView "1" for open or "0" for
 * closed. The unlock dialog's spinner fills the time field, which the OK button reads when it
 * sends an open_lock request for myDevcie through lbrSendHandle.
 */
package sensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;
import dataManager.Organizations;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionOpenLock;
import lbr.protocalSend.lbrSendAppActionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CommGuiUtils;

public class SensorLock extends SensorLayout implements View.OnClickListener
{
	public SensorLock(Context context)
	{
		this(context, null);
	}

	public SensorLock(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Only the lock image gets a click listener; the door image is display-only.
	 */
	public SensorLock(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		// 初始mView
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		mView = inflate(mContext, R.layout.layout_sensor_lock, null);
		addView(mView, layoutParams);
		laylout_itemlist = (LinearLayout) findViewById(R.id.laylout_itemlist);
		name = (TextView) findViewById(R.id.name);
		lock = (ImageView) findViewById(R.id.image_view_lock);
		lock.setOnClickListener(this);
		door = (ImageView) findViewById(R.id.image_view_door);

	}

	/**
	 * Minutes code chosen in the unlock dialog's spinner and sent as the request's time. It is
	 * null until the spinner reports a selection, and it keeps its last value from one dialog to
	 * the next.
	 */
	String time;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.image_view_lock)
		{
			// Logs a stack frame's class, method and line together with the remote-unlock
			// permission flag.
			Log.d("box",
					Thread.currentThread().getStackTrace()[2].getClassName()
							+ " "
							+ Thread.currentThread().getStackTrace()[2]
									.getMethodName()
							+ " "
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber() + " " + "image_view_lock="
							+ Organizations.getInstance().isOpenLockRemote());
			// Without the remote-unlock permission, only an information dialog appears and nothing
			// is sent.
			if (!Organizations.getInstance().isOpenLockRemote())
			{
				AlertDialog dialog = CommGuiUtils.createOneButtonDialog(
						mContext, -1, "权限限制", R.string.confirm, null);
				dialog.show();

			}
			else
			{

				View layoutdevicesActivity = inflate(mContext,
						R.layout.openlock_layout, null);
				final EditText inputServer = (EditText) layoutdevicesActivity
						.findViewById(R.id.passwd);
				// Single-line password input, limited to 20 characters by the length filter below.
				inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				inputServer.setSingleLine();
				inputServer.setEms(20);
				inputServer
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								20) });
				inputServer.setFocusable(true);
				Spinner spinner;
				spinner = (Spinner) layoutdevicesActivity
						.findViewById(R.id.timelength);
				List<String> data_list;
				ArrayAdapter<String> arr_adapter;
				data_list = new ArrayList<String>();
				data_list.add("立即开锁");
				data_list.add("10分钟");
				data_list.add("1小时");
				data_list.add("24小时");
				data_list.add("取消开锁");
				// The adapter centres the text in both the closed spinner and its drop-down rows.
				arr_adapter = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, data_list) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						return setCentered(super.getView(position,
								convertView, parent));
					}

					@Override
					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						return setCentered(super.getDropDownView(position,
								convertView, parent));
					}

					private View setCentered(View view) {
						TextView textView = (TextView) view
								.findViewById(android.R.id.text1);
						textView.setGravity(Gravity.CENTER);
						return view;
					}

					private View setCentered2(View view) {
						CheckedTextView textView2 = (CheckedTextView) view
								.findViewById(android.R.id.text1);
						textView2
								.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
						return view;
					}
				};
				arr_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arr_adapter);
				spinner.setSelection(0);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 获取选择框的值
						switch (position) {
						case 0:
							time = "0";// 立即开锁
							break;
						case 1:
							time = "10";// 10分钟
							break;
						case 2:
							time = "60";// 1小时
							break;
						case 3:
							time = "1440";// 1天
							break;
						case 4:
							time = "-1";// 取消开锁
							break;
						default:
							time = "";
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(
						mContext.getString(R.string.input_passwd_lock))
						.setIcon(R.mipmap.lockvalid)
						.setView(layoutdevicesActivity)
						.setNegativeButton(mContext.getString(R.string.cancel),
								null);

				builder.setPositiveButton(mContext.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The typed password, the device id, this sensor's sn and the
								// chosen time are serialised to JSON with JFrame.sGson. That JSON
								// is wrapped as the "open_lock" action for the device and sent;
								// the dialog does not wait for a reply.
								String passwd = inputServer.getText()
										.toString();
								lbrActionOpenLock openlock = new lbrActionOpenLock();
								openlock.setDid(myDevcie.getDid());
								openlock.setOpenCode(passwd);
								openlock.setSn(sn);
								openlock.setTime(time);

								String list = JFrame.sGson.toJson(openlock);
								lbrSendAppActionRequest lcrr = new lbrSendAppActionRequest(
										"open_lock",
										null, list);
								lbrSendHandle.getInstance()
										.sendAppActionRequest(myDevcie.getDid(),
												lcrr);
							}
						});
				builder.show();

			}
		}
	}

	private ImageView lock;
	private ImageView door;

	public void initStatus()
	{
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor sensor = myDevcie.getSensor(sn);
		if (sensor != null)
		{
			String door_value = "";
			String lock_value = "";
			boolean frontDoor = true;
			// Scans every data entry. If both front-door and beside-door models are present, the
			// later entry wins, and frontDoor records which image set to use.
			for (Iterator iterator = sensor.datalist.iterator(); iterator
					.hasNext();)
			{
				SensorData sensorData = (SensorData) iterator.next();
				if (sensorData.getModel().equals(CellConst.MODEL_LOCK))
				{
					lock_value = sensorData.getData();
				}
				else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_FRONT))
				{
					door_value = sensorData.getData();
					frontDoor = true;
				}
				else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_BESIDE))
				{
					door_value = sensorData.getData();
					frontDoor = false;
				}
			}
			// Lock value "2" draws the unlocked image and any other non-empty value draws the
			// locked one. An empty value leaves the lock image unchanged.
			if ((lock_value != null) && (lock_value.length() != 0))
			{
				if (lock_value.equals("2"))
				{
					setLockStatus(true);
				}
				else
				{
					setLockStatus(false);
				}
			}

			if ((door_value != null) && (door_value.length() != 0))
			{
				if (frontDoor)
				{
					if (door_value.equals("2"))
					{
						setDoorStatus(true);
					}
					else
					{
						setDoorStatus(false);
					}
				}
				else
				{
					if (door_value.equals("2"))
					{
						setBesideDoorStatus(true);
					}
					else
					{
						setBesideDoorStatus(false);
					}
				}
			}
			else
			{
				// With no door reading the closed image is drawn, using the front-door set unless
				// a beside-door entry was seen.
				if (frontDoor)
				{
					setDoorStatus(false);
				}
				else
				{
					setBesideDoorStatus(false);
				}
			}
			addItemTextView();
		}
	}

	public void updateStatus(String v)
	{
		JSONObject json;
		try
		{
			json = new JSONObject(v);
			String list = json.getString("list");
			List<JSONObject> list2 = null;
			JSONArray array;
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
				// Values start empty and frontDoor starts true. So an update without a lock entry
				// redraws the locked image, and one without a door entry redraws the front door as
				// closed.
				boolean frontDoor = true;
				String door_value = "";
				String lock_value = "";
				try
				{
					for (int i = 0; i < list2.size(); i++)
					{
						JSONObject tagor = (JSONObject) list2.get(i);
						String idx = (String) tagor.get("idx");
						String data = (String) tagor.get("data");

						myDevcie = DeviceManager.getInstance().getIpdevice(
								myDevcie.getDid());
						SensorData sensorData = myDevcie.getSensorData(sn,
								idx);
						// An unknown idx returns from the whole method, leaving the images and
						// item list as they were. Entries before it have already been stored.
						if (sensorData == null)
						{
							return;
						}
						sensorData.setData(data);
						if (sensorData.getModel().equals(CellConst.MODEL_LOCK))
						{
							lock_value = data;
						}
						else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_FRONT))
						{
							door_value = data;
							frontDoor = true;
						}
						else if (sensorData.getModel().equals(CellConst.MODEL_DOOR_BESIDE))
						{
							door_value = data;
							frontDoor = false;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (lock_value.equals("2"))
				{
					setLockStatus(true);
				}
				else
				{
					setLockStatus(false);
				}
				if (frontDoor)
				{
					if (door_value.equals("2"))
					{
						setDoorStatus(true);
					}
					else
					{
						setDoorStatus(false);
					}
				}
				else
				{
					if (door_value.equals("2"))
					{
						setBesideDoorStatus(true);
					}
					else
					{
						setBesideDoorStatus(false);
					}
				}
			}
			// This call is inside the try, so a JSON parse error skips the item-list refresh.
			// Exceptions from individual entries are caught above, and the refresh still runs
			// after them.
			addItemTextView();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws the beside-door image set, used when the last door entry seen had the beside-door
	 * model.
	 */
	private void setBesideDoorStatus(boolean open)
	{
		if (open)
		{
			door.setImageResource(R.mipmap.besidedoor_open);
			// 记录当前门的状态：开门记录为1
			door.setTag("1");
		}
		else
		{
			door.setImageResource(R.mipmap.besidedoor_close);
			// 记录当前门的状态：关门记录为0
			door.setTag("0");
		}

	}

	private void setDoorStatus(boolean open)
	{
		if (open)
		{
			door.setImageResource(R.mipmap.door_open);
			// 记录当前门的状态：开门记录为1
			door.setTag("1");
		}
		else
		{
			door.setImageResource(R.mipmap.door_close);
			// 记录当前门的状态：关门记录为0
			door.setTag("0");
		}

	}

	/**
	 * true comes from a lock value of "2" and draws the unlocked image.
	 */
	private void setLockStatus(boolean open)
	{
		if (open)
		{
			lock.setImageResource(R.mipmap.lunlockvalid);
			// 为了记录当前的锁的状态 现在锁的状态是开锁 所以这个地方记录为1
			lock.setTag("1");
		}
		else
		{
			lock.setImageResource(R.mipmap.lockvalid);
			// 为了记录当前的锁的状态 现在锁的状态是关锁 所以这个地方记录为0
			lock.setTag("0");
		}
	}
}
