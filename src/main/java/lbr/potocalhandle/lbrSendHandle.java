/*
 * Builds outgoing requests for a cloud client and passes them to it. Each public method wraps a
 * payload object from the protocol packages in a JFrame created with a fixed integer, then hands
 * the frame to the shared JCloudClient. A single lazily created instance holds that client, which
 * is set through setClient; until it is set, requests return without sending. Many requests read
 * the current organization id from Organizations and the app uid from UserManager. Several first
 * clear cached device, sensor, position or area data held in DeviceManager, IPDevice or
 * LockManagerAreas. The location, parameter and network helpers serialize their content to JSON
 * and route it through sendAppActionRequest, which adds the organization id and the target did.
 */
package lbr.potocalhandle;

import android.util.Log;

import quavaVia.IPDevice;

import dataManager.DeviceManager;
import dataManager.Organizations;
import dataManager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lbr.JCloudClient;
import lbr.core.JFrame;
import lbr.protocalCommom.lbrActionLocation;
import lbr.protocalCommom.lbrAppAutoUpgradeRequest;
import lbr.protocalCommom.lbrAppDelHistory;
import lbr.protocalCommom.lbrAppHistory;
import lbr.protocalCommom.lbrApplicationRequest;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalCommom.lbrGetHistoryData;
import lbr.protocalCommom.lbrGetNotion;
import lbr.protocalCommom.lbrGpsAppLocationRequest;
import lbr.protocalCommom.lbrNotionRequest;
import lbr.protocalSend.lbrSendAccoutGroupWithUidIdRequest;
import lbr.protocalSend.lbrSendAppActionRequest;
import lbr.protocalSend.lbrSendAppChangePassword;
import lbr.protocalSend.lbrSendAppChangeUserInfo;
import lbr.protocalSend.lbrSendAppDeviceDocumentList;
import lbr.protocalSend.lbrSendAppForGetPassword;
import lbr.protocalSend.lbrSendAppGetCommentlist;
import lbr.protocalSend.lbrSendAppGetDeviceUserlist;
import lbr.protocalSend.lbrSendAppGetFileIndex;
import lbr.protocalSend.lbrSendAppGetUserInfo;
import lbr.protocalSend.lbrSendAppGetVersion;
import lbr.protocalSend.lbrSendAppMediaActionRequest;
import lbr.protocalSend.lbrSendAppRegisterExe;
import lbr.protocalSend.lbrSendAppResgister;
import lbr.protocalSend.lbrSendAppSetComment;
import lbr.protocalSend.lbrSendAppSetCommentSupport;
import lbr.protocalSend.lbrSendAppSetPrivate;
import lbr.protocalSend.lbrSendAppShareAll;
import lbr.protocalSend.lbrSendAppShareDevice;
import lbr.protocalSend.lbrSendAppUartDataUp;
import lbr.protocalSend.lbrSendAppVcodeVerify;
import lbr.protocalSend.lbrSendAppWithOrgId;
import lbr.protocalSend.lbrSendCdaPrepare;
import lbr.protocalSend.lbrSendChangeDeviceGroupRequest;
import lbr.protocalSend.lbrSendClientLogin;
import lbr.protocalSend.lbrSendClientUpdatePushId;
import lbr.protocalSend.lbrSendCreateOrganization;
import lbr.protocalSend.lbrSendGetDetectItemList;
import lbr.protocalSend.lbrSendGetElementList;
import lbr.protocalSend.lbrSendGetPositionList;
import lbr.protocalSend.lbrSendGetSensorList;
import lbr.protocalSend.lbrSendReSendSms;
import lbr.protocalSend.lbrSendRemoveDevice;
import lbr.protocalSend.lbrSendRenameAccountGroupRequest;
import lbr.protocalSend.lbrSendRenameDevice;
import lbr.protocalSend.lbrSendRenamePosition;
import lbr.protocalSend.lbrSendRenameSensor;
import lbr.protocalSend.lbrSendSyscDeviceList;
import lbr.protocalSend.lbrSendSyscGroupDeviceList;
import lbr.protocalSend.lbrSendUidGnameDlistRequest;
import lbr.protocalSend.lbrSendUidGnameRequest;
import lbr.protocalSend.lbrSendWithDid;
import lbr.protocalSend.lbrSendWithOrgId;
import lbr.protocalSend.lbrSendWithUid;
import lbr.protocalSend.lbrSendWithUidAndDid;
import lbr.protocalSend.lbrSendWithUidOrgId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.NetWorkUtils;

import brireNor.bean.LockManagerArea;
import brireNor.bean.LockManagerAreas;

// 负责数据组码发送
public class lbrSendHandle
{
    /**
     * Used only by the null-client log in sendClientLogin; every other log call in this class uses
     * the tag "box".
     */
    private static final String TAG = lbrSendHandle.class.getSimpleName();

