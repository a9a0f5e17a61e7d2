/*
 * Shows the input channels of one sensor as switch diagrams: one image per MODEL_IOINPUT cell,
 * each followed by a grey divider. initStatus builds the images from the sensor stored in
 * DeviceManager. updateStatus writes pushed readings into those stored cells and rebuilds the
 * images. A cell whose data is "0" gets the closed diagram, and any other non-null value gets the
 * open one; both diagrams are drawn once per class and shared by every instance.
 */
package sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;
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

public class Sensor24VInput extends SensorLayout {
	
	/**
	 * Built at class load, before any view exists, so drawImage must stay static and use no
	 * Context.
	 */
	static Bitmap openBitmap = drawImage(true);
	static Bitmap closebitmap = drawImage(false);
	LinearLayout image_view_itemlist;

	public Sensor24VInput(Context context) {
		this(context, null);
	}

	public Sensor24VInput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Sensor24VInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LinearLayout.LayoutParams aniParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		mView = inflate(mContext, R.layout.layout_sensor_24vinput, null);
		addView(mView, aniParams);
		laylout_itemlist = (LinearLayout) findViewById(R.id.laylout_itemlist);
		image_view_itemlist = (LinearLayout) findViewById(R.id.image_view_itemlist);
		name = (TextView) findViewById(R.id.name);
	}

    /**
     * Draws a 400 by 100 white bitmap with three red 5 px line segments at y 50. The left one runs
     * from x 10 to 143 and the right one starts at 276. Between them a blade starts at (143,45)
     * and rises to (276,20) when open, or stays flat at y 45 when closed. A label sits under the
     * blade at baseline y 80.
     */
    private static Bitmap drawImage(boolean open){
    	int high =100;
    	int line_with=133;
    	int left=10;
    	
    	Bitmap originalBitmap = Bitmap.createBitmap(400, 100, Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        canvas.drawRect(0, 0, 400, 100, paint);
        
        paint.setTextSize(20);//设置字体大小
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);//设置线条宽度
        int centerhigh =high/2;
        
        canvas.drawLine(left, centerhigh, left+line_with, centerhigh, paint);
        if(open){
        	canvas.drawLine(left+line_with, centerhigh-5, left+line_with*2, centerhigh-30, paint);
        	canvas.drawText("信号断开", left+line_with, high-20, paint);//绘制文字
        }else{
        	canvas.drawLine(left+line_with, centerhigh-5, left+line_with*2, centerhigh-5, paint);
        	canvas.drawText("信号闭合", left+line_with, high-20, paint);//绘制文字
        }
        canvas.drawLine(left+line_with*2, centerhigh, left+line_with*3, centerhigh, paint);
        
    	return originalBitmap;
    }

	public void initStatus() {
		// Looks the device up again by id, so the cells read below come from DeviceManager's
		// current entry.
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor s = myDevcie.getSensor(sn);
		if (s != null) {
			for (SensorData sd : s.datalist) {
				if (sd.getModel().equals(CellConst.MODEL_IOINPUT)) {
					// A null reading falls back to the open diagram here; only the exact string
					// "0" selects the closed one.
					Bitmap mBackBitmap = openBitmap;
					if(sd.getData()!=null){
						if(sd.getData().equals("0")){
							mBackBitmap=closebitmap;
						}else{
							mBackBitmap =openBitmap;
						}
					}
					ImageView img = new ImageView(mContext);
					img.setImageBitmap(mBackBitmap);
					// Appends without clearing image_view_itemlist; updateStatus is the path that
					// clears it first.
					image_view_itemlist.addView(img);
					addDivider();
				}
			}
			addItemTextView();
		}
	}
	
	private void addDivider(){
		TextView divider = new TextView(mContext);
		divider.setHeight(5);
		divider.setBackgroundColor(Color.LTGRAY);
		image_view_itemlist.addView(divider);
	}


	public void updateStatus(String message) {
		try {
			JSONObject json = new JSONObject(message);
			String cellsstr = json.getString("list");
			List<JSONObject> cells = null;
			if (cellsstr != null && cellsstr.length() > 0) {
				JSONArray arr = new JSONArray(cellsstr);
				cells = new ArrayList<JSONObject>();

				for (int i = 0; i < arr.length(); i++) {
					cells.add((JSONObject) arr.get(i));
				}
			}
			if (cells == null || cells.size() <= 0) {
				return;
			}
			try {
				// Cleared before the loop, so after this update the list shows only the input
				// cells named in this message, in message order.
				image_view_itemlist.removeAllViews();
				for (int i = 0; i < cells.size(); i++) {
					JSONObject cell = cells.get(i);
					String idx = (String) cell.get("idx");
					String data = (String) cell.get("data");
					myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
					SensorData sd = myDevcie.getSensorData(sn, idx);
					// An idx the device does not know ends the whole method here, leaving only the
					// images built so far and skipping addItemTextView.
					if (sd == null) {
						return;
					} else {
						sd.setData(data);
						if (sd.getModel().equals(CellConst.MODEL_IOINPUT)) {
							// Unlike initStatus, a null reading here falls back to the closed
							// diagram.
							Bitmap mBackBitmap = closebitmap;
							if(sd.getData()!=null){
								if(sd.getData().equals("0")){
									mBackBitmap=closebitmap;
								}else{
									mBackBitmap =openBitmap;
								}
							}
							ImageView img = new ImageView(mContext);
							img.setImageBitmap(mBackBitmap);
							image_view_itemlist.addView(img);
							addDivider();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException as well, but not after either early return above.
		addItemTextView();
	}
}
