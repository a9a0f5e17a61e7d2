/*
 * Shows a terms page behind the app's custom title bar. onCreate sets the theme, builds the title
 * bar (its back arrow finishes the activity) and calls initView. initView creates a WebView, adds
 * it to the layout's container and loads the bundled asset page. onDestroy detaches and destroys
 * that same WebView.
 */
package brireNor.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaldavia.control.R;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.TitleCustomClass;

/**
 * Shows the bundled terms and conditions page from the app assets in a WebView created in code.
 */
public class TermsActivity extends BaseFragmentActivity {
    private TitleCustomClass titleBar;
    private FrameLayout web_view_container;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView; otherwise views inflated
        // from the layout would not pick up this theme.
        setTheme(R.style.AppThemeActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        titleBar = new TitleCustomClass(this);
        titleBar.setTitle(R.string.terms_condition);
        Drawable leftDrawable = this.getResources().getDrawable(R.drawable.view_arrowleft);
        titleBar.showLeftNaviImage(leftDrawable, true);

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsActivity.this.finish();
            }
        });

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its container before destroy() so it is no longer attached
        // to a live view tree when it is torn down.
        web_view_container.removeAllViews();
        web_view.destroy();
    }

    private void initView() {
        web_view_container = (FrameLayout) findViewById(R.id.web_view_container);
        // The WebView is made in code with the application context and not declared in the layout.
        // initView must run after setContentView, because web_view_container is looked up in that
        // layout.
        web_view = new WebView(this.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(layoutParams);
        // Setting a plain WebViewClient makes links on the page load inside this WebView instead
        // of being handed to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view_container.addView(web_view);
        web_view.loadUrl("file:///android_asset/terms.html");
    }
}
