/*
 * Edits one user field or changes the password, chosen by the edittype extra. onResume reads the
 * value, title and edittype from the launching intent each time, and switches the form to the
 * three password fields only for type 5. The title bar's right button hands the work to a Handler
 * task delayed by 100 ms. For the first-name type, that task stores the trimmed name in the
 * tmpuserinfo preferences and sends it to the server. For the password type, it runs
 * toSavePassword, which validates the fields and either shows the first problem as a toast or
 * clears the stored info and sends the old and new passwords.
 */
package brireNor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavia.control.R;

import lbr.potocalhandle.lbrSendHandle;

import org.apache.commons.lang.StringUtils;

import util.CommGuiUtils;
import util.RegExpUtils;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

public class AccountUserInfoEditActivity extends BaseFragmentActivity{
    /**
     * These are the values carried in the edittype extra. Only 1 and 5 lead to anything being
     * saved or sent by the right button; the other types just close the screen.
     */
    public static final int EDITTYPE_FIRSTNAME = 1;
    public static final int EDITTYPE_LASTNAME = 2;
    public static final int EDITTYPE_EMAIL = 3;
    public static final int EDITTYPE_EVENTSUBSCRIBE = 4;
    public static final int EDITTYPE_CHANGEPWD = 5;

    private TitleCustomClass titleBar;
    private EditText editValue,oldPwd,newPwd,retypePwd;
	private LinearLayout pwdEditView;
    private LinearLayout subscribeView;
    private TextView profileSubMsg;
    private RadioButton subRadio;
    private RadioButton unSubRadio;
    private String title;
    private String value;
    private int edittype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.setTheme(R.style.AppThemeActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);

        titleBar = new TitleCustomClass(this);
        titleBar.setLeftOnClickListener(new naviBarOnClickListener());
        titleBar.setRightOnClickListener(new naviBarOnClickListener());

        Drawable leftDrawble = getResources().getDrawable(R.drawable.view_arrowleft);
        Drawable rightDrawble = getResources().getDrawable(R.drawable.ic_action_check);
        titleBar.showLeftNaviImage(leftDrawble, true);
        titleBar.showRightNaviImage(rightDrawble, true);

        editValue = (EditText)this.findViewById(R.id.edit_value);

        subRadio = (RadioButton)this.findViewById(R.id.subscribeRadio);
        unSubRadio = (RadioButton)this.findViewById(R.id.unsubscribeRadio);
        subscribeView = (LinearLayout)this.findViewById(R.id.subscribeView);
		pwdEditView = (LinearLayout)this.findViewById(R.id.pwdEditView);
		oldPwd = (EditText) this.findViewById(R.id.old_password);
		newPwd = (EditText) this.findViewById(R.id.new_password);
		retypePwd = (EditText) this.findViewById(R.id.retype_new_password);

        profileSubMsg = (TextView)this.findViewById(R.id.profileSubMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        value = intent.getStringExtra("value");
        editValue.setText(value);
        title = intent.getStringExtra("title");
        titleBar.setTitle(title);
        // A missing extra falls back to first-name editing, so the save button then stores and
        // sends whatever is in editValue.
        edittype = intent.getIntExtra("edittype", EDITTYPE_FIRSTNAME);
		if (edittype == EDITTYPE_CHANGEPWD){
			editValue.setVisibility(View.GONE);
			pwdEditView.setVisibility(View.VISIBLE);
		}
    }



