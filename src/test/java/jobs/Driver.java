package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import brireNor.activity.MainActivity;
import brireNor.activity.signActivity;

/** Drives the app as a user does: starts it at MainActivity, follows the screens it opens, and lets the main looper run while the stand-in cloud answers. */
public final class Driver {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "12345678";

	private Driver() {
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
		T activity = Robolectric.buildActivity(cls, found[0]).setup().get();
		idle(100);
		return activity;
	}

	/** The program's start: MainActivity, which hands on to the sign-in screen. */
	public static signActivity start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		return next(signActivity.class);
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
}
