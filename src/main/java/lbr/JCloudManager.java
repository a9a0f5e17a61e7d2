/*
 * Runs one cloud connection session for the app and routes what comes back over it. connectStart
 * builds a JCloudClient with this object as its listener and points the shared UserManager client
 * info and the send and receive handle singletons at that client. When the client reports a
 * connection, onConnected picks the first request (login, register, password reset or version
 * query) from managerStatus. Each incoming JFrame goes through onReceive, which switches on its
 * numeric command, decodes the payload into a typed object, and then passes it to the receive
 * handle, updates the lock-manager stores, or posts it on the default EventBus. The single
 * instance registers on EventBus when it is created, so a ConnectionInfo event whose status is
 * ISACTIVEING stops the client.
 */
package lbr;

import android.util.Log;

import quavaVia.ConnectionInfo;

import dataManager.ClientInfo;
import dataManager.UserManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrReceHandle;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAckResult;
import lbr.protocalCommom.lbrAppAutoUpgradeRequest;
import lbr.protocalCommom.lbrAppDelHistory;
import lbr.protocalCommom.lbrAppUartData;
import lbr.protocalCommom.lbrApplicationRequest;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalCommom.lbrCommentRes;
import lbr.protocalCommom.lbrGpsAppLocationRequest;
import lbr.protocalCommom.lbrNotionRequest;
import lbr.protocalCommom.lbrRenameDevice;
import lbr.protocalCommom.lbrRenamePosition;
import lbr.protocalCommom.lbrRenameSensor;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceAppDeviceDocumentListAck;
import lbr.protocalReceive.lbrReceAppFileIndex;
import lbr.protocalReceive.lbrReceAppGetDeviceUserlistAck;
import lbr.protocalReceive.lbrReceAppHistory;
import lbr.protocalReceive.lbrReceAppHistoryData;
import lbr.protocalReceive.lbrReceAppMediaActionResponse;
import lbr.protocalReceive.lbrReceCdaAllResult;
import lbr.protocalReceive.lbrReceCdaPrepareAck;
import lbr.protocalReceive.lbrReceChangeUserInfoAck;
import lbr.protocalReceive.lbrReceClientLoginAck;
import lbr.protocalReceive.lbrReceCmdKickout;
import lbr.protocalReceive.lbrReceGetCabinetTypeListAck;
import lbr.protocalReceive.lbrReceGetCommentListAck;
import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetDeviceInfoAck;
import lbr.protocalReceive.lbrReceGetElementListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;
import lbr.protocalReceive.lbrReceGetSensorListAck;
import lbr.protocalReceive.lbrReceGetVersionAck;
import lbr.protocalReceive.lbrReceNoticeToApp;
import lbr.protocalReceive.lbrReceRemoveDeviceAck;
import lbr.protocalReceive.lbrReceSetCommentAck;
import lbr.protocalReceive.lbrReceSetCommentSupportAck;
import lbr.protocalReceive.lbrReceShareAllAck;
import lbr.protocalReceive.lbrReceShareDeviceAck;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;
import lbr.protocalSend.lbrReceAppGetUserlistAck;
import lbr.protocalSend.lbrReceCreateGroupAck;
import lbr.protocalSend.lbrReceDevGroupUidDidStatus;
import lbr.protocalSend.lbrReceDevGroupUidGidStatus;
import lbr.protocalSend.lbrReceGetGroupAck;
import lbr.protocalSend.lbrReceGetGroupDevAck;
import lbr.protocalSend.lbrReceGetOrganizationsAck;
import lbr.protocalSend.lbrReceRemoveOrganizationAck;
import lbr.protocalSend.lbrReceUidDidGidStatus;
import lbr.protocalSend.lbrReceUidGidGnameStatus;

import org.json.JSONObject;

import brireNor.bean.LockManagerAreaParser;
import brireNor.bean.LockManagerAreas;
import brireNor.bean.LockManagerOpenLockRecord;
import brireNor.bean.LockManagerRepairs;
import brireNor.bean.LockManagerReqs;

/**
 * Acts as the JCloudListener for each client that connectStart creates, so onConnected,
 * onDisconnected and onReceive are called back by the client this object holds in mClient.
 */
