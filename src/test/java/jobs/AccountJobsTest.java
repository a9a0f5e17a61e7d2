/*
 * Robolectric tests that run the account screens end to end against the cloud held by CloudRule.
 * Each checks both what the screens show and what the cloud then stores. Every test starts from
 * the sign-in screen or a signed-in home screen through Driver, moves between screens with
 * Driver.next, and waits for network results with Driver.until, usually up to 10000 ms. The
 * private helpers find a dialog by its owning screen and message, open drawer items by id, and tap
 * views by their visible label. SMS codes, passwords, nicknames and sign-in counts are read
 * straight from the cloud.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zaldavia.control.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import brireNor.activity.AccountUserInfoActivity;
import brireNor.activity.ForgotPasswordActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.RegisterActivity;
import brireNor.activity.TermsActivity;
import brireNor.activity.signActivity;
import brireNor.subView.MenuDrawerItem;
import lbr.core.JFrame;
import lbr.protocalSend.lbrSendClientLogin;

/** Register, forgotten password, profile name and password, log out, kick-out, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * CloudRule gives each test a fresh cloud, then closes the screens and drops the app's
	 * connection afterwards.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	/**
	 * Eleven digits starting with 1, so it passes the phone rule. The cloud does not know this
	 * number at first, which the forgotten-password case relies on.
	 */
	private static final String NEW_PHONE = "13900000002";

	@Test
	public void registerWithTheSmsCodeThenSignInWithTheNewAccount() {
		signActivity sign = Driver.start();
		tap(sign, "注册");
		RegisterActivity reg = Driver.next(RegisterActivity.class);

		TextView terms = reg.findViewById(R.id.termsAndCondition);
		String termsText = reg.getString(R.string.terms_condition);
		// The terms text is only part of the label, so the span that covers exactly that range is
		// clicked.
		int at = terms.getText().toString().indexOf(termsText);
		((Spanned) terms.getText()).getSpans(at, at + termsText.length(), ClickableSpan.class)[0].onClick(terms);
		TermsActivity termsScreen = Driver.next(TermsActivity.class);
		// The WebView is added as the first child of the container, not declared in the layout.
		WebView page = (WebView) ((ViewGroup) termsScreen.findViewById(R.id.web_view_container)).getChildAt(0);
		assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());

		Driver.type(reg, R.id.phoneEdit, NEW_PHONE);
		tap(reg, "下一步");
		assertTrue(Driver.until(() -> reg.findViewById(R.id.passcodeEnterLayout).isShown(), 10000));
		// The code the cloud recorded as sent to this number stands in for reading the SMS.
		Driver.type(reg, R.id.passcodeEdit, rule.cloud.lastSmsCode(NEW_PHONE));
		tap(reg, "验证");
		assertTrue(Driver.until(() -> reg.findViewById(R.id.passwordEnterLayout).isShown(), 10000));
		assertEquals(NEW_PHONE, Driver.text(reg, R.id.myAccountName));
		// Nine printable ASCII characters, inside the 8 to 20 range the password rule allows.
		Driver.type(reg, R.id.passwordEdit, "newpass88");
		Driver.type(reg, R.id.repasswordEdit, "newpass88");
		Driver.type(reg, R.id.displayfnameEdit, "小王");
		tap(reg, "创建账号");
		AlertDialog done = Driver.dialogWith("账号创建成功");
		// The nickname is checked in the cloud before the dialog is dismissed, so it was stored at
		// account creation and not at the later sign-in.
		assertEquals("小王", rule.cloud.nickname(NEW_PHONE));

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		signActivity again = Driver.next(signActivity.class);
		Driver.type(again, R.id.phone_number, NEW_PHONE);
		Driver.type(again, R.id.password, "newpass88");
		Driver.click(again, R.id.signButton);
		HomeWaterFallGridActivity home = Driver.next(HomeWaterFallGridActivity.class);
		// The new display name must reach the home header after sign-in.
		assertTrue(Driver.until(() -> Driver.text(home, R.id.org_name_tv).equals("小王"), 10000));
	}

	@Test
	public void forgotPasswordSetsANewOneThatSignsInWhileTheOldOneNoLongerDoes() {
		signActivity sign = Driver.start();
		tap(sign, "忘记密码");
		ForgotPasswordActivity forgot = Driver.next(ForgotPasswordActivity.class);
		Driver.type(forgot, R.id.phoneEdit, Driver.PHONE);
		Driver.click(forgot, R.id.btn_submit);
		assertTrue(Driver.until(() -> forgot.findViewById(R.id.forgot_pwd_step2).isShown(), 10000));
		Driver.type(forgot, R.id.access_code, rule.cloud.lastSmsCode(Driver.PHONE));
		tap(forgot, "验证");
		assertTrue(Driver.until(() -> forgot.findViewById(R.id.forgot_pwd_step3).isShown(), 10000));
		Driver.type(forgot, R.id.enter_new_pwd, "another99");
		Driver.type(forgot, R.id.enter_new_pwd2, "another99");
		tap(forgot, "确认");
		AlertDialog done = Driver.dialogWith("密码修改成功");
		// The cloud has to hold the new password as soon as the success dialog appears.
		assertEquals("another99", rule.cloud.password(Driver.PHONE));

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		signActivity again = Driver.next(signActivity.class);
		Driver.type(again, R.id.phone_number, Driver.PHONE);
		Driver.type(again, R.id.password, Driver.PASSWORD);
		Driver.click(again, R.id.signButton);
		// The old password is now refused. The dialog is dismissed and the next attempt is made on
		// the same sign-in screen.
		Driver.dialogWith("密码错误").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.type(again, R.id.password, "another99");
		Driver.click(again, R.id.signButton);
		Driver.next(HomeWaterFallGridActivity.class);
	}

	@Test
	public void theProfileChangesTheDisplayNameAndThePassword() {
		HomeWaterFallGridActivity home = Driver.signIn();
		// Drawer items are matched by MenuDrawerItem.mId, not by list position.
		drawer(home, 2);
		AccountUserInfoActivity profile = Driver.next(AccountUserInfoActivity.class);
		assertEquals(Driver.PHONE, Driver.text(profile, R.id.account_sn_tv));
		assertEquals("张工", Driver.text(profile, R.id.account_name_tv));
		assertEquals("企业所有者", Driver.text(profile, R.id.account_type_tv));

		Driver.click(profile, R.id.account_name_layout);
		MyParamConfigActivity name = Driver.next(MyParamConfigActivity.class);
		Driver.type(name, R.id.config_et, "王经理");
		Driver.click(name, R.id.confirm_tv);
		// The name screen finishes only after the cloud accepts the change; the next line confirms
		// the cloud stored it.
		assertTrue(Driver.until(name::isFinishing, 10000));
		assertEquals("王经理", rule.cloud.nickname(Driver.PHONE));
		Driver.back(AccountUserInfoActivity.class);
		// The profile screen shows the new name once it is back in front.
		assertEquals("王经理", Driver.text(profile, R.id.account_name_tv));

		Driver.click(profile, R.id.modify_pass_layout);
		MyParamConfigActivity pass = Driver.next(MyParamConfigActivity.class);
		Driver.type(pass, R.id.old_password_et, Driver.PASSWORD);
		Driver.type(pass, R.id.new_password_et, "changed77");
		Driver.type(pass, R.id.retype_new_password_et, "changed77");
		Driver.click(pass, R.id.confirm_tv);
		// As with the name, finishing means the cloud took the change.
		assertTrue(Driver.until(pass::isFinishing, 10000));
		assertEquals("changed77", rule.cloud.password(Driver.PHONE));
	}

	@Test
	public void whatTheCloudRefusesKeepsTheUserOnTheStep() {
		signActivity sign = Driver.start();
		tap(sign, "注册");
		RegisterActivity reg = Driver.next(RegisterActivity.class);
		Driver.type(reg, R.id.phoneEdit, Driver.PHONE);
		tap(reg, "下一步");
		// Registering an existing number shows only a toast, and the screen stays on the phone
		// step.
		assertTrue(Driver.until(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(reg.findViewById(R.id.phoneEnterLayout).isShown());

		tap(sign, "忘记密码");
		ForgotPasswordActivity forgot = Driver.next(ForgotPasswordActivity.class);
		Driver.type(forgot, R.id.phoneEdit, NEW_PHONE);
		Driver.click(forgot, R.id.btn_submit);
		Driver.dialogWith("该账号不存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(forgot.findViewById(R.id.forgot_pwd_step1).isShown());

		Driver.type(forgot, R.id.phoneEdit, Driver.PHONE);
		Driver.click(forgot, R.id.btn_submit);
		assertTrue(Driver.until(() -> forgot.findViewById(R.id.forgot_pwd_step2).isShown(), 10000));
		String code = rule.cloud.lastSmsCode(Driver.PHONE);
		// A code that is guaranteed to differ from the one the cloud sent.
		Driver.type(forgot, R.id.access_code, code.equals("000000") ? "111111" : "000000");
		tap(forgot, "验证");
		Driver.dialogWith("验证码错误");
		// A wrong code leaves the screen on step two, so the user can retry.
		assertTrue(forgot.findViewById(R.id.forgot_pwd_step2).isShown());
	}

	@Test
	public void aNewPasswordUnderEightCharactersIsRefusedBeforeItIsSent() {
		HomeWaterFallGridActivity home = Driver.signIn();
		drawer(home, 2);
		AccountUserInfoActivity profile = Driver.next(AccountUserInfoActivity.class);
		Driver.click(profile, R.id.modify_pass_layout);
		MyParamConfigActivity pass = Driver.next(MyParamConfigActivity.class);
		Driver.type(pass, R.id.old_password_et, Driver.PASSWORD);
		Driver.type(pass, R.id.new_password_et, "short1");
		Driver.type(pass, R.id.retype_new_password_et, "short1");
		Driver.click(pass, R.id.confirm_tv);
		// The toast appears immediately, with no wait, which shows the check runs on the phone
		// before any request.
		assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
		// Give queued work time to run, so that a finish or a sent request would show up in the
		// next two checks.
		Driver.idle(300);
		assertFalse(pass.isFinishing());
		assertEquals(Driver.PASSWORD, rule.cloud.password(Driver.PHONE));
	}

	@Test
	public void logOutReturnsToSignInWithThePasswordCleared() {
		HomeWaterFallGridActivity home = Driver.signIn();
		drawer(home, 8);
		assertTrue(home.isFinishing());
		// Logging out must end the session in the cloud as well, bringing its sign-in count for
		// the account to 0.
		assertTrue(Driver.until(() -> rule.cloud.signedIn(Driver.PHONE) == 0, 10000));
		signActivity sign = Driver.back(signActivity.class);
		// The phone number is kept for the next sign-in and the password field is emptied.
		assertEquals(Driver.PHONE, Driver.text(sign, R.id.phone_number));
		assertEquals("", Driver.text(sign, R.id.password));
	}

	@Test
	public void signingInOnAnotherPhoneKicksThisOneBackToSignIn() throws Exception {
		HomeWaterFallGridActivity home = Driver.signIn();
		JFrame login = new JFrame(2562);
		// Same account and password from another address and MAC, built with the same frame and
		// payload types the app uses.
		login.setPayload(new lbrSendClientLogin(Driver.PHONE, Driver.PASSWORD, "127.0.0.2", "00:11:22:33:44:55"));
		try (Socket other = new Socket("127.0.0.1", 9083)) {
			OutputStream out = other.getOutputStream();
			out.write(login.toBytes());
			out.flush();
			// The kick-out dialog belongs to the home screen, which dialogOf confirms by checking
			// the dialog's owner.
			AlertDialog kicked = dialogOf(home, "用户名已在另一设备上登录");
			kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Driver.idle(50);
			assertTrue(home.isFinishing());
			Driver.next(signActivity.class);
			// Only the other connection's session remains after this phone is sent back.
			assertEquals(1, rule.cloud.signedIn(Driver.PHONE));
		}
	}

	@Test
	public void theDrawersUpdateItemForcesOffersOrSaysThereIsNoNewVersion() {
		HomeWaterFallGridActivity home = Driver.signIn();

		// With the cloud's starting versions, the check reports that no update exists.
		drawer(home, 7);
		AlertDialog none = dialogOf(home, "没有新的版本可以更新");
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		rule.cloud.setVersions("1.2.0", "1.0.0");
		drawer(home, 7);
		AlertDialog offered = dialogOf(home, "有新的版本可以更新");
		// This offer has a negative button, so the user can decline it.
		assertNotNull(offered.getButton(DialogInterface.BUTTON_NEGATIVE));
		offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		rule.cloud.setVersions("1.2.0", "1.1.18");
		drawer(home, 7);
		AlertDialog forced = dialogOf(home, "版本过低需更新版本才能使用");
		// The forced-update dialog cannot be cancelled, so only its button leads on.
		assertFalse(shadowOf(forced).isCancelable());
		// Drain the activities already started, so the next one read is the one the button starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the sign-in started
		}
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.idle(50);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The button opens the app's store page with a VIEW intent at a fixed address.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.zaldavia.control", store.getDataString());
	}

	/** Waits for the dialog that the screen shows with the text (screens below it may show their own). */
	private static AlertDialog dialogOf(Activity screen, String text) {
		// A one-slot array, because the lambda cannot assign a local variable.
		AlertDialog[] found = new AlertDialog[1];
		Driver.until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				Context c = d.getContext();
				// A dialog's context may be wrapped, for instance in a theme wrapper; the chain is
				// unwrapped to reach the Activity that owns the dialog.
				while (c instanceof ContextWrapper && !(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				// Matching on the owner keeps a dialog shown by a screen lower in the stack from
				// being taken for this one. The text only needs to be contained in the message.
				if (c == screen && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		}, 10000);
		// Driver.until's result is not checked, so this assertion reports a timeout with the
		// screen's name and the text it waited for.
		assertNotNull(screen.getClass().getSimpleName() + " shows no dialog saying " + text, found[0]);
		return found[0];
	}

	/** Opens the drawer with the menu icon and taps the row of the item. */
	private static void drawer(HomeWaterFallGridActivity home, int item) {
		// The drawer is opened through its icon first, as a user would do.
		Driver.click(home, R.id.leftMenu_iv);
		ListView list = home.findViewById(R.id.left_drawer);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MenuDrawerItem) list.getAdapter().getItem(i)).mId == item) {
				list.performItemClick(null, i, i);
				Driver.idle(50);
				return;
			}
		}
		// A missing id fails the test rather than doing nothing.
		throw new AssertionError("no drawer item " + item);
	}

	/** Taps the shown button or text with the label. */
	private static void tap(Activity a, String label) {
		// The search starts at the decor view so that it covers the whole window.
		View v = find(a.getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("nothing shown says " + label);
		}
		v.performClick();
		Driver.idle(50);
	}

	private static View find(View v, String label) {
		// Hidden subtrees are skipped entirely, so a button on an inactive step cannot match.
		if (!v.isShown()) {
			return null;
		}
		// A click listener is also required, so a plain label with the same text is passed over.
		// Children are searched depth first, and the first match wins.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
