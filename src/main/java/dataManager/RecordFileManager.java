/*
 * Singleton cache of one IpcamRecordFileInfo per device id, held in a plain HashMap without
 * locking; entries are created, looked up, removed one at a time or cleared together.
 */
package dataManager;

import quavaVia.IpcamRecordFileInfo;

import java.util.HashMap;

public class RecordFileManager {
	private static RecordFileManager sInstance = null;
	private HashMap<String, IpcamRecordFileInfo> RecordFileHashMap = new HashMap<String, IpcamRecordFileInfo>();

	public synchronized static RecordFileManager getInstance() {
		if  (sInstance == null) {
			sInstance = new RecordFileManager();
		}
		return sInstance;
	}

	/**
	 * Returns null for a did that has no entry.
	 */
	public IpcamRecordFileInfo getRecordFileInfo(String did) {
		if (RecordFileHashMap.containsKey(did)) {
			return RecordFileHashMap.get(did);
		}
		return null;
	}

	/**
	 * Always creates a fresh entry, which replaces any earlier one for the same did.
	 */
	public IpcamRecordFileInfo addRecordFileInfo(String did) {
		IpcamRecordFileInfo obj = new IpcamRecordFileInfo(did);
		RecordFileHashMap.put(did, obj);
		return obj;
	}

	public void removeRecordFileInfo(String did) {
		if (RecordFileHashMap.containsKey(did)) {
			RecordFileHashMap.remove(did);
		}
	}
	
	public void removeAll(){
		RecordFileHashMap.clear();
	}
}
