/*
 * Runs a three-step password reset. The user enters a phone number, then a verification code, then
 * a new password, and only the current step's LinearLayout is visible. Button handlers send
 * requests through lbrSendHandle. Replies come back as lbrAckResult events, and their codes are
 * posted to MyHandler, which calls the matching success or failure method to change step or show
 * an error. A 60-second CountDownTimer guards each step and, when it runs out, offers only a
 * return to the login page, while a separate counter ticks the resend button's label down once per
 * second.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zaldavia.control.R;

import dataManager.ClientInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import lbr.JCloudClient;
import lbr.JCloudManager;
import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAckResult;

import util.CommGuiUtils;
import util.RegExpUtils;
import util.WeakHandler;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class ForgotPasswordActivity extends BaseFragmentActivity {

	private TitleCustomClass titleBar;
	private JCloudManager mManager;
	private JCloudClient mClient;
	Spinner mSpinner;
	EditText mEtPhoneNumber;
	/**
	 * Set only by onClickSendCode; the verification, resend and change-password requests all reuse
	 * this value, so it stays empty until a code has been requested.
	 */
	String mPhoneNumber = "";

	private LinearLayout mViewStep1;
	private LinearLayout mViewStep2;
	private LinearLayout mViewStep3;

	private EditText mEtAccessCode;
	private EditText mEtNewPassword;
	private EditText mEtNewPassword2;
	private Button mBtnResendVerifyCode;
	private Button mSubmit;
	private AlertDialog mAlertDlg;
	private CountDownTimer mCountDownTimer;
	/**
	 * Seconds left before the resend button is enabled again; countDown decrements it,
	 * disableResend resets it to 60 and countDownStop sets it to -1.
	 */
	private int mResendCount = 60;

	/**
	 * Receives the ack codes from eventReceAppForgetPasswordAck and calls the step methods of this
	 * activity, passed in as host.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setTheme(R.style.AppThemeActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		mManager = JCloudManager.getInstance();
		titleBar = new TitleCustomClass(this);

		titleBar.setTitle(R.string.title_activity_forgot);
		Drawable bitmapLeft = getResources().getDrawable(R.drawable.view_arrowleft);
		titleBar.showLeftNaviImage(bitmapLeft,true);
		titleBar.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSpinner = (Spinner) findViewById(R.id.phoneCountryCodeSpinner);
		mEtPhoneNumber = (EditText) findViewById(R.id.phoneEdit);

		mSubmit = (Button) findViewById(R.id.btn_submit);
		//步骤坐标
		mViewStep1 = (LinearLayout) findViewById(R.id.forgot_pwd_step1);
		mViewStep2 = (LinearLayout) findViewById(R.id.forgot_pwd_step2);
		mViewStep3 = (LinearLayout) findViewById(R.id.forgot_pwd_step3);

		mEtAccessCode = (EditText) findViewById(R.id.access_code);
		mEtNewPassword = (EditText) findViewById(R.id.enter_new_pwd);
		mEtNewPassword2 = (EditText) findViewById(R.id.enter_new_pwd2);
		mBtnResendVerifyCode = (Button) findViewById(R.id.resend_accesscode);


		List<String> spinnerItems = new ArrayList<>();
		spinnerItems.add(getResources().getString(R.string.country_china));

		ArrayAdapter<String>adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItems);

		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		mSpinner.setAdapter(adapter);

		// The list holds a single country, so the spinner is shown but locked.
		mSpinner.setEnabled(false);

		// 3000*20 is 60000 ms, so the phone-number step gets 60 seconds before
		// showRequestRepeatDialog appears.
		startCountDownTimer(3000*20);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the cloud manager that onClickSendCode handed a client to.
		mManager.stop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Both timers stop when the activity leaves the screen, and nothing in onStart restarts
		// them; the step timeout comes back only when the next step begins.
		stopTimerIfNecessary();
		countDownStop();
	}

	private void showRequestRepeatDialog() {
		closeAlertDialog();
		// The dialog's only button goes to the login page, so a reset that timed out must be
		// started again from there.
		mAlertDlg = CommGuiUtils.createOneButtonDialog(this, R.string.enter_access_code,R.string.timtout_redo_phoneverify,R.string.ok,new  DialogInterface.OnClickListener( ){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommGuiUtils.backToLoginPage(ForgotPasswordActivity.this, true, false,false);
			}
		});
		mAlertDlg.show();
	}

	private void closeAlertDialog() {
		if(mAlertDlg!=null) {
			mAlertDlg.dismiss();
			mAlertDlg=null;
		}
	}

	/**
	 * Shows the given message in a one-button dialog titled with the screen title; the button just
	 * dismisses it.
	 */
	private void alertError(int error) {
		closeAlertDialog();
		AlertDialog mAlertDlg = CommGuiUtils.createOneButtonDialog(this, R.string.title_activity_forgot, error, R.string.ok, new  DialogInterface.OnClickListener( ){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		  
		mAlertDlg.show();
	}

	public void onClickSendCode(View v)
	{
		mPhoneNumber = mEtPhoneNumber.getText().toString();

		// An empty number marks the field with an error and sends nothing.
		if(TextUtils.isEmpty(mPhoneNumber)){
			mEtPhoneNumber.setError(this.getResources().getString(R.string.no_empty));
			return;
		}
		// A client from an earlier tap is stopped and dropped before the new one is built and
		// registered with the manager.
		if (mClient != null) {
			mClient.stop();
			mClient = null;
		}

		mClient = new JCloudClient(JConstants.CODE_SERVER_ALI, 9083,new ClientInfo(mPhoneNumber,null),mManager);

		mManager.setClient(mClient);
		// The manager's status is set before connectThreadStart, so it is already in place when
		// the connection thread runs.
		mManager.managerStatus = JCloudManager.CloudManagerStatus.FORGOTPASSWORD;

		mClient.connectThreadStart();

	}

	public void onClickVerifyCode(View v)
	{
		String accesscode = mEtAccessCode.getText().toString();
		if(TextUtils.isEmpty(accesscode))
			return;
		// The field is cleared before the code is sent, so after a wrong code the user must type
		// it again.
		mEtAccessCode.setText(""); 		
		lbrSendHandle.getInstance().sendAppVcodVerify(mPhoneNumber, accesscode);

	}

	public void onClickResendCode(View v)
	{
		// Resends the forgot-password request for the stored number; the button stays disabled
		// while countDown is running.
		lbrSendHandle.getInstance().sendAppForGetPassword(mPhoneNumber);

	}

	public void onClickCreateNewPassword(View v)
	{
		String newPwd = mEtNewPassword.getText().toString();
		String newPwd2 = mEtNewPassword2.getText().toString();

		// Each entry is checked on its own, and its toast names the rule it breaks; the two are
		// then compared, and the request goes out only when all three checks pass.
		if(!RegExpUtils.isValidPassword(newPwd)) {
			CommGuiUtils.showToast(this,getString(RegExpUtils.getInvalidMessage(newPwd)),true);
			return;
		}
		if(!RegExpUtils.isValidPassword(newPwd2)) {
			CommGuiUtils.showToast(this,getString(RegExpUtils.getInvalidMessage(newPwd2)),true);
			return;
		}
		if(!newPwd.equals(newPwd2)){
			CommGuiUtils.showToast(this,getString(R.string.pwd_not_match),true);
			return;
		}
		lbrSendHandle.getInstance().sendAppChangePassword(mPhoneNumber, newPwd);

	}

	/**
	 * Ack that the code was sent: shows step 2, starts the 60-second resend countdown on the
	 * button and restarts the 60-second step timeout.
	 */
	private void onForgotPasswordSuccess() {
		titleBar.setTitle(getString(R.string.enter_access_code));
		mViewStep1.setVisibility(View.GONE);
		mViewStep2.setVisibility(View.VISIBLE);
		mViewStep3.setVisibility(View.GONE);
		disableResend();
		startCountDownTimer(3000*20);
	}

	private void onForgotPasswordFail() {
		alertError(R.string.forgot_password_ack_fail);
	}

	private void onForgotPasswordNotExist() {
		alertError(R.string.forgot_password_ack_notexit);
	}

	private void onVerifySuccess() {
		titleBar.setTitle(getString(R.string.enter_password));
		mViewStep1.setVisibility(View.GONE);
		mViewStep2.setVisibility(View.GONE);
		mViewStep3.setVisibility(View.VISIBLE);
		// Setting the counter to -1 makes the next pending countDown tick restore and enable the
		// resend button; the step timeout then restarts for step 3.
		countDownStop();
		startCountDownTimer(3000*20);
	}

	private void onVerifyFail() {
		alertError(R.string.wrong_access_code);
	}

	private void onChangePaswordFail() {
		alertError(R.string.change_password_ack_fail);
	}

	private void onChangePaswordSuccess() {
		// Both timers are stopped first, so the timeout dialog cannot appear over the success
		// dialog; its button returns to the login page.
		countDownStop();
		stopTimerIfNecessary();
		mAlertDlg = CommGuiUtils.createOneButtonDialog(ForgotPasswordActivity.this,  R.string.enter_access_code, R.string.change_password_ok, R.string.ok, new  DialogInterface.OnClickListener( ){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommGuiUtils.backToLoginPage(ForgotPasswordActivity.this, true, false, false);
			}
		});
		mAlertDlg.show();

	}

	private void startCountDownTimer(long millis) {
		// Any running timer is cancelled first so only one step timeout is active; onTick does
		// nothing and only onFinish matters.
		stopTimerIfNecessary();
		mCountDownTimer = new CountDownTimer(millis,1000) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				showRequestRepeatDialog();
			}
		};
		mCountDownTimer.start();
	}

	public void stopTimerIfNecessary() {
		if(mCountDownTimer!=null)
			mCountDownTimer.cancel();
		// The field is nulled in both cases, so calling this twice is harmless.
		mCountDownTimer=null;

	}

	private void disableResend() {
		mBtnResendVerifyCode.setEnabled(false);
		mResendCount=60;
		countDown();
	}

	/**
	 * Each call shows the current value, schedules itself one second later and then decrements;
	 * starting from 60 the label shows 60, 59 … 1, and the call after 1 finds 0, restores the
	 * label and enables the button.
	 */
	private void countDown() {
		if(mResendCount>0) {
			String buttontext = String.format(getString(R.string.resend_count_down),mResendCount);
			mBtnResendVerifyCode.setText(buttontext);
			new Handler().postDelayed(new Runnable(){
				public void run() {
					countDown();
				}
			},1000);
			mResendCount--;
		}
		else {
			mBtnResendVerifyCode.setText(R.string.resend_verify_code);
			mBtnResendVerifyCode.setEnabled(true);
		}
	}

	private void countDownStop() {
		// Does not cancel the scheduled tick; the next tick sees -1 and takes the else branch of
		// countDown.
		mResendCount=-1;
	}
	/**接口返回结果*/
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppForgetPasswordAck(lbrAckResult devResult) {
		// The code is posted with no delay as the message's what field, and MyHandler handles it
		// instead of this callback.
		int requestId = devResult.getCode();
		mHandler.sendEmptyMessageDelayed(requestId, 0);
	}

	private static class MyHandler extends WeakHandler<ForgotPasswordActivity>
	{
		public MyHandler(ForgotPasswordActivity owner){
			super(owner);
		}	

		@Override
		protected void handleMessage(Message msg,ForgotPasswordActivity host) {
			// Each known ack code calls one method of the host; any other code is ignored.
			switch(msg.what)
			{
			case 1009:
				host.alertError(R.string.too_many_attemps);
				break;
			case 1003:
				host.onVerifySuccess();
				break;
			case 1004:
				host.onVerifyFail();
				break;
			case 1005:
				host.onForgotPasswordSuccess();
				break;
			case 1006:
				host.onForgotPasswordFail();
				break;
			case 1007:
				host.onChangePaswordSuccess();
				break;
			case 1008:
				host.onChangePaswordFail();
				break;
			case 1011:
				host.onForgotPasswordNotExist();
				break;

			}

		}
	}

}
