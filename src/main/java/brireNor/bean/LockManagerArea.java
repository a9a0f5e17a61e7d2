/*
 * Represents one node of the area tree shown in an ExpandableListView. A node holds child areas,
 * and a leaf holds one IPDevice whose sensors, cabinets, positions and detect items are filled in
 * here. buildDevSensorList and buildCabinetList sort the incoming lists in place and put their
 * contents onto the device. buildCabinetList also sends requests through lbrSendHandle for missing
 * cabinet background elements and for each position's detect items, and buildCabinetPositionItem
 * stores detect items by position sn. getDevByDid walks the tree depth-first to find a leaf's
 * device by did. The build and area-list methods hold areaLock; the getters, the tree search and
 * the name or data setters do not.
 */
package brireNor.bean;

import quavaVia.IPDevice;

import device.DeviceSwichBox.DetectItem;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lbr.potocalhandle.lbrSendHandle;

import sensor.Sensor;
import sensor.SensorData;

import util.Util;

public class LockManagerArea {

    /*
     * 布局修改
     * 主界面treelist中的界面位置ExpandableListView
     * */
    private int position = 0;

    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean leaf) {
        this.isLeaf = leaf;
    }

    /*
     * 将ExpandableListView容易展开的控件隐藏，方便添加其他的按钮
     * */
    private boolean isExpanded = false;
    /**
     * getDevByDid compares this node's device did only when this flag is set; children are
     * searched either way.
     */
    private boolean isLeaf;

    public int getDeep() {
        return deep;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    private int deep;
    private int id;
    private int parentid;

    private int groupid;
    private String level;
    private String groupname;

    private final Object areaLock = new Object();  // 设备和设备信息锁

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    private boolean isMy = false;//是否只是区域

    private String name = "";
    private String description = "";
    /**
     * Created with the node and has no setter, so every node, leaf or not, owns a device object
     * and getDevice never returns null.
     */
    private IPDevice device = new IPDevice();
    /**
     * Child nodes; getAreas returns this live list without taking areaLock.
     */
    private ArrayList<LockManagerArea> areas = new ArrayList<>();



    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }
    public int getGroupid() {
        return groupid;
    }

    public void setLevel(String level) {
        this.level = level;
    }
    public String getLevel() {
        return level;
    }

    public String getGroupname() {
        return groupname;
    }
    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }



    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public IPDevice getDevice() {
        return device;
    }

    private String type = "-1";
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<LockManagerArea> getAreas() {
        return areas;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Clears the current list object first, which also empties it for anyone still holding it from
     * getAreas, then stores a shallow copy so later changes to the argument do not reach this
     * node.
     */
    public void setAreas(ArrayList<LockManagerArea> areas) {
        synchronized (areaLock) {
            this.areas.clear();
            this.areas = (ArrayList<LockManagerArea>)areas.clone();
        }
    }

    /**
     * Both insert methods append under areaLock with no duplicate check, so the same child can
     * appear twice.
     */
    public void insertArea(LockManagerArea area) {
        synchronized (areaLock) {
            this.areas.add(area);
        }
    }

    public void insertAreas(ArrayList<LockManagerArea> area) {
        synchronized (areaLock) {
            this.areas.addAll(area);
        }
    }


    /**
     * 此方法设备列表管理在area上面
     */
    public void buildDevSensorList(ArrayList<Sensor> sensorList) {
        synchronized (areaLock) {

            /*
             * 按照通道序列从小到大重新排列 ,每次查询前重新排序，保证通道是增加的
             */
            Collections.sort(sensorList, new Comparator<Sensor>() {
                // Orders sensors by numeric address; a null or unparsable address counts as 0, so
                // addresses "3", "x", "1" end up as x, 1, 3. The caller's list is reordered in
                // place.
                @Override
                public int compare(Sensor o1, Sensor o2) {
                    int o1_int = 0;
                    int o2_int = 0;
                    if (o1.getAddress() != null) {
                        try {
                            o1_int = Integer.parseInt(o1.getAddress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (o2.getAddress() != null) {
                        try {
                            o2_int = Integer.parseInt(o2.getAddress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Integer.compareTo returns -1, 0 or 1 rather than a difference, so extreme
                    // values cannot overflow the result.
                    return new Integer(o1_int).compareTo(o2_int);
                }
            });

            /*
             * 按照序号重新排
             */

            for(Sensor sen:sensorList){
                ArrayList<SensorData> sensordataList = sen.getDataList();
                // Data items are ordered by idx as text, not as numbers: "10" sorts before "9",
                // and a null idx counts as the empty string and comes first.
                Collections.sort(sensordataList, new Comparator<SensorData>() {
                    @Override
                    public int compare(SensorData o1, SensorData o2) {
                        String o1_string     = "";
                        String o2_string     = "";

                        if (o1.getIdx() != null) {
                            o1_string = o1.getIdx();
                        }

                        if (o2.getIdx() != null) {
                            o2_string = o2.getIdx();
                        }

                        return o1_string.compareTo(o2_string);
                    }
                });
            }

            for (Sensor sensor:sensorList) {
                // Sensors reach the device in ascending address order because both sorts run
                // first; what is added is sensor.clone(), not the list element itself.
                device.addSensor(sensor.clone());
            }
        }

    }

    /**
     * Depth-first, pre-order search from area: a leaf whose device did equals did is returned,
     * otherwise the children are tried in list order and the first hit wins; null means there is
     * no match in that subtree. It reads only its argument, not this node.
     */
    public IPDevice getDevByDidLoop(LockManagerArea area, String did){
        if(area.isLeaf() && area.getDevice().getDid().equals(did)){
            return area.getDevice();
        }
        for(LockManagerArea area1 : area.getAreas()){
            IPDevice dev = getDevByDidLoop(area1,did);
            if(dev != null){
                return dev;
            }
        }
        return null;
    }
    /**
     * Runs the same search rooted at this node, so the result matches getDevByDidLoop(this, did);
     * it does not take areaLock.
     */
    public IPDevice getDevByDid(String did){
        if(isLeaf() && getDevice().getDid().equals(did)){
            return getDevice();
        }
        for(LockManagerArea area : areas){
            IPDevice dev = getDevByDidLoop(area,did);
            if(dev != null){
                return dev;
            }
        }
        return null;
    }

    /**
     * 在区域管理列表层管理柜子和位置信息
     */
    public void buildCabinetList(ArrayList<Position> list) {
        synchronized (areaLock) {

            /*
             * 按照sortindex从小到大重新排列
             */
            Collections.sort(list, new Comparator<Position>() {
                // Orders positions by numeric sortindex. NumberFormatException, which parseInt
                // also throws for null, is caught and the value treated as 0, so sortindex "2",
                // "", "1" end up as "", 1, 2.
                @Override
                public int compare(Position item1, Position item2) {

                    int o1_int = 0;
                    int o2_int = 0;
                    try {
                        o1_int = Integer.parseInt(item1.getSortindex());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    try {
                        o2_int = Integer.parseInt(item2.getSortindex());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    return new Integer(o1_int).compareTo(o2_int);
                }
            });

            for (Position position : list) {
                // The cabinet is chosen by the position's index, converted with Util.StringToInt,
                // not by sortindex, which only sets the processing order.
                int sortindex = Util.StringToInt(position.getIndex());

                SwitchCabinet cabinet = device.getCabinetByIndex(sortindex);
                // The first position naming an unseen index creates that cabinet with the
                // position's cabinetid; later positions with the same index join it even if their
                // cabinetid differs.
                if (null == cabinet) {
                    String cabinetid = position.getCabinetid();
                    //新建柜子之后直接向服务器发起请求柜子的背景元素
                    cabinet = new SwitchCabinet(sortindex, cabinetid);
                    device.addCabinet(cabinet);
                    //向服务器发送获取背景使用
                    if(!CabinetBackElements.getInstance().isCabinetTypeExist(cabinetid)) {
                        // A background-element request goes out only for a new cabinet whose
                        // cabinetid has no template yet in CabinetBackElements, where
                        // buildBackElementList creates such templates.
                        lbrSendHandle.getInstance().sendSendGetElementList(cabinetid);
                    }
                }

                // Every position, whether its cabinet is new or not, is added and then triggers
                // one detect-item request keyed by the device did and the position sn.
                cabinet.addPosition(position);

                // 添加位置后发起请求一个位置的信息
                lbrSendHandle.getInstance().sendSendGetDetectItemList(device.getDid(), position.getSn());

            }
        }
    }


    /**
     * Stores detect items for the position with this sn on the device, under areaLock, so it
     * cannot interleave with buildCabinetList.
     */
    public void buildCabinetPositionItem(String sn, ArrayList<DetectItem> list) {
        synchronized (areaLock) {
            device.addCabinetPositionItems(sn, list) ;
        }
    }


    /*
     * 这里设置主界面的name 这里更新device的名字
     */
    public void setDeviceName(String name) {
        // Unlike the build methods, this method and the position setters below change the device
        // without taking areaLock.
        device.setName(name);
    }

    public void setPositionName(String sn, String name) {
        device.setPositionName(sn, name);
    }

    public boolean setPositionItemData(String sn, String idx, String value){
        return device.setPositionItemData(sn, idx, value);
    }

    public boolean delPositionBySn(String sn){
        return device.delPositionBySn(sn);
    }
}
