package quavaVia;

import java.util.ArrayList;

import lbr.protocalCommom.lbrHistoryData;

/**
 * History series for one device point, kept sorted by time text with a running max and min.
 */
public class HistoryData
{
	String did; // 设备ID号码
	String sn;
	String idx;
	String type;
	ArrayList<lbrHistoryData> dataArrayList = new ArrayList<lbrHistoryData>();
	
	public float maxData =0;
	/**
	 * 99999 is the starting minimum, so values above it never lower minData.
	 */
	public float minData =99999;
	public HistoryData(String did, String sn, String idx, String type)
	{
		this.did = did;
		this.sn = sn;
		this.idx = idx;
		this.type = type;
	}
	
	
	/**
	 * Inserts before the first item whose time is later; with times "01","03" a new "02" goes to
	 * index 1. An item whose time is already stored is not added again.
	 */
	public void addLbrHistoryData(lbrHistoryData data)
	{
		int resultcompare = 0;
		int insertIndex = 0;
		//将数据进行插入排序，按照时间从前向后排。使用时间的字符串进行比大小
		//同时：为了统计曲线上下限，统计最大数和最小数
		for(lbrHistoryData item:dataArrayList)
		{
			 // Max and min only see items scanned before the insertion point; the new value
			 // is counted once it has been stored.
			 float sData = item.getData();
			 
			 if(sData>maxData)
				 maxData =sData;
			 
			 if(sData<minData)
				 minData =sData;
			 
			 // A null time on either item throws.
			 resultcompare = item.time.compareTo(data.time);
			 if(resultcompare < 0)
			 {
				 insertIndex++;
			 }
			 else if(resultcompare == 0)
			 {
				 // a sample of that time is already stored (a reply to an earlier, overlapping request)
				 return;
			 }else
			 {
				break;
			 }
		}
		// Reaching the end means every existing time is earlier, so the item is appended.
		if(insertIndex >= dataArrayList.size())
		{
			dataArrayList.add(data);
		}else
		{
			dataArrayList.add(insertIndex,data);
		}
		float nData = data.getData();
		if(nData>maxData)
			maxData =nData;
		if(nData<minData)
			minData =nData;
		
		
		
		
	}
	/**
	 * Inserts items one at a time, so each is placed in order with the items already added.
	 */
	public void addLbrHistoryData(ArrayList<lbrHistoryData> items)
	{
		for(lbrHistoryData item:items)
		{
			addLbrHistoryData(item);
		}
	}
	public ArrayList<lbrHistoryData> getDataArrayList()
	{
		return dataArrayList;
	}
	
	/**
	 * Resets max and min to their starting values as well as the data.
	 */
	public  void removeAll()
	{
		maxData =0;
		minData =99999;
		dataArrayList.clear();
	}

}
