package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.zaldavia.control.R;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MainActivity;
import brireNor.activity.signActivity;

/** Drives the app as a user does: starts it at MainActivity, follows the screens it opens, and lets the main looper run while the stand-in cloud answers. */
public final class Driver {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "12345678";

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private Driver() {
	}

	/** Closes every screen the test opened, as the system does when the app goes away. */
	public static void closeAll() {
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed
			}
		}
		opened.clear();
	}

	/** Runs the main looper for about ms milliseconds of real time. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; false after timeoutMs. */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle(40);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/** Waits for the app to start an activity of the given class and brings it up. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 10000);
		if (found[0] == null) {
			throw new AssertionError("the app did not open " + cls.getSimpleName());
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, found[0]).setup();
		opened.add(controller);
		T activity = controller.get();
		idle(100);
		return activity;
	}

	/** The program's start: MainActivity, which hands on to the sign-in screen and finishes (its stop runs the version check). */
	public static signActivity start() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		signActivity sign = next(signActivity.class);
		main.pause().stop().destroy();
		idle(300);
		return sign;
	}

	/** Signs in with the seed account and returns the home screen. */
	public static HomeWaterFallGridActivity signIn() {
		signActivity sign = start();
		type(sign, R.id.phone_number, PHONE);
		type(sign, R.id.password, PASSWORD);
		click(sign, R.id.signButton);
		HomeWaterFallGridActivity home = next(HomeWaterFallGridActivity.class);
		until(() -> text(home, R.id.org_name_tv).length() > 0, 5000);
		return home;
	}

	/** The dialog on screen now, or null. */
	public static AlertDialog dialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Waits for a dialog whose message contains text. */
	public static AlertDialog dialogWith(String text) {
		until(() -> dialog() != null && String.valueOf(shadowOf(dialog()).getMessage()).contains(text), 10000);
		AlertDialog d = dialog();
		if (d == null || !String.valueOf(shadowOf(d).getMessage()).contains(text)) {
			throw new AssertionError("no dialog saying " + text + (d == null ? "" : "; shown: " + shadowOf(d).getMessage()));
		}
		return d;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle(50);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user is back on a screen still open below those that finished: the finished ones go away and it resumes. */
	public static <T extends Activity> T back(Class<T> cls) {
		ActivityController<?> below = null;
		for (ActivityController<?> c : new ArrayList<>(opened)) {
			if (c.get().isFinishing()) {
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException e) {
					// already destroyed
				}
				opened.remove(c);
			} else if (cls.isInstance(c.get())) {
				below = c;
			}
		}
		if (below == null) {
			throw new AssertionError("no " + cls.getSimpleName() + " open");
		}
		below.pause().resume();
		idle(100);
		return cls.cast(below.get());
	}
}
