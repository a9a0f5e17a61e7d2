package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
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
import brireNor.adapter.WaterfallGridItem;
import brireNor.activity.MainActivity;
import brireNor.activity.OrganizationsActivity;
import brireNor.activity.signActivity;
import brireNor.subView.MenuDrawerItem;
import lbr.JCloudManager;

/** Drives the app as a user does: starts it at MainActivity, follows the screens it opens, and lets the main looper run while the stand-in cloud answers. */
public final class Driver {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "12345678";

	/**
	 * Every screen brought up by next(), in the order opened. backTo() depends on that order. The
	 * list is static, so it lasts until closeAll() clears it.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private Driver() {
	}

	/** Closes every screen the test opened, as the system does when the app goes away. */
	public static void closeAll() {
		for (ActivityController<?> c : opened) {
			try {
				// A screen that has already been destroyed throws here. That exception is
				// swallowed so the rest still close.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed
			}
		}
		opened.clear();
	}

	/** Runs the main looper for about ms milliseconds of real time. */
	public static void idle(long ms) {
		// The do-while runs at least one step, even when ms ≤ 0. Each step moves the looper's
		// clock 20 ms and sleeps 20 ms, so background answers can post back. idle(100) therefore
		// moves the clock at most 100 ms, and less when the tasks themselves take time.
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
		// The condition is checked after each 40 ms step and once more after the deadline. until()
		// returns false on a timeout, so callers must assert on the result themselves.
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
			// Every started intent is drained. An intent for another class, or one without a
			// component, is dropped and cannot be found later.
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
		// The screen that started this one is left resumed. Use open() to pause and stop it the
		// way the system does.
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
		// its stop connects for the version check; a user types once the screen has settled
		until(() -> JCloudManager.getInstance().isClientConnected(), 3000);
		idle(300);
		return sign;
	}

	/** Signs in with the seed account and returns the home screen. */
	public static HomeWaterFallGridActivity signIn() {
		return signIn(PHONE, PASSWORD);
	}

	/** The dialog on screen now, or null. */
	public static AlertDialog dialog() {
		// The latest dialog must be an AlertDialog, or the cast fails. A dismissed dialog gives
		// null.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Waits for a dialog whose message contains text. */
	public static AlertDialog dialogWith(String text) {
		until(() -> dialog() != null && String.valueOf(shadowOf(dialog()).getMessage()).contains(text), 10000);
		AlertDialog d = dialog();
		// Checked again after until(), so that a timeout names the dialog actually shown.
		if (d == null || !String.valueOf(shadowOf(d).getMessage()).contains(text)) {
			throw new AssertionError("no dialog saying " + text + (d == null ? "" : "; shown: " + shadowOf(d).getMessage()));
		}
		return d;
	}

	/**
	 * Sets the text directly. Text watchers run, but no keys are sent.
	 */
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
		// The list is copied because finished controllers are removed while looping. When several
		// match, the newest unfinished one is resumed.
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
		// next() leaves lower screens resumed, so the screen is paused first to make resume() run
		// onResume again.
		below.pause().resume();
		idle(100);
		return cls.cast(below.get());
	}

	/** Signs in with another account and returns the home screen. */
	public static HomeWaterFallGridActivity signIn(String phone, String password) {
		signActivity sign = start();
		type(sign, R.id.phone_number, phone);
		type(sign, R.id.password, password);
		click(sign, R.id.signButton);
		HomeWaterFallGridActivity home = next(HomeWaterFallGridActivity.class);
		until(() -> text(home, R.id.org_name_tv).length() > 0, 10000);
		return home;
	}

	/** Makes the organisation of that name the current one from Home. */
	public static void choose(HomeWaterFallGridActivity home, String org) {
		click(home, R.id.org_name_tv);
		OrganizationsActivity orgs = open(home, OrganizationsActivity.class);
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		if (!until(() -> rowSaying(list, org) != null, 10000)) {
			throw new AssertionError("no organisation " + org);
		}
		clickRow(list, org);
		backTo(home);
		if (!org.equals(text(home, R.id.org_name_tv))) {
			throw new AssertionError("the current organisation is " + text(home, R.id.org_name_tv));
		}
	}

