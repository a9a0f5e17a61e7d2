/*
 * Shows the output channels of one sensor as rows of two round buttons, and sends a switch command
 * to the device when either button is tapped. initStatus builds one row per MODEL_IOOUTPUT cell,
 * tagging the row with the cell's idx and each button with its action code. onClick reads those
 * two tags back to build the command. updateStatus only stores pushed readings into the device's
 * cells and leaves the rows as they are.
 */
package sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.DeviceManager;

import device.DeviceSwichBox.CellConst;

import java.util.ArrayList;
import java.util.List;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalSend.lbrActionSensorSet;
import lbr.protocalSend.lbrSendAppActionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sensor24VOutput extends SensorLayout implements View.OnClickListener{
	
	/**
	 * Drawn once at class load and shared by all instances, which is why drawImage is static and
	 * needs no Context.
	 */
	static Bitmap openBitmap = drawImage(true);
	static Bitmap closebitmap = drawImage(false);
	LinearLayout image_view_itemlist;

	public Sensor24VOutput(Context context) {
		this(context, null);
	}

	public Sensor24VOutput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Sensor24VOutput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LinearLayout.LayoutParams aniParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		mView = inflate(mContext, R.layout.layout_sensor_24voutput, null);
		addView(mView, aniParams);
		laylout_itemlist = (LinearLayout) findViewById(R.id.laylout_itemlist);
		image_view_itemlist = (LinearLayout) findViewById(R.id.image_view_itemlist);
		name = (TextView) findViewById(R.id.name);
	}

    /**
     * Draws a 100 by 100 bitmap holding a filled circle of radius 50 centred at (50,50), green for
     * the open button and blue for the close button. A white label of text size 50 is centred on
     * it.
     */
    private static Bitmap drawImage(boolean open){
    	int high =100;
    	int width=100;

    	
    	Bitmap originalBitmap = Bitmap.createBitmap(width, high, Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(50);//设置字体大小
        
        if(open){
        	paint.setColor(Color.GREEN);
        	int radius =width/2;
        	canvas.drawCircle(radius, radius, radius, paint);
        	paint.setColor(Color.WHITE);
        	paint.setTextAlign(Align .CENTER);
        	FontMetrics fm = paint.getFontMetrics();
        	// Puts the text's vertical middle on the circle centre. fm.top is negative, so with
        	// top -50 and bottom 10 the baseline is 50 + 25 - 5 = 70.
        	int baseY = (int) (radius-fm.top/2-fm.bottom/2);
        	canvas.drawText("开", radius, baseY, paint);//绘制文字
        }else{
        	paint.setColor(Color.BLUE);
        	int radius =width/2;
        	canvas.drawCircle(radius, radius, radius, paint);
        	paint.setColor(Color.WHITE);
        	paint.setTextAlign(Align .CENTER);
        	FontMetrics fm = paint.getFontMetrics();
        	int baseY = (int) (radius-fm.top/2-fm.bottom/2);
        	canvas.drawText("关", radius, baseY, paint);//绘制文字
        }
        
    	return originalBitmap;
    }

	public void initStatus() {
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor s = myDevcie.getSensor(sn);
		if (s != null) {
			for (int i = 0 ;i < s.datalist.size(); i++) {
				SensorData sd = s.datalist.get(i);
				if (sd.getModel().equals(CellConst.MODEL_IOOUTPUT)) {
					LinearLayout temp = new LinearLayout(mContext);
					temp.setOrientation(LinearLayout.HORIZONTAL);
					temp.setGravity(Gravity.CENTER);
					temp.setBackgroundColor(Color.WHITE);
					// onClick sends this idx tag as the channel, so the buttons must stay direct
					// children of this row.
					temp.setTag(sd.idx);
					
					Bitmap mBackBitmap = openBitmap;
					ImageView openimg = new ImageView(mContext);
					// This tag is the action code that onClick sends for this button.
					openimg.setTag("0");
					openimg.setImageBitmap(mBackBitmap);
					openimg.setOnClickListener(this);
					temp.addView(openimg);
					
					// Empty TextView used only as 150 px of horizontal space between the two
					// buttons.
					TextView divider =new TextView(mContext);
					divider.setWidth(150);
					temp.addView(divider);
					
					Bitmap cBitmap = closebitmap;
					ImageView closeimg = new ImageView(mContext);
					closeimg.setImageBitmap(cBitmap);
					closeimg.setTag("1");
					closeimg.setOnClickListener(this);
					temp.addView(closeimg);
					
					image_view_itemlist.addView(temp);
					// Compares against the last index of the whole datalist, so no divider follows
					// the row built from the list's final cell.
					if(i!=s.datalist.size()-1){
						addDivider();
					}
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
				// Each cell's data is written into the device's stored SensorData; no view is
				// changed here.
				for (int i = 0; i < cells.size(); i++) {
					JSONObject cell = cells.get(i);
					String idx = (String) cell.get("idx");
					String data = (String) cell.get("data");
					myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
					SensorData sd = myDevcie.getSensorData(sn, idx);
					// An idx the device does not know ends the method, so later cells in the
					// message are not stored and addItemTextView is skipped.
					if (sd == null) {
						return;
					} else {
						sd.setData(data);
						if (sd.getModel().equals(CellConst.MODEL_IOINPUT)) {
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addItemTextView();
	}

	@Override
	public void onClick(View v) {
		// Only the button images carry this listener; the parent check guards the cast used to
		// read the row tag below.
		if(v instanceof ImageView){
			ViewParent vp = ((View) v).getParent();
			if(vp instanceof LinearLayout){
				String voutput_tag = (String) ((LinearLayout) vp).getTag();
				String action_tag = (String) ((View) v).getTag();//0 open ,1 close
				// Command fields are the device id, this sensor's sn, the row's idx tag and the
				// button's action tag.
				lbrActionSensorSet mset = new lbrActionSensorSet(myDevcie.getDid(), sn, voutput_tag, action_tag);
				String extra = JFrame.sGson.toJson(mset);
				lbrSendAppActionRequest mSendAppActionRequest = new lbrSendAppActionRequest("sensor_set", null, extra);
				// The request is named "sensor_set", carries the command as Gson JSON in its extra
				// field, and is addressed by device id.
				lbrSendHandle.getInstance().sendAppActionRequest(myDevcie.getDid(), mSendAppActionRequest);
			}
		}
	}
}
