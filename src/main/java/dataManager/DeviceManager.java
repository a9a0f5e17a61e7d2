/*
 * Caches IP devices in one shared list and edits them by did: it renames a device, refreshes its
 * DeviceInfo, renames a position or a sensor, and drops entries whose online state has changed.
 * getIpdevice and netStateRefreshIpDevice look devices up in LockManagerAreas instead of this
 * list. getIpDeviceList, getIpDeviceListInstance, getIpDeviceListWithAbility and clearList hold
 * deviceLock, while the other lookups and edits walk the list without it. It also stores the
 * device AP ssid and a flag saying whether a position list is present.
 */
package dataManager;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import device.DataCell.DeviceInfo;
import device.DeviceSwichBox.Position;

import java.util.ArrayList;

import sensor.Sensor;

import brireNor.bean.LockManagerAreas;

// 设备管理类
public class DeviceManager
{
    private boolean isHavePositionList = false;
    private String mDeviceApSsid; // 设备Ap的ssid
    private static DeviceManager sInstance;
    private final Object deviceLock = new Object(); // 锁对象
    private ArrayList<IPDevice> ipDeviceList = new ArrayList<>();

    public static synchronized DeviceManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DeviceManager();
        }

        return sInstance;
    }

    public void setHavePositionList(boolean havePositionList)
    {
        this.isHavePositionList = havePositionList;
    }

    public boolean isHavePositionList()
    {
        return isHavePositionList;
    }

    public void setDeviceApSsid(String deviceApSsid)
    {
        this.mDeviceApSsid = deviceApSsid;
    }

    public void printIpdList(ArrayList<IPDevice> iPDeviceList)
    {
        for (int i = 0; i < iPDeviceList.size(); i++)
        {
            IPDevice mydev = iPDeviceList.get(i);
        }
    }


    // 判断设备是否在列表中存在
    public boolean isIpdeviceExsit(IPDevice mydev)
    {
        // A match by did with a different line state is treated as stale: it is removed and false
        // is returned, so the caller can add the current object. Returning right after the removal
        // keeps the for-each loop from advancing over the changed list, which would throw
        // ConcurrentModificationException. Example: if the cache holds did A as offline and the
        // argument is did A online, the method returns false and A leaves the cache.
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            // 按照did来判断
            for (IPDevice device : ipDeviceList)
            {
                if (device.getDid().compareTo(mydev.getDid()) == 0)
                {
                    //在线状态不同时，从缓存中移除该设备
                    if (device.getLineState().compareTo(mydev.getLineState()) != 0)
                    {
                        ipDeviceList.remove(device);
                        return false;
                    }

                    return true;
                }
            }
        }
        return false;
    }

    // 判断设备是否在列表中存在
    public boolean isIpdeviceExsit(String did)
    {

        // Unlike the IPDevice overload, this matches on did alone and never changes the list.
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            for (IPDevice m : ipDeviceList)
            {
                if (m.getDid().compareTo(did) == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取设备对象
    public IPDevice getIpdevice(String did)
    {
        // Looks the did up in LockManagerAreas, not in ipDeviceList; netStateRefreshIpDevice edits
        // whatever object this returns.
        return LockManagerAreas.getInstance().getDeviceByDid(did);
    }


    // 刷新设备信息
    public Boolean dataRefreshIpDevice(String did, ClassCollection<DeviceInfo> devinfo)
    {
        // Returns false when no cached device has the did; only the first match is refreshed.
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            //按照did来刷新
            for (IPDevice m : ipDeviceList)
            {
                if (m.getDid().compareTo(did) == 0)
                {
                    // The first refresh keeps the given DeviceInfo; later ones update it in place,
                    // so anyone holding m sees the new values.
                    if (m.deviceInfo == null)
                        m.deviceInfo = devinfo;
                    else
                        m.deviceInfo.getMyClassObj().refresh(devinfo.getMyClassObj());
                    return true;
                }
            }
        }
        return false;
    }

    // 获取ip设备列表
    public ArrayList<IPDevice> getIpDeviceList()
    {

        synchronized (deviceLock)
        {
            // Returns a copy, so callers can iterate or resize it without touching the cached
            // list; the IPDevice objects inside are the same objects.
            return new ArrayList<>(ipDeviceList);
        }

    }

    public ArrayList<IPDevice> getIpDeviceListInstance()
    {
        synchronized (deviceLock)
        {
            // Hands out the live list itself. The lock covers only this read, so later edits made
            // through the returned reference change the cache with no locking.
            return ipDeviceList;
        }

    }

    // 获取有特定abiliti属性的ip设备的列表
    public ArrayList<IPDevice> getIpDeviceListWithAbility(String abilitiy)
    {
        synchronized (deviceLock)
        {
            ArrayList<IPDevice> datalist = new ArrayList<>();
            for (IPDevice device : ipDeviceList)
            {
                // Uses a substring test: asking for "lock" also matches an ability string such as
                // "unlock,camera".
                String ability = device.getAbility();
                if (ability.contains(abilitiy))
                {
                    datalist.add(device);
                }
            }
            return datalist;
        }
    }


    // 根据网络状态刷新ip设备
    public boolean netStateRefreshIpDevice(String did, String netState)
    {
        // Returns false when LockManagerAreas has no device for the did; otherwise the new state
        // is set on that object.
        IPDevice ipDevice = getIpdevice(did);
        if (ipDevice != null)
        {
            ipDevice.setLineState(netState);
            return true;
        }
        return false;
    }


    //重命名ip设备
    public boolean renameIpDevice(String did, String name)
    {
        // Renames only the first device with the did.
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            for (IPDevice m : ipDeviceList)
            {
                if (m.getDid().compareTo(did) == 0)
                {
                    m.setName(name);
                    return true;
                }

            }
        }
        return false;
    }

    // 重命名方位
    public boolean renamePosition(String did, String sn, String name)
    {
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            for (IPDevice m : ipDeviceList)
            {
                // If the first device with this did lacks that position sn, the loop goes on to
                // any later entry with the same did before returning false.
                if (m.getDid().compareTo(did) == 0)
                {
                    Position position = m.getPositionBySn(sn);
                    if (position != null)
                    {
                        position.setName(name);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    // 重命名传感器
    public boolean renameSensor(String did, String sn, String name)
    {
        if (ipDeviceList != null && ipDeviceList.size() != 0)
        {
            for (IPDevice m : ipDeviceList)
            {
                // Runs the same search as renamePosition, using the sensor sn instead of the
                // position sn.
                if (m.getDid().compareTo(did) == 0)
                {
                    Sensor sensor = m.getSensor(sn);
                    if (sensor != null)
                    {
                        sensor.setName(name);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void clearList()
    {
        synchronized (deviceLock)
        {
            if (ipDeviceList != null)
            {
                ipDeviceList.clear();
            }
        }

    }
}
