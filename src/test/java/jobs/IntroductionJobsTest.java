/*
 * Checks the introduction screen opened from Home's tile 8 and from the drawer's about item: the
 * address loaded, the title, the progress bar, which links stay inside the WebView, and how back
 * steps through the page's history before finishing the screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import com.zaldavia.control.R;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.IntroduceTabActivity;
import brireNor.activity.MenuDrawerBaseFragmentActivity;

/**
 * The introduction page. Robolectric's WebView only records what is loaded and fetches nothing; the test
 * plays the page engine (its history, the link the user follows).
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionJobsTest {
	/**
	 * The address the screen loads; LINK is a page the test pretends the user followed from it.
	 */
	private static final String PAGE = "https://www.baidu.com/";
	private static final String LINK = "https://www.baidu.com/more.html";

	@Rule
	public CloudRule rule = new CloudRule();

	@Test
	public void thePageOpensInTheWebViewFromTheTileAndTheMenuAndBackNavigatesInsideIt() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.tile(home, 8);
		IntroduceTabActivity intro = Driver.next(IntroduceTabActivity.class);
		WebView web = intro.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(web);
		assertEquals(PAGE, page.getLastLoadedUrl());
		assertEquals("系统介绍", Driver.text(intro, R.id.title_name_tv));

		// the page loads, then the user follows a link on it
		WebViewClient client = page.getWebViewClient();
		View progress = intro.findViewById(R.id.progressbar);
		// The shadow keeps no history by itself, so entries are pushed by hand to give back
		// somewhere to go.
		page.pushEntryToHistory(PAGE);
		client.onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, PAGE);
		assertEquals(View.GONE, progress.getVisibility());
		// False leaves the link to the WebView, so it loads inside the page.
		assertFalse(client.shouldOverrideUrlLoading(web, LINK));
		page.pushEntryToHistory(LINK);
		// links of other schemes stay out of the page
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:075512345678"));

		back(intro);
		assertEquals(PAGE, web.getUrl());
		// The first back goes back in the page's history and leaves the screen open, counted as
		// one goBack.
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(intro.isFinishing());
		back(intro);
		// With no page history left, the second back finishes the screen.
		assertTrue(intro.isFinishing());

		Driver.drawer(home, MenuDrawerBaseFragmentActivity.DRAWER_ITEM_ABOUT);
		IntroduceTabActivity fromMenu = Driver.next(IntroduceTabActivity.class);
		assertEquals(PAGE, shadowOf((WebView) fromMenu.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private static void back(IntroduceTabActivity a) {
		// Down then up, as a real key press sends; the idle lets the screen handle it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Driver.idle(50);
	}
}
