/*
 * Shows temperature readings as rows of three labelled cells, A, B and C, with one cell for each
 * channel index in the sensor's data. initStatus reloads the device from DeviceManager, sizes the
 * grid from the largest index and fills it. updateStatus later parses a JSON payload of idx/data
 * pairs, stores each value into the device's SensorData and rewrites the matching cell. It writes
 * into the rows that initStatus keeps in viewlist, so initStatus has to run first. Both methods
 * finish through addItemTextView, which clears the item list and refreshes the name label.
 */
package sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;
import util.Util;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorLoraTemperature extends SensorLayout{
	/**
	 * Container that receives the inflated three-cell rows, each followed by a divider.
	 */
	LinearLayout image_view_itemlist;
	/**
	 * Rows built by initStatus, indexed by row number; row r holds indices 3r+1 to 3r+3.
	 */
	ArrayList<LinearLayout> viewlist;
	public SensorLoraTemperature(Context mContext) {
		this(mContext,null);
	}

	public SensorLoraTemperature(Context mContext, AttributeSet attrs) {
		this(mContext, attrs,0);
	}

	public SensorLoraTemperature(Context mContext, AttributeSet attrs,int defStyleAttr) {
		super(mContext, attrs, defStyleAttr);
		this.mContext = mContext;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
		mView = inflate(mContext, R.layout.layout_sensor_lora_temperature, null);
		addView(mView,params);
		
		laylout_itemlist = (LinearLayout)findViewById(R.id.laylout_itemlist);
		image_view_itemlist = (LinearLayout)findViewById(R.id.image_view_itemlist);
		name = (TextView)findViewById(R.id.name);
	}

	/**
	 * Renders a 400x100 white bitmap of a red switch symbol: two level outer stubs and a middle
	 * segment that tilts up to the right when isBroken is true and stays level otherwise, with a
	 * matching caption under it.
	 */
	private static Bitmap drawImage(boolean isBroken){
		int W = 400;
		int H = 100;
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		//背景
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, W, H, paint);
		//开关－线
		int left = 10,w = 133;
		paint.setTextSize(20);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		canvas.drawLine(left, 50, left+w, 50, paint);//左面
		if(isBroken){
			canvas.drawLine(left+w, 45, left+w+w, 20, paint);//抬起
			canvas.drawText("信号断开", left+w, 80, paint);
		}else{
			canvas.drawLine(left+w, 45, left+w+w, 45, paint);//按下
			canvas.drawText("信号闭合", left+w, 80, paint);
		}
		canvas.drawLine(left+w+w, 50, left+w+w+w, 50, paint);//右面
		return bitmap;
	}

	public void initStatus() {
		// Fetches the device again by id so the sensor is read from whatever instance the manager
		// holds now.
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor sensor = myDevcie.getSensor(sn);
		if(sensor != null){
			List<SensorData> list = sensor.datalist;
			int maxIndex = 0;
			for (SensorData data : list) {
				int index = 0;
				// An idx that does not parse counts as 0, so it never raises the maximum.
				try {
					index = Integer.parseInt(data.getIdx());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(index > maxIndex){
					maxIndex = index;
				}
			}
			// round up to a whole row of three cells
			int yu = maxIndex%3;
			// Example: a largest idx of 7 gives yu 1, maxIndex 9 and three rows; a largest idx of
			// 6 stays 6 and gives two rows.
			if(yu != 0){
				maxIndex += 3 - yu;
			}
			int size = maxIndex/3;
			// With no positive idx there are no rows, so nothing is built and the name label is
			// not refreshed.
			if(size<=0) return;
			viewlist = new ArrayList<LinearLayout>();
			for(int i=0;i<size;i++){
				LinearLayout view = (LinearLayout) inflate(mContext, R.layout.layout_sensor_lora_temperature_item, null);
				TextView a = (TextView) view.findViewById(R.id.a);
				// Each cell starts with its bare label, so a channel with no data still shows it.
				a.setText("A:");
				TextView b = (TextView) view.findViewById(R.id.b);
				b.setText("B:");
				TextView c = (TextView) view.findViewById(R.id.c);
				c.setText("C:");
				viewlist.add(view);
				image_view_itemlist.addView(view);
				addDivider();
			}
			for (SensorData data : list) {
				int index = Util.StringToInt(data.idx);
				// Indices are 1-based and anything below 1 is skipped. Example: idx 5 becomes 4,
				// which gives column 1 (B) of row 1, the second row.
				if(index<1) continue;
				index -= 1;
				int xIndex = index%3;
				int yIndex = index/3;
				// Only temperature-model entries fill a cell. Other models still count toward the
				// row total but leave their cell at its bare label.
				if(data.getModel().equals(CellConst.MODEL_TEMPERATURE)){
					LinearLayout line = viewlist.get(yIndex);
					if(xIndex==0){
						TextView a = (TextView) line.findViewById(R.id.a);
						a.setText("A:"+data.getData());
					}else if(xIndex==1){
						TextView b = (TextView) line.findViewById(R.id.b);
						b.setText("B:"+data.getData());
					}else if(xIndex==2){
						TextView c = (TextView) line.findViewById(R.id.c);
						c.setText("C:"+data.getData());
					}
				}
			}
			addItemTextView();
		}
	}

	@Override
	protected void addItemTextView() {
		// Clears the item list and sets the name label from the freshly fetched sensor; with no
		// sensor the label keeps its previous text.
		laylout_itemlist.removeAllViews();
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor sensor = myDevcie.getSensor(sn);
		if(sensor != null){
			name.setText(" "+sensor.getName());
		}
	}
	private void addDivider() {
		TextView text = new TextView(mContext);
		// A 5-pixel-high grey TextView serves as the separator under each row.
		text.setHeight(5);
		text.setBackgroundColor(0xffcccccc);
		image_view_itemlist.addView(text);
	}

	public void updateStatus(String payload) {
		try {
			JSONObject jo = new JSONObject(payload);
			String list = jo.getString("list");
			List<JSONObject> modelList = null;
			// A missing "list" key makes getString throw JSONException, which the outer handler
			// catches, so this check only handles an empty string.
			if(list!=null&& list.length()>0){
				JSONArray ja = new JSONArray(list);
				modelList = new ArrayList<JSONObject>();
				for (int i = 0; i < ja.length(); i++) {
					modelList.add((JSONObject) ja.get(i));
				}
			}
			// An empty array ends the method here without refreshing the name.
			if(modelList==null ||modelList.size()<=0){
				return;
			}

			try {
				for(int i=0;i<modelList.size();i++){
					JSONObject modelJson = (JSONObject) modelList.get(i);
					// A value that is not a JSON string makes the cast throw. The inner handler
					// catches it, and the remaining entries are skipped.
					String idx = (String)modelJson.get("idx");
					String data = (String)modelJson.get("data");
					myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
					SensorData mSensorData = myDevcie.getSensorData(sn,idx);
					// The first idx with no matching SensorData stops the whole update. Later
					// entries are not applied and addItemTextView is skipped.
					if(mSensorData == null){
						return;
					}
					mSensorData.setData(data);
					if(mSensorData.getModel().equals(CellConst.MODEL_TEMPERATURE)){
						// Same 1-based mapping as initStatus: idx 3 becomes column 2 (C) of the
						// first row.
						int index = Integer.parseInt(mSensorData.idx);
						if(index<1) continue;
						index -= 1;
						int xIndex = index%3;
						int yIndex = index/3;
	
						LinearLayout line = viewlist.get(yIndex);
						if(xIndex==0){
							TextView a = (TextView) line.findViewById(R.id.a);
							a.setText("A:"+mSensorData.getData());
						}else if(xIndex==1){
							TextView b = (TextView) line.findViewById(R.id.b);
							b.setText("B:"+mSensorData.getData());
						}else if(xIndex==2){
							TextView c = (TextView) line.findViewById(R.id.c);
							c.setText("C:"+mSensorData.getData());
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after normal completion and after caught errors, but not after the early returns
		// above.
		addItemTextView();
	}

}
