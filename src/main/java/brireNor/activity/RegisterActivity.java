/*
 * Runs phone-number sign-up as three steps on one screen: enter the number, confirm the code sent
 * to it, then set a password and display name. Each button handler checks its fields. Step one
 * opens a new JCloudClient connection, and the later steps hand a request to lbrSendHandle.
 * Replies arrive in eventReceAppRegisterAck, which switches the visible step layout by result
 * code. A CountDownTimer restarted at each step sends the user back to the login page when it runs
 * out. A separate one-second chain of Handler posts drives the resend button's countdown label.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class RegisterActivity extends BaseFragmentActivity
{
	private TitleCustomClass titleBar;
	private EditText mTvPhoneNumber;
	private EditText mTvPassword,mTvPassword2;
	private Button mBtnResendVerifyCode;
	private EditText mTvVerifyCode,displayName;
	private TextView accountTextView;
	private TextView termsAndConditionTextView;
	private Spinner mSpinner;
	/**
	 * Step deadline; when it finishes, showRequestRepeatDialog offers only a return to the login
	 * page. It gets 60 s on entry, 180 s for the code step and 60 s for each later step.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Each step method makes exactly one of these three layouts visible and hides the other two.
	 */
	private View mViewStep1,mViewStep2,mViewStep3;

	/**
	 * The shared JCloudManager singleton; continueClicked gives it the client, and onDestroy stops
	 * it.
	 */
	private JCloudManager mManager;
	/**
	 * Connection opened by continueClicked for the typed number; it is stopped before a newer one
	 * replaces it.
	 */
	private JCloudClient mClient;
	
	/**
	 * Dialog currently shown by this screen, kept so closeAlertDialog can dismiss it before
	 * another is opened.
	 */
	private AlertDialog mAlertDlg;
	/**
	 * Seconds left on the resend button's label; countDown decrements it once per second, and any
	 * value not above 0 ends the chain on its next tick.
	 */
	private int mResendCount = 60;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(R.style.AppThemeActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        
        mManager = JCloudManager.getInstance();
        titleBar = new TitleCustomClass(this);
        titleBar.setTitle(R.string.title_activity_register);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.view_arrowleft);
        titleBar.showLeftNaviImage(leftDrawable, true);
        titleBar.setLeftOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
        mTvPhoneNumber = (EditText) findViewById(R.id.phoneEdit);
        mTvVerifyCode = (EditText) findViewById(R.id.passcodeEdit);
        mTvPassword = (EditText) findViewById(R.id.passwordEdit);
        mTvPassword2 = (EditText)findViewById(R.id.repasswordEdit);
        displayName=(EditText)findViewById(R.id.displayfnameEdit);
        mViewStep1 = (ViewGroup) findViewById(R.id.phoneEnterLayout);
		mViewStep2 = (ViewGroup) findViewById(R.id.passcodeEnterLayout);
		mViewStep3 = (ViewGroup) findViewById(R.id.passwordEnterLayout);
		 
		mBtnResendVerifyCode = (Button) findViewById(R.id.requestCodeBtn);
		accountTextView = (TextView) findViewById(R.id.myAccountName);
        termsAndConditionTextView = (TextView)findViewById(R.id.termsAndCondition);
       
        // The offsets locate the two link phrases inside the agreement sentence, so the resource
        // text must contain both for the spans to be valid. For example, if the terms phrase
        // starts at index 10 and is 12 characters long, its color and click spans cover 10 to 22.
        String agreePolicy = getResources().getString(R.string.agree_policy);
        String termsCondition = getResources().getString(R.string.terms_condition);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        final int termsPosi = agreePolicy.indexOf(termsCondition);
        final int privacyPosi = agreePolicy.indexOf(privacyPolicy);
        SpannableString ss = new SpannableString(agreePolicy);
        ForegroundColorSpan fcsBlueTerms = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        ForegroundColorSpan fcsBluePrivacy = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        ss.setSpan(fcsBlueTerms, termsPosi, termsPosi+termsCondition.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(fcsBluePrivacy, privacyPosi, privacyPosi+privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan termsClickable = new ClickableSpan()
        {
			@Override
			public void onClick(View widget) 
			{
				Intent intent = new Intent(RegisterActivity.this, TermsActivity.class);
				startActivity(intent);				
			}
		};
		ClickableSpan privacyClickable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RegisterActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);				
			}
		};
        // The click spans reuse the colored ranges, so the blue words are exactly the tappable
        // ones, each opening its own screen.
        ss.setSpan(termsClickable, termsPosi, termsPosi + termsCondition.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(privacyClickable, privacyPosi, privacyPosi + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A highlight color of 0 is transparent, so a tapped link shows no background flash;
        // LinkMovementMethod is what routes taps to the ClickableSpan objects.
        termsAndConditionTextView.setHighlightColor(0);
        termsAndConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionTextView.setText(ss);
        
        // The spinner holds one entry and is disabled, so it only displays the fixed country.
        mSpinner = (Spinner) findViewById(R.id.phoneCountryCodeSpinner);
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.country_china));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpinner.setAdapter(dataAdapter);
		mSpinner.setEnabled(false);
		
		// The first deadline covers entering the phone number.
		startCountDownTimer(60000L);
   }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Placed in onDestroy, not onStop, so opening the terms or privacy screen, which triggers
		// onStop here, does not stop the manager.
		mManager.stop();  
	}
    @Override
	public void onStart()
	{
		super.onStart();
		// Registers this activity with the shared alert helper each time it becomes visible,
		// replacing the one registered before.
		AlertGeneralView.getInstance().setActivity(this);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		// Leaving the screen cancels the step deadline and makes the next resend tick end its
		// countdown; onStart restarts neither.
		stopTimerIfNecessary();
		countDownStop();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();		
	}
	
	private void showRequestRepeatDialog()
	{			
		closeAlertDialog();
		// Reached only when a step deadline finishes; registration must then start over, so the
		// single button leads back to the login page.
		mAlertDlg = CommGuiUtils.createOneButtonDialog(this, R.string.enter_access_code, R.string.timtout_redo_phoneverify,
				R.string.ok, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				CommGuiUtils.backToLoginPage(RegisterActivity.this, true, false, false);							
			}
		});
		mAlertDlg.show();
	}
	private void closeAlertDialog()
	{
		if(null != mAlertDlg){
			mAlertDlg.dismiss();
			mAlertDlg = null;
		}
	}
	/**
	 * Shows a one-button dialog with the given message; the button only dismisses it.
	 */
	private void alertError(int msgId)
	{
		closeAlertDialog();
		CommGuiUtils.createOneButtonDialog(this, R.string.title_activity_forgot,msgId,
				R.string.ok, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();									
			}
		}).show();
	}
	private void hideKeyboard(View v)
	{
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	}
	/**
	 * Step one: an empty or badly formed number sets an error on the field and stops. Otherwise
	 * any earlier client is stopped and replaced by one for this number, so a repeated tap does
	 * not leave two connections open. The reply that moves to step two arrives later through
	 * eventReceAppRegisterAck.
	 */
	public void continueClicked(View view)
	{
		String strAccount = mTvPhoneNumber.getText().toString();
		if(TextUtils.isEmpty(strAccount))
		{
			mTvPhoneNumber.setError(getResources().getString(R.string.no_empty));
			return;
		}
		else if(!RegExpUtils.isValidPhone(strAccount))
		{
			mTvPhoneNumber.setError(getResources().getString(R.string.phonenum_may_be_incorrect));
			return;
		}			
	
		if(null != mClient)
		{				
			mClient.stop();	
			mClient = null;
		}
		mClient = new JCloudClient(JConstants.CODE_SERVER_ALI, 9083, new ClientInfo(strAccount, null), mManager);
		
		// Client and REGISTER status are set on the manager before connectThreadStart, so both are
		// in place once the connection thread runs.
		mManager.setClient(mClient);
		mManager.managerStatus = JCloudManager.CloudManagerStatus.REGISTER;
		mClient.connectThreadStart();	
	
	}
	
	/**
	 * Step two: sends the typed code together with the number still in the step-one field. A reply
	 * with code 1003 moves on, and a reply with code 1004 shows an error toast.
	 */
	public void passcodeClicked(View view)
	{
		String passCode = mTvVerifyCode.getText().toString();
		if(TextUtils.isEmpty(passCode))
		{
			mTvVerifyCode.setError(getResources().getString(R.string.no_empty));
			return;
		}
		String strAccount = mTvPhoneNumber.getText().toString();
		lbrSendHandle.getInstance().sendAppVcodVerify(strAccount,passCode);
				
	}
	
	/**
	 * Asks for the SMS again and locks the button for the 60-second countdown.
	 */
	public void onClickResendVerifyCode(View view)
	{
		String strAccount = mTvPhoneNumber.getText().toString();

		lbrSendHandle.getInstance().sendReSendSms(strAccount);
		disableResend();
	}
	
	/**
	 * Step three: both password fields must pass RegExpUtils and match, and the display name must
	 * be non-empty. The first failing check shows its message and nothing is sent. The account is
	 * the number from step one.
	 */
	public void onClickCreatAccount(View view)
	{
		String accountString = mTvPhoneNumber.getText().toString();
		String passWord = mTvPassword.getText().toString();
		String rePassWord = mTvPassword2.getText().toString();
		if(!RegExpUtils.isValidPassword(passWord)){
			CommGuiUtils.showToast(this, getString(RegExpUtils.getInvalidMessage(passWord)), true);
			return;
		}
		if(!RegExpUtils.isValidPassword(rePassWord)){
			CommGuiUtils.showToast(this, getString(RegExpUtils.getInvalidMessage(rePassWord)), true);
			return;
		}
		if(!passWord.equals(rePassWord)){
			CommGuiUtils.showToast(this, getString(R.string.pwd_not_match), true);
			return;
		}
		
		String showNameString = displayName.getText().toString();
		if(TextUtils.isEmpty(showNameString)){
			displayName.setError(getResources().getString(R.string.no_empty));
			return;
		}
		
		lbrSendHandle.getInstance().sendAppRegisterExe(accountString, passWord, showNameString);
	}
	
	/**
	 * Shows the code-entry layout, starts the resend lock at once and allows 180 s before the
	 * deadline dialog appears.
	 */
	private void onRegisterNext(){
		// update step2
		titleBar.setTitle(getString(R.string.enter_access_code));
		mViewStep1.setVisibility(View.GONE);
		mViewStep2.setVisibility(View.VISIBLE);
		mViewStep3.setVisibility(View.GONE);
		
		disableResend();	
		startCountDownTimer(180000L);
	}
	
	/**
	 * Shows the password layout with the verified number as a label. countDownStop lets the
	 * pending resend tick restore the button and end its chain.
	 */
	private void onRegisterCreatPassword(){
		titleBar.setTitle(getString(R.string.create_account));
		mViewStep1.setVisibility(View.GONE);
		mViewStep2.setVisibility(View.GONE);
		mViewStep3.setVisibility(View.VISIBLE);
		String strAccount = mTvPhoneNumber.getText().toString();
		accountTextView.setText(strAccount);
		countDownStop();
		startCountDownTimer(60000L);		
	}
 	/**
 	 * Restarts a 60 s deadline next to the success dialog; the OK button and the deadline dialog
 	 * both lead to the login page.
 	 */
 	private void onRegisterSuccess(){
 		countDownStop();
 		startCountDownTimer(60000L);
		mAlertDlg = CommGuiUtils.createOneButtonDialog(this, R.string.title_activity_register, R.string.accout_creat_ok,
				R.string.ok, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				CommGuiUtils.backToLoginPage(RegisterActivity.this, true, false, false);							
				
			}
		});
		mAlertDlg.show();
		
	}
	
 	/**
 	 * The annotation delivers each registration ack on the main thread, so the view changes below
 	 * run on the UI thread. Codes 1000 and 1004 only show a toast, 1001 opens step two, 1003 opens
 	 * step three and 1002 finishes; any other code is ignored.
 	 */
 	@Subscribe(threadMode = ThreadMode.MainThread)
 	public void eventReceAppRegisterAck(lbrAckResult appAck)
 	{
 		
 		int code = appAck.getCode();
 		if(code == 1000)
 		{
 			Toast.makeText(getApplicationContext(), R.string.account_exists, Toast.LENGTH_LONG).show();
 		}
 		else if(code == 1001)
 		{
 			onRegisterNext();
 		}
 		else if(code == 1004)
 		{
 			Toast.makeText(getApplicationContext(), R.string.wrong_access_code, Toast.LENGTH_LONG).show();
 		}
 		else if(code == 1003)
 		{
 			Toast.makeText(getApplicationContext(), R.string.access_code_ok, Toast.LENGTH_LONG).show();
 			onRegisterCreatPassword();
 		}
 		else if(code == 1002)
 		{
 			onRegisterSuccess();
 		}
 	}
	
	/**
	 * Resets the count to 60 and runs the first tick immediately, so the label shows 60 at once.
	 */
	private void disableResend()
	{
		mBtnResendVerifyCode.setEnabled(false);
		mResendCount = 60;
		countDown();
	}
	/**
	 * One tick per second: while the count is positive, the tick shows it, schedules the next tick
	 * after 1000 ms and then decrements. Starting at 60, the label reads 60, 59 and so on down to
	 * 1 over 60 seconds. The tick after the one showing 1 finds 0, restores the button text and
	 * enables it.
	 */
	private void countDown()
	{
		if(mResendCount > 0)
		{
			String resend = getString(R.string.resend_count_down);
			resend = String.format(resend, mResendCount);
			mBtnResendVerifyCode.setText(resend);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					countDown();									
				}
			}, 1000);
			mResendCount--;
		}
		else
		{
			mBtnResendVerifyCode.setText(R.string.resend_verify_code);
			mBtnResendVerifyCode.setEnabled(true);			
		}
	}
	private void countDownStop(){
		// Any value not above 0 sends the next scheduled tick to the branch that restores and
		// enables the button, so the chain stops within about one second.
		mResendCount = -1;
	}
	private void startCountDownTimer(long time){
		// Cancels the previous deadline first so only one timer can raise the dialog.
		stopTimerIfNecessary();
		mCountDownTimer = new CountDownTimer(time, 1000) {
			// Ticks are unused; only onFinish matters.
			public void onTick(long millisUntilFinished) {
			
			}
			public void onFinish() {
				showRequestRepeatDialog();
			}
		}.start();
	}
	/**
	 * Cancels the deadline if there is one and clears the field either way, so calling it twice
	 * does no harm.
	 */
	public void stopTimerIfNecessary()
	{
		if(null != mCountDownTimer)
		{
			mCountDownTimer.cancel();
			
		}
		mCountDownTimer = null;
	}
	


}