public class JCloudManager implements JCloudListener{
    /**
     * Current connection. It is null before connectStart or setClient and again after stop.
     * onConnected, onReceive and isClientConnected each check for null before using it.
     */
    private JCloudClient mClient;
    /**
     * Receive handle singleton. It is assigned only when setClient gets a non-null client, so
     * every onReceive branch that calls it relies on a client having been set first.
     */
    private lbrReceHandle mlbrRece;
    /**
     * Send handle singleton. It is re-pointed at each new client in setClient, and the start
     * methods send their first request through it.
     */
    private lbrSendHandle mlbrSend;

    /**
     * Shared user store. setClient overwrites its clientInfo with the client's, and the start
     * methods read the phone number and password from there, so they need setClient to have run
     * with a non-null client.
     */
    private UserManager userManager;

    // 登录状态记录
    public boolean isLogin = false;
    /**
     * Set to true by connectStart and cleared only when a device list sync frame (2569) decodes to
     * a non-null payload.
     */
    public boolean isIniting = false;

    private static JCloudManager sInstance;

    // 连接建立后要执行的操作
    public enum CloudManagerStatus {
        NORMAL,
        REGISTER,
        FORGOTPASSWORD,
        GETVERSION;
    }

    /**
     * connectStart always resets this to NORMAL before it starts the connect thread. Register,
     * password reset or version mode must therefore be set after connectStart and before
     * onConnected fires, or login is sent instead.
     */
    public CloudManagerStatus managerStatus;


    /**
     * Synchronized so that two threads calling it at once cannot build two instances, each of
     * which would register itself on EventBus.
     */
    public synchronized static JCloudManager getInstance() {
        if (sInstance == null){
            sInstance = new JCloudManager();
        }
        return sInstance;
    }

    /**
     * Private so that only getInstance creates the object. Registering here makes
     * eventConnectionInfo receive ConnectionInfo events for as long as the singleton exists.
     */
    private JCloudManager(){
        EventBus.getDefault().register(this);
    }

    /**
     * Links a client to the shared user info and both protocol handles. A null client only clears
     * mClient and leaves the handles pointing at the previous client.
     */
    public void setClient(JCloudClient client){
        mClient = client;
        if (mClient != null){
            userManager = UserManager.getInstance();
            userManager.clientInfo = mClient.getClientInfo();

            mlbrSend = lbrSendHandle.getInstance();
            mlbrSend.setClient(mClient);

            mlbrRece = lbrReceHandle.getInstance();
            mlbrRece.setClient(mClient);
        }
    }

    /**
     * Reports false when no client is held, for example after stop, rather than failing.
     */
    public boolean isClientConnected(){
        return mClient != null ? mClient.isConnected() : false;
    }

    /**
     * Replaces any held client without stopping it, then wires it via setClient. It resets the
     * mode to NORMAL, so login is the default first request, and starts the connect thread before
     * marking the session as initialising.
     */
    public void connectStart(String ip, int port, ClientInfo clientInfo){
        mClient = new JCloudClient(ip, port, clientInfo, this);
        setClient(mClient);
        managerStatus = CloudManagerStatus.NORMAL;
        mClient.connectThreadStart();

        isIniting = true;
    }

    /**
     * 系统登录
     */
    public void signInStart(){
        // Credentials come from the clientInfo that setClient copied into userManager, so this
        // needs a client to have been set.
        String account = userManager.clientInfo.getPhoneNumber();
        String password = userManager.clientInfo.getPassword();

        // No login is sent while the shared connection status is ISACTIVEING; eventConnectionInfo
        // stops the client in that same state.
        if (ConnectionInfo.getconnectionStatus() != ConnectionInfo.Status.ISACTIVEING) {
            String clientIP = UserManager.getInstance().getAppIp();
            mlbrSend.sendClientLogin(account, password, clientIP);
        }

    }

    /**
     * 取得版本號
     */
    public void getVersionStart(){
        mlbrSend.sendAppGetVersion("1000");

    }

    /**
     * 注册
     */
    public void registerStart(){
        // Registration sends only the phone number from clientInfo; the stored password is not
        // used here.
        String account = userManager.clientInfo.getPhoneNumber();

        mlbrSend.sendAppResgister(account);

    }

