/*
 * Hosts a WebView that loads one fixed https page, with a client that shows the progress bar while
 * a page loads and hides it when done. Links whose scheme is not http or https are swallowed, and
 * any SSL error cancels the load. onKeyDown is not a Fragment callback: the host must call it to
 * route the back key into the WebView history. onDestroy blanks, detaches and destroys the
 * WebView.
 */
package brireNor.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaldavia.control.R;

public class IntroducePageFragment extends Fragment {
    private WebView mWebview;
    private ProgressBar progressBar;
    private FrameLayout layout;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http(s) links itself; returning true for other
            // schemes marks them handled, so nothing opens.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            } else {
                // Otherwise don't load it in the WebView
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error instead of proceeding.
            handler.cancel();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switchbox_introduce_page, container, false);
        // Inflate the layout for this fragment
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        layout = (FrameLayout) view.findViewById(R.id.layout);
        mWebview = (WebView) view.findViewById(R.id.webView);
        mWebview.loadUrl("https://www.baidu.com/");
        mWebview.setWebViewClient(webViewClient);
        WebSettings webSettings = mWebview.getSettings();
        //设置js语法
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Every load is fetched from the network, never from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true when it used the back key to step back in the WebView history; false tells the
     * caller to handle back itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            // Loads a blank page and clears history before detaching from the parent and
            // destroying it, so the WebView is no longer showing content or attached when
            // destroy() runs.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            // Cleared so a second onDestroy skips the teardown.
            mWebview = null;
        }
        super.onDestroy();
    }


}
