/*
 * Describes the organization an operator account belongs to, and derives permissions and device
 * groups from it. initRule splits the comma-separated rule string into the rules list. The
 * isOpenLock, isOpenLockLocal, isOpenLockRemote, isUpgradeDev and isAddDevice checks scan that
 * list for exact names, so initRule must run before any of them can return true. insertGroups adds
 * groups by id and always includes a default group with id "-1"; insertDevices then files each
 * device into the group whose id matches its own group id. The fields are package-private and are
 * read through getters.
 */
package dataManager;

import android.util.Log;

import quavaVia.IPDevice;

import java.util.ArrayList;

import util.Util;

import brireNor.bean.DeviceGroup;

// 用户（操作员）账号的组织信息类
public class Organization
{
    String orgid = "";
    String type = "";
    String name = "";
    String role = "";
    String title = "";
    String department = "";
    /**
     * Only initRule reads this field, so changing it has no effect on rules until initRule runs
     * again.
     */
    String rule = ""; //用逗号分割的字符串
    ArrayList<String> rules = new ArrayList<>();
    private ArrayList<DeviceGroup> groupList = new ArrayList<>();


    public  void initRule()
    {
        // A null rule keeps the previous rules; otherwise the list is rebuilt from scratch.
        if(rule == null)
        {
            return;
        }
        rules.clear();

        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+" "+
                Thread.currentThread().getStackTrace()[2].getMethodName()+" "+
                Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+
                rule);

        // Each piece is trimmed: " openlocklocal , upgrade" gives "openlocklocal" and "upgrade",
        // after which isOpenLockLocal and isUpgradeDev both return true.
        String[] split = rule.split(",");
        for (int i =0;i < split.length;i++)
        {
            String a = split[i].trim();
            rules.add(a);
        }
    }

    public ArrayList<String> getRule()
    {
        return  rules;
    }

    public boolean isOpenLock()
    {
        // Matches are exact and case-sensitive, so "OpenLockLocal" grants nothing; either of the
        // two lock rules is enough here.
        for(String s:rules)
        {
            if(s.equals("openlocklocal")||s.equals("openlockremote"))
            return true;
        }
        return  false;
    }

    public boolean isOpenLockLocal()
    {
        for(String s:rules)
        {
            if(s.equals("openlocklocal"))
                return true;
        }
        return  false;
    }

    public boolean isOpenLockRemote()
    {
        for(String s:rules)
        {
            if(s.equals("openlockremote"))
                return true;
        }
        return  false;
    }
    public boolean isUpgradeDev()
    {
        for(String s:rules)
        {
            if(s.equals("upgrade"))
            {
                return  true;
            }

        }
        return  false;
    }

    public boolean isAddDevice()
    {
        for(String s:rules)
        {
            if(s.equals("adddeviceapply"))
            {
                return  true;
            }
        }
        return false;
    }

    public String getOrgid()
    {
        return orgid;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getRole()
    {
        return role;
    }

    public String getTitle()
    {
        return title;
    }

    public ArrayList<DeviceGroup> getGroupList()
    {
        return groupList;
    }

    // 清楚设备分组列表
    public void clearGroupList()
    {
        groupList.clear();
    }

    // 插入列表中不存在的分组信息
    public void insertGroups(ArrayList<DeviceGroup> glist)
    {

        // The default group is added first, so it exists even when glist is empty, and a "-1"
        // group in glist is then skipped as already present.
        createDefaultGroup();

        for(int i =0; i <glist.size();i++)
        {
            DeviceGroup g = glist.get(i);
            if(!isGroupExist(g))
            {
                // Copies only the id, index and name into a new DeviceGroup, so devices held by
                // the incoming group are not carried over.
                DeviceGroup ngroup = new DeviceGroup(g.getGroupid(),g.getGroupindex(),g.getGroupname());
                groupList.add(ngroup);
            }
        }
    }

    // 创建一个默认分组
    public void createDefaultGroup()
    {
        for(int i =0; i <groupList.size();i++)
        {
            DeviceGroup g = groupList.get(i);
            if(g.getGroupid().equals("-1"))
            {
                return;
            }
        }
        DeviceGroup ngroup = new DeviceGroup("-1","未分组");
        groupList.add(ngroup);
    }
    // 判断分组是否存在（根据id）
    public boolean isGroupExist(DeviceGroup group)
    {

        for(int i =0; i <groupList.size();i++)
        {
            DeviceGroup g = groupList.get(i);
            // Compares by id only, so a group with a new name but an existing id is ignored.
            if(group.getGroupid().equals(g.getGroupid()))
            {
                return true;
            }
        }
        return false;
    }

    // 打印分组列表
    public void printGroupList()
    {
        for(int i =0; i <groupList.size();i++)
        {
            DeviceGroup g = groupList.get(i);
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+" "+
                    Thread.currentThread().getStackTrace()[2].getMethodName()+" "+
                    Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+
                    g.getGroupid()+" "+g.getGroupname());
            g.printDevlist();
        }
    }

    // 插入设备
    public void insertDevices(ArrayList<IPDevice> mydevlist)
    {
            // Groups form the outer loop and the existence check runs again for each group. Once a
            // device has been inserted into a matching group, later groups skip it, so each device
            // lands at most once, in the first group whose id matches.
            for(int i =0; i <groupList.size();i++)
            {
                DeviceGroup g = groupList.get(i);
                for (int j =0; j <mydevlist.size();j++)
                {
                    IPDevice mydev = mydevlist.get(j);

                    if(isDeviceExist(mydev))
                    {
                        continue;
                    }
                    else
                    {
                        //没有分组id的设备归入默认分组
                        if(mydev.getGroupid() == null)
                        {
                            // Writes "-1" onto the caller's device object itself.
                            mydev.setGroupid("-1");
                        }

                        // The ids are compared as the ints returned by Util.StringToIntDefault
                        // with -1 as the default, not as strings.
                        if((Util.StringToIntDefault(g.getGroupid(),-1) == Util.StringToIntDefault(mydev.getGroupid(),-1))){
                            g.insertDevToGroup(mydev);
                        }
                    }
                }
            }
    }

    // 判断设备是否存在
    private boolean isDeviceExist(IPDevice mydev)
    {
        if (groupList != null && groupList.size() != 0)
        {
            for (DeviceGroup dg : groupList)
            {
                ArrayList<IPDevice> ipdeviceList =  dg.getDeviceList();
                // 按照did来判断
                for(IPDevice m : ipdeviceList)
                {
                    // As in DeviceManager.isIpdeviceExsit, a did match with a different line state
                    // removes the stored device from its group and reports false, so insertDevices
                    // files the new object. Returning right away keeps the for-each loop from
                    // continuing over the changed list.
                    if(m.getDid().compareTo(mydev.getDid()) == 0)
                    {

                        //在线状态不同时，从分组中移除该设备
                        if(m.getLineState().compareTo(mydev.getLineState()) != 0)
                        {
                            ipdeviceList.remove(m);
                            return false;
                        }
                            return true;
                    }
                }
            }
        }

        return false;
    }

}
