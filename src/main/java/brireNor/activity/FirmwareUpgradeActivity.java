/*
 * Drives a screen that compares a device's current firmware version with an available one, asks
 * the device to upgrade when the user confirms, and then follows its progress reports. Steps are
 * chained through mHandler messages: a resume posts a delayed first check, that posts the check
 * request, and the request sends two queries and schedules a reply timeout. Event-bus subscribers
 * receive the current version, the available version and the upgrade reports on the main thread,
 * and verCompare turns the two versions into either an upgrade offer or an up-to-date message.
 * isCheckEnable decides whether a tap on the progress bar starts a check or opens the upgrade
 * dialog, while isUpgrading and a one-second Timer watch for reports that stop arriving.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import quavaVia.IPDevice;

import dataManager.Organizations;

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

import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.UpgradeProgressBar;

public class FirmwareUpgradeActivity extends BaseFragmentActivity{

    private Handler mHandler;        //UI主线程的Handler，处理检查请求与超时消息
    /**
     * Its task posts upgradeReportTimeout every second while an upgrade is watched; it is set to
     * null after each cancel because a cancelled Timer cannot schedule tasks again.
     */
    private Timer upgradeReportTimer = null;

    private TextView cur_version;
    private TextView tv_update_ver;
    private TextView upgrade_type;

    private LinearLayout upgrade_status_content;
    private TextView upgrade_status;

    /**
     * Filled from the param_get reply; update_ver comes from the device-info ack, and verCompare
     * compares them only when both are non-null and non-empty.
     */
    private String cur_ver      =   null;
    private String update_ver   =   null;

    private UpgradeProgressBar myProgressBar=null;
    private ImageView back, config;

    private Boolean isCheckEnable = true;//检查按钮是否可使用，true可用/false不可用
    /**
     * Cleared when a check is sent and set only when the firmware-version entry arrives; the
     * requestTimeoutMsg handler reads it 3 s later.
     */
    private Boolean isRcvCheckResponse = false;
    private boolean isUpgrading = false;//已发出升级请求或收到升级上报

    /**
     * Ticks since the last upgrade report or timer start; each report resets it to 0.
     */
    private int reportTimeOutCnt = 0;

    private IPDevice mDevice = null;

    private static final int firstDelayCheckMsg     =   1001;
    private static final int sendCheckReqMsg        =   1000;
    private static final int upgradeReportTimeout   =   1002;
    private static final int requestTimeoutMsg      =   1003;

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the counting and view
     * changes to mHandler on the main thread.
     */
    class upgradeReportTimerHandle extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = upgradeReportTimeout;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // Created on the main thread in onCreate, so every delayed step and timeout below runs on
        // the UI thread and may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case firstDelayCheckMsg:
                    {
                        firstDelaySendCheckRequest();
                    }break;

                    case sendCheckReqMsg:
                    {
                        sendCheckRequest();
                    }break;

                    case upgradeReportTimeout:
                    {
                        // Post-increment compares the old count: with ticks 1 s apart and no
                        // report in between, the 22nd tick (old value 21) is the first to trip,
                        // about 22 s after the timer starts.
                        if(reportTimeOutCnt++ > 20) {
                            upgrade_status_content.setVisibility(View.VISIBLE);
                            upgrade_status.setText("设备超时！");
                            isCheckEnable = true;
                            myProgressBar.setClickable(true);
                            upgradeReportTimer.cancel();
                            upgradeReportTimer = null;
                        }
                    }break;

                    case requestTimeoutMsg:
                    {
                        // Only the firmware-version reply sets this flag, so a device-info ack
                        // arriving alone still ends in the timeout message.
                        if(!isRcvCheckResponse)
                        {
                            upgrade_status_content.setVisibility(View.VISIBLE);
                            upgrade_status.setText("设备超时！");
                            isCheckEnable = true;
                            myProgressBar.setClickable(true);
                        }
                    }break;

                }
            }
        };

        // Its did addresses every request and filters the upgrade reports; the same object is
        // passed on to the config screen.
        mDevice = (IPDevice)getIntent().getSerializableExtra("IPDEVICE");
        upgrade_status_content= (LinearLayout)findViewById(R.id.upgrade_status_content);
        upgrade_status= (TextView)findViewById(R.id.upgrade_status);
        tv_update_ver = (TextView) findViewById(R.id.tv_update_ver);
        //获取自定义进度条。
        myProgressBar = (UpgradeProgressBar) findViewById(R.id.pgsBar);

        //设置点击监听
        myProgressBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Every tap makes the bar unclickable so repeated taps cannot queue a second check
                // or dialog; the reply, timeout and cancel paths make it clickable again.
                myProgressBar.setClickable(false);
                // True means no newer version is pending, so the tap starts a check 2 s later;
                // after a check has found a newer version the flag stays false and the tap offers
                // the upgrade.
                if (isCheckEnable){
                    isCheckEnable = false;
                    tv_update_ver.setText("正在检查...");
                    upgrade_status_content.setVisibility(View.INVISIBLE);
                    handleMsgSend(sendCheckReqMsg, 2000);
                }else{
                    //弹出确定对话框
                    CommGuiUtils.createTwoButtonsDialog(FirmwareUpgradeActivity.this,-1,
                            "升级主程序", R.string.upgrade_firmware_confirm, R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    myProgressBar.setText("正在更新");
                                    sendUpgradeRequest();
                                }

                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancel only restores clickability; isCheckEnable stays
                                    // false, so the next tap opens the dialog again.
                                    myProgressBar.setClickable(true);
                                }

                            }).show();
                }
            }
        });
        // Set after the listener, which makes the bar clickable again.
        myProgressBar.setClickable(false);
        cur_version = (TextView)findViewById(R.id.cur_version);

        back= (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        config= (ImageView)findViewById(R.id.config);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirmwareUpgradeActivity.this,  UpgradeConfigActivity.class);
                intent.putExtra("IPDEVICE", mDevice);
                startActivity(intent);
            }
        });
        upgrade_type = (TextView)findViewById(R.id.upgrade_type);
        upgrade_type.setText("主程序软件更新");
        // Without upgrade permission the bar is disabled and labelled as restricted; verCompare
        // repeats this because it rewrites the bar text after a check.
        if(!Organizations.getInstance().isUpgradeDev())
        {
            myProgressBar.setText("权限限制");
            myProgressBar.setEnabled(false);
            config.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Kept unclickable until the check started below has a result.
        myProgressBar.setClickable(false);
        // Each resume restarts the check flow after 2 s, since onPause dropped any queued
        // messages.
        handleMsgSend(firstDelayCheckMsg, 2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending check and timeout messages so none fire while paused; the Timer is not
        // stopped here, and its ticks are still handled.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The timer outlives onPause, so it is only cancelled here and when a report ends the
        // upgrade.
        if(upgradeReportTimer != null) {
            upgradeReportTimer.cancel();
            upgradeReportTimer = null;
        }
    }

    private void handleMsgSend(int msgType, long delayMillis)
    {
        Message msg = new Message();
        msg.what = msgType;
        // A delay of zero or less sends the message at once.
        if(delayMillis > 0)
            mHandler.sendMessageDelayed(msg, delayMillis);
        else
            mHandler.sendMessage(msg);
    }

    private void requestTimeoutCheck()
    {
        // Gives the two queries sent by sendCheckRequest 3 s before the screen reports a device
        // timeout.
        handleMsgSend(requestTimeoutMsg, 3000);
    }

    private void verCompare(){

        // A plain Handler on the calling thread; verCompare is only called from main-thread
        // subscribers, so the 1 s delayed check also runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // verCompare runs once per reply, so this runnable may run twice; an earlier run
                // can find only one version and change nothing but this label.
                if (update_ver != null)
                    tv_update_ver.setText("可更新版本:" + update_ver);

                if (cur_ver != null && update_ver != null)
                {

                    if (cur_ver.length() > 0 && update_ver.length() > 0)
                    {
                        // Versions are compared part by part between dots, by value, so "1.10"
                        // counts as higher than "1.9".
                        if (UpdateUtil.compare(update_ver, cur_ver) > 0)
                        {
                            tv_update_ver.setText("可更新版本:" + update_ver);
                            myProgressBar.setText("立即更新");

                            if(!Organizations.getInstance().isUpgradeDev())
                            {
                                myProgressBar.setText("权限限制");
                                myProgressBar.setEnabled(false);
                                config.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // A result of zero or less re-enables the check path; in the
                            // newer-version branch isCheckEnable stays false, so the next tap
                            // opens the upgrade dialog.
                            isCheckEnable = true;
                            tv_update_ver.setText("已是最新版本");
                        }
                        // Reached only when both versions are non-empty, in either branch.
                        myProgressBar.setClickable(true);
                    }
                }
            }
        }, 1000);

    }

    private void sendCheckRequest()
    {
        //升级检查请求
        isRcvCheckResponse = false;
        // Both names come from string resources; the reply is matched against the same
        // firmwareversion string, while the dllversion value is not read.
        ArrayList<String> params = new ArrayList<String>();
        params.add(getResources().getString(R.string.firmwareversion));
        params.add(getResources().getString(R.string.dllversion));
        lbrSendHandle.getInstance().sendAppParamGetRequest(mDevice.getDid(), "agent",params);
        // The two queries are answered separately, one as a param_get action response and one as a
        // device-info ack.
        lbrSendHandle.getInstance().sendGetDeviceInfoRequest(mDevice.getDid());
        requestTimeoutCheck();
    }

    private void sendUpgradeRequest()
    {
        String did = mDevice.getDid();
        // The device id and the type "firmware" are serialized with Gson into the body of an
        // "upgrade" action; reports are later accepted only when they carry the same id and type.
        lbrActionUpgrad lbrActionUpgrad = new lbrActionUpgrad(did, "firmware");
        String actionGsonStr = JFrame.sGson.toJson(lbrActionUpgrad);
        lbrSendAppActionRequest lbrSendAppActionRequest = new lbrSendAppActionRequest("upgrade", null, actionGsonStr);
        lbrSendHandle.getInstance().sendAppActionRequest(did, lbrSendAppActionRequest);

        // Marks the upgrade as started, so a later resume watches for reports instead of checking
        // again.
        isUpgrading = true;
        startUpgradeReportTimeoutCheck();
    }

    /**
     * If an upgrade was requested or reported when the screen resumes, the screen assumes it is
     * in progress and only watches for reports instead of checking again.
     */
    private void firstDelaySendCheckRequest()
    {
        // The else branch runs only when isCheckEnable is false and isUpgrading is true.
        if(isCheckEnable || !isUpgrading)
        {
            isCheckEnable = false;
            myProgressBar.setClickable(false);
            handleMsgSend(sendCheckReqMsg, 2000);
        }
        else
        {
            myProgressBar.setText("正在更新");
            startUpgradeReportTimeoutCheck();
        }
    }

    private void startUpgradeReportTimeoutCheck()
    {
        // Reset before scheduling so the 22-tick limit counts from this start.
        reportTimeOutCnt = 0;

        if(upgradeReportTimer == null)
            upgradeReportTimer = new Timer();
        upgradeReportTimer.schedule(new upgradeReportTimerHandle(), 1000, 1000);

    }


    private void stopUpgradeReportTimeoutCheck()
    {
        if(upgradeReportTimer != null) {
            upgradeReportTimer.cancel();
            upgradeReportTimer = null;
        }
    }

    /**
     * Failure codes show the status area, make the bar clickable and stop the timer; the download
     * code keeps the timer running, and the install and success codes stop it while the bar stays
     * unclickable.
     */
    private void showUpgradeStatus(int nStatus)
    {
        switch (nStatus)
        {
            case 262144:
            {
                upgrade_status.setText("FTP服务器连接失败！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 131072:
            {
                upgrade_status.setText("FTP服务器拒绝访问！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 196608:
            {
                upgrade_status.setText("FTP服务器连接超时！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 65536:
            {
                upgrade_status.setText("FTP用户名密码错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 524288:{
                upgrade_status.setText("读取文件失败！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();

            }break;

            // The timer keeps running here, so download reports must keep arriving within about 22
            // s of each other to avoid the device timeout.
            case 589826:{
                upgrade_status.setText("正在下载！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
            }break;

            case 327680:
            {
                upgrade_status.setText("文件传输超时！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 589828:
            {
                upgrade_status.setText("文件crc校验错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 589829:
            {
                upgrade_status.setText("未知升级类型！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 589830:{

                // This code's text also differs in eventReceUpgradeReport, which labels the bar as
                // restarting.
                upgrade_status.setText("升级成功，等待设备自动重启！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
                stopUpgradeReportTimeoutCheck();

            }break;

            case 589827:
            {
                upgrade_status.setText("正在安装！");
                upgrade_status_content.setVisibility(View.INVISIBLE);
                myProgressBar.setClickable(false);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 458752:
            {
                upgrade_status.setText("磁盘满！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 393216:
            {
                upgrade_status.setText("FTP未完成！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            case 589825:
            {
                upgrade_status.setText("不需要升级！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;

            default:
            {
                // Any code not listed above is treated as a failure.
                upgrade_status.setText("未知错误！");
                upgrade_status_content.setVisibility(View.VISIBLE);
                myProgressBar.setClickable(true);
                stopUpgradeReportTimeoutCheck();
            }break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse lbrReceAppActionResponse) {
        // Only param_get responses are handled; other actions are ignored.
        if(lbrReceAppActionResponse.getAction().equals("param_get")){
            String message = lbrReceAppActionResponse.getMessage();
            String list = null;
            try {
                JSONObject obj = new JSONObject(message);
                // The "list" field is a string holding a JSON array, parsed a second time with
                // Gson into entries of type and value.
                list = obj.getString("list");
                JsonParser parser=new JsonParser();
                JsonArray array=parser.parse(list).getAsJsonArray();
                for(int i=0;i<array.size();i++)
                {
                    JsonElement apElement=array.get(i);
                    JsonObject apObject=apElement.getAsJsonObject();
                    JsonElement idElement= null;
                    JsonElement typeElement= null;

                    // Entries without a type or value are skipped rather than failing the whole
                    // list.
                    if ((apObject.get("type" ) == null ) || (apObject.get("value") == null))
                        continue;

                    typeElement=apObject.get("type");
                    idElement= apObject.get("value");

                    String type = typeElement.getAsString();
                    String value = idElement.getAsString();

                    if(type.length() == 0 || value.length() == 0)
                        continue;

                    // Only the firmware-version entry is used; it marks the check as answered so
                    // the request timeout stays silent.
                    if(type.equals(getResources().getString(R.string.firmwareversion)))
                    {
                        cur_version.setText(value);
                        cur_ver = value;
                        isRcvCheckResponse = true;
                    }
                }
            } catch (JSONException e) {
                // The stack trace is printed and verCompare still runs, using whatever cur_ver
                // already held.
                e.printStackTrace();
            }
            verCompare();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetDeviceInfoAck(lbrReceGetDeviceInfoAck lbrReceGetDeviceInfoAck) {
        // Overwritten even when the ack has no version, which clears any earlier value before
        // returning.
        update_ver = lbrReceGetDeviceInfoAck.getHw_ver();
        if(update_ver == null)
            return;
        verCompare();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceUpgradeReport(lbrReceNoticeToApp localReceNoticeToApp) {
        if(localReceNoticeToApp.getAction().equals("upgrade")){
            String message = localReceNoticeToApp.getMessage();
            try {
                JSONObject obj = new JSONObject(message);
                String did = obj.getString("did");
                // Reports for other devices are ignored, so several device screens do not mix
                // progress.
                if(!did.equals(mDevice.getDid()))
                    return;

                String type = obj.getString("type");
                if(!type.equals("firmware"))
                    return;

                // Every accepted report restarts the stall count and marks the screen as
                // upgrading, including reports that arrive without a request from this screen.
                reportTimeOutCnt = 0;
                // After a failure status the flag stays false, so the next tap opens the upgrade
                // dialog rather than a new check.
                isCheckEnable = false;
                isUpgrading = true;

                tv_update_ver.setText("可更新版本:" + obj.getString("updatever"));
                cur_version.setText(obj.getString("curver"));

                // Both fields arrive as strings inside the JSON and are converted to int.
                int nPercent = Integer.valueOf(obj.getString("percent"));
                int nError = Integer.valueOf(obj.getString("error"));
                myProgressBar.setProgress(nPercent);
                // The bar text depends on the code: the success code reads as restarting, and any
                // other code reads as updating, even when showUpgradeStatus then reports a
                // failure.
                if (589830 == nError){
                    myProgressBar.setText("升级成功,正在重启");
                }else{
                    myProgressBar.setText("正在更新");
                }

                showUpgradeStatus(nError);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
