/*
 * Shows stored history for one device's positions and sensors as a curve bitmap and a two-column
 * table, one series at a time. The user picks an sn (a position or a sensor), one of its stored
 * items (idx), an end time in a date/time picker dialog and a window of 10, 30 or 60. search()
 * then empties the cached HistoryData for that did/sn/idx and sends a request through
 * lbrSendHandle. The reply arrives as an lbrReceAppHistoryData event on the main thread. If it
 * matches the current did, sn and idx, it is drawn with drawCurve, listed in the tables, and the
 * pickers move to its end time. The fields sn, idx and type, set by the spinner listeners, are the
 * state that both the request and the reply filter read.
 */
package device.DeviceSwichBox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.HistoryData;
import quavaVia.IPDevice;

import dataManager.HistoryDataManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceGeneral.CurveLayout;
import device.DeviceGeneral.UartZaldavia;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lbr.potocalhandle.lbrReceHandle;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrHistoryData;
import lbr.protocalReceive.lbrReceAppHistoryData;

import sensor.Sensor;
import sensor.SensorData;

import util.Util;

import brireNor.activity.CurveTabActivity;
import brireNor.fragment.CurvePageFragment;
import brireNor.fragment.MyFragment;

/**
 * The fields myDevcie, myFragment, devIndex, leftArrow, rightArrow, uartObj and realDataObj used
 * below are not declared in this class, so they come from CurvePageFragment or its ancestors.
 */
