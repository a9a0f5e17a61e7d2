/*
 * Singleton registry of the account's organizations and of the one currently selected, curOrg.
 * ogranizationInsert fills the list and skips ids already present. setCurOrgById then picks
 * curOrg, runs its initRule and asks UserManager to re-request groups, and the group and device
 * replies are stored in curOrg through insertGroups and insertDevices. Permission checks, lookups
 * and current-org getters all delegate to curOrg and fall back to false, null or "" when none is
 * selected. List changes and selection run under organizationsLock, which the same thread can
 * re-enter, so nested helpers such as isOgrExist can take it again.
 */
package dataManager;

import android.util.Log;

import quavaVia.IPDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lbr.potocalhandle.lbrSendHandle;

import sensor.Sensor;

import brireNor.bean.DeviceGroup;

public class Organizations {

	private static Organizations sInstance = null;
	/**
	 * Guards orgList and the switching of curOrg.
	 */
	private final Object organizationsLock = new Object();
	/**
	 * Selected organization; null until setCurOrgById picks one, after which the permission checks
	 * and current-org getters answer from it.
	 */
	private Organization curOrg;

	private ArrayList<Organization> orgList = new ArrayList<Organization>();

	public synchronized static Organizations getInstance() {
		if (sInstance == null) {
			sInstance = new Organizations();
		}
		return sInstance;
	}
	
	//按钮允许开锁
	public boolean isOpenLock(){
		// Like the other permission checks below, this answers false while no organization is
		// selected.
		if(curOrg != null)
			return  curOrg.isOpenLock();
		return  false;
	}
	
	//可以本地开锁
	public boolean isOpenLockLocal(){
		
		if(curOrg != null)
			return  curOrg.isOpenLockLocal();
		return  false;
	}
	
	//可以远程开锁
	public boolean isOpenLockRemote(){
		if(curOrg != null)
			return  curOrg.isOpenLockRemote();
		return  false;
	}
	
	public boolean isUpgradeDev(){
		if(curOrg != null)
			return  curOrg.isUpgradeDev();
		return false;
	}
	
	public boolean isAddDevice(){
		if(curOrg != null)
			return  curOrg.isAddDevice();
		return  false;
	}

	/**
	 * Builds a new list of ids in orgList order, so callers can keep it without holding the lock.
	 */
	public ArrayList<String> getOrgIdList(){
		ArrayList<String> newOrgIdList = new ArrayList<String>();
		synchronized (organizationsLock) {
			for (Organization organization : orgList) {
				newOrgIdList.add(organization.getOrgid());
			}
			return newOrgIdList;
		}
		
	}
	
	/**
	 * Returns a shallow copy sorted by role string, and the Organization objects are shared with
	 * orgList. compareTo is lexicographic, so role "10" sorts before "2". Collections.sort is
	 * stable, so equal roles keep their insertion order.
	 */
	public ArrayList<Organization> getOrgListClone(){
		synchronized (organizationsLock) {
			ArrayList<Organization> newOgrList = new ArrayList<Organization>();
			newOgrList = (ArrayList<Organization>) orgList.clone();
			Collections.sort(newOgrList,new Comparator<Organization>() {	
				public int compare(Organization o1, Organization o2) {
					return o1.getRole().compareTo(o2.getRole());
				}
			});
			return newOgrList;
		}
		
	}
	
	/**
	 * Only empties the list; curOrg keeps its reference.
	 */
	public void ogranizationsClear(){
		synchronized (organizationsLock) {
			orgList.clear();
		}
	}
	