	/** Taps the home tile with the given id (6 locks, 7 devices, ...). */
	public static void tile(HomeWaterFallGridActivity home, int id) {
		// Tiles are matched by mId, not by position. The view clicked is a fresh one from the
		// adapter, not the one on screen.
		AbsListView tiles = home.findViewById(R.id.grid_view);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (((WaterfallGridItem) tiles.getAdapter().getItem(i)).mId == id) {
				tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.grid_item_layout).performClick();
				idle(50);
				return;
			}
		}
		throw new AssertionError("no tile " + id);
	}

	/** The row showing text in a list with the given id on the screen (any page of a pager), or null. */
	public static View rowView(Activity a, int listId, String text) {
		// Each row is built fresh with a null convertView, so off-screen rows and every page of a
		// pager are searched. The first list found depth-first wins, and the first matching row
		// within it.
		for (View v : views(a.getWindow().getDecorView(), listId)) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				if (find(row, text) != null) {
					return row;
				}
			}
		}
		return null;
	}

	/** Taps the row showing text in a list with the given id on the screen; returns the row. */
	public static View row(Activity a, int listId, String text) {
		for (View v : views(a.getWindow().getDecorView(), listId)) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list);
				if (find(row, text) != null) {
					// The item click gets a freshly built row and its adapter position and id.
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					idle(50);
					return row;
				}
			}
		}
		throw new AssertionError("no row showing " + text);
	}

	/** The view with the id in the newest window holding one (popups and dialogs included), or null. */
	public static View shown(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Searched from the last window to the first, so a popup or dialog wins over the screen
		// below it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Whether a window on screen (popups and dialogs included) shows the text. */
	public static boolean shows(String text) {
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (find(w, text) != null) {
				return true;
			}
		}
		return false;
	}

	/** A text view under root whose text contains text, or null. */
	public static TextView find(View root, String text) {
		// Matches by "contains", depth-first, including invisible views. says() differs: it needs
		// an exact, visible match.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static List<View> views(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/** The screen goes behind another one the app opened over it (pause, stop). */
	public static void cover(Activity a) {
		controller(a).pause().stop();
	}

	/** The screen comes back to the front when the one over it finishes (restart, start, resume). */
	public static void uncover(Activity a) {
		controller(a).restart().resume();
		idle(100);
	}

	/**
	 * Screens that open() has already stopped, so backTo() does not stop them twice. The set is
	 * weak, so finished activities can still be collected.
	 */
	private static final java.util.Set<Activity> covered = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

	/** Brings up the screen `from` started, as the system does: `from` pauses, the new screen comes up, `from` stops. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		ActivityController<?> c = controller(from);
		// Same order as the system: the old screen pauses, the new one comes up, then the old one
		// stops.
		c.pause();
		T a = next(cls);
		c.stop();
		covered.add(from);
		return a;
	}

	/** The screens opened after `to` close (their finish, or the back key) and `to` comes back to the front. */
	public static <T extends Activity> T backTo(T to) {
		ActivityController<?> c = controller(to);
		// Removes from the top down to `to`. controller() has already failed if `to` was never
		// opened.
		for (int i = opened.size() - 1; opened.get(i) != c; i--) {
			ActivityController<?> above = opened.remove(i);
			try {
				if (!covered.remove(above.get())) {
					above.pause().stop();
				}
				above.destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		// Unless open() stopped it, `to` is still resumed, so it is paused and stopped before
		// restart().
		if (!covered.remove(to)) {
			c.pause().stop();
		}
		c.restart().resume();
		idle(100);
		return to;
	}

	/** A finger's tap: unlike click, it does nothing on a view that is not clickable. */
	public static void tap(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up at (1,1), 50 ms apart, which is well under the long-press timeout.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle(50);
	}

	/** The row on screen of a list that says text (one of its visible text views says exactly that), or null. */
	public static View rowSaying(AdapterView<?> list, String text) {
		// Only the children on screen are checked, unlike rowView(), which builds every adapter
		// row.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (says(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Picks the row on screen of a list that says text, as the user taps it. */
	public static void clickRow(AdapterView<?> list, String text) {
		View r = rowSaying(list, text);
		if (r == null) {
			throw new AssertionError("no row saying " + text);
		}
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
		idle(50);
	}

	/** Whether the view, or a view under it, is a visible text view saying exactly text. */
	public static boolean says(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (says(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the app has started a screen of that class since last asked (takes the started screens off the list). */
	public static boolean started(Class<? extends Activity> cls) {
		boolean found = false;
		Intent i;
		// Drains every started intent, so screens of other classes started meanwhile are lost to
		// next().
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
		}
		return found;
	}

	/** Opens the side menu, picks the item with the given id and brings up the screen it opens. */
	public static <T extends Activity> T drawer(HomeWaterFallGridActivity home, int itemId, Class<T> cls) {
		click(home, R.id.leftMenu_iv);
		android.widget.ListView menu = home.findViewById(R.id.left_drawer);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((brireNor.subView.MenuDrawerItem) menu.getAdapter().getItem(i)).mId == itemId) {
				// The position is passed as the item id. open() pauses home only after the item's
				// click has run.
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				return open(home, cls);
			}
		}
		throw new AssertionError("no drawer item " + itemId);
	}

	/** Presses OK on the dialog asking msg. */
	public static void confirm(String msg) {
		dialogWith(msg).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** The text of the app's wait prompt (MyPromptPopWindowView) on screen, or null. */
	public static String prompt() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView t = p == null || !p.isShowing() ? null : p.getContentView().findViewById(R.id.text_tv);
		return t == null ? null : t.getText().toString();
	}

	/** Waits for the wait prompt to say text. */
	public static void waitPrompt(String text) {
		if (!until(() -> text.equals(prompt()), 10000)) {
			throw new AssertionError("no prompt saying " + text + "; shown: " + prompt());
		}
	}

	private static ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new AssertionError(a.getClass().getSimpleName() + " was not opened by the driver");
	}

	/** Opens the side menu and taps its item with the given id (MenuDrawerBaseFragmentActivity.DRAWER_ITEM_*). */
	public static void drawer(HomeWaterFallGridActivity home, int itemId) {
		click(home, R.id.leftMenu_iv);
		ListView menu = home.findViewById(R.id.left_drawer);
		for (int p = 0; p < menu.getAdapter().getCount(); p++) {
			Object item = menu.getAdapter().getItem(p);
			// Skips items that are not MenuDrawerItems. The overload above would fail casting
			// them.
			if (item instanceof MenuDrawerItem && ((MenuDrawerItem) item).mId == itemId) {
				menu.performItemClick(menu.getAdapter().getView(p, null, menu), p, p);
				idle(50);
				return;
			}
		}
		throw new AssertionError("no menu item " + itemId);
	}
}
