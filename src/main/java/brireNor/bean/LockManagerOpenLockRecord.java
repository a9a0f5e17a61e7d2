/*
 * Shared store of open-lock records: initOpenLockRecord clears the list and sends the request for
 * them, insertOpenLockRecords appends each batch from the reply, and getRecords hands out copies.
 */
package brireNor.bean;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

public class LockManagerOpenLockRecord {

	private static LockManagerOpenLockRecord sInstance = null;
	private int maxCnt = 100;
	ArrayList<LockManagerReq> records = new ArrayList<LockManagerReq>();
	
	
	public static synchronized LockManagerOpenLockRecord getInstance() {
		if (sInstance == null) {
			sInstance = new LockManagerOpenLockRecord();
		}
		return sInstance;
	}
	

	public ArrayList<LockManagerReq> getRecords() {
		
		// Shallow copy: callers get their own list, but the record objects are shared.
		return (ArrayList<LockManagerReq>) records.clone();
	}

	public void initOpenLockRecord()
	{
		records.clear();
		lbrSendHandle.getInstance().sendGetLockReqRequest("open_lock", 0, 20, 0, 2);
	}
	public void insertOpenLockRecords(int maxCount, int start, int maxd,
			int recordCount, ArrayList<LockManagerReq> recordList)
	{
		records.addAll(recordList);
	}
}
