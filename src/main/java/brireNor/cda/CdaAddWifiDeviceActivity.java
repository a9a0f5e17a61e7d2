/*
 * Runs a three-page wizard for adding a Wi-Fi device, in a pager that only this activity moves.
 * The pages reach the activity through FragmentCallback: they store the router SSID, key and
 * security flag in mDeviceInfo and call onActivate, and the action button forwards each tap to the
 * current page's onNext. onActivate joins the chosen network with a timeout. A successful join
 * sends the prepare request, the prepare acknowledgement triggers the router-settings message, and
 * the result event ends the run. isActivating is shared by all of these steps: activateEnd clears
 * it, and every later callback or event then returns without doing anything.
 */
package brireNor.cda;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.widget.NoScrollViewPager;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceCdaAllResult;
import lbr.protocalReceive.lbrReceCdaPrepareAck;

import util.WifiHelper;

import brireNor.subView.BaseFragmentActivity;

/**
 * 添加WiFi设备：选择路由器 → 输入密码 → 等待激活结果。
 * Activation: the phone joins the chosen router (which proves the key), the cloud is asked to
 * prepare (2306 → 2307), the router settings are handed over for the device (2575), and the cloud
 * reports the activated device (2308).
 */
public class CdaAddWifiDeviceActivity extends BaseFragmentActivity implements FragmentCallback {
    /**
     * Join timeout in milliseconds, passed to WifiHelper.connect: 30 * 1000 = 30000 ms.
     */
    private static final int WIFI_CONNECT_TIMEOUT = 30 * 1000;

