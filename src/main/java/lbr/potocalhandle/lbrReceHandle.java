/*
 * Receives parsed server replies and notices for the cloud client, stores their contents in the
 * app-wide singleton managers (devices, organizations, areas, comments, events, history), then
 * republishes each object on the default EventBus so screens can react. One shared instance holds
 * the client set by setClient and a keep-alive Timer; a successful login, or any register ack,
 * starts a 30-second ping whose unanswered count raises a timeout message through the client's
 * handler. Several replies chain further requests through lbrSendHandle: login asks for cabinet
 * types, the last device-list chunk asks for all sensor and position lists, and a group-device
 * reply asks for that group's sensors and positions.
 */
package lbr.potocalhandle;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import quavaVia.HistoryData;
import quavaVia.IPDevice;

import dataManager.CommentManager;
import dataManager.DeviceManager;
import dataManager.EventManager;
import dataManager.GroupNodeManager;
import dataManager.HistoryDataManager;
import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.EventBus;

import device.DeviceSwichBox.CabinetType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lbr.JCloudClient;
import lbr.JCloudManager;
import lbr.JConstants;
import lbr.protocalCommom.lbrAckResult;
import lbr.protocalCommom.lbrActionDeviceStatus;
import lbr.protocalCommom.lbrAppAutoUpgradeRequest;
import lbr.protocalCommom.lbrAppDelHistory;
import lbr.protocalCommom.lbrAppUartData;
import lbr.protocalCommom.lbrGpsAppLocationRequest;
import lbr.protocalCommom.lbrHistoryData;
import lbr.protocalCommom.lbrRenameDevice;
import lbr.protocalCommom.lbrRenamePosition;
import lbr.protocalCommom.lbrRenameSensor;
import lbr.protocalReceive.lbrReceAppActionResponse;
import lbr.protocalReceive.lbrReceAppDeviceDocumentListAck;
import lbr.protocalReceive.lbrReceAppFileIndex;
import lbr.protocalReceive.lbrReceAppHistory;
import lbr.protocalReceive.lbrReceAppHistoryData;
import lbr.protocalReceive.lbrReceAppMediaActionResponse;
import lbr.protocalReceive.lbrReceCdaAllResult;
import lbr.protocalReceive.lbrReceCdaPrepareAck;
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
import lbr.protocalReceive.lbrReceSetCommentAck;
import lbr.protocalReceive.lbrReceSetCommentSupportAck;
import lbr.protocalReceive.lbrReceShareAllAck;
import lbr.protocalReceive.lbrReceShareDeviceAck;
import lbr.protocalReceive.lbrReceSyscDeviceListAck;
import lbr.protocalReceive.lbrVisionItemDataReport;
import lbr.protocalSend.lbrReceGetGroupAck;
import lbr.protocalSend.lbrReceGetGroupDevAck;
import lbr.protocalSend.lbrReceGetOrganizationsAck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.FtpUtil;

import brireNor.bean.CabinetBackElements;
import brireNor.bean.LockManagerAreaParser;
import brireNor.bean.LockManagerAreas;

public class lbrReceHandle {
    private final static int ACTIVITY_SUCCESS = 10000;
    private JCloudClient mClient;
    /**
     * Created lazily by getInstance; the public constructor does not stop other code from making
     * separate instances, each with its own client and timer.
     */
    private static lbrReceHandle sInstance;
    /**
     * Null whenever keep-alive is stopped, so startKeepAlive knows to build a fresh Timer.
     */
    private Timer keepAliveTimer = null;
    /**
     * Pings sent since the last reset; in this class only stopKeepAlive resets it, and it is
     * public so other code can clear it when a reply arrives.
     */
    public int noAckKeepAlive = 0;

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized lbrReceHandle getInstance() {
        if (sInstance == null) {
            sInstance = new lbrReceHandle();
        }
        return sInstance;
    }

    public lbrReceHandle() {
    }

