/*
 * Shows a table of history readings for one current or voltage position, or one dehumidifier
 * sensor, of the device given through setMyDevice. onCreateView wires the widgets, and onResume
 * sets the end-time pickers from CurveTabActivity's static fields or from the current time, then
 * calls search. While the fragment is between onStart and onStop it receives lbrReceAppHistoryData
 * events. Those events are filtered first by device id and then by the selected sn, and the table
 * is rebuilt from HistoryDataManager. The goto button writes the picker time and span index into
 * the same static fields and switches to tab 0, so a later onResume can pick them up.
 */
package brireNor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldavia.control.R;

import quavaVia.HistoryData;
import quavaVia.IPDevice;

import dataManager.HistoryDataManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.CellConst;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lbr.protocalCommom.lbrHistoryData;
import lbr.protocalReceive.lbrReceAppHistoryData;

import sensor.Sensor;
import sensor.SensorData;

import util.Util;

import brireNor.activity.CurveTabActivity;

public class ReportFragment extends Fragment
{

	/**
	 * onResume, receAppHistoryData and refreshHistoryDataReport use this device without a null
	 * check, so it must be set before the fragment resumes or receives events.
	 */
	public IPDevice myDevcie;

	/**
	 * Shows the chosen end time as "yyyy-MM-dd  HH:mm". Focus is turned off in onResume, so a
	 * touch opens the picker dialog instead of the keyboard.
	 */
	private EditText endTime;
	/**
	 * Inflated once per onCreateView and put into each new dialog. Its pickers keep the chosen end
	 * time, which search and the goto button read even while no dialog is open.
	 */
	private View timeView;
	/**
	 * A single builder is reused for every dialog, and its view, title and positive button are set
	 * again on each touch.
	 */
	private AlertDialog.Builder builder;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button button_search;

	/**
	 * Set from outside and read only in onCreateView to decide which page arrows show.
	 */
	public ReportTabFragment reportTabFragment = null;
	
	public ImageView rightArrow,leftArrow;

	private Context mContext;
	
	private TextView textTitle,nameTitle;
	private Button gotoButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registering here and unregistering in onStop means history events, whose handler touches
		// views, arrive only while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = inflater.getContext();
		View rootView = inflater.inflate(R.layout.fragment_report_page, container, false);
		
		layout_table = (TableLayout) rootView.findViewById(R.id.layout_table);
		
		textTitle = (TextView)rootView.findViewById(R.id.devName);
		nameTitle = (TextView)rootView.findViewById(R.id.nameTitle);
		
		gotoButton=(Button) rootView.findViewById(R.id.gotoButton);
        gotoButton.setVisibility(View.VISIBLE);
		
		gotoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Copies the picked end time, the span position and the device id into
				// CurveTabActivity's static fields and raises flag. The onResume of the fragment
				// with the same device id takes these values and clears the flag.
				CurveTabActivity.cal.set(datePicker.getYear(), 
						datePicker.getMonth(), 
						datePicker.getDayOfMonth(), 
						timePicker.getCurrentHour(), 
						timePicker.getCurrentMinute());
				CurveTabActivity.timeSpanIndex = spinner.getSelectedItemPosition();
                CurveTabActivity.did = myDevcie.getDid();
                CurveTabActivity.flag = true;
                ((CurveTabActivity)getActivity()).m_tabHost.setCurrentTab(0);
			}
		});
		
		leftArrow = (ImageView)rootView.findViewById(R.id.left_arrow_icon);
		rightArrow = (ImageView)rootView.findViewById(R.id.right_arrow_icon);
		
		// One page hides both arrows, the first page shows only the right arrow, and the last
		// shows only the left. For example, with 3 pages at index 2 only the left arrow is
		// visible. The size-1 case is tested first because index 0 would otherwise show the right
		// arrow.
		if (reportTabFragment != null)
		{
			int currentIndex = reportTabFragment.currentPage;
			
			if(reportTabFragment.pagelist.size() == 1)
			{
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
			
			else if (currentIndex == 0)
			{
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
			else if (reportTabFragment.pagelist.size()-1 == currentIndex)
			{
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
			else 
			{
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
	        
		}

		// The entries are hour counts that Util.StringToInt parses. Their position is stored in
		// CurveTabActivity.timeSpanIndex and restored by position, so their order matters.
		spinner = (Spinner) rootView.findViewById(R.id.spinner);
		List<String> data_list;         
		ArrayAdapter<String> arr_adapter;    
		data_list = new ArrayList<String>();    
		data_list.add(timeSpan1);    
		data_list.add(timeSpan2);    
		data_list.add(timeSpan3);    
		arr_adapter= new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, data_list);   
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		spinner.setSelection(0);

		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The start time is the picked end time minus the selected hours. For example, an
				// end time of 09:00 with "10" selected gives 23:00 on the day before.
				String lenStr = arg0.getItemAtPosition(arg2).toString();
				Calendar start = Calendar.getInstance();
				start.set(datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth(), 
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				int timeSpan = Util.StringToInt(lenStr);
				start.add(Calendar.HOUR, -timeSpan);

				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH))).append("  ")
						.append(String.format("%02d:%02d", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
			
		});

		// Lists what getPosSensorList returns; the ArrayAdapter shows each object through its
		// toString.
		spinner_sn = (Spinner)rootView.findViewById(R.id.spinner_sn);
		List<Object> list_sn = getPosSensorList();       
		// With an empty list no adapter or listener is set and sn stays null. In that case
		// refreshHistoryDataReport returns early for every event.
		if(list_sn.size() > 0)
		{
		   ArrayAdapter<Object> arr_adapter_sn= new ArrayAdapter<Object>(mContext, android.R.layout.simple_spinner_item, list_sn);   
			arr_adapter_sn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
			spinner_sn.setAdapter(arr_adapter_sn);
			spinner_sn.setSelection(0);
			
			// sn is taken from the first entry so that it is set before any selection callback
			// runs.
			Object pOb = list_sn.get(0);
			if(pOb instanceof Sensor)
			{
				sn = ((Sensor)pOb).getSn();
			}
			else if(pOb instanceof Position)
			{
				sn = ((Position)pOb).getSn();
			}
			
			spinner_sn.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// A new selection updates sn and then calls search for it.
					Object pOb = arg0.getItemAtPosition(arg2);
					if(pOb instanceof Sensor)
					{
						sn = ((Sensor)pOb).getSn();
					}
					else if(pOb instanceof Position)
					{
						sn = ((Position)pOb).getSn();
					}
					search();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
	
				}
			});	
		}
		
		button_search = (Button) rootView.findViewById(R.id.button_search);
		button_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search();
			}
		});

		endTime = (EditText) rootView.findViewById(R.id.endTime);
		// Inflated with container only for layout parameters; attachToRoot is false because the
		// view is placed into dialogs later.
		timeView = inflater.inflate(R.layout.date_time_picker, container, false);
		datePicker = (DatePicker) timeView.findViewById(R.id.date_picker);
		timePicker = (TimePicker) timeView.findViewById(R.id.time_picker);

		builder = new AlertDialog.Builder(mContext);
		endTime.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// A view can have only one parent, so timeView is removed from the previous
					// dialog before setView. Otherwise Android throws IllegalStateException when
					// the new dialog adds it.
					if (timeView.getParent() != null)
					{
						((ViewGroup) timeView.getParent()).removeView(timeView);
					}
					builder.setView(timeView);

					// Clearing the input type while the touch is forwarded lets the EditText move
					// its cursor without the soft keyboard. The original type is then restored and
					// the cursor put at the end.
					int inType = endTime.getInputType();
					endTime.setInputType(InputType.TYPE_NULL);
					endTime.onTouchEvent(event);
					endTime.setInputType(inType);
					endTime.setSelection(endTime.getText().length());

					builder.setTitle("选取结束时间");
					builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							StringBuffer sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())).append("  ")
									.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
							endTime.setText(sb);
							
							// The span is read when OK is pressed, so a change made while the
							// dialog is open still counts.
							String lenStr = (String) spinner.getSelectedItem();
							Calendar start = Calendar.getInstance();
							start.set(datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth(), 
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());

							Calendar end = Calendar.getInstance();
							// A picked end time later than the current moment is rejected with an
							// error dialog, and the picker dialog stays open.
							if (start.getTimeInMillis() > end.getTimeInMillis())
							{
								new AlertDialog.Builder(mContext, 5)
									.setTitle(R.string.error)
									.setMessage(R.string.set_time_error)
									.setPositiveButton(com.google.zxing.R.string.button_ok,
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													dialog.dismiss();
												}
											}).create().show();
								
								// Mark the picker dialog as not showing so the button click does not close it
								try
								{
									// The field belongs to the dialog's superclass. If the
									// reflection fails, the error is only logged and the dialog
									// closes as usual.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
									field.setAccessible(true); 
									field.set(dialog, false);
								}
								catch (Exception ex)
								{
									Log.e(ex.getMessage(),null);
									ex.printStackTrace();
								}
								return;
								
							}

							// For example, with "30" selected and an end time of 12:00, the start
							// becomes 06:00 on the day before.
							int timeSpan = Util.StringToInt(lenStr);
							start.add(Calendar.HOUR, -timeSpan);

							sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,start.get(Calendar.DAY_OF_MONTH))).append("  ")
								.append(String.format("%02d:%02d",start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
							
							try
							{
								// Sets mShowing back to true, which an earlier rejected click may
								// have cleared, before cancel closes the dialog.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							dialog.cancel();
							// timeView is inflated once and reused in every dialog, so it is
							// detached from its old parent here; the touch handler also detaches
							// it when the dialog was closed another way.
							ViewGroup group = (ViewGroup)timeView.getParent();
							group.removeView(timeView);	
						}
					});

					builder.create().show();
				}
				// Returning true consumes every touch event. The dialog opens only on ACTION_DOWN,
				// and the EditText sees only the DOWN event forwarded above.
				return true;
			}

		});

		return rootView;
	}
	
	/**
	 * Collects the current and voltage positions of every cabinet in cabinet order, then the
	 * sensors whose type is "TYPE_DEHUMIDIFIER". A null device gives an empty list. search and
	 * refreshHistoryDataReport use the same filter, so all three should change together.
	 */
	private ArrayList<Object> getPosSensorList()
	{
	    ArrayList<Object> list = new ArrayList<Object>();
	    
		if(myDevcie!=null)
		{
			for (SwitchCabinet sc : myDevcie.getDevCabinetList())
			{
				for (Position po : sc.getPositionList())
				{
					if(po.getType().equals(CellConst.TYPE_CURRENT) || po.getType().equals(CellConst.TYPE_VOLT))
					{
						list.add(po);
					}	
				}
			}
			
			ArrayList<Sensor> sensorList = myDevcie.getSensorList();
			if(sensorList != null)
			{
				for (Sensor s : sensorList)
				{
					if(s.getType().equals("TYPE_DEHUMIDIFIER"))
					{
						list.add(s);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Hour spans shown in the span spinner, in display order.
	 */
	private final String  timeSpan1 = "10";
	private final String  timeSpan2 = "30";
	private final String  timeSpan3 = "60";
	private Spinner spinner,spinner_sn;
	private TableLayout layout_table;
	private String sn;
	/**
	 * Clears the table and builds the end time as "yyyy-MM-dd HH:mm:00" from the pickers. It then
	 * collects the same positions and sensors as getPosSensorList. It does nothing while myDevcie
	 * is null.
	 */
	private void search()
	{
		if(myDevcie!=null)
		{
			// The table is cleared straight away so rows for an earlier sn don't stay on screen
			// while new data is awaited.
			layout_table.removeAllViews();
			
			String lenStr = (String) spinner.getSelectedItem();
			String end_time  = "";
			// DatePicker months start at zero, hence the +1.
			end_time = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
			String hour = String.format("%02d", timePicker.getCurrentHour());
			String minute = String.format("%02d", timePicker.getCurrentMinute());
			end_time = end_time + " " + hour + ":"+minute+":00"; 
			
			List<Object> poList = new ArrayList<Object>();
			
			for (SwitchCabinet sc : myDevcie.getDevCabinetList())
			{
				for (Position po : sc.getPositionList())
				{
					if(po.getType().equals(CellConst.TYPE_CURRENT) || po.getType().equals(CellConst.TYPE_VOLT))
					{
						poList.add(po);
					}
				}
			}
			
			ArrayList<Sensor> sensorList = myDevcie.getSensorList();
			if(sensorList != null)
			{
				for (Sensor s : sensorList)
				{
					if(s.getType().equals("TYPE_DEHUMIDIFIER"))
					{
						poList.add(s);
					}
				}
			}
			

		}
	}

	/**
	 * Ignores data for any sn other than the selected one. It checks positions first and then
	 * sensors, builds the table for the first match from the HistoryDataManager entry for did, sn
	 * and idx, and returns. If that entry is null, only the title is updated and the table stays
	 * empty.
	 */
	private void refreshHistoryDataReport(lbrReceAppHistoryData d)
	{
		if(!d.getSn().equals(sn))
		{
			return;
		}
		
		layout_table.removeAllViews();
		
		
		for (SwitchCabinet sc : myDevcie.getDevCabinetList())
		{
			for (Position po : sc.getPositionList())
			{
				// Skips any position whose sn differs or whose type is neither current nor
				// voltage.
				if(!po.getSn().equals(d.getSn()) || !(po.getType().equals(CellConst.TYPE_CURRENT) || po.getType().equals(CellConst.TYPE_VOLT)))
				{
					continue;
				}
				
				String name = po.getName(); 
				String type = po.getType();
				// The title reads "type - sn - name".
				nameTitle.setText(type + " - " + sn + " - " + name);
				
				HistoryData hd = HistoryDataManager.getInstance().getHistoryData(d.getDid(), d.getSn(), d.getIdx());
				if (hd != null)
				{
					ArrayList<lbrHistoryData> dataArrayList = hd.getDataArrayList();
					layout_table.setStretchAllColumns(true);
					TableRow tablerow;
					TextView tv;

					// The header row holds a time column and a current or voltage column,
					// depending on the position type.
					tablerow = new TableRow(mContext);
					
					tablerow.setBackgroundColor(Color.rgb(222, 220, 210)); 
					
					tv = new TextView(mContext);
					tv.setBackgroundResource(R.drawable.shapee);

					tv.setText(R.string.report_time);
					tablerow.addView(tv);

					tv = new TextView(mContext);
					tv.setBackgroundResource(R.drawable.shapee);
					if (po.getType().equals(CellConst.TYPE_CURRENT))
					{
						tv.setText(R.string.report_current);
					}
					else if (po.getType().equals(CellConst.TYPE_VOLT))
					{
						tv.setText(R.string.report_volt);
					}
					tablerow.addView(tv);
					layout_table.addView(tablerow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// Adds one row per history record, with its time and its data text as
					// received.
					for (int i = 0; i < dataArrayList.size(); i++)
					{
						lbrHistoryData hda = dataArrayList.get(i);
						tablerow = new TableRow(mContext);
	                    tablerow.setBackgroundColor(Color.rgb(222, 220, 210));
						for (int j = 0; j < 2; j++)
						{
							tv = new TextView(mContext);
							tv.setBackgroundResource(R.drawable.shapee);
							if (j == 0)
							{
								tv.setText(hda.time);
							}
							else if (j == 1)
							{
								tv.setText(hda.data);
							}
							tablerow.addView(tv);
						}
						layout_table.addView(tablerow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					
				}
				
				// Returning after the first matching position means a sensor with the same sn is
				// not rendered as well.
				return;
			}
		}
		
		ArrayList<Sensor> sensorList = myDevcie.getSensorList();
		if(sensorList==null)
		{
			return;
		}
		for (Sensor s : sensorList)
		{
			if(!s.getSn().equals(d.getSn()) || !s.getType().equals("TYPE_DEHUMIDIFIER"))
			{
				continue;
			}
			
			String name = s.getName(); 
			String type = s.getType();
			nameTitle.setText(type + " - " + sn + " - " + name);
			
			HistoryData hd = HistoryDataManager.getInstance().getHistoryData(d.getDid(), d.getSn(), d.getIdx());
			if (hd != null)
			{
				ArrayList<lbrHistoryData> dataArrayList = hd.getDataArrayList();
				layout_table.setStretchAllColumns(true);
				TableRow tablerow;
				TextView tv;

				tablerow = new TableRow(mContext);
				
				tablerow.setBackgroundColor(Color.rgb(222, 220, 210)); 
				
				tv = new TextView(mContext);
				tv.setBackgroundResource(R.drawable.shapee);
				tv.setText(R.string.report_time);
				tablerow.addView(tv);
				
				tv = new TextView(mContext);
				tv.setBackgroundResource(R.drawable.shapee);
				tv.setText(R.string.report_tempreture);
				tablerow.addView(tv);
				
				tv = new TextView(mContext);
				tv.setBackgroundResource(R.drawable.shapee);
				tv.setText(R.string.report_huminity);
				tablerow.addView(tv);
				
				layout_table.addView(tablerow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				ArrayList<SensorData> sensorDataList =  s.getDataList();
				// t and h hold the list indexes of the temperature and humidity models, and the
				// last match wins. If a model is missing, its index stays 0. Each record's
				// comma-separated data is split, and these indexes pick its fields. For example,
				// models [humidity, temperature] give h=0 and t=1, so "55.0, 23.4" shows
				// temperature 23.4 and humidity 55.0.
				int t = 0,h = 0;
				for (int i = 0; i < sensorDataList.size(); i++)
				{
					SensorData sdt = sensorDataList.get(i);
					if (sdt.getModel().equals(CellConst.MODEL_TEMPERATURE))
					{
						t = i;
					}
					else if (sdt.getModel().equals(CellConst.MODEL_HUMINITY))
					{
						h = i;
					}
				}
				
				for (int i = 0; i < dataArrayList.size(); i++)
				{
					lbrHistoryData hda = dataArrayList.get(i);
					tablerow = new TableRow(mContext);
                    tablerow.setBackgroundColor(Color.rgb(222, 220, 210));
                    String[] env = hda.data.split(",");
                    String envT = "",envH = "";
                    // An index beyond the number of fields gives an empty cell instead of an
                    // exception.
                    envT = t<env.length && env[t]!=null ? env[t].trim():"";
                    envH = h<env.length && env[h]!=null ? env[h].trim():"";
					for (int j = 0; j < 3; j++)
					{
						tv = new TextView(mContext);
						tv.setBackgroundResource(R.drawable.shapee);
						if (j == 0)
						{
							tv.setText(hda.time);
						}
						else if (j == 1)
						{
							tv.setText(envT);
						}
						else
						{
							tv.setText(envH);
						}
						tablerow.addView(tv);
					}
					layout_table.addView(tablerow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				
			}
			
			return;
			
		}
	}

	public void setDeviceLineState()
	{
		// A parsed value of 2 shows the title in dark blue. Any other value, including the default
		// of 1 passed here, shows it in light gray.
		if (Util.StringToIntDefault(myDevcie.getLineState(), 1) == 2)
		{
			textTitle.setTextColor(Color.parseColor("#012556"));
		}
		else
		{
			textTitle.setTextColor(this.getResources().getColor(R.color.light_gray));
		}
	}
	
    @Override
    public void onResume()
    {
	    super.onResume();
	    setDeviceLineState();
   		
   		Calendar endCal = Calendar.getInstance();
   	    // The values handed over by the goto button are used only when the device id matches.
   	    // Clearing flag means they are used once. endCal then refers to the shared static Calendar
   	    // itself.
   	    if(CurveTabActivity.flag && CurveTabActivity.did.equals(myDevcie.getDid()))
   	    {
           endCal = CurveTabActivity.cal;
           spinner.setSelection(CurveTabActivity.timeSpanIndex);
           CurveTabActivity.flag = false;
   	    }
   	    else
   	    {
   	       endCal.setTimeInMillis(System.currentTimeMillis());
   	    }
   	 
		// setMaxDate stops later days from being picked. A later time on the current day is still
		// possible, which the dialog's check catches.
		datePicker.init(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE),null);
		datePicker.setMaxDate(System.currentTimeMillis());
		datePicker.setCalendarViewShown(false);
		datePicker.setSpinnersShown(true);
		
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(endCal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(endCal.get(Calendar.MINUTE));
		
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth()+1,datePicker.getDayOfMonth())).append("  ").
		append(String.format("%02d:%02d", timePicker.getCurrentHour(),timePicker.getCurrentMinute()));
		endTime.setText(sb);
		endTime.setFocusable(false);
		endTime.setFocusableInTouchMode(false);
		
		// A search runs on every resume, with the end time just set.
		search();
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(myDevcie != null)
        {
        	textTitle.setText(myDevcie.getName());
        }
    }

	public void setMyDevice(IPDevice myDevice)
	{
		this.myDevcie = myDevice;

	}

	public IPDevice getMyDevice()
	{
		return this.myDevcie;
	}

	
	/**
	 * Delivered on the main thread because it changes views. Events are kept only when their did
	 * matches this fragment's device.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void receAppHistoryData(lbrReceAppHistoryData d)
	{
		if (d.getDid().equals(myDevcie.getDid()))
		{
			refreshHistoryDataReport(d);
			// Turns the search button back on once data for this device has arrived.
			button_search.setEnabled(true);
		}
	}
}