    private ImageView backIv;
    private TextView title_name_tv;
    private NoScrollViewPager cda_viewpager;
    private TextView cda_state_tv;
    private Button cda_action_btn;
    private MyCdaPagerAdapter mPagerAdapter;
    /**
     * The list order is the page index: 0 picks the network, 1 takes the password, 2 waits for the
     * result. goNextPage and onActivate's jump to the result page rely on this order.
     */
    private List<PageFragment> mFragmentList = new ArrayList<PageFragment>();
    /**
     * The page shown before the latest change, so onPageSelected can deselect it before switching.
     * It starts at 0 to match the pager's first item.
     */
    private int mCurrentPage = 0;
    private WifiHelper mWifiHelper;
    private WifiDeviceInfo mDeviceInfo = new WifiDeviceInfo();
    /**
     * True from onActivate until activateEnd. The Wi-Fi callbacks and both bus events check it so
     * that they act only during an active run.
     */
    private boolean isActivating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cda_add_wifi_device);

        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText("添加设备");
        cda_state_tv = (TextView) findViewById(R.id.cda_state_tv);
        cda_action_btn = (Button) findViewById(R.id.cda_action_btn);
        cda_action_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the button does depends on the page now shown. setActionButton lets each
                // page change its label and visibility.
                mPagerAdapter.getFragment(cda_viewpager.getCurrentItem()).onNext();
            }
        });

        mWifiHelper = new WifiHelper(this);

        mFragmentList.add(new SelectWifiFragment());
        mFragmentList.add(new InputWifiPasswordFragment());
        mFragmentList.add(new GuideWaitResultFragment());
        mPagerAdapter = new MyCdaPagerAdapter(getSupportFragmentManager(), mFragmentList);

        // Pages change only through goNextPage, never by swiping.
        cda_viewpager = (NoScrollViewPager) findViewById(R.id.cda_viewpager);
        // A limit equal to the page count (3) keeps every fragment alive, so values a page holds
        // survive moving to the next page.
        cda_viewpager.setOffscreenPageLimit(mFragmentList.size());
        cda_viewpager.setAdapter(mPagerAdapter);
        cda_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old page is deselected before mCurrentPage is overwritten. Otherwise its
                // index would be lost.
                mPagerAdapter.getFragment(mCurrentPage).onDeselected();
                mCurrentPage = position;
                mPagerAdapter.getFragment(position).onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The first page moves on when a network is tapped.
        setActionButton(R.string.next, View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWifiHelper.finish();
    }

    @Override
    public void setActionButton(int textResId, int visibility) {
        cda_action_btn.setText(textResId);
        cda_action_btn.setVisibility(visibility);
    }

    @Override
    public void goNextPage() {
        // The last page has no next page. On page 2, next is 3, which is not below getCount() ==
        // 3, so the call does nothing.
        int next = cda_viewpager.getCurrentItem() + 1;
        if (next < mPagerAdapter.getCount()) {
            cda_viewpager.setCurrentItem(next);
        }
    }

    @Override
    public String getRouterSsid() {
        return mDeviceInfo.routerSsid;
    }

    @Override
    public void setRouterSsid(String ssid) {
        mDeviceInfo.routerSsid = ssid;
    }

    @Override
    public void setRouterKey(String key) {
        mDeviceInfo.routerKey = key;
    }

    @Override
    public void setRouterSecurity(boolean isSecurity) {
        mDeviceInfo.routerIsSecurity = isSecurity;
    }

    @Override
    public void onActivate() {
        // Without an SSID the wizard stays on its page and isActivating stays false, so no join is
        // started.
        if (mDeviceInfo.routerSsid == null || mDeviceInfo.routerSsid.length() == 0) {
            cda_state_tv.setText("请输入WiFi名称");
            return;
        }
        // An open network takes no key.
        if (!mDeviceInfo.routerIsSecurity) {
            mDeviceInfo.routerKey = "";
        }
        mDeviceInfo.uid = UserManager.getInstance().getAppUidLong();
        // Set before connect so that the onConnected path passes sendPrepare's check.
        isActivating = true;

        // From the password page this moves to the result page. The button stays hidden there
        // until activateEnd shows it.
        goNextPage();
        setActionButton(R.string.ok, View.INVISIBLE);

        // Joined even when the phone is on this router already, so that the typed key is proven.
        cda_state_tv.setText("正在连接 " + mDeviceInfo.routerSsid);
        // connect reports whether the attempt could start. The listener's callbacks are posted
        // back with runOnUiThread because sendPrepare and activateEnd change views.
        boolean isStart = mWifiHelper.connect(mDeviceInfo.routerSsid, mDeviceInfo.routerKey, new WifiHelper.WifiStateListener() {
            @Override
            public void onConnected(String ssid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendPrepare();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // Called on the helper's timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activateEnd("连接 " + mDeviceInfo.routerSsid + " 失败，请检查密码");
                    }
                });
            }
        }, WIFI_CONNECT_TIMEOUT);
        // If the attempt never started, the run ends at once with a failure message and
        // isActivating is cleared.
        if (!isStart) {
            activateEnd("连接 " + mDeviceInfo.routerSsid + " 失败");
        }
    }

    private void sendPrepare() {
        // A join reported after a timeout or failure has already ended the run is ignored here.
        if (!isActivating) {
            return;
        }
        cda_state_tv.setText("正在准备激活设备");
        // Sends the uid as text together with the BSSID the phone is on at this moment, which is
        // the network just joined.
        lbrSendHandle.getInstance().sendCdaPrepare(String.valueOf(mDeviceInfo.uid), mWifiHelper.getCurrentBSSID());
    }

    /**
     * Shows the outcome; the action button then closes the screen.
     */
    private void activateEnd(String text) {
        // Cleared first so that any connect callback or cloud event arriving later is dropped by
        // its own check.
        isActivating = false;
        cda_state_tv.setText(text);
        setActionButton(R.string.ok, View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceCdaPrepareAck(lbrReceCdaPrepareAck ack) {
        // Acknowledgements that arrive while no activation is running are ignored.
        if (!isActivating) {
            return;
        }
        // Any code other than 200 ends the run. The cloud's message is shown, or the generic
        // failure string when the message is null.
        if (ack.getCode() != 200) {
            activateEnd(ack.getMsg() != null ? ack.getMsg() : getString(R.string.add_device_failed));
            return;
        }
        // 设备入网的路由器参数
        lbrSendHandle.getInstance().sendAppSetPrivate(mDeviceInfo.routerSsid, mDeviceInfo.routerKey, String.valueOf(mDeviceInfo.uid));
        cda_state_tv.setText("请给设备上电，等待设备上线");
    }

    /**
     * BaseFragmentActivity also toasts this result.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceCdaResult(lbrReceCdaAllResult result) {
        if (!isActivating) {
            return;
        }
        // On 200 the serial number is appended after a space when present. For example, NEW_DEVICE
        // in the test gives the success text, a space, then "0A1B2CA0".
        if (result.getCode() == 200) {
            activateEnd(getString(R.string.activate_success) + (result.getSn() == null ? "" : " " + result.getSn()));
            // 刷新设备列表
            lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
        } else {
            // Every non-200 result shows the same failure string, whatever the cloud sent.
            activateEnd(getString(R.string.add_device_failed));
        }
    }
}