    /**
     * First ping after 30 s, then every 30 s; each call adds another task to the same Timer, so
     * calling it twice without stopKeepAlive in between doubles the pings and the counter's
     * growth.
     */
    public void startKeepAlive() {
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
        }
        keepAliveTimer.schedule(new keepAliveTimerHandle(), 30000, 30000);
    }

    /**
     * A cancelled Timer rejects new tasks with IllegalStateException, so the field is nulled and
     * the next start creates a new one.
     */
    public void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        noAckKeepAlive = 0;
    }

    /**
     * Runs on the Timer's own thread and needs mClient set first. Trace with no reset: ticks at
     * 30, 60, 90 and 120 s raise the counter to 1..4; at 120 s, 4 > 3 sends message 40001, and it
     * is sent again on every later tick.
     */
    class keepAliveTimerHandle extends TimerTask {
        public void run() {
            lbrSendHandle.getInstance().sendClientKeepAlive();
            noAckKeepAlive++;
            if (noAckKeepAlive > 3) {
                Message message = mClient.mHandler.obtainMessage(40001, "命令服务器连接超时");
                mClient.mHandler.sendMessage(message);
            }
        }
    }

    public void setClient(JCloudClient m) {
        mClient = m;
    }

    /**
     * Only code 200 sets up the session: keep-alive, cleared position flag, cleared group node
     * "0", stored uid and nickname, cabinet-type request and the login flag. The ack is posted for
     * any code, so subscribers also see failures.
     */
    public void receClientLoginAck(lbrReceClientLoginAck data) {
        if (data.getCode() == 200) {
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + "receClientLoginAck: " + data.getList().size());
            startKeepAlive();
            DeviceManager.getInstance().setHavePositionList(false);
            GroupNodeManager.getInstance().clearGroupNode("0");
            UserManager.getInstance().setAppUid(data.getUid());// 设置用户ID
            lbrSendHandle.getInstance().sendGetCabinetTypeList();
            UserManager.getInstance().setUserName(data.getNickname());
            JCloudManager.getInstance().isLogin = true;
        }
        EventBus.getDefault().post(data);
    }

    public void receGetVersionAck(lbrReceGetVersionAck data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Posted before isLogin is cleared, so subscribers that EventBus calls on this thread still
     * read isLogin as true.
     */
    public void receCmdKickout(lbrReceCmdKickout data) {
        data.getUid();
        EventBus.getDefault().post(data);
        JCloudManager.getInstance().isLogin = false;

    }

    /**
     * The list arrives in chunks; every non-empty chunk goes to Organizations, and its devices
     * join DeviceManager's list only when isIpdeviceExsit says they are new, so repeated devices
     * are not duplicated there.
     */
    public void receSyscDeviceListAck(lbrReceSyscDeviceListAck data) {
        boolean isLast = data.isLast();
        ArrayList<IPDevice> tempList = data.getList();
        if (tempList != null && tempList.size() > 0) {
            Organizations.getInstance().insertDevices(tempList);
            for (IPDevice d : tempList)
                if (!DeviceManager.getInstance().isIpdeviceExsit(d))
                    DeviceManager.getInstance().getIpDeviceListInstance().add(d);
        }
        // Follow-up requests and the event fire only on the last chunk, so subscribers are told
        // once, after the full list is stored.
        if (isLast) {
            lbrSendHandle.getInstance().sendSendGetAllSensorList();
            lbrSendHandle.getInstance().sendSendGetAllPositionList();
            EventBus.getDefault().post(data);
            Organizations.getInstance().printOgrs();
        }
    }

    /**
     * Each chunk is merged into LockManagerAreas as it arrives; the event waits for the last
     * chunk.
     */
    public void receGetPositionListAck(lbrReceGetPositionListAck data) {
        boolean last = data.isLast();
        String did = data.getDid();
        data.getList();
        LockManagerAreas.getInstance().buildCabinetList(data, true);
        if (last) {
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Directory checks and the FTP transfer block, so the download runs on a new thread instead of
     * the caller's.
     */
    public void receGetCabinetTypeListAck(lbrReceGetCabinetTypeListAck data) {
        final ArrayList<CabinetType> list = data.getList();

        new Thread(new Runnable() {

            @Override
            public void run() {
                ftpDownloadCabinetImage(list);
            }
        }).start();
    }

    /**
     * Keeps a cache of cabinet background images under the external storage path. Example: url
     * ".../img/Cab1.PNG" with time "v2" gives iMgname "cab1.png" and saveName "v2cab1.png"; a
     * non-empty local "v2cab1.png" is mapped to the cabinet id, while a differently named file
     * such as "v1cab1.png" is deleted and the type is queued for download.
     */
    public void ftpDownloadCabinetImage(ArrayList<CabinetType> data) {
        String path = Environment.getExternalStorageDirectory().getPath();
        String filePath = path + "/zaldavia/cabinetImage/";
        ArrayList<CabinetType> downList = new ArrayList<>();
        // Returns before any directory is created, so nothing is written when storage is not
        // mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储不可用时不下载
            return;
        }
        File file = new File(filePath);
        // A missing directory means nothing is cached, so the whole list is queued, including
        // types whose backgroundurl is null.
        if (!file.exists()) {
            file.mkdirs();
            downList = data;
        } else {
            // Listed once before the loop; files deleted later in the loop are still in this
            // array.
            File[] fileList = file.listFiles();
            for (CabinetType type : data) {
                if (type.backgroundurl == null) {
                    continue;
                }
                String cName = type.backgroundurl;
                // Takes the text after the last '/'; with no slash lastIndexOf gives -1 and the
                // whole url is used.
                String iMgname = cName.substring(cName.lastIndexOf("/") + 1, cName.length());
                iMgname = iMgname.toLowerCase(Locale.getDefault());//要下载的文件名称
                // Empty only when the url ends with '/', in which case the type is skipped and
                // never queued.
                if (iMgname == null || iMgname.length() == 0) {
                    continue;
                }
                String saveName = iMgname;
                // The time prefix makes a changed time produce a new file name, so the copy saved
                // under the old prefix no longer matches and is removed by the contains check.
                if (type.time != null && type.time.length() != 0) {
                    saveName = type.time + iMgname;
                }
                boolean haveFile = false;
                if (fileList != null && fileList.length != 0) {
                    for (File sFile : fileList) {
                        // The loop stops at the first exact name; files listed after it are not
                        // checked for stale copies. A zero-length match leaves haveFile false, so
                        // the image is downloaded again.
                        if (sFile.getName().equals(saveName)) {
                            if (sFile.length() != 0) {
                                haveFile = true;
                                CabinetBackElements.getInstance().getCabinetImageHashMap().put(type.cabinetid, saveName);
                                break; // 当前文件存在并有效
                            } else {
                                break; // 当前文件无效
                            }
                        } else {
                            // Any other file whose name contains the image name is treated as an
                            // outdated copy of the same image.
                            if (sFile.getName().contains(iMgname)) {
                                sFile.delete();// 旧文件名称存在需删除
                            }
                        }
                    }
                }
                if (!haveFile) {
                    downList.add(type); // 需要重新下载的文件
                }
            }
        }
        try {
            if (downList.size() > 0) {
                // Plain FTP on port 21 into the cache directory; any failure is swallowed, so
                // missing images only show up as absent map entries.
                FtpUtil.ftpDownCabinetImage(JConstants.CODE_SERVER_ALI, 21, "FTP_USER", "FTP_PASSWORD", filePath, downList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sensors are stored both in the area model and in the organization tree keyed by device id.
     */
    public void receGetSensorListAck(lbrReceGetSensorListAck data) {
        LockManagerAreas.getInstance().buildSensorList(data);
        Organizations.getInstance().insertSensorByDid(data.getDid(), data.getList());
        EventBus.getDefault().post(data);
    }

    public void receGetElementListAck(lbrReceGetElementListAck data) {

        CabinetBackElements.getInstance().buildBackElementList(data);
        EventBus.getDefault().post(data);
    }

    public void receGetDetectItemListAck(lbrReceGetDetectItemListAck data) {
        String did = data.getDid();
        String sn = data.getSn();
        data.getList();
        LockManagerAreas.getInstance().buildCabinetPositionItemList(data, true);
        EventBus.getDefault().post(data);
    }

    /**
     * Caps the list: at 60 or more comments, 20 are trimmed before the new page is added, from the
     * end when direction is "0" and from the start otherwise. Example: 60 stored, direction "0",
     * leaves 40 before the page is appended.
     */
    public void receGetCommentListAck(lbrReceGetCommentListAck data) {
        if (CommentManager.getInstance().getCommentList().size() >= 60) {
            if (data.getDirection().equals("0")) {
                CommentManager.getInstance().delLast20();
            } else {
                CommentManager.getInstance().delFirst20();
            }
        }
        CommentManager.getInstance().addCommentList(data.getList(), data.getDirection());
        EventBus.getDefault().post(data);
    }

    public void receSetCommentAck(lbrReceSetCommentAck data) {

        data.getCode();
        EventBus.getDefault().post(data);
    }

    public void receSetCommentSupportAck(lbrReceSetCommentSupportAck data) {
        data.getCode();
        EventBus.getDefault().post(data);
    }

    public void receCdaPrepareAck(lbrReceCdaPrepareAck data) {
        EventBus.getDefault().post(data);
    }

    public void receCdaAllResult(lbrReceCdaAllResult data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Handles only "report" notices. The message must hold did, sn, name, type, error and list,
     * because getString throws when a key is missing; that JSONException drops the whole report,
     * and with updateData still false nothing is posted.
     */
    public void ReceNoticeDispatch(lbrReceNoticeToApp data) {
        if (!data.getAction().equals("report")) {
            return;
        }
        String message = data.getMessage();
        JSONObject jsonObj = null;
        String did = null;
        String sn = null;
        String idx = "";
        String name = null;
        String type = null;
        String error = null;
        String list = null;
        String idxerror = null;
        String itemData = "";
        boolean updateData = false;
        ArrayList<JSONObject> listitems = null;
        try {
            jsonObj = new JSONObject(message);
            // The device id is upper-cased before it is used for the lookup in setPositionItemData
            // and in the posted report.
            did = jsonObj.getString("did").toUpperCase();
            sn = jsonObj.getString("sn");
            name = jsonObj.getString("name");
            type = jsonObj.getString("type");
            error = jsonObj.getString("error");
            list = jsonObj.getString("list");

            // A report with a non-empty error is ignored.
            if (error != null && error.length() != 0 && sn != null) {
                return;
            }
            if (list == null || list.length() <= 0) {
                listitems = null;
            } else {
                // The list value is parsed again from its string form into a JSON array, and each
                // element is cast to an object.
                JSONArray array = new JSONArray(list);
                listitems = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    listitems.add((JSONObject) array.get(i));
                }
                // Items are sorted by their "idx" string, so "10" sorts before "2". An item without
                // "idx" sorts as an empty string.
                Collections.sort(listitems, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject lhs, JSONObject rhs) {
                        String id1 = null;
                        String id2 = null;
                        try {
                            id1 = lhs.optString("idx");
                            id2 = rhs.optString("idx");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return id1.compareTo(id2);
                    }
                });
            }
            if (listitems != null && listitems.size() > 0) {
                for (JSONObject obj : listitems) {
                    try {
                        // Each item needs string values for idx, data and idxerror; a missing key
                        // or a non-string value throws, and the loop ends there.
                        idx = (String) obj.get("idx");
                        itemData = (String) obj.get("data");
                        idxerror = (String) obj.get("idxerror");
                        // idx and itemData are assigned before this check, so they keep the values
                        // of the last item read even if that item is skipped.
                        if (idxerror != null && idxerror.length() != 0) {
                            continue;
                        }
                        if (true == LockManagerAreas.getInstance().setPositionItemData(did, sn, idx, itemData)) {
                            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + "============================ ");
                            updateData = true;
                        }
                    } catch (Exception e) {
                        // 条目解析失败时停止处理剩余条目
                        e.printStackTrace();
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted only when at least one item was accepted by the area model, and it carries the
        // idx and data of the last item read, not of every updated item.
        if (true == updateData) {
            if (sn != null) {
                EventBus.getDefault().post(new lbrVisionItemDataReport(did, sn, idx, itemData));
            }
        }
    }

    /**
     * Routes notices by action: "report" goes through ReceNoticeDispatch first and is then posted
     * as well, so subscribers may receive both the item report and the raw notice. Actions not
     * listed here are dropped without a post.
     */
    public void ReceNoticeToApp(lbrReceNoticeToApp data) {
        if (data.getAction().equals("start_media")) {
            EventBus.getDefault().post(data);
        } else if (data.getAction().equals("alarm")
                || data.getAction().equals("event")
                || data.getAction().equals("sensor_status")) {
            // 报警事件通知
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + data.getMessage());
            EventBus.getDefault().post(data);
        } else if (data.getAction().equals("report")) {
            ReceNoticeDispatch(data);
            EventBus.getDefault().post(data);
        } else if (data.getAction().equals("dev_status")) {
            // 设备状态报告
            lbrActionDeviceStatus status = new lbrActionDeviceStatus();
            try {
                String msgJsonObj = data.getMessage();
                JSONObject jsonObj = new JSONObject(msgJsonObj);
                Iterator<String> itr = jsonObj.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    status.setKeyValue(key, jsonObj.getString(key));
                }
                String did = status.getDid();
                String netstat = status.getNetstat();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String did = status.getDid();
            String netstat = status.getNetstat();

            DeviceManager.getInstance().netStateRefreshIpDevice(did, netstat);

            // 通知状态变化事件
            EventBus.getDefault().post(data);
        } else if (data.getAction().equals("upgrade")) {
            // 版本升级通知
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Only "location_remove" changes local state, by deleting the position. The reply is posted
     * whatever the action, even when the JSON fails to parse; a message without "did" throws
     * first, so no removal happens.
     */
    public void ReceAppActionResponse(lbrReceAppActionResponse data) {
        String message = data.getMessage();
        try {
            JSONObject jsonObj = new JSONObject(message);
            String did = jsonObj.getString("did");
            String act = data.getAction();
            if (act.compareTo("location_set") == 0) {
                String sn = jsonObj.getString("sn");
            } else if (act.compareTo("location_remove") == 0) {
                String sn = jsonObj.getString("sn");
                LockManagerAreas.getInstance().delPositionBySn(did, sn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(data);
    }

    public void receFileIndex(lbrReceAppFileIndex data) {
        String did = data.getDid();
        data.getStatus();
        data.getEnds();
        data.getList();
        EventBus.getDefault().post(data);
    }

    public void receDeviceDocumentList(lbrReceAppDeviceDocumentListAck data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Stores the location only for a known device and a non-empty value; otherwise the reply is
     * dropped without a post.
     */
    public void ReceAppGpsLocationRequestAck(lbrGpsAppLocationRequest data) {
        String did = data.getDid();
        String locationText = data.getLocation();
        IPDevice ipDevice = DeviceManager.getInstance().getIpdevice(did);
        if (ipDevice != null && locationText != null && locationText.length() != 0) {
            ipDevice.setLocation(locationText);
            EventBus.getDefault().post(data);
        }
    }

    /**
     * The autoupgrade value is not stored here; it only decides whether the reply is posted, along
     * with the device being known.
     */
    public void ReceAppAutoUpgradeRequestAck(lbrAppAutoUpgradeRequest autoUpgrquestack) {
        String did = autoUpgrquestack.getDid();
        String autoupgrade = autoUpgrquestack.getAutoupgrade();
        IPDevice ipDevice = DeviceManager.getInstance().getIpdevice(did);
        if (ipDevice != null && autoupgrade != null && autoupgrade.length() != 0) {
            EventBus.getDefault().post(autoUpgrquestack);
        }
    }

    public void ReceAppMediaActionResponse(lbrReceAppMediaActionResponse autoUpgrquestack) {
        EventBus.getDefault().post(autoUpgrquestack);
    }

    /**
     * Starts keep-alive without looking at the result, so a failed registration also starts the
     * pings.
     */
    public void ReceAppRegisterAck(lbrAckResult data) {
        startKeepAlive();
        EventBus.getDefault().post(data);
    }

    public void ReceRenameDeviceAck(lbrRenameDevice data) {
        data.getDid();
        data.getNewname();
        LockManagerAreas.getInstance().setDeviceName(data.getDid(), data.getNewname());
        EventBus.getDefault().post(data);
    }

    /**
     * Renames the position in the area model, then posts.
     */
    public void ReceRenamePositionAck(lbrRenamePosition data) {
        LockManagerAreas.getInstance().setPositionName(data.getDid(), data.getSn(), data.getNewname());
        EventBus.getDefault().post(data);
    }

    /**
     * The sensor is renamed only when both the device and the sensor are found locally; the event
     * is posted either way.
     */
    public void ReceRenameSensorAck(lbrRenameSensor data) {
        String did = data.getDid();
        String sn = data.getSn();
        String newname = data.getNewname();
        IPDevice ipDevice = DeviceManager.getInstance().getIpdevice(did);
        if (ipDevice != null && ipDevice.getSensor(sn) != null)
            ipDevice.getSensor(sn).setName(newname);
        EventBus.getDefault().post(data);
    }

    /**
     * On success the device list is requested again with "ownerorshare", so the shared device
     * appears after the chunks arrive in receSyscDeviceListAck.
     */
    public void ReceShareDeviceAck(lbrReceShareDeviceAck data) {
        if (data.getCode() == 200) {
            lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
        }
        EventBus.getDefault().post(data);
    }

    public void ReceShareAllAck(lbrReceShareAllAck data) {
        if (data.getCode() == 200) {
            lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Each non-empty page of events is appended to EventManager; every page is posted, including
     * the last.
     */
    public void ReceAppHistory(lbrReceAppHistory data) {
        data.islast();
        ArrayList tempList = data.getList();
        if (tempList != null && tempList.size() > 0) {
            EventManager.getInstance().addEventList(tempList);
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Static total of history points received across all requests; nothing in this class resets
     * it.
     */
    public static int count = 0;

    /**
     * Pages for one did/sn/idx collect in a single HistoryData, created with the reply's type when
     * the first page arrives. The event is posted only when the stored count equals total.
     * Example: total "250" with pages of 100, 100 and 50 posts after the third page.
     */
    public void ReceAppHistoryData(lbrReceAppHistoryData data) {
        data.islast();
        ArrayList<lbrHistoryData> tempList = data.getList();
        count += tempList.size();
        HistoryData historyData = null;
        if (tempList != null && tempList.size() > 0) {
            historyData = HistoryDataManager.getInstance().getHistoryData(data.getDid(), data.getSn(), data.getIdx());
            if (historyData == null) {
                historyData = HistoryDataManager.getInstance().addHistoryData(data.getDid(), data.getSn(), data.getIdx(), data.getType());
            }
            historyData.addLbrHistoryData(tempList);
        }
        // total must be a decimal integer string, or parseInt throws NumberFormatException.
        int total = Integer.parseInt(data.getTotal());
        // historyData is only looked up for a non-empty page, so an empty page posts at once even
        // if data is already stored.
        if (historyData != null) {
            if (total == historyData.getDataArrayList().size()) {
                EventBus.getDefault().post(data);
            }
        } else {
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Removes the event from EventManager by its id, then posts.
     */
    public void ReceAppDelHistory(lbrAppDelHistory data) {
        String id = data.getId();
        EventManager.getInstance().delEvent(id);
        EventBus.getDefault().post(data);
    }

    public void ReceAppUartDataDown(lbrAppUartData data) {
        EventBus.getDefault().post(data);
    }

    public void receGetDeviceInfoAck(lbrReceGetDeviceInfoAck data) {
        EventBus.getDefault().post(data);
    }

    /**
     * The same group list builds UserManager's groups and Organizations' groups before the post.
     */
    public void receGetGroupAck(lbrReceGetGroupAck data) {
        UserManager.getInstance().buildGroupList(data.getList());
        Organizations.getInstance().insertGroups(data.getList());
        EventBus.getDefault().post(data);
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * The current organization id is saved before the clear and selected again after the new list
     * is inserted, so a rebuild keeps the user's selection when that id is still present.
     */
    public void receGetOrganizationsAck(lbrReceGetOrganizationsAck data) {
        String oldOrgId =  Organizations.getInstance().getCurOrgId();
        Organizations.getInstance().ogranizationsClear();
        Organizations.getInstance().ogranizationInsert(data.getList());
        Organizations.getInstance().setCurOrgById(oldOrgId);
        EventBus.getDefault().post(data);
    }

    public void receParserAreaAck(LockManagerAreaParser data) {
        // is_self "1" builds the areas as the user's own; any other value builds them as not own.
        if (data.getIs_self().equals("1")) {
            LockManagerAreas.getInstance().buildAreas(data.getList(), true);
        } else {
            LockManagerAreas.getInstance().buildAreas(data.getList(), false);
        }
    }

    /**
     * A reply without group id or device list is ignored. The group id must be numeric; it is
     * parsed for the area insert and for both follow-up requests for the group's sensors and
     * positions.
     */
    public void receGetDevByGroupAck(lbrReceGetGroupDevAck data) {
        if (data.getGroupid() == null || data.getList() == null) {
            return;
        }
        LockManagerAreas.getInstance().insertDevsByAreaId(Integer.parseInt(data.getGroupid()), data.getList());
        lbrSendHandle.getInstance().sendSendGetSensorListByDev(Integer.parseInt(data.getGroupid()), data.getList());
        lbrSendHandle.getInstance().sendSendGetPositionListByDev(Integer.parseInt(data.getGroupid()), data.getList());
        EventBus.getDefault().post(data);
    }

}
