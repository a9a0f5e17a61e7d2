/*
 * Groups events by device: mAllEventList holds one DeviceEvent per did, and addEventList routes
 * each incoming event to the entry for its did, creating that entry when none exists. Lookups go
 * by did and event id, or by event id across all devices. delEvent removes an event by id and
 * drops any device entry left empty. addEventList, delEvent, getEventList and the clear methods
 * hold eventLock, while isEventExsit and both getEvent overloads read without it. currentEvent and
 * currentDid are plain public fields with no logic here.
 */
package dataManager;

import quavaVia.Event;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 事件管理类
 */

public class EventManager
{
    private static EventManager sInstance;

    public static synchronized EventManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new EventManager();
        }

        return sInstance;
    }

    private ArrayList<DeviceEvent> mAllEventList = new ArrayList<DeviceEvent>();

    private final Object eventLock=new Object(); //锁对象

    public ArrayList<Event> getEventList(String did)
    {
        synchronized (eventLock)
        {
            // The loop has no break, so when two entries share a did, the last one wins. An
            // unknown did gets an empty list from a throwaway DeviceEvent that is never stored, so
            // adding to that list changes nothing here.
            DeviceEvent devEvent = null;
            for (DeviceEvent m : mAllEventList)
            {
                if (did.compareTo(m.did) == 0)
                {
                    devEvent = m;
                }
            }

            if (devEvent == null)
            {
                devEvent = new DeviceEvent();
            }

            return devEvent.eventList;
        }
    }

    /**
     * Only the first DeviceEvent whose did matches is asked; the result is false when no entry has
     * the did.
     */
    public boolean isEventExsit(String did,Event event){

        if (mAllEventList != null && mAllEventList.size() != 0)
        {
            for (DeviceEvent m : mAllEventList)
            {
                if (did.compareTo(m.did) == 0)
                {
                    return m.isEventExsit(event);
                }
            }
        }

        return false;

    }

    public Event getEvent(String did,String eventId){
        if (mAllEventList != null && mAllEventList.size() != 0)
        {
            for (DeviceEvent m : mAllEventList)
            {
                if (did.compareTo(m.did) == 0)
                {
                    return m.getEvent(eventId);
                }
            }
        }
        return null;
    }

    // 根据id获取报警详细对象信息
    public Event getEvent(String eventId)
    {
         // Searches every device in list order and returns the first event with the id, without
         // needing the did.
         if (mAllEventList != null && mAllEventList.size() != 0)
        {
            for (DeviceEvent m : mAllEventList)
            {
                for (Event event : m.eventList)
                {
                    if (event.id.compareTo(eventId) == 0)
                    {
                        return event;
                    }
                }
            }
        }

        return null;
    }

    // 按设备添加事件
    public void addEventList(ArrayList<Event> addEventList)
    {
        try
        {
            synchronized (eventLock)
            {
                //添加事件
                for (Event e2 : addEventList)
                {
                    //先根据did判断
                    String did = e2.did;
                    // A new DeviceEvent starts with an empty did. It is added to the list first
                    // and takes the event's did inside addEvent, so the next event with the same
                    // did in this batch finds it.
                    DeviceEvent deviceEvent = null;

                    for (DeviceEvent m : mAllEventList)
                    {
                        if (did.compareTo(m.did) == 0)
                        {
                            deviceEvent = m;
                            break;
                        }
                    }

                    if(deviceEvent == null)
                    {
                        deviceEvent = new DeviceEvent();
                        mAllEventList.add(deviceEvent);
                    }

                    // addEvent ignores an event whose id already exists under this device.
                    deviceEvent.addEvent(e2);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    // 删除事件
    public void delEvent(String eventId)
    {
        try
        {
            synchronized (eventLock)
            {
                // Example: deleting id e5 when device D holds e5 and e6 leaves D with only e6; if
                // D held only e5, D's entry is removed from mAllEventList.
                for (Iterator<DeviceEvent> it = mAllEventList.iterator(); it.hasNext(); )
                {
                    DeviceEvent m = it.next();
                    for (Event e1 : new ArrayList<Event>(m.eventList))
                    {
                        if (e1.did.compareTo(m.did) == 0)
                        {
                            // This runs once per event whose did equals the device's; a copy is
                            // walked, so the removal does not disturb the loop.
                            m.delEvent(eventId);
                        }
                    }

                    //遍历一遍之后，删除一整个设备事件列表，前提没有事件了
                    if(m.getEventCount() == 0)
                    {
                        // Removed through the iterator so the remaining devices are still visited.
                        it.remove();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void clearDeviceEventList(String did)
    {
        synchronized (eventLock)
        {
            if(mAllEventList != null)
            {
                for (DeviceEvent m : mAllEventList)
                {
                    // Empties the events of the matching entries but leaves the DeviceEvent
                    // objects in mAllEventList, unlike delEvent, which drops empty ones.
                    if (did.compareTo(m.did) == 0)
                    {
                        m.clearList();
                    }
                }
            }
        }
    }


    public void clearAllEventList()
    {
        synchronized (eventLock)
        {
            if(mAllEventList != null)
            {
                for (DeviceEvent m : mAllEventList)
                {
                    m.clearList();
                }
                // Each device list is emptied first, so anyone still holding a DeviceEvent or its
                // eventList sees it empty.
                mAllEventList.clear();
            }
        }
    }

    public Event currentEvent; // 当前显示的事件
    public String  currentDid; // 当前事件对应的设备
}