    /**
     * 忘记密码
     */
    public void forgotPasswordStart(){
        // Like registration, the reset request carries only the phone number.
        String account = userManager.clientInfo.getPhoneNumber();

        mlbrSend.sendAppForGetPassword(account);

    }

    /**
     * Stops the keep-alive on the receive handle and then drops the client. After this,
     * isClientConnected returns false and late onConnected callbacks are ignored because mClient
     * is null.
     */
    public void stop(){
        lbrReceHandle.getInstance().stopKeepAlive();
        if (mClient != null) {
            mClient.stop();
            mClient = null;
        }
    }

    @Override
    public void onConnected() {
        // A connect callback that arrives after stop has cleared mClient is dropped, so nothing is
        // sent on a discarded connection.
        if (mClient == null)
            return;

        // Marks the client connected before the first request is chosen, so the send handle's
        // client is already flagged when that request goes out.
        mClient.setConnected();
        if (managerStatus == CloudManagerStatus.NORMAL){
            signInStart();
        } else if (managerStatus == CloudManagerStatus.REGISTER) {
            registerStart();
        } else if (managerStatus == CloudManagerStatus.FORGOTPASSWORD) {
            forgotPasswordStart();
        } else if (managerStatus == CloudManagerStatus.GETVERSION) {
            getVersionStart();
        }
    }

