/*
 * Screen that checks a device's AI vision program version against the version the device reports
 * as available and, when that is newer, sends an upgrade action and follows the device's progress
 * reports. onResume queues a delayed check through the main-thread handler. The check asks the
 * device for its parameters and its device info, and the two replies each feed verCompare, which
 * decides whether the next tap on the progress bar re-checks or opens the upgrade confirmation.
 * After an upgrade request, a Timer ticks every second into the handler and each upgrade report
 * resets its count, so about 22 seconds of silence is shown as a device timeout. The isCheckEnable
 * flag and the bar's clickable state together form the screen's mode.
 */
package brireNor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;
import lbr.protocalReceive.lbrReceNoticeToApp;
import lbr.protocalSend.lbrActionUpgrad;
import lbr.protocalSend.lbrSendAppActionRequest;

import org.json.JSONException;
import org.json.JSONObject;

import util.CommGuiUtils;
import util.UpdateUtil;
import util.Util;

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.UpgradeProgressBar;

public class VisionUpgradeActivity extends BaseFragmentActivity {

    private ImageView back, config;
    private IPDevice mDevice;
    private TextView cur_version, upgrade_status, upgrade_type, tv_update_ver;
    /**
     * Taken from the dllversion entry of a param_get reply and compared with update_ver; both must
     * be non-empty before verCompare decides anything.
     */
    private String cur_ver = null;
    /**
     * Taken from the vision version in the device info ack; overwritten on every ack, including
     * with null.
     */
    private String update_ver = null;
    private UpgradeProgressBar myProgressBar = null;
    private LinearLayout upgrade_status_content;
    private Handler mHandler;
    /**
     * True when a tap on the bar should start a version check and false when it should offer the
     * upgrade. firstDelaySendCheckRequest also reads it to tell whether an upgrade was running.
     */
    private Boolean isCheckEnable = true;
    /**
     * Set only when a param_get reply carries a non-empty dllversion entry. It is cleared at the
     * start of each check and read by the 3 s timeout message.
     */
    private Boolean isRcvCheckResponse = false;
    /**
     * Counts Timer ticks since the last upgrade report or since the timer started; a count past 20
     * is treated as a device timeout.
     */
    private int reportTimeOutCnt = 0;
    /**
     * Non-null only while report timeout watching runs, which also marks an upgrade as in progress
     * for firstDelaySendCheckRequest.
     */
    private Timer upgradeReportTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // All delayed work lands here on the main thread, keyed by id: 1000 sends a check, 1001 is
        // the post-resume start, 1002 is a Timer tick and 1003 is the check reply timeout.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        sendCheckRequest();
                        break;
                    case 1001:
                        firstDelaySendCheckRequest();
                        break;
                    case 1002:
                        // Post-increment means the test sees the count before one is added, so the
                        // 22nd tick without a report (count 21 > 20) fires. With a 1 s first delay
                        // and a 1 s period, that is about 22 s after the timer starts.
                        if (reportTimeOutCnt++ > 20) {
                            upgrade_status_content.setVisibility(View.VISIBLE);
                            upgrade_status.setText("设备超时！");
                            isCheckEnable = true;
                            myProgressBar.setClickable(true);
                            // Cancelled through stopUpgradeReportTimeoutCheck, which skips an
                            // already cleared timer; the field is nulled so a later start builds a
                            // fresh Timer, since a cancelled Timer cannot schedule again.
                            stopUpgradeReportTimeoutCheck();
                        }
                        break;
                    case 1003:
                        // Runs 3 s after sendCheckRequest and treats either missing reply as a
                        // timeout: a param_get reply without a dllversion entry, or a device info
                        // ack whose vision version was null or empty. Checking is re-enabled so
                        // the next tap retries.
                        if (!isRcvCheckResponse || update_ver == null || update_ver.length() == 0) {
                            upgrade_status_content.setVisibility(View.VISIBLE);
                            upgrade_status.setText("设备超时！");
                            isCheckEnable = true;
                            myProgressBar.setClickable(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };


        // The device arrives in the intent as a Serializable under IPDEVICE; later calls use its
        // did and rule.
        mDevice = (IPDevice) getIntent().getSerializableExtra("IPDEVICE");
        upgrade_status_content = (LinearLayout) findViewById(R.id.upgrade_status_content);
        upgrade_status = (TextView) findViewById(R.id.upgrade_status);
        tv_update_ver = (TextView) findViewById(R.id.tv_update_ver);
        myProgressBar = (UpgradeProgressBar) findViewById(R.id.pgsBar);
        // Each tap blocks further taps first, so only one check or dialog is active at a time; the
        // mode flag then picks either a re-check or the upgrade confirmation.
        myProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myProgressBar.setClickable(false);
                if (isCheckEnable == true) {
                    isCheckEnable = false;
                    tv_update_ver.setText("正在检查...");
                    upgrade_status_content.setVisibility(View.INVISIBLE);
                    // The check is not sent directly but through message 1000, 2 s later.
                    handleMsgSend(1000, 2000);
                } else {
                    // Confirming sends the upgrade and leaves the bar blocked until a report or
                    // the timeout unblocks it; cancelling only unblocks it.
                    CommGuiUtils.createTwoButtonsDialog(VisionUpgradeActivity.this, -1,
                            "AI算法程序",
                            R.string.upgrade_vision_confirm,
                            R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    myProgressBar.setText("正在更新");
                                    sendUpgradeRequest();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    myProgressBar.setClickable(true);
                                }
                            }).show();
                }
            }
        });
        // Clicks stay blocked until the first check completes in verCompare or a failure path
        // re-enables them; set after the listener, which makes the bar clickable again.
        myProgressBar.setClickable(false);

        cur_version = (TextView) findViewById(R.id.cur_version);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        config = (ImageView) findViewById(R.id.config);
        config.setVisibility(View.GONE);//设置隐藏
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(VisionUpgradeActivity.this, UpgradeConfigActivity.class);
                intent.putExtra("IPDEVICE", mDevice);
                startActivity(intent);
            }
        });
        upgrade_type = (TextView) findViewById(R.id.upgrade_type);
        upgrade_type.setText("AI算法程序软件更新");


        //根据权限判断是否可以升级
        int rule = Util.StringToIntDefault(mDevice.getRule(), 5);
        // Rule values of 5 or more disable the bar. 5 is also the fallback passed to
        // StringToIntDefault, so whenever that fallback is used the bar is disabled too. For
        // example, rule 3 keeps the bar enabled and rule 7 disables it.
        if (rule >= 5) {
            myProgressBar.setText("权限限制");
            myProgressBar.setEnabled(false);
            config.setVisibility(View.GONE);
        }
    }

    /**
     * Runs 2 s after every onResume. With checking allowed, or no upgrade timer running, it queues a
     * check; otherwise an upgrade was in progress when the screen left, so report timeout watching
     * resumes.
     */
    private void firstDelaySendCheckRequest() {
        if (isCheckEnable == true || upgradeReportTimer == null) {
            isCheckEnable = false;
            myProgressBar.setClickable(false);
            handleMsgSend(1000, 2000);
        } else {
            myProgressBar.setText("正在更新");
            startUpgradeReportTimeoutCheck();
        }
    }

    /**
     * The 3 s delay gives both replies time to arrive before message 1003 judges them.
     */
    private void requestTimeoutCheck() {
        handleMsgSend(1003, 3000);
    }

    /**
     * The tick count is reset before restarting, so each upgrade request gets the full window of
     * about 22 s.
     */
    private void startUpgradeReportTimeoutCheck() {
        reportTimeOutCnt = 0;
        stopUpgradeReportTimeoutCheck();
        if (upgradeReportTimer == null) {
            upgradeReportTimer = new Timer();
        }
        // Any earlier Timer is cancelled first, so only one task ticks at a time.
        upgradeReportTimer.schedule(new upgradeReportTimerHandle(), 1000, 1000);
    }

    /**
     * Builds a fresh Message for every call; a zero or negative delay sends it at once.
     */
    private void handleMsgSend(int msgId, long delay) {
        Message msg = new Message();
        msg.what = msgId;
        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing when no timer is running, so the status paths can call it whatever the state.
     */
    private void stopUpgradeReportTimeoutCheck() {
        if (upgradeReportTimer != null) {
            upgradeReportTimer.cancel();
            upgradeReportTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myProgressBar.setClickable(false);
        // Both the first resume and every return from another screen go through this 2 s delayed
        // start, so the version check repeats each time the screen is shown unless an upgrade
        // timer exists.
        handleMsgSend(1001, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every queued handler message, including pending checks and 1003 timeouts, so none
        // of them fire while paused; onResume queues a fresh start.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the Timer thread with the screen ends the ticks posted to the handler.
        if (upgradeReportTimer != null) {
            upgradeReportTimer.cancel();
            upgradeReportTimer = null;
        }
    }

    /**
     * Called once per reply, so it normally runs twice per check. Each run reads both fields after
     * a 1 s delay, and only a run that sees both versions non-empty changes the mode and unblocks
     * the bar.
     */
    private void verCompare() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (update_ver != null) {
                    tv_update_ver.setText("可更新版本:" + update_ver);
                }

                if (cur_ver != null
                        && update_ver != null
                        && cur_ver.length() > 0
                        && update_ver.length() > 0) {
                    // Compared part by part by value, so "1.10" is above "1.9".
                    if (UpdateUtil.compare(update_ver, cur_ver) > 0) {
                        // A newer available version leaves isCheckEnable false, so the next tap
                        // opens the upgrade confirmation. For example, device 2.1.0 against
                        // available 2.2.0 ends here.
                        tv_update_ver.setText("可更新版本:" + update_ver);
                        myProgressBar.setText("立即更新");

                        int rule = Util.StringToIntDefault(mDevice.getRule(), 5);
                        if (rule >= 5) {
                            myProgressBar.setText("权限限制");
                        }
                    } else {
                        // When the available version is equal or older, the next tap starts a
                        // fresh check rather than an upgrade.
                        isCheckEnable = true;
                        tv_update_ver.setText("已是最新版本");
                    }
                    // Reached for both outcomes; with a rule of 5 or more the bar still shows the
                    // restriction text.
                    myProgressBar.setClickable(true);
                }
            }
        }, 1000);
    }

    /**
     * Clearing the reply flag first keeps a reply from an earlier check from satisfying the 1003
     * timeout. Both requests go out together, and their answers arrive as separate events.
     */
    private void sendCheckRequest() {
        isRcvCheckResponse = false;
        ArrayList<String> array = new ArrayList<String>();
        array.add(getResources().getString(R.string.firmwareversion));
        array.add(getResources().getString(R.string.dllversion));
        // Asks the device's agent for the values named by the firmwareversion and dllversion
        // string resources; only the dllversion entry is read back.
        lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(), "agent", array);
        lbrSendHandle.getInstance().sendGetDeviceInfoRequest(mDevice.getDid());
        requestTimeoutCheck();
    }

    /**
     * Serializes the upgrade action for the vision type with the shared Gson instance and wraps it
     * in an upgrade app action. The report timer starts right after sending, so a silent device
     * times out.
     */
    private void sendUpgradeRequest() {
        String did = mDevice.getDid();
        lbrActionUpgrad upgrad = new lbrActionUpgrad(did, "vision");
        Gson gson = JFrame.sGson;
        String str = gson.toJson(upgrad);
        lbrSendAppActionRequest appActionRequest = new lbrSendAppActionRequest("upgrade", null, str);
        lbrSendHandle.getInstance().sendAppActionRequest(did, appActionRequest);
        startUpgradeReportTimeoutCheck();
    }

    // 根据设备上报的升级错误码显示升级状态
    private void showUpgradeStatus(int error) {
        // Every code except downloading stops the timeout Timer. Failure, no-upgrade-needed and
        // unknown codes unblock the bar, while downloading, installing and success keep it
        // blocked. The report handler has already set isCheckEnable to false, so a tap after a
        // failure reopens the upgrade confirmation.
        switch (error) {
            case 0x00010000:
                upgrade_status.setText("FTP用户名密码错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00020000:
                upgrade_status.setText("FTP服务器拒绝访问！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00030000:
                upgrade_status.setText("FTP服务器连接超时！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00040000:
                upgrade_status.setText("FTP服务器连接失败！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00050000:
                upgrade_status.setText("文件传输超时！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00060000:
                upgrade_status.setText("FTP未完成！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00070000:
                upgrade_status.setText("磁盘满！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00080000:
                upgrade_status.setText("读取文件失败！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00090001:
                upgrade_status.setText("不需要升级！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00090002:
                // Downloading keeps the timer running, so a download that stalls still ends in the
                // device timeout.
                upgrade_status.setText("正在下载！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
                break;
            case 0x00090003:
                upgrade_status.setText("正在安装！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00090004:
                upgrade_status.setText("文件crc校验错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00090005:
                upgrade_status.setText("未知升级类型！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
            case 0x00090006:
                upgrade_status.setText("升级成功，等待设备自动重启！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
                stopUpgradeReportTimeoutCheck();
                break;
            default:
                upgrade_status.setText("未知错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
                break;
        }
    }


    /**
     * Handles only param_get replies. The message's list field is a JSON array held as a string:
     * org.json extracts the string and Gson parses the array.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse response) {
        if (response.getAction().equals("param_get")) {
            String json = response.getMessage();
            try {
                JSONObject jo = new JSONObject(json);
                json = jo.getString("list");
                JsonParser jp = new JsonParser();
                JsonArray jarray = jp.parse(json).getAsJsonArray();
                for (int i = 0; i < jarray.size(); i++) {
                    JsonObject jsonObject = jarray.get(i).getAsJsonObject();
                    // Entries missing type or value, or with either one empty, are skipped.
                    if ((jsonObject.get("type") == null) || (jsonObject.get("value") == null)) {
                        continue;
                    }
                    String key = jsonObject.get("type").getAsString();
                    String value = jsonObject.get("value").getAsString();
                    if (0 == key.length() || 0 == value.length()) {
                        continue;
                    }

                    // Only the entry whose type equals the dllversion resource string sets the
                    // current version and marks the reply as received.
                    if (key.equals(getResources().getString(R.string.dllversion))) {
                        cur_version.setText(value);
                        cur_ver = value;
                        isRcvCheckResponse = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so the comparison uses whatever versions are
            // already held.
            verCompare();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck  ack) {
        // The vision version is stored before the null test, so a null value clears any earlier
        // one and the 1003 timeout then reports failure.
        update_ver = ack.getVision_ver();
        if (update_ver == null) {
            return;
        }
        verCompare();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceUpgradeReport(lbrReceNoticeToApp no) {
        // Reports for other devices or for other upgrade types are ignored.
        if (no.getAction().equals("upgrade")) {
            String json = no.getMessage();
            try {
                JSONObject jo = new JSONObject(json);
                String jdid = jo.getString("did");
                if (false == jdid.equals(mDevice.getDid())) {
                    return;
                }
                String type = jo.getString("type");
                if (!type.equals("vision")) {
                    return;
                }

                // Each matching report resets the tick count, which restarts the silence window of
                // about 22 s, and keeps taps in upgrade mode.
                reportTimeOutCnt = 0;
                isCheckEnable = false;
                tv_update_ver.setText("可更新版本:" + jo.getString("updatever"));
                cur_version.setText(jo.getString("curver"));

                // percent and error arrive as decimal strings. For example, error "589830" equals
                // 0x00090006, the success code, which changes the bar text.
                int percent = Integer.valueOf(jo.getString("percent"));
                int error = Integer.valueOf(jo.getString("error"));
                myProgressBar.setProgress(percent);
                if (0x00090006 == error) {
                    myProgressBar.setText("升级成功,正在重启");
                } else {
                    myProgressBar.setText("正在更新");
                }
                showUpgradeStatus(error);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer's own thread and only posts message 1002, so the count and the views are
     * handled on the main thread.
     */
    class upgradeReportTimerHandle extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1002;
            mHandler.sendMessage(message);
        }
    }
}