    /**
     * One class serves both title buttons and tells them apart by view id.
     */
    class naviBarOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_leftnavi: // 默认显示的按钮是"取消"/"返回"
					finish();
                    break;
                case R.id.button_rightnavi: // 默认显示的按钮是"确定"
                    // 把表单输入的数据保存到SharedPreference里
					if (edittype != EDITTYPE_CHANGEPWD) {
						finish();
					}
                    // The Handler is created on the UI thread, so the task runs on the main looper
                    // 100 ms later and reads editValue and edittype as they are at that time.
                    new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (edittype == EDITTYPE_FIRSTNAME) {
				                String userName = editValue.getText().toString().trim();
				                SharedPreferences passwordPreferences = getSharedPreferences("tmpuserinfo", MODE_PRIVATE);
				                SharedPreferences.Editor editor = passwordPreferences.edit();
				                // A blank name leaves the preferences untouched apart from an
				                // empty commit, but the trimmed and possibly empty name is still
				                // sent to the server.
				                if (!StringUtils.isBlank(userName)) {
				                    // Clearing first means the file holds only the name
				                    // afterwards.
				                    editor.clear();
				                    editor.putString(getString(R.string.mng_intg_lc_user_name), userName);
				                }
				                editor.commit();

								//向服务器发送结果
                                lbrSendHandle.getInstance().sendAppChangeUserName(userName);
							}else if (edittype == EDITTYPE_CHANGEPWD) {
								toSavePassword();
							}
						}
                    }, 100);
				
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * The checks run in order and only the first failure is shown; on success the stored user
	 * info is cleared and both passwords are sent.
	 */
	private void toSavePassword() {
		String newPass = newPwd.getText().toString().trim();
		String retypePass = retypePwd.getText().toString().trim();
		String oldPass = oldPwd.getText().toString().trim();

		if (StringUtils.isBlank(oldPass)) {
		    CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.enter_current_pwd),true);
		    return;
		}
        
        // Here at least one of new and retype is blank. If both are blank, the too-short message
        // is shown. If only one is blank, the filled one goes to checkEmptyPassword; for example,
        // new "abc" with an empty retype reports too short.
        if(StringUtils.isBlank(retypePass) || StringUtils.isBlank(newPass)) {
		    if (StringUtils.isBlank(retypePass) && StringUtils.isBlank(newPass)) {
		        CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.less_than_8_charters),true);
		    }else {
                String pswdForCheck = "";
                if (!StringUtils.isBlank(retypePass)) {
                    pswdForCheck = retypePass;
                }else {
                    pswdForCheck = newPass;
                }
                checkEmptyPassword(pswdForCheck);
            }
        }else if(oldPass.length()<8 || retypePass.length()<8 || newPass.length()<8) {
                CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.less_than_8_charters),true);
        }else if(retypePass.length()>20 || newPass.length()>20) {
                CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_exc_20),true);
        }else if(!RegExpUtils.isValidPassword(retypePass) || !RegExpUtils.isValidPassword(newPass)) {
                CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_unsupport_symbols),true);
        }else if(StringUtils.isNotBlank(oldPass) || StringUtils.isNotBlank(retypePass) || StringUtils.isNotBlank(newPass)) {
                // Reached only after every length check and both regex checks have passed, so two
                // different valid strings are reported here as a mismatch.
                if (!newPass.equals(retypePass)) {// No matched.
                    CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_not_match),true);
                }else if (StringUtils.isNotBlank(newPass) && StringUtils.isNotBlank(retypePass) && (!RegExpUtils.isValidPassword(newPass) || !RegExpUtils.isValidPassword(retypePass))) {
                	CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_unsupport_symbols),true);
                }else if (!RegExpUtils.isValidPassword(newPass)) {// Regex
                	CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_unsupport_symbols),true);
                }else if (!RegExpUtils.isValidPassword(retypePass)) {// Regex
                	CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_unsupport_symbols),true);
                }else if (oldPass.equals(newPass)) {
                	CommGuiUtils.showToast(AccountUserInfoEditActivity.this, this.getString(R.string.pwd_new_current_same),true);
                }else{
                    SharedPreferences passwordPreferences =
                        getSharedPreferences("tmpuserinfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = passwordPreferences.edit();
                    // newPass is non-blank at this point, so the whole tmpuserinfo file is
                    // cleared, including any name saved by the first-name flow.
                    if (!StringUtils.isBlank(newPass)) {
                        editor.clear();
                    }
                    editor.commit();

                    //向服务器发送结果
                    lbrSendHandle.getInstance().sendAppChangeUserPassword(oldPass,newPass);
                    // Closing only after the send keeps the screen open on every validation
                    // failure above.
                    finish();
                }
        }

	}
	
	/**
	 * Called only when exactly one of new or retype is blank. It reports the filled value's first
	 * length or character problem. If the value has none of these, it reports a mismatch, since
	 * the other field is empty.
	 */
	private void checkEmptyPassword(String pswd) {
        String checkResult = "";
        if(pswd.length()<8) {
            checkResult = this.getString(R.string.less_than_8_charters);
        }else if(pswd.length()>20) {
            checkResult = this.getString(R.string.pwd_exc_20);
        }else if(!RegExpUtils.isValidPassword(pswd)) {
            checkResult = this.getString(R.string.pwd_unsupport_symbols);
        }else{
            checkResult = this.getString(R.string.pwd_not_match);
        }
        CommGuiUtils.showToast(AccountUserInfoEditActivity.this, checkResult, true);
    }
	
	
}