    /**
     * Disconnection changes no state here: isLogin, isIniting and managerStatus keep their values.
     */
    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceive(JFrame jFrame) {
        // Any frame, whatever its command, counts as data received, so the receive timer stops
        // even for commands the switch ignores.
        if (mClient != null) {
            // 已收到数据，停止接收计时
            mClient.stopReceTimer();
        }
        // Dispatches on the frame's command number. Most branches decode the payload with
        // getPayload(Class) and act only when the result is non-null, so a payload that does not
        // decode is skipped without error. Commands with no case fall to the default and are
        // ignored.
        switch (jFrame.cmd) {
            case 2308:
            {
                // Analysis result frames go straight to the receive handle; the prepare
                // acknowledgement (2307) below follows the same path.
                lbrReceCdaAllResult _rev = jFrame.getPayload(lbrReceCdaAllResult.class);

                if (_rev != null) {
                    mlbrRece.receCdaAllResult(_rev);
                }
            }
            break;
            case 2307:
            {
                lbrReceCdaPrepareAck _rev = jFrame.getPayload(lbrReceCdaPrepareAck.class);

                if (_rev != null) {

                    mlbrRece.receCdaPrepareAck(_rev);
                }
            }
            break;
            case 2056: {
                // Unlike most acknowledgements, the user-info change result is posted on EventBus
                // for subscribers instead of being handed to the receive handle.
                lbrReceChangeUserInfoAck _rev = jFrame.getPayload(lbrReceChangeUserInfoAck.class);

                if (_rev != null) {
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                            + jFrame.getPayload()
                    );
                    EventBus.getDefault().post(_rev);
                }
            }
            break;
            // A 2561 frame answers a keep-alive, so the receive handle's count of unanswered
            // keep-alives goes back to zero; the payload is not read.
            case 2561: {
                // 注销keep的重发
                mlbrRece.noAckKeepAlive = 0;
            }
                break;
            case 2573:
                // The action response is built by hand from the raw JSON rather than decoded into
                // a class.
                JSONObject dataJSONObject = jFrame.getPayloadJson();
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                try {
                    // getString throws when a key is missing, so all four keys code, msg, action
                    // and message must be present. If any is absent the exception is printed and
                    // the response is never forwarded.
                    String code = dataJSONObject.getString("code");
                    String msg = dataJSONObject.getString("msg");
                    String action = dataJSONObject.getString("action");
                    String message = dataJSONObject.getString("message");
                    lbrReceAppActionResponse _ac = new lbrReceAppActionResponse(action, message);
                    _ac.setCode(code);
                    _ac.setmsg(msg);
                    mlbrRece.ReceAppActionResponse(_ac);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;



            case 2305:
                // A share-device acknowledgement is handed to the receive handle.
                lbrReceShareDeviceAck _shareDevice = jFrame.getPayload(lbrReceShareDeviceAck.class);
                if (_shareDevice != null) {
                    mlbrRece.ReceShareDeviceAck(_shareDevice);
                }
                break;
            case 2052:
            case 2054:
            case 2065:
            case 2067:
            case 2337:
                // These five commands share one result type and one path: each is posted on
                // EventBus, and subscribers can tell them apart only by the payload's contents.
                lbrAckResult _ack = jFrame.getPayload(lbrAckResult.class);


                if (_ack != null) {
                    EventBus.getDefault().post(_ack);
                }
                break;
            case 2311:
                // The device user list is logged with its raw payload and then posted on EventBus.
                lbrReceAppGetDeviceUserlistAck _push_devlist = jFrame.getPayload(lbrReceAppGetDeviceUserlistAck.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber()
                        + " Payload:" + jFrame.getPayload());
                if (_push_devlist != null) {
                    EventBus.getDefault().post(_push_devlist);
                }

                break;
            case 2571:
                // The device removal result is posted on EventBus rather than handled here.
                lbrReceRemoveDeviceAck _removeDev = jFrame.getPayload(lbrReceRemoveDeviceAck.class);
                if (_removeDev != null) {
                    EventBus.getDefault().post(_removeDev);
                }

                break;
            case 2315:
                // The share-all acknowledgement goes to the receive handle.
                lbrReceShareAllAck _sharcAll = jFrame.getPayload(lbrReceShareAllAck.class);
                if (_sharcAll != null) {
                    mlbrRece.ReceShareAllAck(_sharcAll);
                }
                break;
            case 2313:
                // The user list pushed by the server is posted on EventBus.
                lbrReceAppGetUserlistAck _push_userlist = jFrame.getPayload(lbrReceAppGetUserlistAck.class);
                if (_push_userlist != null) {
                    EventBus.getDefault().post(_push_userlist);
                }
                break;
            case 2049:
                // Uses the same lbrAckResult type as the posted acknowledgements above, but
                // command 2049 routes it to the registration handler instead.
                lbrAckResult _ack_register = jFrame.getPayload(lbrAckResult.class);

                if (_ack_register != null) {
                    mlbrRece.ReceAppRegisterAck(_ack_register);
                }
                break;

            case 2564: {
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                // The login acknowledgement goes to the receive handle; this is the reply to the
                // request signInStart sends.
                lbrReceClientLoginAck _clientlogin = jFrame.getPayload(lbrReceClientLoginAck.class);
                if (_clientlogin != null) {
                    mlbrRece.receClientLoginAck(_clientlogin);
                }
            }
            break;
            case 2569:
                lbrReceSyscDeviceListAck  _push_devicelist = jFrame.getPayload(lbrReceSyscDeviceListAck.class);

                if (_push_devicelist != null) {
                    mlbrRece.receSyscDeviceListAck(_push_devicelist);
                    // Receiving the device list is what ends initialisation, so isIniting stays
                    // true if this frame never arrives or never decodes.
                    isIniting = false;
                }
                break;
            case 1308:
                // The group creation result is posted on EventBus.
                lbrReceCreateGroupAck _group = jFrame.getPayload(lbrReceCreateGroupAck.class);

                if (_group != null) {
                    EventBus.getDefault().post(_group);
                }
                break;
            case 2567:
                lbrAckResult _call_back = jFrame.getPayload(lbrAckResult.class);
                break;
            case 1306:
                // The same payload is decoded twice, once as group info and once as an area
                // parser, and the two are used for separate updates.
                lbrReceGetGroupAck _retGetGroupInfo = jFrame.getPayload(lbrReceGetGroupAck.class);
                LockManagerAreaParser _relLockAreParser = jFrame.getPayload(LockManagerAreaParser.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                if (_retGetGroupInfo != null) {
                    // Group info is forwarded only when is_self is exactly "1". The area parser is
                    // forwarded for every group reply that decodes, whatever is_self holds.
                    if(_retGetGroupInfo.getIs_self().equals("1")) {
                        mlbrRece.receGetGroupAck(_retGetGroupInfo);
                    }
                    mlbrRece.receParserAreaAck(_relLockAreParser);
                }
                break;
            case 1296:
                // Devices in a group go to the receive handle; the log line includes the group id
                // when the payload decodes.
                lbrReceGetGroupDevAck _groupDev_back = jFrame.getPayload(lbrReceGetGroupDevAck.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                                + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + (_groupDev_back != null ? _groupDev_back.getGroupid() : null) + " "
                        + jFrame.getPayload()
                );
                if (_groupDev_back != null) {
                    mlbrRece.receGetDevByGroupAck(_groupDev_back);

                }
                break;
            case 1310:
                // The four group membership status replies (1310, 1312, 1314, 1316) are each
                // posted on EventBus as their own types.
                lbrReceDevGroupUidGidStatus _back = jFrame.getPayload(lbrReceDevGroupUidGidStatus.class);
                if (_back != null) {
                    EventBus.getDefault().post(_back);
                }
                break;
            case 1312:
                lbrReceUidGidGnameStatus _delete_back = jFrame.getPayload(lbrReceUidGidGnameStatus.class);
                if (_delete_back != null) {
                    EventBus.getDefault().post(_delete_back);
                }
                break;
            case 1314:
                lbrReceUidDidGidStatus _receSet = jFrame.getPayload(lbrReceUidDidGidStatus.class);
                if (_receSet != null) {
                    EventBus.getDefault().post(_receSet);
                }
                break;
            case 1316:
                lbrReceDevGroupUidDidStatus _add_uid = jFrame.getPayload(lbrReceDevGroupUidDidStatus.class);
                if (_add_uid != null) {
                    EventBus.getDefault().post(_add_uid);
                }
                break;
            case 2339:
                // The organization removal result is posted on EventBus.
                lbrReceRemoveOrganizationAck _orgnization = jFrame.getPayload(lbrReceRemoveOrganizationAck.class);

                if (_orgnization != null) {
                    EventBus.getDefault().post(_orgnization);
                }
                break;
            case 2341:
                // The organization list goes to the receive handle.
                lbrReceGetOrganizationsAck _org = jFrame.getPayload(lbrReceGetOrganizationsAck.class);

                if (_org != null) {
                    mlbrRece.receGetOrganizationsAck(_org);
                }
                break;
            case 2689: {
                // This is the reply to the version request getVersionStart sends.
                lbrReceGetVersionAck _getver = jFrame.getPayload(lbrReceGetVersionAck.class);

                if (_getver != null) {
                    mlbrRece.receGetVersionAck(_getver);
                }
            }
            break;
            case 2691:
            {
                // The comment list, set-comment and comment-support replies (2691, 2693, 2695) are
                // each forwarded to their own receive-handle method.
                lbrReceGetCommentListAck _commentListAck = jFrame.getPayload(lbrReceGetCommentListAck.class);

                if (_commentListAck != null) {
                    mlbrRece.receGetCommentListAck(_commentListAck);
                }
            }
            break;
            case 2693:
            {
                lbrReceSetCommentAck _setCommentAck = jFrame.getPayload(lbrReceSetCommentAck.class);

                if (_setCommentAck != null) {
                    mlbrRece.receSetCommentAck(_setCommentAck);
                }
            }
            break;
            case 2695:
            {
                lbrReceSetCommentSupportAck _commentSupportAck = jFrame.getPayload(lbrReceSetCommentSupportAck.class);

                if (_commentSupportAck != null) {
                    mlbrRece.receSetCommentSupportAck(_commentSupportAck);
                }
            }
            break;
            case 2594: {
                // Detect item, element, sensor, position and cabinet type lists (2594 to 2598 and
                // 2585) are each decoded and forwarded to the receive handle.
                lbrReceGetDetectItemListAck _detectItemAck = jFrame.getPayload(lbrReceGetDetectItemListAck.class);

                if (_detectItemAck != null) {
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                            + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                            + jFrame.getPayload()
                    );
                    mlbrRece.receGetDetectItemListAck(_detectItemAck);
                }
            }
            break;
            case 2596:
            {
                lbrReceGetElementListAck _elementAck = jFrame.getPayload(lbrReceGetElementListAck.class);

                if (_elementAck != null) {
                    mlbrRece.receGetElementListAck(_elementAck);
                }
            }
            break;
            case 2585:
            {
                lbrReceGetSensorListAck _sensorAck = jFrame.getPayload(lbrReceGetSensorListAck.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + (_sensorAck != null ? _sensorAck.getDid() : null) + " "
                        + jFrame.getPayload()
                );

                if (_sensorAck != null) {
                    mlbrRece.receGetSensorListAck(_sensorAck);
                }
            }
            break;
            case 2592:
            {
                lbrReceGetPositionListAck _posAck = jFrame.getPayload(lbrReceGetPositionListAck.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                if (_posAck != null) {
                    mlbrRece.receGetPositionListAck(_posAck);
                }
            }
            break;
            case 2598:
            {
                lbrReceGetCabinetTypeListAck _cabinetTypeAck = jFrame.getPayload(lbrReceGetCabinetTypeListAck.class);

                if (_cabinetTypeAck != null) {
                    mlbrRece.receGetCabinetTypeListAck(_cabinetTypeAck);
                }

            }
            break;
            case 2574:
            {
                // A device rename echo goes to the receive handle, as do the sensor (2589) and
                // position (2590) rename echoes below.
                lbrRenameDevice _renameDev = jFrame.getPayload(lbrRenameDevice.class);
                if (_renameDev != null) {
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + " sendAppChangeUserName "
                            + jFrame.getPayload()
                    );
                    mlbrRece.ReceRenameDeviceAck(_renameDev);
                }
            }
            break;
            case 2589:
            {
                lbrRenameSensor _renameSensor = jFrame.getPayload(lbrRenameSensor.class);
                if (_renameSensor != null) {
                    mlbrRece.ReceRenameSensorAck(_renameSensor);
                }

            }
            break;
            case 2590:
            {
                lbrRenamePosition _renamePosition = jFrame.getPayload(lbrRenamePosition.class);
                if (_renamePosition != null) {
                    mlbrRece.ReceRenamePositionAck(_renamePosition);
                }

            }
            break;
            case 2647:
            {
                // Device info is forwarded first, then the device's run state is copied into the
                // shared area store by did, so area views reflect the latest state.
                lbrReceGetDeviceInfoAck _devInfo = jFrame.getPayload(lbrReceGetDeviceInfoAck.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " :"
                        + jFrame.getPayload()
                );
                if (_devInfo != null) {
                    mlbrRece.receGetDeviceInfoAck(_devInfo);
                    LockManagerAreas.getInstance().setDevRunStateByDid(_devInfo.getDid(), _devInfo.getRunstate());
                }
            }
            break;

            case 2578:
                // Device requests share one command, so the raw JSON action picks the payload
                // type.
                JSONObject _json = jFrame.getPayloadJson();
                try {
                    String action = _json.getString("action");
                    // Both GPS actions, set and get, decode to the same request type. Any action
                    // other than these and autoupgrade_set is ignored. A missing action key throws
                    // JSONException, which is caught and printed.
                    if (action.equals("gps_location_set") || action.equals("gps_location_get"))
                    {
                        // GPS定位请求
                        lbrGpsAppLocationRequest gpsReq = jFrame.getPayload(lbrGpsAppLocationRequest.class);

                        mlbrRece.ReceAppGpsLocationRequestAck(gpsReq);
                    } else if (action.equals("autoupgrade_set")) {
                        // 自动升级请求
                        lbrAppAutoUpgradeRequest autoUpreq = jFrame.getPayload(lbrAppAutoUpgradeRequest.class);
                        mlbrRece.ReceAppAutoUpgradeRequestAck(autoUpreq);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            break;
            case 2818:
            {
                // UART data sent down from the server goes to the receive handle.
                lbrAppUartData _autoUpreq = jFrame.getPayload(lbrAppUartData.class);

                if (_autoUpreq != null) {
                    mlbrRece.ReceAppUartDataDown(_autoUpreq);
                }

            }
            break;
            case 2837:
            {
                // An application list is routed by action into the matching lock-manager store.
                // Other actions update no store but are still posted.
                lbrApplicationRequest _friend = jFrame.getPayload(lbrApplicationRequest.class);
                if (_friend != null) {
                    if (_friend.getAction().equals("apply_lock")) {
                        // type, status, startindex and recordnum arrive as strings and are parsed
                        // to int. Example: type "1", status "0", startindex "0", recordnum "20"
                        // gives insertReqs(1, 0, 0, 20, list). A non-numeric value throws
                        // NumberFormatException, which is not caught in this branch, so it leaves
                        // onReceive and nothing is posted.
                        LockManagerReqs.getInstance().insertReqs(Integer.parseInt(_friend.getType()), Integer.parseInt(_friend.getStatus()), Integer.parseInt(_friend.getStartindex()), Integer.parseInt(_friend.getRecordnum()), _friend.getList());
                    } else if (_friend.getAction().equals("repair_lock")) {
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                                + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                                + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                                + jFrame.getPayload()
                        );
                        LockManagerRepairs.getInstance().insertRepairs(Integer.parseInt(_friend.getType()), Integer.parseInt(_friend.getStatus()), Integer.parseInt(_friend.getStartindex()), Integer.parseInt(_friend.getRecordnum()), _friend.getList());
                    } else if (_friend.getAction().equals("open_lock")) {
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                                + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                                + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                                + jFrame.getPayload()
                        );
                        LockManagerOpenLockRecord.getInstance().insertOpenLockRecords(Integer.parseInt(_friend.getType()), Integer.parseInt(_friend.getStatus()), Integer.parseInt(_friend.getStartindex()), Integer.parseInt(_friend.getRecordnum()), _friend.getList());
                    }

                    // Posted after the store has been updated, so subscribers that read the store
                    // see the new records.
                    EventBus.getDefault().post(_friend);
                }

            }
            break;
            case 3074:
            {
                // Media action responses are built from raw JSON in the same way as 2573. All four
                // keys are required, or the response is dropped after printing the exception.
                JSONObject dataJSONObject2 = jFrame.getPayloadJson();

                try {
                    String code = dataJSONObject2.getString("code");
                    String msg = dataJSONObject2.getString("msg");
                    String action = dataJSONObject2.getString("action");
                    String message = dataJSONObject2.getString("message");
                    lbrReceAppMediaActionResponse _ac = new lbrReceAppMediaActionResponse(action, message);
                    _ac.setCode(code);
                    _ac.setmsg(msg);
                    mlbrRece.ReceAppMediaActionResponse(_ac);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 2580:
            {
                // An authority change clears the matching cached list, so the next read starts
                // fresh instead of showing stale records.
                lbrAuthorityRequest _authority = jFrame.getPayload(lbrAuthorityRequest.class);
                if (_authority != null) {
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                            + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                            + jFrame.getPayload()
                    );
                    if (_authority.getAction().equals("apply_lock")) {
                        LockManagerReqs.getInstance().initReqs();
                    }
                    // This check is not chained with else, but apply_lock and repair_lock cannot
                    // both match. For a repair, fresh device info is also requested for the
                    // payload's did.
                    if(_authority.getAction().equals("repair_lock")) {
                        LockManagerRepairs.getInstance().initRepairs();
                        lbrSendHandle.getInstance().sendGetDeviceInfoRequest(_authority.getDid());
                    }

                    EventBus.getDefault().post(_authority);
                }
            }
            break;
            case 2821:
            {
                // A notice is built from raw JSON, with the token value passed as the notice's
                // did. A missing key drops the notice after printing the exception.
                JSONObject _json2 = jFrame.getPayloadJson();
                try {
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                            + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                            + jFrame.getPayload()
                    );
                    String cmd = _json2.getString("action");
                    String did = _json2.getString("token");
                    String msg = _json2.getString("message");
                    lbrReceNoticeToApp _noticeToAPP = new lbrReceNoticeToApp(cmd, did, msg);
                    mlbrRece.ReceNoticeToApp(_noticeToAPP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2582:
            {
                // 通知請求
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                // Notification requests are split by status before the action is checked.
                lbrNotionRequest notionRequest = jFrame.getPayload(lbrNotionRequest.class);
                if (notionRequest != null) {
                    // status is parsed from a string, and a non-numeric value throws out of
                    // onReceive uncaught. Status 0 only asks for the comment list of that
                    // application. Any other status clears the cached list for apply_lock or
                    // repair_lock instead.
                    int status = Integer.parseInt(notionRequest.getStatus());
                    if (status == 0) {
                        lbrSendHandle.getInstance().sendGetCommentRequest(notionRequest.getApplicationid(), notionRequest.getAction());
                    } else if (notionRequest.getAction().equals("apply_lock")) {
                        LockManagerReqs.getInstance().initReqs();
                    } else if (notionRequest.getAction().equals("repair_lock")) {
                        LockManagerRepairs.getInstance().initRepairs();

                        // A repair notice with status 3 or 4 also requests device info. Example:
                        // action repair_lock, status "4" gives initRepairs and then
                        // sendGetDeviceInfoRequest(did), while status "2" only clears the repairs.
                        if (Integer.parseInt(notionRequest.getStatus()) == 4 || Integer.parseInt(notionRequest.getStatus()) == 3) {
                            lbrSendHandle.getInstance().sendGetDeviceInfoRequest(notionRequest.getDid());
                        }
                    }

                    // The request is posted whatever the branch, including actions that match no
                    // case.
                    EventBus.getDefault().post(notionRequest);
                }


            }
            break;
            case 2838:
            {
                // Comments are appended to the application with this id in the store named by
                // action. Other actions only post.
                lbrCommentRes commentRes = jFrame.getPayload(lbrCommentRes.class);
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
                        + Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + " "
                        + jFrame.getPayload()
                );
                if(commentRes != null) {
                    String _type = commentRes.getAction();
                    if (_type.equals("apply_lock")) {
                        LockManagerReqs.getInstance().insertComments(commentRes.getId(), commentRes.getList());
                    } else if (_type.equals("repair_lock")) {
                        LockManagerRepairs.getInstance().insertComments(commentRes.getId(), commentRes.getList());
                    }

                    EventBus.getDefault().post(commentRes);
                }

            }
            break;
            case 2834:
            {
                // History, history deletion and history data replies (2834, 2835, 2836) go to the
                // receive handle.
                lbrReceAppHistory _historyAck = jFrame.getPayload(lbrReceAppHistory.class);

                if (_historyAck != null) {
                    mlbrRece.ReceAppHistory(_historyAck);
                }

            }
            break;
            case 2835:
            {
                lbrAppDelHistory _delHistoryAck = jFrame.getPayload(lbrAppDelHistory.class);

                if (_delHistoryAck != null) {
                    mlbrRece.ReceAppDelHistory(_delHistoryAck);
                }

            }
            break;
            case 2836:
            {
                // Only this history branch wraps decoding and forwarding in a try, so an exception
                // from either is printed instead of leaving onReceive.
                try {
                    lbrReceAppHistoryData _dataAck = jFrame.getPayload(lbrReceAppHistoryData.class);

                    if (_dataAck != null) {
                        mlbrRece.ReceAppHistoryData(_dataAck);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 3828:
            {
                // 被踢下線
                lbrReceCmdKickout _dataAck = jFrame.getPayload(lbrReceCmdKickout.class);
                // A kick-out notice is handed to the receive handle. This method does not clear
                // the client or the login flag itself.
                if (_dataAck != null) {
                    mlbrRece.receCmdKickout(_dataAck);
                }

            }
            break;
            case 2641:
            {
                // The device document list goes to the receive handle.
                lbrReceAppDeviceDocumentListAck _devAck = jFrame.getPayload(lbrReceAppDeviceDocumentListAck.class);
            if (_devAck != null) {
                    mlbrRece.receDeviceDocumentList(_devAck);
            }
            }
            break;
            case 3076:
            {
                // The file index goes to the receive handle.
                lbrReceAppFileIndex _fileIndex = jFrame.getPayload(lbrReceAppFileIndex.class);
                if (_fileIndex != null) {
                    mlbrRece.receFileIndex(_fileIndex);
                }

            }
            break;
            // Unknown commands are ignored; the receive timer has already been stopped above.
            default:
                break;
        }

    }


    /**
     * Runs on an EventBus background thread, so stopping the client here does not block the thread
     * that posted the ConnectionInfo event.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void eventConnectionInfo(ConnectionInfo connectionInfoEvent){
        // Uses the static connection status, not the event's fields. Unlike stop, this keeps
        // mClient set and leaves the keep-alive running, so isClientConnected reports whatever the
        // stopped client returns.
        if (ConnectionInfo.getconnectionStatus() == ConnectionInfo.Status.ISACTIVEING){
            if (mClient != null) {
                mClient.stop();
            }
        }
    }

}
