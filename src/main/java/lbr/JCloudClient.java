/*
 * Manages one Netty TCP connection to a fixed host and port, plus two timeout timers whose expiry
 * becomes Handler messages. connectThreadStart arms a 30 s connect timer and opens the channel on
 * a background thread. setConnected cancels that timer, and send with the flag set arms an 8 s
 * response timer that stopReceTimer cancels. mHandler takes the timeout and drop messages (40000,
 * 40001, 40002) and stops the client. Unless the manager reports a connection or the sign-in
 * screen is in front, it then shows an alert, or for a drop it reconnects with the saved
 * credentials. Status lives in mChannelStatus, which is written under the object's lock.
 */
package lbr;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zaldavia.control.R;

import dataManager.ClientInfo;
import dataManager.UserManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Timer;
import java.util.TimerTask;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrReceHandle;

import main.OGApplication;

import util.CommGuiUtils;

import brireNor.listener.AlertGeneralView;

public class JCloudClient {
    /**
     * Set by StartInNewThread and used by the retrying sender and by stop; currentChannel below is
     * used instead when the manager status is not NORMAL.
     */
    private Channel mChannel;

    private NioEventLoopGroup mGroup;
    private ClientStatus mChannelStatus = ClientStatus.DISCONNECTED;

    private final String mHost;
    private final int mPort;
    private final ClientInfo mClientInfo;
    private final JCloudListener mListener;

    /**
     * The timers are created lazily and nulled on cancel, because a cancelled java.util.Timer
     * cannot schedule again; each lock guards its own timer field.
     */
    public Timer cmdReceTimer;
    public Timer cmdConnectTimer;
    private final Object receTimreLock = new Object();
    private final Object connTimreLock = new Object();

    public Channel currentChannel;

    public Handler mHandler;