	/**
	 * Duplicates inside newOgrList are dropped too, because each accepted entry is added before
	 * the next one is checked; ids [A, A, B] into an empty list leave [A, B]. If an exception is
	 * thrown mid-loop, it is printed and the entries already added stay.
	 */
	public void ogranizationInsert(ArrayList<Organization> newOgrList){
		try {
			synchronized (organizationsLock) {
				for (Organization organization :newOgrList) {
					if(isOgrExist(organization))
						continue;
					orgList.add(organization);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Matches by orgid only; it is called inside ogranizationInsert's lock, which Java lets the
	 * same thread take again.
	 */
	private boolean isOgrExist(Organization newOrganization) {
		synchronized (organizationsLock) {
			if(orgList.size() == 0){
				return false;
			}
			for (Organization organization : orgList) {
				if(organization.getOrgid().equals(newOrganization.getOrgid())){//是相等
					return  true;
				}
			}
			return false;
		}
	}
	
	public void printOgrs(){
		// The group and device replies change these lists on the network thread, under the lock.
		synchronized (organizationsLock) {
			for (Organization organization : orgList) {
				// Logs one line per organization, then its groups and their devices with deeper
				// indents, giving a tree of the held data.
				Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" orgid:"+organization.getOrgid()+" ordname:"+organization.getName()+" type:"+organization.getType()+" role:"+organization.getRole());
				ArrayList<DeviceGroup> deviceGroups = organization.getGroupList();
				for (DeviceGroup deviceGroup : deviceGroups) {
					Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+"     "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" groupodid:"+deviceGroup.getGroupid()+" groupname:"+deviceGroup.getGroupname());
					ArrayList<IPDevice> devices = deviceGroup.getDeviceList();
					for (IPDevice ipDevice : devices) {
						Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+"         "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" devid:"+ipDevice.getDid()+" devname:"+ipDevice.getName()+" devgname"+ipDevice.getGroupid());
					}
				
				}
			}
		}
	}
	
	/**
	 * Selection order: a non-empty orgid picks the matching entry. A null or empty orgid picks the
	 * only entry when there is one, else the first entry of type "1". If the loop picks nothing,
	 * the first entry is used. For [A type "0", B type "1"], "" selects B and an unknown id "X"
	 * selects A. curOrg is set before sendGetGroupRequest because that request reads getCurOrgId.
	 */
	public void setCurOrgById(String orgid){
		synchronized (organizationsLock) {
			for (Organization organization : orgList) {
			
				if(orgid != null && !orgid.equals("")){
					if(organization.getOrgid().equals(orgid)){
						this.curOrg =organization;
						organization.initRule();
						UserManager.getInstance().sendGetGroupRequest();
						return;
					}
				}
				else{
					if(orgList.size() == 1){
						this.curOrg =orgList.get(0);
						curOrg.initRule();
						UserManager.getInstance().sendGetGroupRequest();
						return;
					}
					else if(organization.getType().equals("1")){
						this.curOrg = organization;
						organization.initRule();
						UserManager.getInstance().sendGetGroupRequest();
						return;
					}
					else 
						continue;
				}
				
			}
			// Reached only when the loop returned without a pick; with an empty list curOrg stays
			// as it was.
			if(orgList.size() > 0){
				curOrg =orgList.get(0);
				curOrg.initRule();
				UserManager.getInstance().sendGetGroupRequest();
			}
		}
		
	}
	/**
	 * Returns null when nothing is selected, whereas the id, name and type getters return "".
	 */
	public String getCurOrgRole(){
	
		synchronized (organizationsLock) {
			if(this.curOrg == null)
				return null;
			return this.curOrg.getRole();
		}
	}
	
	public String getCurOrgId(){
		
		if(curOrg == null || curOrg.getOrgid() == null)
			return "";
		
		return curOrg.getOrgid();
	}
	
	public String getCurOrgName(){
		if(curOrg == null || curOrg.getName() == null)
			return "";
		
		return curOrg.getName();
		
	}
	
	public String getCurOrgType(){
		if(curOrg == null || curOrg.getType() == null)
			return "";
		
		return curOrg.getType();
		
	}

	/**将群组插入当前组织
	 * @param groupList
	 */
	public void insertGroups(ArrayList<DeviceGroup> groupList) {
		// A group reply that arrives while no organization is selected is discarded.
		synchronized (organizationsLock) {
			if(curOrg == null){
				return;
			}
			curOrg.insertGroups(groupList);
		}
	}
	
	public void clearGroupList(){
		synchronized (organizationsLock) {
			if(curOrg != null)
				curOrg.clearGroupList();
		}
	}
	
	/**
	 * Devices likewise go only into the current organization and are discarded when none is
	 * selected.
	 */
	public void insertDevices(ArrayList<IPDevice> deviceList) {
		synchronized (organizationsLock) {
			if(curOrg == null){
				return;
			}
			curOrg.insertDevices(deviceList);
		}
	}

	/**
	 * Empties the current organization's groups before asking the server for them again, so the
	 * reply rebuilds them from scratch. Unlike UserManager.sendGetGroupRequest, this leaves
	 * UserManager's own group list as it is.
	 */
	public void sendGetGroupRequest(){
		if(curOrg != null){
			curOrg.clearGroupList();// 需要把所有数据都清除
			lbrSendHandle.getInstance().sendGetAccountGroupRequest(UserManager.getInstance().getAppUid() , curOrg.getOrgid());
		}
	}

	/**
	 * Empties each group's device list but keeps the groups themselves.
	 */
	public void clearDeviceFromGroups(){

		ArrayList<DeviceGroup> deviceGroups = curOrg.getGroupList();
		for (DeviceGroup deviceGroup : deviceGroups) {
			deviceGroup.getDeviceList().clear();
		}
	}
	
	/**
	 * Scans every group of the current organization and returns the first device whose did
	 * matches. Returns null when nothing is selected, when did is null, or when no device matches.
	 */
	public IPDevice getDeviceBydid(String did){
		if(curOrg != null && did != null){
			ArrayList<DeviceGroup> deviceGroups = curOrg.getGroupList();
			for (DeviceGroup deviceGroup : deviceGroups) {
				ArrayList<IPDevice> devices = deviceGroup.getDeviceList();
				for (IPDevice sonDev : devices) 
				{
					if(sonDev.getDid().equals(did)){
						return sonDev;
					}
				}
			}
			
		}
		return null;
	}
	
	public void insertSensorByDid(String did, ArrayList<Sensor> sensorList){
		if(curOrg != null && did != null){
			ArrayList<DeviceGroup> deviceGroups = curOrg.getGroupList();
			for (DeviceGroup deviceGroup : deviceGroups) {
				ArrayList<IPDevice> devices = deviceGroup.getDeviceList();
				for (IPDevice sonDev : devices) 
				{
					if(sonDev.getDid().equals(did)){
						
					}
				}
			}
		}
	}

}