    /**
     * Created on the first getInstance call and never replaced by this class afterwards.
     */
    private static lbrSendHandle sInstance = null;
    /**
     * Shared by all requests and null until setClient is called. Every frame here is sent through
     * a method that first returns early while it is null.
     */
    private JCloudClient mClient;

    private lbrSendHandle()
    {
    }

    /**
     * Creation happens under the class lock, so concurrent first calls receive the same object.
     * The delegating helpers below call this method instead of using this, which resolves to the
     * same instance.
     */
    public static synchronized lbrSendHandle getInstance()
    {
        if (sInstance == null)
        {
            // The constructor is private, so this branch is the only place an instance is made.
            sInstance = new lbrSendHandle();
        }

        return sInstance;
    }

    /**
     * Replaces the client for all later calls. Passing null turns every later request back into a
     * silent no-op.
     */
    public void setClient(JCloudClient client)
    {
        mClient = client;
    }

    // 登陆
    public void sendClientLogin(String newuid, String nname, String device)
    {
        // Only this guard logs when the client is missing; every other method returns silently.
        if (mClient == null)
        {
            Log.i(TAG, "sendClientLogin mClient == null");
            return;
        }

        JFrame snd = new JFrame(2562);

        // The MAC from NetWorkUtils travels in the login payload together with the caller's uid,
        // name and device strings.
        final String mac = NetWorkUtils.getMyMac();  // 获取本机手机MAC

        snd.setPayload(new lbrSendClientLogin(newuid, nname, device, mac));
        // Logs the caller's class and method, read from index 2 of the current thread's stack
        // trace (index 0 is getStackTrace itself, 1 is this method), followed by the payload. The
        // same pattern recurs in several methods below.
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
                + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " getPayload---------" + snd.getPayload());
        // Login and keep-alive are the only requests sent with the two-argument send and a true
        // flag; every other method uses the one-argument form.
        mClient.send(snd, true);
    }

    // Client KeepAlive命令
    public void sendClientKeepAlive()
    {
        if (mClient == null)
        {
            return;
        }

        // Carries no payload; only the frame built from the integer is sent.
        JFrame snd = new JFrame(2561);
        mClient.send(snd, true);
    }

    // Get设备列表
    public void sendSyscDeviceList(String file_name)
    {
        // The caches are cleared before the client check. With no client, the device list and the
        // group memberships end up empty and no request goes out to refill them.
        DeviceManager.getInstance().clearList();
        Organizations.getInstance().clearDeviceFromGroups();
        UserManager.getInstance().clearDeviceFromGroups();
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2568);
        // Combines the current organization id and app uid with the caller's file name.
        snd.setPayload(new lbrSendSyscDeviceList(Organizations.getInstance().getCurOrgId()
        		, UserManager.getInstance().getAppUid(), file_name));
        mClient.send(snd);
    }

    /**
     * @param orgid 根据租户id获取设备列表
     */
    public void sendSyscGroupDeviceList(String orgid)
    {
        if (mClient == null)
        {
            return;
        }

        // Unlike sendSyscDeviceList, the organization id comes from the caller and no cached data
        // is cleared.
        JFrame snd = new JFrame(1289);
        snd.setPayload(new lbrSendSyscGroupDeviceList(orgid));
        mClient.send(snd);
    }

    // Get所有设备的所有库位列表
    public void sendSendGetAllPositionList()
    {
        if (mClient == null)
        {
            return;
        }
        // Once-only guard whose flag is set before any request goes out. A second call does
        // nothing until the flag is cleared elsewhere, even if the device list was empty on the
        // first call.
        if (DeviceManager.getInstance().isHavePositionList()) {
            return;
        }
        DeviceManager.getInstance().setHavePositionList(true);

        // Sends one position request per cached device through sendSendGetPositionList, so three
        // devices give three frames. Cached cabinets are not cleared on this path.
        for(IPDevice d : DeviceManager.getInstance().getIpDeviceListInstance()){
            sendSendGetPositionList(d.getDid());
        }
    }

    // 只获取对应分组的所有库位列表
    public void sendSendGetPositionListByDev(int deviceGroupId, ArrayList<IPDevice> list)
    {
        if (mClient == null)
        {
            return;
        }

        //只向有相应权限的设备发送请求数据
        LockManagerArea areaByGroupId = LockManagerAreas.getInstance().getAreaByGroupId(deviceGroupId, true);

        // Only the area found with the true flag is tried here, whereas sendSendGetSensorListByDev
        // falls back to the false one. With no such area nothing is sent.
        if (areaByGroupId == null) {
            return;
        }

        // Each area's device is matched against the caller's list by did, and for every match its
        // cached cabinets are cleared and one request is sent. A did repeated in the list is
        // cleared and requested once per repeat. Listed devices outside the group's areas are
        // ignored.
        for (LockManagerArea lbrDeviceArea :  areaByGroupId.getAreas() )
        {
            IPDevice device = lbrDeviceArea.getDevice();

            for (IPDevice d : list)
            {
                if (device.getDid().equals(d.getDid()))
                {
                	device.clearCabinet();
                	sendSendGetPositionList(d.getDid());
                }
            }
        }
    }

    // Get一个设备的所有库位列表
    public void sendSendGetPositionList(String did)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2591);
        snd.setPayload(new lbrSendGetPositionList(did));

        // Shared by the single-device, all-devices and group-filtered position requests. It clears
        // nothing itself, so any cache reset is up to the caller.
        mClient.send(snd);
    }
    
    // Get库位类型列表
    public void sendGetCabinetTypeList()
    {
        if (mClient == null)
        {
            return;
        }

        // No payload is attached, as with keep-alive.
        JFrame snd = new JFrame(2597);

        mClient.send(snd);
    }

    // Get一个库位的所有element列表
    public void sendSendGetElementList(String positionId)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2595);
        // Only the position id is sent; no device id is included.
        snd.setPayload(new lbrSendGetElementList(positionId));

        mClient.send(snd);
    }
    
    // Get一个格口的所有type的检测项
    public void sendSendGetDetectItemList(String positionId, String type)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2593);
        // Both the position id and the type string go into the payload unchanged.
        snd.setPayload(new lbrSendGetDetectItemList(positionId, type));

        mClient.send(snd);
    }

    // 获取传感器和锁的所有传感器列表
    public void sendSendGetSensorList(String did)
    {
        if (mClient == null)
        {
            return;
        }
        
        // Lookups with both true and false are tried, and each area found has its device's sensor
        // list cleared. For example, if only the true lookup finds an area, only that device is
        // cleared. The request is sent even when neither lookup finds one.
        LockManagerArea area1 = LockManagerAreas.getInstance().getAreaByDid(did, true);
        LockManagerArea area2 = LockManagerAreas.getInstance().getAreaByDid(did, false);
        if (area1 != null) {
            IPDevice ipDevice = area1.getDevice();
            ipDevice.clearSensorList();
        }
        if (area2 != null) {
            IPDevice ipDevice = area2.getDevice();
            ipDevice.clearSensorList();
        }

        JFrame snd = new JFrame(2584);
        snd.setPayload(new lbrSendGetSensorList(did));

        mClient.send(snd);
    }

    // 所有传感器的所有列表
    public void sendSendGetAllSensorList()
    {
        if (mClient == null)
        {
            return;
        }

        // Every cached device in DeviceManager is cleared and asked for its sensors in turn, one
        // frame each, using the same integer as sendSendGetSensorList. An empty device list sends
        // nothing.
        for (IPDevice d : DeviceManager.getInstance().getIpDeviceListInstance())
        {
        	d.clearSensorList();

            JFrame snd = new JFrame(2584);
            snd.setPayload(new lbrSendGetSensorList(d.getDid()));

            mClient.send(snd);
        }
    }

    // 传感器和锁具 分类关联分组设备所有列表
    public void sendSendGetSensorListByDev(int deviceGroupId, ArrayList<IPDevice> list)
    {
        if (mClient == null)
        {
            return;
        }

        //只向有相应权限的设备发送请求数据
    	LockManagerArea part = LockManagerAreas.getInstance().getAreaByGroupId(deviceGroupId, true);
        // Falls back to the area found with false when the true lookup has none. The method
        // returns without sending only when both lookups fail.
        if (part == null) {
            part = LockManagerAreas.getInstance().getAreaByGroupId(deviceGroupId, false);
        }
        if (part == null) {
            return;
        }

        // Uses the same did matching as sendSendGetPositionListByDev. For each area device present
        // in the caller's list, its sensor list is cleared and one request is sent, once per
        // duplicate did in the list.
        for (LockManagerArea area :  part.getAreas() )
        {
            IPDevice ipDevice = area.getDevice();

            for (IPDevice d : list)
            {
                if (ipDevice.getDid().equals(d.getDid()))
                {
                    // Get一个设备的所有符合权限传感器列表
                	ipDevice.clearSensorList();

                    // Builds the frame directly instead of calling sendSendGetSensorList, so the
                    // LockManagerAreas lookups and clears done there are not repeated.
                    JFrame snd = new JFrame(2584);
                    snd.setPayload(new lbrSendGetSensorList(ipDevice.getDid()));
                    Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
                            + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " " + snd.getPayload());
                    mClient.send(snd);
                }
            }
        }
    }

    // 获取用户信息
    public void sendAppGetUserInfo(String uid)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2057);
        snd.setPayload(new lbrSendAppGetUserInfo(uid));

        mClient.send(snd);
    }

    // CDA准备请求
    public void sendCdaPrepare(String uid, String hweth)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2306);
        // Pairs the current organization id with the caller's uid.
        snd.setPayload(new lbrSendCdaPrepare(Organizations.getInstance().getCurOrgId(), uid));
        mClient.send(snd);
    }

    // 配置设备
    public void sendAppSetPrivate(String ssid, String password, String dev_id)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2575);
        // The three strings are passed to the payload in the given order; no cached state is read.
        snd.setPayload(new lbrSendAppSetPrivate(ssid, password, dev_id));
        mClient.send(snd);
    }

    // 发送APP向设备请求应用数据命令
    public void sendAppActionRequest(String did, lbrSendAppActionRequest actionRequest)
    {
        if (mClient == null)
        {
            return;
        }

        // Overwrites the orgid of the caller's request object with the current organization, so
        // the caller's object changes in place. This happens only when a client is set.
        actionRequest.setOrgid(Organizations.getInstance().getCurOrgId());

        // The did goes into the frame itself, not only into the payload. Only this method,
        // sendAppMediaActionRequest and sendAppGetFileIndex build frames this way.
        JFrame snd = new JFrame(2572, did);
        snd.setPayload(actionRequest);

        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
        		+ " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " " + snd.getPayload());
        mClient.send(snd);
    }

    // 获取设备文档列表
    public void sendAppDeviceDocumentList(String did, String cpa_count)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2640);
        snd.setPayload(new lbrSendAppDeviceDocumentList(did, cpa_count));

        mClient.send(snd);
    }

    // 配置请求--GPS定位<'gps_location_set'/'gps_location_get'>和自动更新设置<'autoupgrade_set'>, 其他action发送空数据
    public void sendAppConfigRequest(String action, String cpa_count, String switch_status) {
        if (mClient == null)
        {
            return;
        }
        
        JFrame snd = new JFrame(2577);
               
        Object pay = null;
        // action must be non-null, since equals is called on it. Both GPS actions share one
        // payload type, and "autoupgrade_set" gets another. Any other action, such as "other",
        // leaves pay null, and the frame is still sent with that null payload.
        if (action.equals("gps_location_set") || action.equals("gps_location_get")) {
			pay = new lbrGpsAppLocationRequest(action, cpa_count, switch_status);
		}else if (action.equals("autoupgrade_set"))
        {
         	pay = new lbrAppAutoUpgradeRequest(action, cpa_count, switch_status);
		}       
        
        snd.setPayload(pay);
        mClient.send(snd);
    }


    // 请求发送媒体数据
    public void sendAppMediaActionRequest(String did, lbrSendAppMediaActionRequest actionRequest)
    {
        if (mClient == null)
        {
            return;
        }

        // The did is set on the frame as in sendAppActionRequest, but the caller's object is sent
        // as is, without an organization id being filled in.
        JFrame snd = new JFrame(3073, did);
        snd.setPayload(actionRequest);

        mClient.send(snd);
    }

    // 根据传入的情况获得相应类型的文件清单
    public void sendAppGetFileIndex(String did, lbrSendAppGetFileIndex getFileIndex)
    {
        if (mClient == null)
        {
            return;
        }

        // Same frame shape as the media request; the caller builds the index request itself.
        JFrame snd = new JFrame(3075, did);
        snd.setPayload(getFileIndex);

        mClient.send(snd);
    }

    // 发送定位请求--指定坐标点定位
    public void sendAppLocationRequest(String did, short pointX, short pointY)
    {
        // The short coordinates become decimal strings: pointX -12 and pointY 300 give "-12" and
        // "300". The object is then serialized with the shared JFrame.sGson and wrapped as a
        // "location" action.
        lbrActionLocation actionLocation = new lbrActionLocation();
        actionLocation.setDid(did);
        actionLocation.setPointx(Integer.toString(pointX));
        actionLocation.setPointy(Integer.toString(pointY));
        String cmdContent = JFrame.sGson.toJson(actionLocation);

        // In every action built in this class the second constructor argument is null, and the
        // serialized content is the third.
        lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("location", null, cmdContent);

        // Delegates to sendAppActionRequest, which adds the current organization id and returns
        // while no client is set, so this method needs no guard of its own.
        getInstance().sendAppActionRequest(did, actionRequest);
    }

    // 发送起点定位请求
    public void sendAppLocationStartRequest(String did)
    {
        // Only the did is set on the location object, so the serialized content carries no
        // coordinates.
        lbrActionLocation actionLocation = new lbrActionLocation();
        actionLocation.setDid(did);
        String cmdContent = JFrame.sGson.toJson(actionLocation);

        lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("location_start", null, cmdContent);

        getInstance().sendAppActionRequest(did, actionRequest);
    }

    // 发送停止定位请求
    public void sendAppLocationStopRequest(String did)
    {
        lbrActionLocation actionLocation = new lbrActionLocation();
        actionLocation.setDid(did);
        String cmdContent = JFrame.sGson.toJson(actionLocation);

        lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("location_stop", null, cmdContent);

        getInstance().sendAppActionRequest(did, actionRequest);
    }

    // 点上直接发送定位
    public void sendAppLocationSet(String did, lbrActionLocation locationSet)
    {
        // The caller's location object is serialized as given, so its own fields are not checked
        // against the did used for the frame.
        String cmdContent = JFrame.sGson.toJson(locationSet);

        lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("location_set", null, cmdContent);

        getInstance().sendAppActionRequest(did, actionRequest);
    }

    // 获取参数, 每个type一项
    public void sendAppParamGetRequest(String did, String sn, ArrayList<String> types)
    {
        try {
            // Builds {"did":…, "sn":…, "list":[{"type":…}, …]} with one entry per type, in list
            // order. Types ["a","b"] give two entries, and an empty list gives "list":[]. A null
            // types list throws before anything is sent.
            JSONArray listContent = new JSONArray();
            for (String type: types) {
                JSONObject typeObject = new JSONObject();
                typeObject.put("type", type);
                listContent.put(typeObject);
            }
            JSONObject content = new JSONObject();
            content.put("did", did);
            content.put("sn", sn);
            content.put("list", listContent);
            String cmdContent = content.toString();
            lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("param_get", null,cmdContent);
            getInstance().sendAppActionRequest(did, actionRequest);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 设置单个参数 type : value
    public void sendAppParamSetRequest(String did, String sn, String type, String value)
    {
        try {
            // Same JSON shape as sendAppParamGetRequest, but with a single entry holding both type
            // and value, sent as the "param_set" action.
            JSONArray listContent = new JSONArray();
            JSONObject typeObject = new JSONObject();
            typeObject.put("type", type);
            typeObject.put("value", value);
            listContent.put(typeObject);
            JSONObject content = new JSONObject();
            content.put("did", did);
            content.put("sn", sn);
            content.put("list", listContent);
            String cmdContent = content.toString();
            lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("param_set", null,cmdContent);
            getInstance().sendAppActionRequest(did, actionRequest);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 设置多个参数 type : value
    public void sendParamsSetRequest(String did, String sn, HashMap<String, String> pairs)
    {
        try {
            JSONArray listContent = new JSONArray();
            // A HashMap's iteration order is unspecified, so the "list" entries may come in any
            // order. Each key gives one entry, and an empty map sends an empty list. The action is
            // the same "param_set" as in the single-value form.
            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                JSONObject typeObject = new JSONObject();
                typeObject.put("type", entry.getKey());
                typeObject.put("value", entry.getValue());
                listContent.put(typeObject);
            }
            JSONObject content = new JSONObject();
            content.put("did", did);
            content.put("sn", sn);
            content.put("list", listContent);
            String cmdContent = content.toString();
            lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("param_set", null,cmdContent);
            getInstance().sendAppActionRequest(did, actionRequest);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 获取网络参数, 每个type一项
    public void sendAppNetworkGetRequest(String did, ArrayList<String> types)
    {
        try {
            JSONArray listContent = new JSONArray();
            // Same layout as the parameter get, but the content has no "sn" field and the action
            // is "network_get".
            for (String type: types) {
                JSONObject typeObject = new JSONObject();
                typeObject.put("type", type);
                listContent.put(typeObject);
            }
            JSONObject content = new JSONObject();
            content.put("did", did);
            content.put("list", listContent);
            String cmdContent = content.toString();
            lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest("network_get", null,cmdContent);
            getInstance().sendAppActionRequest(did, actionRequest);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 设置网络参数, verify 作为action名发送
    public void sendAppNetworkSetRequest(String did, HashMap<String, String> pairs, String verify)
    {
        try {
            JSONArray listContent = new JSONArray();
            // Same entry layout as sendParamsSetRequest, without "sn". The caller's verify string
            // becomes the action name, so the action varies per call instead of being fixed.
            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                JSONObject typeObject = new JSONObject();
                typeObject.put("type", entry.getKey());
                typeObject.put("value", entry.getValue());
                listContent.put(typeObject);
            }
            JSONObject content = new JSONObject();
            content.put("did", did);
            content.put("list", listContent);
            String cmdContent = content.toString();
            lbrSendAppActionRequest actionRequest = new lbrSendAppActionRequest(verify, null,cmdContent);
            getInstance().sendAppActionRequest(did, actionRequest);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 客户端向服务器注册自己的推送id
    public void sendClientUpdatePushId(String uid, String application_id, String rid)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2567);
        // The uid, application id and rid go into the payload unchanged.
        snd.setPayload(new lbrSendClientUpdatePushId(uid, application_id, rid));

        mClient.send(snd);
    }

    // 注册
    public void sendAppResgister(String telephone)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2048);
        // The fixed first argument "1000" is also passed by sendReSendSms, sendAppRegisterExe and
        // sendAppForGetPassword.
        snd.setPayload(new lbrSendAppResgister("1000", telephone));

        mClient.send(snd);
    }

    // 短信验证码重发
    public void sendReSendSms(String telephone)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2050);
        snd.setPayload(new lbrSendReSendSms("1000", telephone));

        mClient.send(snd);
    }

    // 注册结果发送
    public void sendAppRegisterExe(String nickname, String password, String message_code)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2051);
        // No telephone is sent in this step; the nickname, password and code go with the fixed
        // "1000".
        snd.setPayload(new lbrSendAppRegisterExe("1000", nickname, password, message_code));

        mClient.send(snd);
    }

    // 找回密码
    public void sendAppForGetPassword(String telephone)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2053);
        snd.setPayload(new lbrSendAppForGetPassword("1000", telephone));

        mClient.send(snd);
    }

    // 改设备名
    public void sendRenameDevice(String did, String name)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2574);
        snd.setPayload(new lbrSendRenameDevice(did, name));

        mClient.send(snd);
    }

    // 修改货位名
    public void sendRenamePosition(String did, String postionid, String name)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2590);
        snd.setPayload(new lbrSendRenamePosition(did, postionid, name));
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
                + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " " + snd.getPayload());
        mClient.send(snd);
    }

    // 修改传感器绑定名
    public void sendRenameSensor(String did, String sensorid, String name)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2589);
        snd.setPayload(new lbrSendRenameSensor(did, sensorid, name));

        mClient.send(snd);
    }

    // 解除绑定,删除设备与用户关联
    public void sendRemoveDevice(String did)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2571);
        // Pairs the current organization id with the did.
        snd.setPayload(new lbrSendRemoveDevice(Organizations.getInstance().getCurOrgId(), did));

        mClient.send(snd);
    }

    // 修改用户名
    public void sendAppChangeUserName(String user_new_name)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2055);
        // Shares its frame integer with sendAppChangeUserPassword. The second argument, "2" here
        // and "1" there, together with the number of arguments, is what tells the two apart.
        snd.setPayload(new lbrSendAppChangeUserInfo(UserManager.getInstance().getAppUid(), Integer.toString(2), user_new_name));

        mClient.send(snd);
    }

    // 修改密码
    public void sendAppChangeUserPassword(String old_password, String new_password)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2055);
        // Sends "1" with the old and new passwords, both for the app uid taken from UserManager.
        snd.setPayload(new lbrSendAppChangeUserInfo(UserManager.getInstance().getAppUid(), Integer.toString(1), old_password, new_password));

        mClient.send(snd);
    }

    // 验证验证码
    public void sendAppVcodVerify(String post_type, String verify)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2064);
        snd.setPayload(new lbrSendAppVcodeVerify(post_type, verify));

        mClient.send(snd);
    }

    // 修改密码
    public void sendAppChangePassword(String old_password, String new_password)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2066);
        // Uses a different frame integer from sendAppChangeUserPassword and carries no uid, only
        // the two passwords.
        snd.setPayload(new lbrSendAppChangePassword(old_password, new_password));

        mClient.send(snd);
    }

    // 获取版本号
    public void sendAppGetVersion(String did) 
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2688);
        snd.setPayload(new lbrSendAppGetVersion(did));

        mClient.send(snd);
    }

    // 设备共享
    public void sendAppShareDevice(String dev_id, String post_type, String userName, String action)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2304);
        // The payload takes its arguments in a different order from this method: organization id,
        // post_type, userName, then dev_id and action.
        snd.setPayload(new lbrSendAppShareDevice(Organizations.getInstance().getCurOrgId(), post_type, userName, dev_id, action));

        mClient.send(snd);
    }

    // 设备共享
    public void sendAppShareDevice(String dev_id, String user_name, String action)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2304);
        // Same frame integer as the four-argument overload but without post_type. Which overload a
        // caller picks decides whether post_type is sent at all.
        snd.setPayload(new lbrSendAppShareDevice(Organizations.getInstance().getCurOrgId(), user_name, dev_id, action));

        mClient.send(snd);
    }

    // 所有设备共享
    public void sendAppShareAll(String user_name, String action)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2314);
        snd.setPayload(new lbrSendAppShareAll(user_name, Organizations.getInstance().getCurOrgId(), action));

        mClient.send(snd);
    }

    // 获取共享人列表
    public void sendAppGetDeviceUserlist(String did)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2310);
        snd.setPayload(new lbrSendAppGetDeviceUserlist(Organizations.getInstance().getCurOrgId(), did));

        mClient.send(snd);
    }

    // 获取所有共享人列表
    public void sendAppGetUserlist()
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2312);
        // Sends only the current organization id; the per-device form is sendAppGetDeviceUserlist.
        snd.setPayload(new lbrSendAppWithOrgId(Organizations.getInstance().getCurOrgId()));

        mClient.send(snd);
    }

    // 获取评论列表
    public void sendAppGetCommentlist(String did, String positionid, String detectItem)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2690);
        snd.setPayload(new lbrSendAppGetCommentlist(did, positionid, detectItem));

        mClient.send(snd);
    }

    // 上传评论
    public void sendAppSetComment(String did, String positionid, String content)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2692);
        // The author uid comes from UserManager, not from the caller.
        String uid = UserManager.getInstance().getAppUid();
        snd.setPayload(new lbrSendAppSetComment(uid, did, positionid, content));

        mClient.send(snd);
    }

    // 评论点赞
    public void sendAppSetCommentSupport(String comment_id)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2694);
        snd.setPayload(new lbrSendAppSetCommentSupport(comment_id));

        mClient.send(snd);
    }

    /**
     * Both ints are turned into decimal strings before sending, so a start of 0 and a count of 20
     * become "0" and "20".
     */
    public void sendAppHistory(String app_id, String did, int statrt_index, int request_count)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2834);
        snd.setPayload(new lbrAppHistory(app_id, did, Integer.toString(statrt_index), Integer.toString(request_count)));

        mClient.send(snd);
    }

    /**
     * Passes all seven strings to lbrGetHistoryData in the given order, without conversion.
     */
    public void sendGetHistoryData(String cpa_count, String app_code, String request_indetify, String start_index, String end_index, String period, String reportType)
    {
        if (mClient == null){
            return;
        }

        JFrame snd = new JFrame(2836);
        snd.setPayload(new lbrGetHistoryData(cpa_count, app_code, request_indetify, start_index, end_index, period, reportType));
        mClient.send(snd);
    }

    /**
     * The request carries only app_id, with no device or organization id.
     */
    public void sendAppDelHistory(String app_id)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2835);
        snd.setPayload(new lbrAppDelHistory(app_id));

        mClient.send(snd);
    }

    /**
     * Forwards the three strings unchanged.
     */
    public void sendAppUartDataUp(String app_code, String device_id, String send_count)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2817);
        snd.setPayload(new lbrSendAppUartDataUp(app_code, device_id, send_count));

        mClient.send(snd);
    }

    // 获取设备信息
    public void sendGetDeviceInfoRequest(String did)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2646);
        snd.setPayload(new lbrSendWithDid(did));
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName() + " "
                    + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " :" + snd.getPayload());
        mClient.send(snd);
    }
    
    // --------分组管理请求 start--------

    // 获取account group, 包含创建和加入的两种
    public void sendGetAccountGroupRequest(String uid, String orgid)
    {
        // 先清空，然后重新获取
        LockManagerAreas.getInstance().clearAll();

        // LockManagerAreas is cleared before this check, so with no client it stays empty.
        if (mClient == null)
        {
            return;
        }

        // Two frames with the same integer go out back to back, the first with "1" and the second
        // with "0" in the third payload field.
        JFrame snd = new JFrame(1305);
        snd.setPayload(new lbrSendWithUidOrgId(uid, orgid, "1"));

        mClient.send(snd);
        

        snd = new JFrame(1305);
        snd.setPayload(new lbrSendWithUidOrgId(uid, orgid, "0"));

        mClient.send(snd);
    }

    // 创建account group(可带设备did, 新增权限部分)
    public void sendCreateAccountGroupRequest(String name, ArrayList<String> dids)
    {
        // The frame is created before the client check; with no client it is simply discarded.
        JFrame snd = new JFrame(1307);
        
        if (mClient == null)
        {
            return;
        }
        
        try {
        	JSONArray mlist = new JSONArray();
            // dids must be non-null because size is called on it. A non-empty list becomes a JSON
            // array string, so ["d1","d2"] gives [{"did":"d1"},{"did":"d2"}] in the list-carrying
            // payload. An empty list uses the payload without one. Both forms include the current
            // organization id and app uid.
            if (dids.size() > 0) {
            	for (String did : dids) {
                	JSONObject mobj = new JSONObject();
                	mobj.put("did", did);
                	mlist.put(mobj);
				}
                
                String list = mlist.toString();
                snd.setPayload(new lbrSendUidGnameDlistRequest(Organizations.getInstance().getCurOrgId(), UserManager.getInstance().getAppUid(), name, list));
			}else{
				snd.setPayload(new lbrSendUidGnameRequest(Organizations.getInstance().getCurOrgId(), UserManager.getInstance().getAppUid(), name));
			}

            mClient.send(snd);
		} catch (JSONException e) {
			 e.printStackTrace();
		}

        
    }

    // 删除account group
    public void sendRemoveAccountGroupRequest(String uid, String gid)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(1309);
        snd.setPayload(new lbrSendAccoutGroupWithUidIdRequest(uid, gid));

        mClient.send(snd);
    }

    // 修改account group
    public void sendRenameAccountGroupRequest(String gid, String uid, String name)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(1311);
        // The organization id comes from current state, while gid, uid and name come from the
        // caller.
        snd.setPayload(new lbrSendRenameAccountGroupRequest(Organizations.getInstance().getCurOrgId(), gid, uid, name));

        mClient.send(snd);
    }

    // 修改设备group关联
    public void sendChangeDeviceGroupRequest(String gid, String did, String isAdd)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(1313);
        // isAdd is a string passed through unchanged together with the current organization id.
        snd.setPayload(new lbrSendChangeDeviceGroupRequest(Organizations.getInstance().getCurOrgId(), gid, did, isAdd));
        mClient.send(snd);
    }
    
    
    //解绑租户下对应分组中对应did的绑定部分,这里的id为用户的id
    public void sendRemoveDeviceFromGroupRequest(String uid, String did)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(1315);
        // The payload's third field is the current organization id.
        snd.setPayload(new lbrSendWithUidAndDid(uid, did,Organizations.getInstance().getCurOrgId()));

        mClient.send(snd);
    }

    // --------分组管理请求 end--------

    // --------租户管理请求 start--------

    /**
     * @param name 租户名称
     * @param tel   租户电话
     * @param address 租户地址
     * @param adminName  管理员名称
     * @param password1 管理员密码
     * @param password2 管理员密码确认
     */
    public void createOrganizationRequest(String name, String tel, String address, String adminName, String password1, String password2)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2336);
        // Both password strings are sent as given; nothing here compares them.
        snd.setPayload(new lbrSendCreateOrganization(name, tel, address, adminName, password1, password2));

        mClient.send(snd);
    }

    /**
     * 删除租户
     * @param orgid 租户id
     */
    public void removeOrganizationRequest(String orgid)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2338);
        // Uses the orgid passed in, not the current organization.
        snd.setPayload(new lbrSendWithOrgId(orgid));

        mClient.send(snd);
    }

    /**
     * 获取租户列表
     * @param uid 用户id
     */
    public void getOrganizationsRequest(String uid)
    {
        if (mClient == null)
        {
            return;
        }

        JFrame snd = new JFrame(2340);
        snd.setPayload(new lbrSendWithUid(uid));

        mClient.send(snd);
    }
    
    
    /**
     * 发送APP权限验证请求
     * APP向服务器发送权限验证请求
     * @param req 权限请求, 发送前填入当前租户id和用户id
     */
    public void sendAppAuthorityRequest(lbrAuthorityRequest req)
    {
        if (mClient == null)
        {
            return;
        }
        
        JFrame snd = new JFrame(2579);
        // The caller's request object is modified in place, and only once a client is set. Any
        // orgid or uid it already held is overwritten.
        req.setOrgid(Organizations.getInstance().getCurOrgId());
        req.setUid(UserManager.getInstance().getAppUid());
        
        snd.setPayload(req);
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
                + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " " + snd.getPayload());
        mClient.send(snd);
    }
    
    /**
     * 发送APP短信请求
     * APP向服务器发送短信请求
     * @param req 请求, 发送前填入当前租户id和用户id
     */
    public void sendAppNotionRequest(lbrNotionRequest req)
    {
        if (mClient == null)
        {
            return;
        }
        
        JFrame snd = new JFrame(2581);
        // Performs the same in-place fill as sendAppAuthorityRequest, but without the caller
        // logging.
        req.setOrgid(Organizations.getInstance().getCurOrgId());
        req.setUid(UserManager.getInstance().getAppUid());
        
        snd.setPayload(req);
        mClient.send(snd);
    }
    
    /**
     * 加锁，解锁，获取历史记录请求
     */
    public void sendGetLockReqRequest(String action,int starIndex, int recordNum, int uid,int type)
    {
        if ( mClient == null){
            return;
        }

        JFrame snd = new JFrame(2837);
        // A fresh request object is built on each call and filled from the current organization
        // and the app uid.
        lbrApplicationRequest lbrApplicationRequest = new lbrApplicationRequest();
        lbrApplicationRequest.setOrgid(Organizations.getInstance().getCurOrgId());    //租户id
        lbrApplicationRequest.setUid(UserManager.getInstance().getAppUid());         //用户id
        lbrApplicationRequest.setAction(action);
        lbrApplicationRequest.setStartindex(String.valueOf(starIndex));
        // The ints become decimal strings, so starIndex 0 and recordNum 50 give "0" and "50".
        lbrApplicationRequest.setRecordnum(String.valueOf(recordNum));   //历史消息, 压缩后数据条数
        // The int parameter named uid is written to the status field, while the uid field set
        // above holds the app uid.
        lbrApplicationRequest.setStatus(String.valueOf(uid));
        lbrApplicationRequest.setType(String.valueOf(type));
        snd.setPayload(lbrApplicationRequest);
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "+  Thread.currentThread().getStackTrace()[2].getMethodName()
                + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()+ " " + snd.getPayload());
        mClient.send(snd);
    }
    /**
     * 获取评论请求
     * @param did
     * @param location
     */

    public void sendGetCommentRequest(String did, String location)
    {
        if (mClient == null){
            return;
        }

        JFrame snd = new JFrame(2838);
        // did and location are passed to lbrGetNotion in that order.
        snd.setPayload(new lbrGetNotion(did,location));

        mClient.send(snd);
    }
}
