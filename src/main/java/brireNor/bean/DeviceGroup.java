/*
 * Plain data holder for a device group: its groupid, groupindex, groupname and type, the tree
 * fields id, parentId and level, and an owned list of IPDevice objects filled through
 * insertDevToGroup.
 */
package brireNor.bean;

import android.util.Log;

import quavaVia.IPDevice;

import java.util.ArrayList;

public class DeviceGroup {

    private String groupid;
    private String groupindex;
    private String groupname;

    /*
     * 树状结构新增加字段
     */
    private Integer id;
    private String  parentId;
    private String  level;

    private String type;

    /**
     * Created empty with the object and never reassigned, so getDeviceList never returns null; it
     * returns the live list, so changes by callers affect this group.
     */
    private ArrayList<IPDevice> deviceList = new ArrayList<>();

    public DeviceGroup() {

    }

    public DeviceGroup(String groupid, String groupindex, String groupname) {
        this.groupid = groupid;
        this.groupindex = groupindex;
        this.groupname = groupname;
    }

    /**
     * This form leaves groupindex null.
     */
    public DeviceGroup(String groupid, String groupname ) {
        this.groupid = groupid;
        this.groupname = groupname;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupindex() {
        return groupindex;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getType() {
        return type;
    }

    public ArrayList<IPDevice> getDeviceList() {
        return deviceList;
    }


    /**
     * ArrayList.clone is shallow: the new list can be changed without touching this group, but it
     * holds the same IPDevice objects.
     */
    public ArrayList<IPDevice> getDeviceListClone() {
        return (ArrayList<IPDevice>)deviceList.clone();
    }

    /**
     * Null devices are dropped; duplicates are not checked, so the same device can be added twice.
     */
    public void insertDevToGroup(IPDevice dev){
        if(null != dev) {
            deviceList.add(dev);
        }
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Logs one line per device under the tag box, prefixed with the class, method and line number
     * read from the third element of the current stack trace.
     */
    public void printDevlist(){
        for(IPDevice dev : deviceList){
            Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+dev.getDid()+" "+dev.getName());
        }
    }

}
