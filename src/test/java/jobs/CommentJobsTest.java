/*
 * Robolectric tests that run the comment screen, opened from the home screen's side menu, against
 * the cloud held by CloudRule. Rows are addressed by flat position in the ExpandableListView,
 * where comments and their expanded replies share one index sequence; the row and text helpers
 * resolve these positions. CommentManager's cached singleton is cleared by reflection before each
 * test, and again partway through the first test to mimic a restart, so the comments are always
 * fetched from the cloud again.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldavia.control.R;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MenuDrawerBaseFragmentActivity;
import brireNor.activity.UserCommentActivity;
import dataManager.CommentManager;
import lbr.JCloudManager;

/** Comments from the side menu: the list with replies, posting, replying and liking. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	/** The app keeps the comments it fetched in memory; a new start of the program has none. */
	@Before
	public void newProcess() throws Exception {
		// The field is looked up by its name, so renaming it in CommentManager breaks every test
		// here.
		Field f = CommentManager.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void commentsAreListedPostedRepliedAndLikedAndShowAfterReload() throws Exception {
		UserCommentActivity comments = open();
		ExpandableListView list = comments.findViewById(R.id.comment_lv);
		// newest first; 李工's comment carries its reply
		assertEquals("张工", text(list, 0, R.id.comment_item_userName));
		assertEquals("配电室巡检完成。", text(list, 0, R.id.comment_item_content));
		assertEquals("李工", text(list, 1, R.id.comment_item_userName));
		assertEquals("2", text(list, 1, R.id.comment_item_like_count));
		assertEquals("已安排检修。", text(list, 2, R.id.reply_item_content));

		// The like control is driven with a down and up touch pair, not performClick.
		touch(row(list, 1).findViewById(R.id.comment_item_like));
		// The count moves from 2 to 3 once the cloud confirms the like.
		assertTrue(Driver.until(() -> "3".equals(text(list, 1, R.id.comment_item_like_count)), 10000));

		// Tapping another user's comment row turns the input into a reply to that comment, which
		// the hint shows.
		list.performItemClick(row(list, 1), 1, list.getAdapter().getItemId(1));
		assertEquals("回复 李工:", ((EditText) comments.findViewById(R.id.comment_et)).getHint().toString());
		Driver.type(comments, R.id.comment_et, "收到，明天复查。");
		Driver.click(comments, R.id.comment_send_tv);
		// The reply becomes flat row 3, under the comment at row 1 and after its earlier reply at
		// row 2. The input is then cleared.
		assertTrue(Driver.until(() -> list.getChildCount() == 4 && "收到，明天复查。".equals(text(list, 3, R.id.reply_item_content)), 10000));
		assertEquals("", Driver.text(comments, R.id.comment_et));

		Driver.type(comments, R.id.comment_et, "二号配电室已清扫。");
		Driver.click(comments, R.id.comment_send_tv);
		// A new top-level comment is placed at flat row 0, ahead of the others.
		assertTrue(Driver.until(() -> "二号配电室已清扫。".equals(text(list, 0, R.id.comment_item_content)), 10000));

		// the program starts again and fetches the comments from the cloud
		Driver.closeAll();
		JCloudManager.getInstance().stop();
		newProcess();
		UserCommentActivity again = open();
		ExpandableListView reloaded = again.findViewById(R.id.comment_lv);
		// Three comments came back from the cloud: the two original ones plus the one posted.
		assertEquals(3, reloaded.getExpandableListAdapter().getGroupCount());
		assertEquals("二号配电室已清扫。", text(reloaded, 0, R.id.comment_item_content));
		assertEquals("张工", text(reloaded, 0, R.id.comment_item_userName));
		// The liked comment is now third, and its count of 3 was kept by the cloud.
		assertEquals("3", text(reloaded, 2, R.id.comment_item_like_count));
		List<String> replies = new ArrayList<>();
		for (int i = 0; i < reloaded.getChildCount(); i++) {
			TextView t = row(reloaded, i).findViewById(R.id.reply_item_content);
			// Comment rows have no reply view, so only reply texts are collected, in the order
			// they appear.
			if (t != null) {
				replies.add(t.getText().toString());
			}
		}
		assertEquals(List.of("已安排检修。", "收到，明天复查。"), replies);
	}

	@Test
	public void anEmptyCommentIsNotSentAndOwnCommentsTakeNoLikeOrReply() {
		UserCommentActivity comments = open();
		ExpandableListView list = comments.findViewById(R.id.comment_lv);
		EditText input = comments.findViewById(R.id.comment_et);

		Driver.type(comments, R.id.comment_et, "   ");
		Driver.click(comments, R.id.comment_send_tv);
		// Whitespace-only input sets an error on the field instead of sending.
		assertEquals(comments.getString(R.string.no_empty), String.valueOf(input.getError()));
		Driver.idle(500);
		// After half a second the list still has its two original comments.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		// 张工's own comment: the like is not sent and a tap does not start a reply
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.comment_item_replay).getVisibility());
		touch(row(list, 0).findViewById(R.id.comment_item_like));
		Driver.idle(500);
		// The like on the user's own comment is not sent, so its count stays 0.
		assertEquals("0", text(list, 0, R.id.comment_item_like_count));
		list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
		// The hint stays at the default, so the text that follows goes out as a new comment.
		assertEquals(comments.getString(R.string.user_comment_hint), input.getHint().toString());
		Driver.type(comments, R.id.comment_et, "交接班记录已上传。");
		Driver.click(comments, R.id.comment_send_tv);
		assertTrue(Driver.until(() -> list.getExpandableListAdapter().getGroupCount() == 3, 10000));
		assertEquals("交接班记录已上传。", text(list, 0, R.id.comment_item_content));
		// The comment that was on top is now group 1, and it got no reply.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
	}

	/** Home → side menu → comments, once the list has come. */
	private UserCommentActivity open() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.drawer(home, MenuDrawerBaseFragmentActivity.DRAWER_ITEM_COMMENT);
		UserCommentActivity comments = Driver.next(UserCommentActivity.class);
		ExpandableListView list = comments.findViewById(R.id.comment_lv);
		// Groups alone are not enough: the wait also requires laid-out rows, since the helpers
		// read child views.
		assertTrue(Driver.until(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getChildCount() > 0, 10000));
		return comments;
	}

	private static View row(ExpandableListView list, int flat) {
		// getChildAt indexes only the visible rows, so the first visible flat position is
		// subtracted.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static String text(ExpandableListView list, int flat, int id) {
		View row = row(list, flat);
		TextView t = row == null ? null : row.findViewById(id);
		// Returns null when the row is off screen or lacks the view, so a condition inside
		// Driver.until stays false instead of throwing.
		return t == null ? null : t.getText().toString();
	}

	/** A finger pressed and lifted on the view. */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The up event reuses the down time and comes 80 ms later, which makes a short press
		// rather than a long one.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
		Driver.idle(50);
	}
}
