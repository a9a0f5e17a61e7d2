/*
 * Edits a single device parameter. The intent supplies the name, current value, device, optional
 * UART wrapper and sn. The value goes into an edit field and the soft keyboard is raised. The
 * check button closes the screen and sends the trimmed text, either over UART or as a server
 * request, depending on the device's cid.
 */
package brireNor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import device.DataCell.UartComm;

import java.util.Timer;
import java.util.TimerTask;

import lbr.potocalhandle.lbrSendHandle;

import util.Util;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class ParamSetActivity extends BaseFragmentActivity {

	private TitleCustomClass titleBar; 
	private String paramTitle; 
	private String paramValue; 
	private String paramUnit;
	private EditText mParamEdit; 
	private TextView mParamName; 
	public IPDevice myDevcie;  //单灯设备に含まれる情報
	public ClassCollection<UartComm> uartObj; 
	private String sn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 this.setTheme(R.style.AppThemeActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_param_set);
		titleBar = new TitleCustomClass(this);
		titleBar.setTitle(R.string.set_device_param);
		Drawable leftDrawable =this.getResources().getDrawable(R.drawable.view_arrowleft);
		Drawable rightDrawable =this.getResources().getDrawable(R.drawable.ic_action_check);

		titleBar.showLeftNaviImage(leftDrawable,true);
		titleBar.showRightNaviImage(rightDrawable,true);

		titleBar.setLeftOnClickListener(new ParamSetActivity.naviBarOnClickListener());
		titleBar.setRightOnClickListener(new ParamSetActivity.naviBarOnClickListener());
		
		paramTitle = this.getIntent().getStringExtra("paramTitle");
		paramValue = this.getIntent().getStringExtra("paramValue"); 
		paramUnit = this.getIntent().getStringExtra("paramUnit");
		// May be absent; cellParamSet checks for null before sending over UART.
		this.uartObj= (ClassCollection<UartComm>) this.getIntent().getSerializableExtra("uartcom");
		this.myDevcie= (IPDevice) this.getIntent().getSerializableExtra("IPDEVICE");
		this.sn= this.getIntent().getStringExtra("sn");
		mParamName = (TextView)findViewById(R.id.paramName);
		mParamEdit = (EditText)findViewById(R.id.paramEdit);
		mParamName.setText(paramTitle);
		mParamEdit.setText(paramValue);
		// Puts the cursor after the last character; this needs the "paramValue" extra to be
		// present.
		mParamEdit.setSelection(paramValue.length());
		showSoftKeyboard(mParamEdit);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AlertGeneralView alertObj = AlertGeneralView.getInstance();
		// Re-registers this activity with the AlertGeneralView singleton on each start, so alerts
		// go to the visible screen.
		alertObj.setActivity(this);
	}
	
	/**
	 * 显示软键盘
	 *
	 * @param eitText
	 */
	public static void showSoftKeyboard(final EditText eitText) {
		// A one-shot Timer runs the request on its own thread 300 ms later instead of calling
		// showSoftInput immediately.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) eitText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(eitText, 0);
			}
		}, 300);

	}
	
	class naviBarOnClickListener implements  View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener class serves both navigation buttons and tells them apart by view id.
			switch (v.getId()) {
			case R.id.button_leftnavi:  
				 ParamSetActivity.this.finish();
				break;
			case R.id.button_rightnavi: 
				// finish() only marks the activity for closing, so the edit field can still be
				// read by cellParamSet just after it.
				ParamSetActivity.this.finish();
				cellParamSet();
				break;
			 
			default:
				break;
			}
		}
	
	}
	public void cellParamSet(){
		// Trimmed before sending, e.g. " 42 " becomes "42".
		String strParamValue = this.mParamEdit.getText().toString().trim();
		// Routing uses getCid, while the server request passes getDid. Ids outside 8002, 8101, 8020,
		// 8022 and 8023 send nothing.
		int did=Util.StringToInt(this.myDevcie.getCid());
		 if(did==8002||did==8101){
			 // For 8002 and 8101 the text is sent as an int. With no uartObj extra, nothing is sent at all.
			 int setValue=Util.StringToInt(strParamValue);
			 if (this.uartObj != null) {
					UartComm uartHandler = this.uartObj.getMyClassObj();
					uartHandler.uartSendWrite(paramTitle, setValue);
				}
		 }else if (did == 8020||did == 8022||did == 8023) {
				lbrSendHandle.getInstance().sendAppParamSetRequest(this.myDevcie.getDid(), sn, this.paramTitle, strParamValue);
	  	} 
	}
}
