/*
 * Shows a dehumidifier as one picture: a scaled device image with temperature and humidity text
 * and status lamps painted onto it. init rebuilds the base bitmap and canvas, and the draw methods
 * paint onto that shared canvas, so init has to run before any of them. initStatus keeps this
 * order, then paints each stored reading according to its cell model. updateStatus stores pushed
 * readings in the device's cells and repaints through initStatus.
 */
package sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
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

public class SensorDehumidifier extends SensorLayout {

	public SensorDehumidifier(Context context) {
		this(context, null);
	}

	public SensorDehumidifier(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorDehumidifier(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		android.widget.LinearLayout.LayoutParams aniParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		mView = inflate(mContext, R.layout.layout_sensor_dehumidifier, null);
		addView(mView, aniParams);
		laylout_itemlist = (LinearLayout) findViewById(R.id.laylout_itemlist);
		name = (TextView) findViewById(R.id.name);
		dehumidifier = (ImageView) findViewById(R.id.image_view_dehumidifier);
	}

	public void updateStatus(String message) {
		// Stores the new data, then rebuilds the base bitmap and redraws every stored reading, so
		// text drawn by earlier updates is discarded rather than drawn over.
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
				for (int i = 0; i < cells.size(); i++) {
					JSONObject cell = cells.get(i);
					// The message's list holds objects whose idx and data are read as strings; a
					// non-string value throws here and is caught below.
					String idx = (String) cell.get("idx");
					String data = (String) cell.get("data");
					myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
					SensorData sd = myDevcie.getSensorData(sn, idx);
					// An unknown idx returns from the whole method, so the repaint at the end does
					// not happen for this message.
					if (sd == null) {
						return;
					} else {
						sd.setData(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also runs after a JSONException, repainting from whatever was stored before the error.
		initStatus();
	}

	private ImageView dehumidifier;
	private Bitmap mBackBitmap = null;
	private Canvas mCanvas = null;
	/**
	 * Set in init. Every drawing position below is a fraction of width and height, so the marks
	 * follow the scaled picture.
	 */
	private float height;
	private float width;

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		Bitmap SourceImg = ((BitmapDrawable) getResources().getDrawable(R.mipmap.dehumidifier)).getBitmap();
		width = dm.widthPixels;
		// Keeps about 44% of the screen width: on a 1080 px wide screen, width is about 480 px.
		width = width - width * 0.5555556F;
		// Height follows the source image's aspect ratio, so a 600 by 300 source at width 480
		// gives height 240.
		height = width * SourceImg.getHeight() / SourceImg.getWidth();
		mBackBitmap = Bitmap.createScaledBitmap(SourceImg, (int) width, (int) height, true);

		// The canvas writes into the new scaled bitmap, which the ImageView receives at the end of
		// init; the draw methods keep using this canvas.
		mCanvas = new Canvas(mBackBitmap);

		Paint circlepaint = new Paint();
		circlepaint.setStyle(Style.FILL);
		circlepaint.setStrokeWidth(5);

		circlepaint.setColor(Color.GREEN);
		// The lamp row sits at 0.419 of the height, with radius 0.0208 of the width (10 px at
		// width 480). The lamp at 0.625 is fully opaque and the three others are drawn at alpha
		// 50, so they look faint.
		circlepaint.setAlpha(255);
		mCanvas.drawCircle(0.625f * width, 0.4189189f * height, 0.020833334f * width, circlepaint);
		circlepaint.setAlpha(50);
		mCanvas.drawCircle(0.39791667f * width, 0.4189189f * height, 0.020833334f * width, circlepaint);
		mCanvas.drawCircle(0.475f * width, 0.4189189f * height, 0.020833334f * width, circlepaint);
		mCanvas.drawCircle(0.70208333f * width, 0.4189189f * height, 0.020833334f * width, circlepaint);

		dehumidifier.setImageBitmap(mBackBitmap);
	}

	private void drawTempreture(String temp) {
		Paint temppaint = new Paint();
		temppaint.setColor(Color.RED);
		temppaint.setStyle(Style.FILL);
		temppaint.setStrokeWidth(1);
		// Text size is one twelfth of the width, 40 px at width 480; null or empty text draws
		// nothing.
		temppaint.setTextSize(width * 0.0833333333333f);
		if (temp == null || temp.length() == 0) {
			return;
		}
		mCanvas.drawText(temp, 0.58333333f * width, 0.28716215f * height, temppaint);
	}

	private void drawHuminity(String humi) {
		Paint humipaint = new Paint();
		humipaint.setColor(Color.RED);
		humipaint.setStyle(Style.FILL);
		humipaint.setStrokeWidth(1);
		humipaint.setTextSize(width * 0.0833333333333f);
		if (humi == null || humi.length() == 0) {
			return;
		}
		// Humidity is drawn on the left at 0.292 of the width and temperature on the right at
		// 0.583, on the same baseline.
		mCanvas.drawText(humi, 0.29166666f * width, 0.28716215f * height, humipaint);
	}

	private void drawRunStatus(String status) {
		Paint runpaint = new Paint();
		runpaint.setStyle(Style.FILL);
		runpaint.setStrokeWidth(5);
		if (status == null) {
			return;
		}
		// Only the exact string "0" gives the faint lamp (alpha 50); any other non-null value
		// lights it fully. The run lamp sits at 0.321 of the width.
		if (status.equals("0")) {
			runpaint.setColor(Color.RED);
			runpaint.setAlpha(50);
			mCanvas.drawCircle(0.32083333f * width, 0.4189189f * height, 0.020833334f * width, runpaint);
		} else {
			runpaint.setColor(Color.RED);
			runpaint.setAlpha(255);
			mCanvas.drawCircle(0.32083333f * width, 0.4189189f * height, 0.020833334f * width, runpaint);
		}
	}

	private void drawErrorStatus(String status) {
		Paint errorpaint = new Paint();
		errorpaint.setStyle(Style.FILL);
		errorpaint.setStrokeWidth(5);
		if (status == null) {
			return;
		}
		// Same rule as the run lamp, at 0.548 of the width.
		if (status.equals("0")) {
			errorpaint.setColor(Color.RED);
			errorpaint.setAlpha(50);
			mCanvas.drawCircle(0.54791665f * width, 0.4189189f * height, 0.020833334f * width, errorpaint);
		} else {
			errorpaint.setColor(Color.RED);
			errorpaint.setAlpha(255);
			mCanvas.drawCircle(0.54791665f * width, 0.4189189f * height, 0.020833334f * width, errorpaint);
		}
	}

	public void initStatus() {
		// Must come first, because it creates the mCanvas that every draw call below uses.
		init();
		myDevcie = DeviceManager.getInstance().getIpdevice(myDevcie.getDid());
		Sensor s = myDevcie.getSensor(sn);
		if (s != null) {
			for (SensorData sd : s.datalist) {
				// Cells with any other model draw nothing.
				if (sd.getModel().equals(CellConst.MODEL_TEMPERATURE)) {
					drawTempreture(sd.getData());
				} else if (sd.getModel().equals(CellConst.MODEL_HUMINITY)) {
					drawHuminity(sd.getData());
				} else if (sd.getModel().equals(CellConst.MODEL_DEHUMIDIFIER_RUNSTATUS)) {
					drawRunStatus(sd.getData());
				} else if (sd.getModel().equals(CellConst.MODEL_DEHUMIDIFIER_ERRORSTATUS)) {
					drawErrorStatus(sd.getData());
				}
			}
		}
		addItemTextView();
	}
}