    public JCloudClient(final String host, final int port, final ClientInfo clientInfo, final JCloudListener listener) {
        mHost = host;
        mPort = port;
        mClientInfo = clientInfo;
        mListener = listener;

        // Built without a Looper argument, so it binds to the Looper of the thread that constructs
        // the client; the timer threads post here instead of touching the UI.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // stop runs before any check, so every message tears down the channel and clears
                // the logged-in flag, even when no alert follows.
                JCloudClient.this.stop();
                if(JCloudManager.getInstance().isClientConnected()){
                    return ;
                }
                Activity currentActivity = OGApplication.getInstance().getCurrentActivity();
                if(currentActivity == null)
                    return;

                String simpleName = currentActivity.getClass().getSimpleName();
                // Nothing is shown while signActivity, matched case-insensitively, is the current
                // activity.
                if(simpleName.equalsIgnoreCase("signActivity")) return;

                switch (msg.what){
                    case 40000: { //连接超时
                        AlertGeneralView.getInstance()
                                .myAlertShow(R.string.connect_failed,R.string.network_not_available);
                        break;
                    }
                    case 40001: { //接受cmd回应超时
                        AlertGeneralView.getInstance()
                                .myAlertShow(R.string.connect_failed,R.string.network_receive_timeout);
                        break;
                    }
                    case 40002:{//网络异常断开，再次尝试连接
                        // The drop case reconnects to JConstants.CODE_SERVER_ALI on port 9083, and
                        // only when the saved account has a non-null phone number and password.
                        String server = JConstants.CODE_SERVER_ALI;//服务器地址

                        if(UserManager.getInstance().clientInfo != null){//账号信息
                            String phoneNum = UserManager.getInstance().clientInfo.getPhoneNumber();
                            String password = UserManager.getInstance().clientInfo.getPassword();

                            if( phoneNum !=null && password != null){
                                JCloudManager.getInstance().connectStart(server,9083,UserManager.getInstance().clientInfo);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 发送cmd未收到回应handler
     */
    class cmdReceTimeoutHandle extends  TimerTask{

        @Override
        public void run() {
            // Runs on the Timer thread and only posts a message, leaving the alert to mHandler's
            // thread.
            Message msg = mHandler.obtainMessage(40001,"命令服务器连接超时");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 连接超时handler
     */
    class cmdConnectTimeoutHandle extends TimerTask{

        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(40000,"命令服务器连接超时");
            mHandler.sendMessage(msg);
        }
    }

    public void send(final JFrame frame) {
        //判断JCloud是否可用
        frame.getCmd();
        // Any status other than NORMAL writes directly to currentChannel. If that channel is not
        // active, a one-button dialog offers a return to the login page. NORMAL status takes the
        // retrying path below.
        if(JCloudManager.getInstance().managerStatus != JCloudManager.CloudManagerStatus.NORMAL ){
            if(currentChannel != null && currentChannel.isActive())
                currentChannel.writeAndFlush(frame);
            else{
                final Activity activity = OGApplication.getInstance().getCurrentActivity();
                CommGuiUtils.createOneButtonDialog(activity,
                        R.string.title_activity_sendfail,
                        "发送失败，点击确定返回登陆页面重新操作！"
                        ,R.string.ok
                        ,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface1, int i1) {
                                //将各个页面finish
                                CommGuiUtils.backToLoginPage(activity,true,false,false);
                            }
                        }).show();
            }
            return;
        }

        //判断JCloud连接是否正常，正常则发送，否则重试3次
        new Thread(new Runnable() {
            @Override
            public void run() {
                    int count = 0;
                    // count++ < 3 runs the body for counts 0, 1 and 2, so there are three checks
                    // 100 ms apart; if the channel is still inactive after the third, the thread
                    // ends without writing.
                    while(count++ < 3){
                        try {
                            if(mChannel != null && mChannel.isActive()){
                                mChannel.writeAndFlush(frame);
                                return;
                            }else{
                                Thread.sleep(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }

    /**
     * The write may happen later on the sender thread, so the 8 s timer starts first. Each call
     * adds another task to the same Timer, and each pending task posts its own 40001 unless
     * stopReceTimer cancels them all.
     */
    public void send(JFrame frame, boolean needRecvCmdtimer) {
        send(frame);
        //判断是否需要启动响应定时器
        if(needRecvCmdtimer){
            synchronized (receTimreLock){
                if(cmdReceTimer == null){
                    cmdReceTimer = new Timer();
                }
                cmdReceTimer.schedule(new cmdReceTimeoutHandle(),8000);//8s
            }
        }

    }

    /**
     * 停止cmd回应定时器
     */
    public void stopReceTimer() {
        synchronized (receTimreLock){
            if(cmdReceTimer != null){
                cmdReceTimer.cancel();
                cmdReceTimer = null;
            }
        }
    }

    public void stopConnectTimer() {
        synchronized (connTimreLock){
            if(cmdConnectTimer != null){
                cmdConnectTimer.cancel();
                cmdConnectTimer = null;
            }
        }
    }

    public ClientInfo getClientInfo() {
        return mClientInfo;
    }

    /**
     * setDisconnected runs first, updating status, stopping keep-alive and cancelling both timers.
     * The channel and event loop group are closed only when a channel exists.
     */
    public void stop() {
        setDisconnected();
        UserManager.getInstance().setLoggedIn(false);

        if (mChannel != null) {
            mChannel.pipeline().close();
            mChannel.disconnect();
            mChannel.close();
            if (mGroup != null) {
                mGroup.shutdownGracefully();
            }
        }
    }

    public boolean isConnected() {
        return mChannelStatus == ClientStatus.CONNECTED;
    }
    public boolean isConnecting() {
        return mChannelStatus == ClientStatus.CONNECTING;
    }
    /**
     * Returns true in the DISCONNECTED state, which is also the initial state.
     */
    public boolean isDisconnecting() {
        return mChannelStatus == ClientStatus.DISCONNECTED;
    }

    private void setConnecting() {
        setChannelStatus(ClientStatus.CONNECTING);
    }

    /**
     * Cancelling here keeps the pending 30 s task from posting 40000 once the link is up.
     */
    public void setConnected() {
        setChannelStatus(ClientStatus.CONNECTED);
        stopConnectTimer();//连接，则不需要连接定时器
    }

    public void setDisconnected(){
        setChannelStatus(ClientStatus.DISCONNECTED);
        lbrReceHandle.getInstance().stopKeepAlive();
        stopConnectTimer();
        stopReceTimer();
    }

    //网络连接意外中断
    public void connectionTerminal(){
        // Posts 40002, which stops this client and may then start a reconnect through
        // JCloudManager.
        Message msg = mHandler.obtainMessage(40002,"命令服务器连接中断");
        mHandler.sendMessage(msg);
    }

    enum ClientStatus {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    private synchronized void setChannelStatus(ClientStatus status) {
        this.mChannelStatus = status;
    }

    /** 网络连接使用线程 */
    public void connectThreadStart(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timer is armed before connecting, so if neither setConnected nor a
                // disconnect cancels it within 30 s, the handler gets 40000.
                synchronized (connTimreLock){
                    if (cmdConnectTimer == null) {
                        cmdConnectTimer = new Timer();
                    }
                    cmdConnectTimer.schedule(new cmdConnectTimeoutHandle(),30000);//30s
                }
                JCloudClient.this.StartInNewThread();
            }
        }).start();
    }

    /**
     * Blocks the calling thread. It marks the status CONNECTING, shuts down any previous group and
     * waits 200 ms, then builds a new group and bootstrap with a 10 s connect timeout. sync waits
     * for the connect to finish. On failure, the exception is printed and mChannel keeps its old
     * value; the status stays CONNECTING until setConnected or setDisconnected changes it. On
     * either path, the finally block adds a 1 s sleep before returning.
     */
    public void StartInNewThread() {
        try {
            //连接网络前状态标记为连接中
            this.setConnecting();

            if(mGroup != null){
                mGroup.shutdownGracefully();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mGroup = new NioEventLoopGroup();

            //建立一个连接
            Bootstrap b = new Bootstrap();
            b.group(mGroup);
            b.channel(NioSocketChannel.class);
            b.handler(new JCloudChannelInitializer(JCloudClient.this, mListener));
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
            try{
                ChannelFuture sync = b.connect(mHost, mPort).sync();
                mChannel = sync.channel();
                // closeFuture is only fetched, not awaited, so the method returns once the connect
                // completes.
                sync.channel().closeFuture();
            }catch (Exception e){
                e.printStackTrace();
            }
        } finally {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
