/*
 * Singleton holding the logged-in user's session: uid as a string and as a parsed long, IP, login
 * flag, user name, push and client identifiers, and a local group list. sendGetGroupRequest clears
 * that list and the current organization's groups, then asks the server for the groups again.
 * buildGroupList and addDevToGroup fill the local list from the replies. Lookup by group id reads
 * the list held by LockManagerAreas instead.
 */
package dataManager;

import quavaVia.IPDevice;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

import brireNor.bean.DeviceGroup;
import brireNor.bean.LockManagerAreas;

public class UserManager {

	private static UserManager sInstance = null;
	private String appUid = "";
	private String appIp = "";
	private long appUidLong = 0;
	private boolean m_isLoggedIn = false;
	private String userName;
	/**
	 * Filled by buildGroupList and addDevToGroup; getGroupList returns a different list.
	 */
	private ArrayList<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

	public String pushRegisterId;
	public String clientid;
	public ClientInfo clientInfo;

	public void setUserName(String _userName) {
		this.userName = _userName;
	}
	
	public String getUserName() {
		return userName;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public ArrayList<DeviceGroup> getGroupList() {
		return LockManagerAreas.getInstance().getGroupList();
	}

	public synchronized static UserManager getInstance() {
		if (sInstance == null) {
			sInstance = new UserManager();
		}
		return sInstance;
	}

	/**
	 * Stores the string first, then parses it: "12345" gives 12345L, and a non-numeric uid throws
	 * NumberFormatException.
	 */
	public void setAppUid(String appUid) {
		this.appUid = appUid;
		appUidLong = Long.parseLong(appUid);
	}

	public String getAppUid() {
		return appUid;
	}

	public void setAppIp(String appIp) {
		this.appIp = appIp;
	}

	public String getAppIp() {
		return appIp;
	}

	public long getAppUidLong() {
		return appUidLong;
	}

	public boolean isLoggedIn() {
		return m_isLoggedIn;
	}

	public void setLoggedIn(boolean m_isLoggedIn) {
		this.m_isLoggedIn = m_isLoggedIn;
	}

	/**
	 * Sends the current organization id from Organizations, which is "" when none is selected.
	 */
	public void sendGetGroupRequest() {

		groupList.clear();
		Organizations.getInstance().clearGroupList();
		lbrSendHandle.getInstance().sendGetAccountGroupRequest(getAppUid(), Organizations.getInstance().getCurOrgId());
	}

	/**
	 * 将返回的组分成数组
	 * @param newGroupList
	 */
	public void buildGroupList(ArrayList<DeviceGroup> newGroupList) {
		// Makes sure the "-1" fallback group exists before the reply's groups are added, so after
		// sendGetGroupRequest clears the list it becomes the first entry.
		createDefaultGroup();
		for (int i = 0; i < newGroupList.size(); i++) {
			DeviceGroup group = newGroupList.get(i);
			if (!isGroupExist(group)) {
				// Stores a new DeviceGroup built from the reply's id, index and name, not the
				// reply object itself.
				DeviceGroup newGroup = new DeviceGroup(group.getGroupid(), group.getGroupindex(), group.getGroupname());
				groupList.add(newGroup);
			}

		}
	}

	/**
	 * Searches the list from getGroupList, which comes from LockManagerAreas, not groupList;
	 * returns null when no id matches.
	 */
	public DeviceGroup getGroupByGroupId(String groupId) {
		ArrayList<DeviceGroup> newDevList = getGroupList();
		for (DeviceGroup group : newDevList) {
			if (group.getGroupid().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	/**将设备放入组中
	 * @param device
	 */
	public void addDevToGroup(IPDevice device) {
		// A device goes into every group whose id equals its group id; if none matches, it is not
		// stored anywhere.
		for (DeviceGroup group : groupList) {
			if (group.getGroupid().equals(device.getGroupid())) {
				group.insertDevToGroup(device);
			}
		}
	}

	/**
	 * Returns early if a "-1" group is already present, so repeated calls add it only once.
	 */
	public void createDefaultGroup() {

		for (DeviceGroup group : groupList) {
			if (group.getGroupid().equals("-1"))
				return;
		}
		DeviceGroup group = new DeviceGroup("-1", "未分组");
		groupList.add(group);
	}

	public void clearDeviceFromGroups() {
		for (DeviceGroup deviceGroup : groupList) {
			deviceGroup.getDeviceList().clear();
		}
	}

	public boolean isGroupExist(DeviceGroup newGroup) {
		for (DeviceGroup group : groupList) {
			if (newGroup.getGroupid().equals(group.getGroupid())) {
				return true;
			}
		}
		return false;
	}
}
