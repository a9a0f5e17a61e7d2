/*
 * Holds the events of a single device and keeps them sorted by event id. addEvent and addEventList
 * skip ids that are already present, append the rest, copy the event's did into the list's did,
 * and re-sort. delEvent and clearList remove entries. Those four methods hold eventLock, while the
 * lookups isEventExsit and getEvent and the public eventList field are read without it.
 */
package dataManager;

import quavaVia.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 设备事件列表类，一个DeviceEvent代表某个设备的事件信息列表
 */
public class DeviceEvent
{
    /**
     * Empty until the first event is added; after that it holds the did of the most recently added
     * new event.
     */
    public String did = "";//devid
    public ArrayList<Event> eventList = new ArrayList<Event>();
    private final Object eventLock = new Object(); //锁对象

    // 获取事件数量
    public int getEventCount()
    {
        return eventList.size();
    }

    // 判断事件列表中是否存在目标事件
    public boolean isEventExsit(Event event)
    {
        // Matches by id only; no other field of a stored event is compared.
        if (eventList != null && eventList.size() != 0)
        {
            for (Event e : eventList)
            {
                if (e.id.compareTo(event.id) == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    // 根据事件id获取事件
    public Event getEvent(String id)
    {
        if (eventList != null && eventList.size() != 0)
        {
            for (Event e : eventList)
            {
                if (e.id.compareTo(id) == 0)
                {
                    return e;
                }
            }
        }

        return null;
    }

    // 添加事件
    public void addEvent(Event event)
    {
        try
        {
            synchronized (eventLock)
            {
                // 第一次，添加到容器中
                if (!isEventExsit(event))
                {
                    // An id that is already present is ignored here, so a newer copy of an event
                    // does not replace the stored one.
                    this.did = event.did;
                    eventList.add(event);
                }
                
                //排序
                Collections.sort(eventList, new Comparator<Event>()
                {

                    @Override
                    public int compare(Event e1, Event e2)
                    {
                        return e1.id.compareTo(e2.id);
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // 添加事件列表
    public void addEventList(ArrayList<Event> eventList)
    {
        try
        {
            synchronized (eventLock)
            {
                // 第一次，添加到容器中
                for (Event event : eventList)
                {
                    // Each check also sees events added earlier in this same loop, so an id
                    // repeated inside the batch is added once.
                    if (!isEventExsit(event))
                    {
                        this.did = event.did;
                        this.eventList.add(event);
                    }
                }

                //排序
                Collections.sort(this.eventList, new Comparator<Event>()
                {

                    @Override
                    public int compare(Event e1, Event e2)
                    {
                        return e1.id.compareTo(e2.id);
                    }
                });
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
                // An unknown id yields null, and remove(null) leaves the list unchanged.
                Event event = getEvent(eventId);
                eventList.remove(event);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //清空所有事件
    public void clearList()
    {
        synchronized (eventLock)
        {
            if(eventList != null)
            {
                eventList.clear();
            }
        }
    }
}
