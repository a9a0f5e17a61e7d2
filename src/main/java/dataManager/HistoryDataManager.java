/*
 * Caches one HistoryData object for each combination of did, sn and tag in a map, with create,
 * lookup, single removal and full clear.
 */
package dataManager;

import quavaVia.HistoryData;

import java.util.HashMap;

/**
 *  历史曲线读取或创建管理类，每一个曲线对应一个对象
 */

public class HistoryDataManager
{
    private static HistoryDataManager sInstance;

    public static synchronized HistoryDataManager getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new HistoryDataManager();
        }

        return sInstance;
    }

    // 以did,sn,tag为key
    private HashMap<String,HistoryData> historyDataHashMap = new HashMap<>();


    /**
     * The key is the plain concatenation of the three strings; for example, did "D1", sn "7" and
     * tag "temp" give "D17temp". Returns null when no entry exists.
     */
    public HistoryData getHistoryData(String did,String sn,String tag)
    {

        if(historyDataHashMap.containsKey(did + sn + tag))
        {
            return historyDataHashMap.get(did + sn + tag);
        }
        return null;
    }



    public HistoryData addHistoryData(String did,String sn,String tag,String value)
    {
        // Always builds a new object, so an entry already stored under the same key is replaced
        // rather than updated.
        HistoryData historyData = new HistoryData(did,sn,tag,value);

        historyDataHashMap.put(did + sn + tag, historyData);
        return historyData;
    }


    public void removeHistoryData(String did,String sn,String tag)
    {
        if(historyDataHashMap.containsKey(did + sn + tag))
        {
            historyDataHashMap.remove(did + sn + tag);
        }
    }

    public void removeAll()
    {
        historyDataHashMap.clear();
    }
}