public class CurvePageSwitchBoxFragment extends CurvePageFragment {
	/**
	 * Both pickers live in timeView, not in the page layout; the window listener, the picker
	 * dialog, search() and onResume all read or set the end time through them.
	 */
	private	DatePicker datePicker;
	private	TimePicker timePicker;
	private	Spinner spinner;
	/**
	 * Lists the stored items of the selected sn; its selection sets idx.
	 */
	private	Spinner spinner_item;
	/**
	 * Lists positions first, then sensors, that have stored data; its selection sets sn and type.
	 */
	private Spinner spinner_sn;
	/**
	 * layout_table gets one row per history sample, while layout_table_title holds only the header
	 * row.
	 */
	private TableLayout layout_table;
	private TableLayout layout_table_title;
	/**
	 * Shows the chosen end time as "yyyy-MM-dd  HH:mm" with two spaces; search() does not read it
	 * but builds its own string from the pickers.
	 */
	private EditText endTime;
	/**
	 * Inflated once and handed to every new picker dialog, so it has to be detached from the
	 * previous dialog first.
	 */
	private View timeView;
	private AlertDialog.Builder builder;
	private LinearLayout layoutDeviceCurve;
	private Button	button_search;
	/**
	 * Current selection: sn and type come from spinner_sn, idx from spinner_item. search() sends
	 * nothing while sn or type is null, and receAppHistoryData drops replies whose sn or idx
	 * differ.
	 */
	private String sn;
	private String idx;
	private String type;
	private Context mContext;
	private TextView nameTitle;
	/**
	 * Window lengths offered in the spinner and sent as-is with the request; the refresh methods
	 * draw only for "10", "30" and "60" and read them as minutes, so a new value here also needs a
	 * branch there.
	 */
	private final String timeSpan1 = "10";
	private final String timeSpan2 = "30";
	private final String timeSpan3 = "60";
	/**
	 * Receives the device did in the first setMyDevice call and is then wrapped in uartObj.
	 */
	public UartZaldavia myUart = new UartZaldavia();
	
	
	/**
	 * When this page becomes the visible one, its device did is stored through
	 * MyFragment.setMyDid, so that value follows the page being viewed.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			MyFragment.setMyDid(myDevcie.getDid());
		}
	}
	
	/**
	 * Builds the page: arrows, the window spinner, the sn and item spinners, the search button and
	 * the end-time dialog. The pickers only get created here; onResume gives them their values and
	 * runs the first search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater's context is kept for the adapters, dialogs, table rows and curve layouts
		// built later.
		mContext = inflater.getContext();
		View view = inflater.inflate(R.layout.fragment_curve_page_general, container, false);

		layoutDeviceCurve = (LinearLayout) view.findViewById(R.id.layoutDeviceCurve);
		layout_table = (TableLayout) view.findViewById(R.id.layout_table); 
		layout_table_title = (TableLayout) view.findViewById(R.id.layout_table_title); 
		nameTitle = (TextView) view.findViewById(R.id.nameTitle);
		leftArrow = (ImageView) view.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView) view.findViewById(R.id.right_arrow_icon);	

		// The arrows show which neighbour pages exist: with one page both are hidden, on the first
		// page only the right shows, on the last only the left, otherwise both. With pages 0..2,
		// devIndex 1 shows both. With no myFragment the layout's own visibility stays.
		if(myFragment != null){
			if(myFragment.pagelist.size() == 1){
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}else if(devIndex==0){
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}else if(myFragment.pagelist.size()-1 == devIndex){
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
			else{
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}	
			
		spinner = (Spinner) view.findViewById(R.id.spinner); 
		ArrayList<String> allList = new ArrayList<String>();    
		allList.add(timeSpan1);  
		allList.add(timeSpan2);
		allList.add(timeSpan3);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, allList);   
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spinner.setAdapter(adapter); 
		spinner.setSelection(0);
		// Choosing another window reruns search(), which reads the new selection and the current
		// picker time itself. This listener reads datePicker and timePicker, which are assigned
		// later in this method.
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override 
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String timeSpan = parent.getItemAtPosition(position).toString();  
				Calendar cal = Calendar.getInstance();
				cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				cal.add(Calendar.HOUR, -Util.StringToInt(timeSpan));
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE))).append("  "); 
				sb.append(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
				search();
			}
			 
			@Override  
			public void onNothingSelected(AdapterView<?> parent) {
			}} );
		spinner_sn = (Spinner) view.findViewById(R.id.spinner_sn);
		// The sn spinner is filled only when some position or sensor has stored data; otherwise sn
		// and type stay null and search() returns at once.
		ArrayList<Object> posList = getPosSensorList();
		if(posList.size() > 0) {
			ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(mContext, android.R.layout.simple_spinner_item, posList);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_sn.setAdapter(adapter2);
			spinner_sn.setSelection(0);
			// The first entry's sn and type are copied now so that setItemSpinner() below builds
			// the item list for that entry.
			Object pos = posList.get(0);
			if(pos instanceof Position) {
				this.sn = ((Position) pos).getSn();
				this.type = ((Position) pos).getType();
			} else if(pos instanceof Sensor) {
				this.sn = ((Sensor) pos).getSn();
				type = ((Sensor) pos).getType();
			}
				
			// Picking another position or sensor switches sn and type and rebuilds the item
			// spinner, which resets idx to that entry's first stored item.
			spinner_sn.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				@Override 
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Object pos = (Object) parent.getItemAtPosition(position);  
					if(pos instanceof Position) {
						sn = ((Position) pos).getSn();
						type = ((Position) pos).getType();
					} else if(pos instanceof Sensor) {
						sn = ((Sensor) pos).getSn();
						type = ((Sensor) pos).getType();
					}
					setItemSpinner();
				}
				@Override  
				public void onNothingSelected(AdapterView<?> parent) {
				}} );
		}
		spinner_item = (Spinner) view.findViewById(R.id.spinner_item); 
		setItemSpinner();
		button_search = (Button) view.findViewById(R.id.button_search); 
		// Reruns the request with the current selection and picker time.
		button_search.setOnClickListener(new View.OnClickListener() {  
			@Override            
			public void onClick(View v) {
				search();
			}  
	    });  
		endTime =  (EditText) view.findViewById(R.id.endTime);
		// The picker layout is inflated against the container only for its layout params and not
		// attached, so it can later be placed in a dialog.
		timeView = inflater.inflate(R.layout.date_time_picker,(ViewGroup) container,false); 
		datePicker = (DatePicker) timeView.findViewById(R.id.date_picker); 
		timePicker = (TimePicker) timeView.findViewById(R.id.time_picker);
		builder = new AlertDialog.Builder(mContext);
		endTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 // Only ACTION_DOWN opens a dialog; returning true consumes every touch event on
                 // the field.
                 if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	 // A view can have only one parent, so timeView is removed from the dialog it
                	 // sat in last time before setView.
                	 if(timeView.getParent()!=null){     
                		 ((ViewGroup)timeView.getParent()).removeView(timeView);	  
                    }
            		 builder.setView(timeView);	  	   		  
            		// With the input type cleared to TYPE_NULL while the touch is forwarded, the
            		// field takes the touch without opening the soft keyboard; the old type is
            		// then restored and the cursor moved to the end.
            		int inType = endTime.getInputType();
            		endTime.setInputType(InputType.TYPE_NULL); 
            		endTime.onTouchEvent(event);
            		endTime.setInputType(inType);   
            		endTime.setSelection(endTime.getText().length()); 
            		// The title asks the user to choose the end time.
            		builder.setTitle("选取结束时间");  
            		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {  	            	 
            			@Override            
            			public void onClick(DialogInterface dialog, int which) {  
            				StringBuffer sb = new StringBuffer();   
            				// The field shows the picked time before the future check, so a
            				// refused time still appears in it.
            				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())).append("  ");  
            				sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            				endTime.setText(sb);  
            				String timeSpan = (String) spinner.getSelectedItem();
            				Calendar cal = Calendar.getInstance();
            				cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 
            						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            				// An end time later than now is refused with an error dialog.
            				if(cal.getTimeInMillis() > System.currentTimeMillis()) {
            					AlertDialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                				.setTitle(R.string.error)
                				.setMessage(R.string.set_time_error)
                				.setPositiveButton(com.google.zxing.R.string.button_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}})
								.create();
	                			alertDialog.show();
	                			// dialog is an AlertDialog whose superclass Dialog declares
	                			// mShowing; Dialog's own dismissal after a button click returns
	                			// early while that field is false, so clearing it keeps the picker
	                			// open behind the error. The return then skips the search.
	                			try { 
	            					Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing");   
	            					field.setAccessible(true );   
	            					field.set(dialog, false );    
	            				} catch (Exception e) {
	            					Log.e("box", String.valueOf(e.getMessage()));
	            			        e.printStackTrace();
	            				}
	                			return;
            				}
            				cal.add(Calendar.HOUR, -Util.StringToInt(timeSpan));
            				StringBuffer sb2 = new StringBuffer();
            				sb2.append(String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE))).append("  "); 
            				sb2.append(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));         				               				
            				// mShowing is set back to true so that cancel() below really closes
            				// the picker, after which search() runs with the accepted time.
            				try { 
            					Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing");   
            					field.setAccessible(true );   
            					field.set(dialog, true);    
            				} catch (Exception e) {
            			        e.printStackTrace();
            				}    
            		        dialog.cancel();   
            		        
            		        search();
            		    }           		    
            		});
            		// The shared builder makes a new dialog on each touch, carrying the same
            		// timeView and the positive listener just set.
            		AlertDialog dialog =  builder.create();
            		dialog.show(); 
                 }  
                return true;
             }         
        });		
		return view;
	}

	/**
	 * Rebuilds the item spinner for the current sn and sets idx to its first entry, attaching a
	 * new listener that runs search() on each selection. If the list is empty, the spinner keeps
	 * its previous adapter and idx its previous value.
	 */
	private void setItemSpinner() {
		ArrayList<Object> posList = getItemList(sn);
		if(posList.size() > 0) {
			ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(mContext, android.R.layout.simple_spinner_item, posList);   
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  			
			spinner_item.setAdapter(adapter2);  
			spinner_item.setSelection(0);	
			Object pos = posList.get(0);
			if(pos instanceof SensorData) {
				idx = ((SensorData) pos).getIdx();
			} else if(pos instanceof DetectItem) {
				idx = ((DetectItem) pos).getIdx();
			}
			spinner_item.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				@Override 
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Object pos = (Object) parent.getItemAtPosition(position);
					if(pos instanceof SensorData) {
						idx = ((SensorData) pos).getIdx();
					} else if(pos instanceof DetectItem) {
						idx = ((DetectItem) pos).getIdx();
					}						
					// idx is updated before searching so the request and the reply filter use the
					// new item.
					search();
				}
				@Override  
				public void onNothingSelected(AdapterView<?> parent) {
				}} );
		}
	}

	/**
	 * Collects the items of sn whose storage type is "storagedata". sn is first looked up as a
	 * position, whose DetectItems are checked; only when no position matches is it looked up as a
	 * sensor, whose SensorData entries are checked. With no device or no match, the list is empty.
	 */
	private ArrayList<Object> getItemList(String sn) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (myDevcie != null) {
			Position pos = myDevcie.getPositionBySn(sn);
			if (pos != null) {
				ArrayList<DetectItem> detecItems = pos.getDetectItemList();
				for (DetectItem detecItem : detecItems) {
					if (detecItem.getStoragetype() != null
							&& detecItem.getStoragetype().equals("storagedata"))
						list.add(detecItem);
				}
			} else {
				Sensor sensor = myDevcie.getSensor(sn);
				if (sensor != null) {
					ArrayList<SensorData> datas = sensor.getDataList();
					for (SensorData data : datas) {
						if (data.getStoragetype() != null
								&& data.getStoragetype().equals("storagedata"))
							list.add(data);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Lists every position over all switch cabinets that has stored detect items, followed by
	 * every sensor with stored items; this order decides which entry spinner_sn selects first.
	 */
	private ArrayList<Object> getPosSensorList() {
		ArrayList<Object> list = new ArrayList<Object>();
		if (myDevcie != null) {
			ArrayList<SwitchCabinet> switchCabinetList = myDevcie.getDevCabinetList();
			for (SwitchCabinet switchCabinet : switchCabinetList) {
				ArrayList<Position> posList = switchCabinet.getPositionList();
				// Debug log tagged with a stack frame's class, method and line, plus the number of
				// positions in this cabinet.
				Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
						+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
						+ Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + posList.size());
				for (Position pos : posList) {
					if (pos.haveDetectItemStoragedata()) {
						list.add(pos);
					}
				}
			}
			ArrayList<Sensor> sensorList = myDevcie.getSensorList();
			if (sensorList != null) {
				for (Sensor sensor : sensorList) {
					if (sensor.haveSensorItemStoragedata()) {
						list.add(sensor);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Sends a history request for the current did, sn, idx and type. The end time is built from
	 * the pickers as "yyyy-MM-dd HH:mm:00", so 9:05 becomes "09:05:00", matching the "yyyy-MM-dd
	 * HH:mm:ss" pattern the reply handlers parse. The series is emptied and lbrReceHandle.count
	 * reset before sending, so the reply fills a fresh series.
	 */
	private void search() {
		// Without a device or a chosen sn and type, nothing is sent.
		if(myDevcie == null || sn == null || type == null) {
			return;
		}
		String timeSpan = (String) spinner.getSelectedItem();									
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, 
				datePicker.getDayOfMonth())).append(" ");
		sb.append(String.format("%02d:%02d:00", timePicker.getCurrentHour(), 
				timePicker.getCurrentMinute())); 															
		String endTime = sb.toString();
		// This object is used here only to carry the did, sn, idx and type for the HistoryData
		// lookup.
		lbrReceAppHistoryData data = new lbrReceAppHistoryData(myDevcie.getDid(), sn, idx, type, endTime, timeSpan);
		// The cached series is found by did, sn and idx; type is used only when a new one is
		// created.
		HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), data.getSn(), data.getIdx());
		if(historyData == null)
			historyData = HistoryDataManager.getInstance().addHistoryData(data.getDid(), data.getSn(),
																	data.getIdx(), data.getType());
		historyData.removeAll();
		lbrReceHandle.count = 0;
		lbrSendHandle.getInstance().sendGetHistoryData(myDevcie.getDid(), type, sn, idx, endTime, timeSpan, "");
	
	}
	
	/**
	 * Sets the pickers and the endTime field to a start time, then runs the first search with it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Calendar cal = Calendar.getInstance();
		// CurveTabActivity can hand over a time and window index through static fields; they apply
		// only to this device, and clearing flag makes the handover one-shot, so the next resume
		// uses the current time.
		if(CurveTabActivity.flag && CurveTabActivity.did.equals(myDevcie.getDid())) {
			cal = CurveTabActivity.cal;
			spinner.setSelection(CurveTabActivity.timeSpanIndex);
			CurveTabActivity.flag = false;
		} else {			
			cal.setTimeInMillis(System.currentTimeMillis());
		}
		// The date picker is set up with no change listener and capped at today, and shown as
		// spinners rather than a calendar.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		datePicker.setMaxDate(System.currentTimeMillis());
		datePicker.setCalendarViewShown(false);  	
	    datePicker.setSpinnersShown(true);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		StringBuffer sb = new StringBuffer(); 
		sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, 
				datePicker.getDayOfMonth())).append("  ");
		sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		endTime.setText(sb);
		// The field is not focusable, so the end time changes only through the picker dialog.
		endTime.setFocusable(false);
		endTime.setFocusableInTouchMode(false);
		// 获取历史数据
		search();
	}
	
	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Draws axes, ticks, labels and the data line into a new bitmap as wide as the screen and a
	 * quarter as tall. y is the Y value range, x the number of time units on the X axis, and
	 * xTitle "分钟" (minutes) or "小时" (hours) picks the unit. A sample's X is its time minus
	 * startTime times tPixel; its Y is angleToCurrent(data, Max) times Ypixel above the origin.
	 */
	public Bitmap drawCurve(int Max, float y, float x, float AxisYStep, int AxisXStep, String yTitile, String xTitle, String title, 
			ArrayList<lbrHistoryData> datas, long startTime, float yOffset, String timeSpan) {
		float WIDTH, HEIGHT;
		float Xpixel;
		float Ypixel;
		float tPixel = 1;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Example: a 1080x1920 screen gives a 1080x480 bitmap, AxisXLen 840 and AxisYLen 240, with
		// the origin 80 px in from the left and up from the bottom.
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels / 4;
		float newOrigin = 80;// 新的原点X
		float AxisYLen = HEIGHT - 240;
		float AxisXLen = WIDTH - 240;
		
		// tPixel turns milliseconds into pixels: 840 px over 10 minutes (600000 ms) is 0.0014 px
		// per ms. Any other xTitle leaves it at 1.
		if(xTitle.equals("分钟")) {
			tPixel = AxisXLen/(x*60*1000);
		} else if(xTitle.equals("小时")) {
			tPixel = AxisXLen/(x*60*60*1000);
		}
		// Xpixel is pixels per time unit and Ypixel pixels per value unit: 840/10 is 84 px a
		// minute, 240/120 is 2 px per unit.
		Xpixel = (float) AxisXLen / x;
		Ypixel = (float) AxisYLen / y;

		//首先创建一个空的bitmap
		Bitmap mbBitmap = Bitmap.createBitmap((int) WIDTH, (int) HEIGHT,
				Bitmap.Config.ARGB_8888);
		//基于bitmap创建一个Canvas
		Canvas mCanvas = new Canvas(mbBitmap);
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setColor(Color.BLACK);
		painter.setStyle(Paint.Style.FILL);//充实
		painter.setTextAlign(Paint.Align.CENTER);
		painter.setStrokeWidth(2);
		//坐标系Y轴
		painter.setColor(Color.GRAY);
		// The Y axis arrow runs from the origin to 80 px above the top of the value range: with
		// HEIGHT 480, from y 400 up to y 80.
		drawAL((int) newOrigin, (int) (HEIGHT - newOrigin),
				(int) newOrigin, (int) (HEIGHT - newOrigin - AxisYLen - newOrigin), mCanvas, painter);
		painter.setTextSize(15);
		painter.setStrokeWidth(2);
		int i = 0;
		// One tick per AxisYStep up to and including y, labelled with the step plus yOffset: y
		// 140, step 20, offset -40 gives eight ticks labelled -40, -20 and so on up to 100.
		while ((float) i * AxisYStep <= y) {
			mCanvas.drawLine(newOrigin, HEIGHT - newOrigin - (float) i
							* AxisYStep * Ypixel, newOrigin + 15, HEIGHT - newOrigin
							- (float) i * AxisYStep * Ypixel, painter);
			int j = (int) ((float) i * AxisYStep+yOffset);
			try {
				mCanvas.drawText(Integer.toString(j),newOrigin-30,HEIGHT - newOrigin-(float) i * AxisYStep * Ypixel + 5,painter);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			i++;
		}
		painter.setTextSize(18);
		// The unit label sits just above the Y arrow tip.
		mCanvas.drawText("单位:" + yTitile, newOrigin - 20, HEIGHT - newOrigin
				- AxisYLen - newOrigin - 10, painter);
		// 坐标系X轴
		painter.setStrokeWidth(2);
		painter.setColor(Color.GRAY);
		// The X axis arrow extends 80 px past the end of the time range.
		drawAL((int) newOrigin, (int) (HEIGHT - newOrigin),
				(int) (newOrigin + AxisXLen + 80), (int) (HEIGHT - newOrigin),
				mCanvas, painter);
		painter.setTextSize(15);
		painter.setStrokeWidth(2);
		
		// offsetTime is one X unit in milliseconds for the tick labels; any other xTitle gives 0,
		// and every tick then shows startTime.
		long offsetTime = 0;
		if(xTitle.equals("分钟")) {
			offsetTime = 60*1000;
		} else if(xTitle.equals("小时")) {
			offsetTime = 60*60*1000;
		}
		int k = 0;
		// Ticks every AxisXStep units: x 30 with step 5 gives seven ticks at 0, 5 and so on to 30
		// minutes, each labelled with the time above the date of startTime plus that many units.
		while ((float) (k * AxisXStep) <= x) {
			mCanvas.drawLine(newOrigin + (float) (k * AxisXStep) * Xpixel, HEIGHT
					- newOrigin, newOrigin + (float) (k * AxisXStep) * Xpixel, HEIGHT
					- newOrigin - 15, painter);
			try {
				String str, str1;
				Date startDate = new Date(startTime + (long)(k*AxisXStep)*offsetTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				try {
					str = sdf.format(startDate);
					str1 = sdf1.format(startDate);
				} catch (Exception e) {
					e.printStackTrace();
					// A formatting failure abandons the whole bitmap and returns null.
					return null;
				}
				mCanvas.drawText(str1, newOrigin + (float) (k * AxisXStep) * Xpixel, HEIGHT
						- newOrigin + 30, painter);
				mCanvas.drawText(str, newOrigin + (float) (k * AxisXStep) * Xpixel, HEIGHT
						- newOrigin + 45, painter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			k++;
		}
		painter.setTextSize(18);
		painter.setTextSize(30);
		// The title is centred near the top edge.
		mCanvas.drawText(title, WIDTH / 2, 40, painter);

		painter.setColor(Color.RED);

		// For ℃ the baseline is shifted by 40 value units to match labels offset by -40: with Max
		// 0, a reading of -40 lands on the X axis and 0 on the tick labelled 0.
		if (yTitile.equals("℃")) {
			HEIGHT -= 40 * Ypixel;// -40度的偏移量
		}
		// Each sample is drawn as a 1 px dot joined by a line to the previous sample; a failure on
		// one sample is logged and drawing goes on with the next.
		for (int i1 = 0; i1 < datas.size(); i1++) {
			try {
				if (i1 != 0) {
					mCanvas.drawLine((float) ((datas.get(i1 - 1).getTime() - startTime)*tPixel)
									+ newOrigin,
									HEIGHT - newOrigin - angleToCurrent(datas.get(i1 - 1).getData(), Max) * Ypixel,
											(float) ((datas.get(i1).getTime()- startTime) * tPixel)
											+ newOrigin,
											HEIGHT - newOrigin - angleToCurrent(datas.get(i1).getData(), Max) * Ypixel,
											painter);
				}
				//画点
				long time1 = (long) datas.get(i1).getTime();
				mCanvas.drawCircle((float) ((datas.get(i1).getTime()- startTime)* tPixel)
								+ newOrigin,
								HEIGHT - newOrigin - angleToCurrent(datas.get(i1)
										.getData(), Max) * Ypixel, 1,
										painter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mbBitmap;
	}

	/**
	 * Draws a line from (sx,sy) to (ex,ey) with a filled triangular head at the end, 16 px long
	 * with an 8 px half base. The shaft vector is rotated by plus and minus atan(8/16), about 26.6
	 * degrees, and scaled to the head's side length sqrt(320), about 17.9 px; subtracting these
	 * from the tip gives the two base corners.
	 */
	private void drawAL(int sx, int sy, int ex, int ey, Canvas mCanvas, Paint painter) {
		double H = 16; // 箭头高度
		double L = 8; // 底边的一半
		int x3 = 0;
		int y3 = 0;
		int x4 = 0;
		int y4 = 0;
		double awrad = Math.atan(L / H); // 箭头角度
		double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
		double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
		double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
		// Example: the X axis from (80,400) to (920,400) gives vectors (16,8) and (16,-8), so the
		// corners are (904,392) and (904,408).
		double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点
		double y_3 = ey - arrXY_1[1];
		double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点
		double y_4 = ey - arrXY_2[1];
		// intValue truncates each corner coordinate toward zero.
		Double X3 = new Double(x_3);
		x3 = X3.intValue();
		Double Y3 = new Double(y_3);
		y3 = Y3.intValue();
		Double X4 = new Double(x_4);
		x4 = X4.intValue();
		Double Y4 = new Double(y_4);
		y4 = Y4.intValue();
		
		mCanvas.drawLine(sx, sy, ex, ey, painter);
		Path triangle = new Path();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);
		triangle.close();
		mCanvas.drawPath(triangle, painter);
	}
	
	/**
	 * Rotates (px,py) by ang radians with the standard rotation formula and, when isChLen is true,
	 * scales the result to length newLen. With isChLen false the returned array stays {0, 0}; a
	 * zero input vector divides by zero and yields NaN.
	 */
	private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
		double mathstr[] = new double[2];
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen) {
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;
			mathstr[0] = vx;
			mathstr[1] = vy;
		}
		return mathstr;
	}
	
	/**
	 * Replaces the device on every call, but sets the did on myUart and builds the uartObj and
	 * realDataObj holders only on the first call, while uartObj is still null.
	 */
	@Override
	public void setMyDevice(IPDevice device) {
		myDevcie = device;
		if(uartObj == null) {
			myUart.UartCommSetDid(myDevcie.getDid());
			uartObj = new ClassCollection<>(myUart);
			realDataObj = new ClassCollection<>(this);
		}
	}
	
	@Override
	public void refreshUartData(String guid) {
		
	}
	
	/**
	 * Finds the position with the reply's sn, its detect item with the reply's idx and the cached
	 * series, then draws the curve into layoutDeviceCurve. It returns without drawing when the
	 * position has no stored items or no detect items, the series is missing, or the item's
	 * storage type is not "storagedata".
	 */
	private void refreshPosHistoryDataView(lbrReceAppHistoryData data) {
		for(SwitchCabinet switchCabinet : myDevcie.getDevCabinetList()) {
			for(Position pos : switchCabinet.getPositionList()) {
				if(pos.getSn().equals(data.getSn())) {
					if(!pos.haveDetectItemStoragedata()) {
						return;
					}
					ArrayList<DetectItem> detectList = pos.getDetectItemList();
					DetectItem detectItem = null;
					if(detectList.size() != 0) {
						for(int i = 0; i < detectList.size(); i++) {
							if(detectList.get(i).getIdx().equals(data.getIdx())) {
								detectItem = detectList.get(i);
								break;
							}
						}
					} else {
						return;
					}
					HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), 
																							  data.getSn(),
																							  data.getIdx());
					if(historyData == null || detectItem.storagetype == null ||
							!detectItem.storagetype.equals("storagedata")){
						return;
					}
					// The window is read in minutes: an end of 12:00:00 with "30" gives a start of
					// 11:30:00, and the range text shows both ends.
					String timelengthStr = data.getTimelength();
					String endtime = data.getEndtime();
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long startTime;
					try {
						Date d1 = format.parse(endtime);
						startTime = d1.getTime() - (((long)Util.StringToLong(timelengthStr))*60*1000);
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
					Date startDate = new Date(startTime);
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String startTimeStr;
					try {
						startTimeStr = format.format(startDate);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
	        		String dateStr = startTimeStr + "  ---  " + endtime;
					int Max;					
					// Without a scale, Max starts from a type default (800 for current, 12 for
					// volt, else 100), then becomes 1.2 times the largest sample converted by
					// angleToCurrent, or 100 when that is 0. With a scale, the scale is used
					// directly. Example: maxData 45 with default 800 converts to 400, so Max
					// becomes 480.
					String max = pos.getScale();
					if(max.equals("")) {
						if(pos.getType().equals(CellConst.TYPE_CURRENT)) {
							max = "800";
						} else if(pos.getType().equals(CellConst.TYPE_VOLT)) {
							max = "12";
						} else {
							max = "100";
						}
						Max = Integer.parseInt(max);
						if(angleToCurrent(historyData.maxData, Max) == 0) {
							Max = 100;
						} else {
							Max = (int) (angleToCurrent(historyData.maxData, Max) * 1.2);
						}
					} else {
						Max = Util.StringToInt(max);
					}
					// Max is rounded up to a multiple of 5 and then to a multiple of 30, so 71
					// becomes 75 and then 90, while 480 stays. The Y range is Max and its step a
					// sixth of it, so 90 gives ticks every 15.
					int newMax = Max%5;
					if(newMax != 0) {
						Max = Max - newMax + 5;
					}
					int base_axis = 0;
					newMax = (Max-base_axis)%30;
					if(newMax != 0) {
						Max = Max - newMax + 30;
					}
					float maxAry =  (Max - base_axis);
	        		float AxisYStep = (float)(maxAry)/6;
	        		// A missing unit falls back to A for current, KV for volt, else nothing.
	        		String unit = detectItem.getUnit();
	        		if(unit==null){
	        			if(pos.getType().equals(CellConst.TYPE_CURRENT)) {
	        				unit = "A";
	        			} else if(pos.getType().equals(CellConst.TYPE_VOLT)){
	        				unit = "KV";
	        			} else {
	        				unit = "";
	        			}}
	        		
	    			nameTitle.setText(sn + " - " + pos.name + " - " + detectItem.getName() + " - " + detectItem.getModel());
	    			Bitmap bitmap = null;
	        		// Only windows 10, 30 and 60 are drawn, with tick steps of 2, 5 and 10 minutes
	        		// (6, 7 and 7 ticks); for other values bitmap stays null. The first argument
	        		// is the scale string (or its default), not the rounded Max, so samples are
	        		// converted by angleToCurrent with that value.
	        		if(timelengthStr.equals("10")) {
	        			bitmap = drawCurve(Util.StringToInt(max), maxAry, 10, AxisYStep, 2, unit, "分钟", nameTitle.getText().toString(),
	        					historyData.getDataArrayList(), startTime, 0, dateStr);
	        		} else if(timelengthStr.equals("30") ) {
	        			bitmap = drawCurve(Util.StringToInt(max), maxAry, 30, AxisYStep, 5, unit, "分钟", nameTitle.getText().toString(),
	        					historyData.getDataArrayList(), startTime, 0, dateStr);
	        		} else if(timelengthStr.equals("60") ){
	        			bitmap = drawCurve(Util.StringToInt(max), maxAry, 60, AxisYStep, 10, unit, "分钟", nameTitle.getText().toString(),
	        					historyData.getDataArrayList(), startTime, 0, dateStr);
	        		}
					// The new layout replaces one already showing the same position sn at the same
					// index; otherwise it is appended. Coming from refreshHistoryDataView the
					// container has just been emptied, so it is appended.
					CurveLayout mCurveLayout = new CurveLayout(mContext, myDevcie,
							pos, null, data.getIdx(), endtime, timelengthStr);
					mCurveLayout.mCurveImage.setImageBitmap(bitmap);
					boolean isAdded = false;
                    int count = layoutDeviceCurve.getChildCount();
                    CurveLayout curveLayoutAdded;
                    for (int i = 0; i < count; i++) {
                        curveLayoutAdded = (CurveLayout) layoutDeviceCurve.getChildAt(i);
                        if (curveLayoutAdded.pos != null) {
                            if (curveLayoutAdded.pos.getSn().equals(pos.getSn())) {
                                layoutDeviceCurve.removeViewAt(i);
                                layoutDeviceCurve.addView(mCurveLayout, i);
                                isAdded = true;
                                break;
                            }
                        }
                    }
					if(!isAdded) {
						layoutDeviceCurve.addView(mCurveLayout);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * The sensor counterpart finds the sensor, its SensorData with the reply's idx and the cached
	 * series, then draws them on a fixed scale. It leaves the loop without drawing when the sensor
	 * has no stored items or no data entries, the series is missing, or the entry is not
	 * "storagedata".
	 */
	private void refreshSensorHistoryDataView(lbrReceAppHistoryData data) {
		ArrayList<Sensor> sensorList = myDevcie.getSensorList();
		if(sensorList != null) {
			for(Sensor sensor : sensorList) {
				if(sensor.getSn().equals(data.getSn())) {
					if(!sensor.haveSensorItemStoragedata()) {
						break;
					}
					ArrayList<SensorData> datas = sensor.getDataList();
					SensorData sensorData = null;
					if(datas.size() != 0) {
						for(int it = 0; it < datas.size(); it++) {
							if(datas.get(it).getIdx().equals(data.getIdx())) {
								sensorData = datas.get(it);
								break;
							}
						}
					} else {
						break;
					}
					HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), 
																							  data.getSn(),
																							  data.getIdx());
					if(historyData == null || sensorData.getStoragetype() == null ||
							!sensorData.getStoragetype().equals("storagedata")){
						break;
					}
					String timelengthStr = data.getTimelength();
					String endtime = data.getEndtime();
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long startTime;
					try {
						Date d1 = format.parse(endtime);
						startTime = d1.getTime() - (((long)Util.StringToLong(timelengthStr))*60*1000);
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
					Date startDate = new Date(startTime);
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String startTimeStr;
					try {
						startTimeStr = format.format(startDate);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
        			String dateStr = startTimeStr + "  ---  " + endtime;
					// 以下是曲线部分;
					Bitmap bitmap = null;
					if(sensorData != null) {
						nameTitle.setText(sn + " - " + sensor.getName() + " - " + sensorData.getName() + " - " + sensorData.getModel());
						// Temperature gets offset -40 and Max 140, so the axis spans -40 to 100 in
						// steps of 20; other models span 0 to 100. drawCurve gets Max 0, so
						// angleToCurrent passes readings through unchanged.
						int offset = 0;
						String unit = sensorData.getUnit();
						if(sensorData.getModel().equals(CellConst.MODEL_TEMPERATURE)){
							offset = -40;//温度偏移量
							if(unit==null) unit = "℃";
						}else if(sensorData.getModel().equals(CellConst.MODEL_HUMINITY)){
							if(unit==null) unit = "%";
						}else{
							if(unit==null) unit = "";
						}
						float Max;
						Max = 100 - offset;	
						float AxisYStep = 20;
						ArrayList<lbrHistoryData> tmpDatas = historyData.getDataArrayList();
						// Samples are copied into new objects with only time and data, and those
						// with null or empty data are dropped so they are not plotted.
						ArrayList<lbrHistoryData> tmpDatas2 = new ArrayList<lbrHistoryData>();
						for(lbrHistoryData iData : tmpDatas) {
							lbrHistoryData tdata = new lbrHistoryData();
							tdata.time = iData.time;
							if(iData.data == null || iData.data.length() == 0) continue;
							tdata.data = iData.data;
							tmpDatas2.add(tdata);
						}
		        		// The window-to-step mapping is the same as for positions; other window
		        		// values leave bitmap null.
		        		if(timelengthStr.equals("10")) {
		        			bitmap = drawCurve(0, Max, 10, AxisYStep, 2, unit, "分钟", 
		        					nameTitle.getText().toString(), tmpDatas2, startTime, offset, dateStr);
		        		} else if(timelengthStr.equals("30") ) {
		        			bitmap = drawCurve(0, Max, 30, AxisYStep, 5, unit, "分钟", 
		        					nameTitle.getText().toString(), tmpDatas2, startTime, offset, dateStr);
		        		} else if(timelengthStr.equals("60") ){
		        			bitmap = drawCurve(0, Max, 60, AxisYStep, 10, unit, "分钟", 
		        					nameTitle.getText().toString(), tmpDatas2, startTime, offset, dateStr);
		        		}
	        			//以下是新增Layout部分
	        			CurveLayout mCurveLayout = new CurveLayout(mContext, myDevcie,
	        					null, sensor, sensorData.getIdx(), endtime, timelengthStr);
	        			mCurveLayout.mCurveImage.setImageBitmap(bitmap);
	        			boolean isAdded = false;
	        			int count = layoutDeviceCurve.getChildCount();
	        			CurveLayout curveLayoutAdded;
	        			for (int i = 0; i < count; i++) {
	        				curveLayoutAdded = (CurveLayout) layoutDeviceCurve.getChildAt(i);
	        				if (curveLayoutAdded.sensor != null) {
	        					if (curveLayoutAdded.sensor.getSn().equals(sensor.getSn()) &&
	        								curveLayoutAdded.idx.equals(sensorData.getIdx())) {
	        						layoutDeviceCurve.removeViewAt(i);
	        						layoutDeviceCurve.addView(mCurveLayout, i);
	        						isAdded = true;
	        						break;
	        					}
	        				}
	        			}
	        			if(!isAdded) {
	        				layoutDeviceCurve.addView(mCurveLayout);
	        			}
					}
					break;
				}
			}
		}
	}
	
	//生成历史数据报告
	private void refreshHistoryDataReport(lbrReceAppHistoryData data) {
		// Fills both tables only for replies that belong to the selected sn: a header row naming
		// the time and value columns, then one row per sample with its time and raw data string.
		// Positions are tried first, returning after the first match that has stored items;
		// otherwise sensors are searched.
		if(!data.getSn().equals(sn)) {
			return;
		}
		// Clearing before the lookup means a reply with no match leaves both tables empty.
		layout_table_title.removeAllViews();
		layout_table.removeAllViews();
		for(SwitchCabinet switchCabinet : myDevcie.getDevCabinetList()) {
			for(Position pos : switchCabinet.getPositionList()) {
				if(pos.getSn().equals(data.getSn()) && pos.haveDetectItemStoragedata()) {
					String posName = pos.getName();
					String posType = pos.getType();	        		
	        		HistoryData historyData = HistoryDataManager.getInstance().
	        				getHistoryData(data.getDid(), data.getSn(), data.getIdx());
	        		if(historyData != null) {
	        			ArrayList<lbrHistoryData> datas = historyData.getDataArrayList();
	        			// 以下是表格部分
	        			layout_table.setStretchAllColumns(true); // 自动填充空间   
	        			layout_table_title.setStretchAllColumns(true); // 自动填充空间 
	        			TableRow row = new TableRow(mContext);
	        			row.setBackgroundColor(Color.rgb(222, 220, 210));
	        			TextView F1 = new TextView(mContext);
	        			F1.setBackgroundResource(R.drawable.shapee);
	        			F1.setText(R.string.report_time);
	        			// The time column is fixed at 300 px, in the header and in every row.
	        			F1.setWidth(300);
	        			row.addView(F1);
	        			TextView F2 = new TextView(mContext);
	        			F2.setBackgroundResource(R.drawable.shapee);
	        			DetectItem detecItem = pos.getDetecItem(data.getIdx());
	        			// Returning here happens before the header row is added, so both tables
	        			// stay empty.
	        			if(detecItem == null) return;
	        			String modelName = detecItem.modelname;
	        			// The value header uses the item's model name, else a current or volt
	        			// label, else the raw model string.
	        			if(modelName == null) {
		        			if(detecItem.getModel().equals(CellConst.MODEL_CURRENT)){
		        				F2.setText(R.string.report_current);
		        			}else if(pos.getType().equals(CellConst.MODEL_VOLT)) {
		        				F2.setText(R.string.report_volt);
		        			} else {
		        				F2.setText(detecItem.getModel());
		        			}
	        			} else {
	        				F2.setText(modelName);
	        			}
	        			row.addView(F2);	        		 
	        			layout_table_title.addView(row, new TableLayout.LayoutParams(
	        					RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)); 
	        							
	        			for (int i = 0; i < datas.size(); i++) {
	        				lbrHistoryData newData = datas.get(i);
	        				row = new TableRow(mContext);
	        				row.setBackgroundColor(Color.rgb(222, 220, 210));
	        				// Each row gets two cells: the sample time, then its data string.
	        				for(int j = 0; j < 2; j++) {
	        					TextView F3 = new TextView(mContext);
	        					F3.setBackgroundResource(R.drawable.shapee);
	        					if(j==0){
	        						F3.setText(newData.time);
	        						F3.setWidth(300);
	        					}
	        					else{
	        						F3.setText(newData.data);
	        					}
	        					row.addView(F3);
	        				}

	        				layout_table.addView(row, new TableLayout.LayoutParams(
	        						RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
	        			}
	        		}	        		
					return;
				}
			}
		}
		
		ArrayList<Sensor> sensorList = myDevcie.getSensorList();
		if(sensorList != null) {
			for(Sensor sensor : sensorList) {
				if(sensor.getSn().equals(data.getSn()) && sensor.haveSensorItemStoragedata()) {
					String sensorName = sensor.getName();
					String sensorType = sensor.getType();
	        		HistoryData historyData = HistoryDataManager.getInstance().
	        				getHistoryData(data.getDid(), data.getSn(), data.getIdx());
	        		if(historyData != null) {
	        			ArrayList<SensorData> channelDatas = sensor.getDataList();
	        			SensorData sensorData = null;
	        			// The channel entry whose idx matches the reply supplies the header label.
	        			for(int it = 0; it < channelDatas.size(); it++) {
	        				if(channelDatas.get(it).getIdx().equals(data.getIdx())) {
	        					sensorData = channelDatas.get(it);
	        					break;
	        				}
	        			}
	        			ArrayList<lbrHistoryData> datas = historyData.getDataArrayList();
	        			// 以下是表格部分
	        			layout_table.setStretchAllColumns(true); // 自动填充空间   
	        			layout_table_title.setStretchAllColumns(true); // 自动填充空间 
	        			TableRow row = new TableRow(mContext);
	        			row.setBackgroundColor(Color.rgb(222, 220, 210));
	        			TextView F1 = new TextView(mContext);
	        			F1.setBackgroundResource(R.drawable.shapee);
	        			F1.setText(R.string.report_time);
	        			F1.setWidth(300);
	        			row.addView(F1);
	        			TextView F2;
	        			// The header label is the model name, else a temperature or humidity
	        			// label, else the raw model string.
	        			String modelName = sensorData.getModelname();
	        			if(modelName == null) {
		        			if(sensorData.getModel().equals(CellConst.MODEL_TEMPERATURE)){
		        				F2 = new TextView(mContext);
			        			F2.setBackgroundResource(R.drawable.shapee);
			        			F2.setText(R.string.report_tempreture);
			        			row.addView(F2);
		        			} else if(sensorData.getModel().equals(CellConst.MODEL_HUMINITY)) {
		        				F2 = new TextView(mContext);
			        			F2.setBackgroundResource(R.drawable.shapee);
			        			F2.setText(R.string.report_huminity);
			        			row.addView(F2);
		        			} else {
		        				F2 = new TextView(mContext);
			        			F2.setBackgroundResource(R.drawable.shapee);
			        			F2.setText(sensorData.getModel());
			        			row.addView(F2);
		        			}
	        			} else {
	        				F2 = new TextView(mContext);
		        			F2.setBackgroundResource(R.drawable.shapee);
		        			F2.setText(modelName);
		        			row.addView(F2);
	        			}
	        			layout_table_title.addView(row, new TableLayout.LayoutParams(
	        					RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)); 
	        							
	        			for (int i = 0; i < datas.size(); i++) {
	        				lbrHistoryData newData = datas.get(i);
	        				row = new TableRow(mContext);
	        				row.setBackgroundColor(Color.rgb(222, 220, 210));
	        				String resultStr = newData.data;
	        				for(int j = 0; j < 2; j++) {
	        					TextView F3 = new TextView(mContext);
	        					F3.setBackgroundResource(R.drawable.shapee);
	        					if(j==0){
	        						F3.setText(newData.time);
	        						F3.setWidth(300);
	        					}
	        					else{
		        					F3.setText(resultStr);
	        					}
	        					row.addView(F3);
	        				}

	        				layout_table.addView(row, new TableLayout.LayoutParams(
	        						RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
	        			}
	        		}	        		
					break;
				}
			}
		}
	}

	/**
	 * Clears the curve area, then treats the reply as a position when its sn names one and as a
	 * sensor otherwise.
	 */
	private void refreshHistoryDataView(lbrReceAppHistoryData data) {
		layoutDeviceCurve.removeAllViews();
		if(myDevcie.getPositionBySn(data.getSn()) == null) {
			refreshSensorHistoryDataView(data);
		} else {
			refreshPosHistoryDataView(data);
		}
	}
	/**
	 * Runs on the main thread for every lbrReceAppHistoryData posted on the event bus. Only
	 * replies for the current device, sn and idx are shown, so answers to an earlier selection are
	 * dropped. After the curve and table are drawn, the pickers and endTime move to the reply's
	 * end time; an end time that fails to parse leaves them unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	// 用于请求主界面，刷新视图,处理接收来自设备返回的历史数据
	public void receAppHistoryData(lbrReceAppHistoryData data) {
		if (myDevcie.getDid().equals(data.getDid()) && sn.equals(data.getSn()) && idx.equals(data.getIdx()) ) {
			refreshHistoryDataView(data);
			Log.d("box", this.getClass().getName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + "size " + data.getList().size());
			// 以下是表格部分
			refreshHistoryDataReport(data);
			// The search button is enabled again once the reply has been shown.
			button_search.setEnabled(true);
			
			String endTimeStr = data.getEndtime();
			long endTime_long;
			// The reply's end time uses the same pattern search() sends.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d2 = format.parse(endTimeStr);
				endTime_long = d2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return ;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(endTime_long));	
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));		
			StringBuffer sb2 = new StringBuffer(); 
			sb2.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, 
					datePicker.getDayOfMonth())).append("  ");
			sb2.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
			endTime.setText(sb2);
		}
	}
	
	/**
	 * Maps a reading in 0..90 linearly onto 0..max, clamping values outside that range: 45 with
	 * max 800 gives 400, 120 gives 800, -5 gives 0. A max of 0 returns the value unchanged and
	 * unclamped, which the sensor curves rely on.
	 */
	private float angleToCurrent(float angle, int max) {
		if(max == 0) {
			return angle;
		} else {
			if(angle<0) angle = 0;
			if(angle>90) angle = 90;
			return ((float)angle)*max/90f;
		}
	}
}
