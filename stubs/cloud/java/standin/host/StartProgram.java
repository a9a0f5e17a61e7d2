package standin.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jobs.Driver;
import standin.cloud.CloudStandIn;
import standin.cloud.MediaRelay;

/**
 * The program's start, with Robolectric standing in for the phone: brings up the stand-in cloud and
 * media relay on 127.0.0.1, launches the app at MainActivity and prints the screen it reached.
 * Run it with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	private static CloudStandIn cloud;
	private static MediaRelay relay;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = CloudStandIn.start();
		relay = MediaRelay.start(9084);
	}

	@AfterClass
	public static void stopCloud() {
		relay.stop();
		cloud.stop();
	}

	@Test
	public void start() {
		Activity screen = Driver.start();
		StringBuilder out = new StringBuilder("\n=== " + screen.getClass().getName() + " ===\n");
		print(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void print(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (text.length() > 0) {
				out.append("  [").append(v.getClass().getSimpleName()).append("] ").append(text).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), out);
			}
		}
	}
}
