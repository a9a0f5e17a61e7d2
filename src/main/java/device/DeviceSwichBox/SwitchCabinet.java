/*
 * Keeps one switch cabinet's layout: its identity, vendor and model, size strings, a list of
 * background elements and a list of positions keyed by serial number. addPosition uses
 * isPositionExsit so that each serial appears at most once. The lists are handed out by reference,
 * so callers that change them change the cabinet. cloneModel copies another cabinet's description
 * and lists into this one through the two list-copy methods.
 */
package device.DeviceSwichBox;

import hbr.core.HbrPosition;

import java.io.Serializable;
import java.util.ArrayList;

public class SwitchCabinet implements Serializable {
    //位置信息
    private ArrayList<Position> positionList = new ArrayList<>();
    //元素列表
    private ArrayList<BackgroundElement> elementlist = new ArrayList<>();
    //当前序号
    int index;
    //当前面板设备ID值
    String cabinetId;
    //供应商类型
    String vendor;
    //设备型号
    String modelnumber;
    //宽度
    String width;
    //高度
    String height;

    /***
     * 构造函数
     */
    public SwitchCabinet(int index,String id){
        // Vendor and model start out null. Width and height default to the strings "310" and "800"
        // until a setter replaces them.
        this.index = index;
        this.cabinetId = id;
        this.vendor = null;
        this.modelnumber = null;
        this.width = "310";
        this.height = "800";
    }

    /**
     * 获取序号
     * @return
     */
    public int getIndex(){
        return index;
    }

    /**
     * 获取面板id索引值
     * @return 面板索引值
     */
    public String getCabinetId(){
        return cabinetId;
    }

    /**
     * 获取厂商
     * @return
     */
    public String getVendor(){
        return vendor;
    }

    /**
     * 设置厂商
     * @param vendor
     */
    public void setVendor(String vendor){
        this.vendor = vendor;
    }

    /**
     * 获取型号
     * @return
     */
    public String getModelnumber(){
        return modelnumber;
    }

    /**
     * 设置型号
     * @param modelnumber
     */
    public void setModelnumber(String modelnumber){
        this.modelnumber = modelnumber;
    }

    /**
     * 设置柜体宽度
     * @param width
     */
    public void setWidth(String width){
        this.width = width;
    }

    /**
     * 获得柜体宽度
     * @return
     */
    public String getWidth(){
        return width;
    }

    /**
     * 设置柜体高度
     * @param height
     */
    public void setHeight(String height){
        this.height = height;
    }

    /**
     * 获得柜体高度
     * @return
     */
    public String getHeight(){
        return height;
    }

    /**
     * 添加位置坐标
     * @param p
     */
    public void addPosition(Position p) {
        // A position whose serial is already listed is silently ignored, so the first one added
        // wins. Otherwise a new Position built from p is stored rather than p itself.
        if(isPositionExsit(p.getSn()) == false) {
            Position position = new Position(p);
            positionList.add(position);
        }
    }

    /**
     * 获取位置坐标
     * @return
     */
    public ArrayList<Position> getPositionList(){
        return positionList;
    }

    /**
     * 清空位置列表
     */
    public void clearPositionList(){
        positionList.clear();
    }

    /**
     * 获取接地检测类型的位置列表
     * @return 列表
     */
    public ArrayList<Position> getFlashPositionList(){
        // Builds a new list, but it holds the same Position objects, so changing an entry changes
        // the cabinet's own position.
        ArrayList<Position> flashList = new ArrayList<>();
        for(Position pos : positionList){
            if(pos.getType().equals(CellConst.TYPE_EARTH_DETECT)){
                flashList.add(pos);
            }
        }
        return flashList;
    }

    /**
     * 获得元素列表
     * @return
     */
    public ArrayList<BackgroundElement> getElementlist(){
        return elementlist;
    }
    /*
     *判断位置是否存在
     */
    public boolean isPositionExsit(String sn) {
        if(positionList==null || positionList.size()==0) return false;

        for(Position po : positionList){
            if(sn.equals(po.getSn())){
                return true;
            }
        }
        return false;
    }

    /**
     * 删除位置
     * @param sn
     * @return
     */
    public boolean delPosition(String sn) {
        // Only the first match is removed. Returning straight after remove() keeps the for-each
        // loop from reaching its iterator again, which would throw
        // ConcurrentModificationException.
        for(Position po : positionList){
            if(sn.compareTo(po.getSn()) == 0){
                positionList.remove(po);
                return true;
            }
        }
        return false;
    }

    /**
     * 复制元素列表
     * @param list
     */
    public void cloneElementList(ArrayList<BackgroundElement> list){

        // A null or empty source leaves the current elements untouched instead of clearing them.
        // The elements are shared by reference, not duplicated.
        if(list == null || list.size() == 0)
            return;
        else
            elementlist.clear();

        for(BackgroundElement ele : list){
            elementlist.add(ele);
        }
    }

    /**
     * 复制位置列表
     * @param list
     */
    public void clonePositionList(ArrayList<Position> list){

        // Same rule as cloneElementList. For example, a source of 3 positions replaces a current
        // list of 5, leaving 3, while an empty source keeps all 5.
        if(list == null || list.size() == 0)
        {
            return;
        }

        positionList.clear();

        for(Position p : list){
            positionList.add(p);
        }
    }

    /**
     * 复制当前面板model
     * @param cabinet
     */
    public void cloneModel(SwitchCabinet cabinet){
        vendor = cabinet.vendor;
        modelnumber = cabinet.modelnumber;
        width = cabinet.width;
        height = cabinet.height;
        // Because both list copies skip empty sources, copying from a cabinet with no elements or
        // positions keeps this cabinet's old lists, while the four scalar fields are always
        // overwritten.
        cloneElementList(cabinet.elementlist);
        clonePositionList(cabinet.positionList);
    }

    /**
     * 获取位置
     * @param cursorPoint
     * @return
     */
    public Position getPosition(HbrPosition cursorPoint){

        for(Position po : positionList){
            // The coordinates are stored as strings and parsed on every comparison, so a
            // non-integer value throws NumberFormatException. The first exact match on both x and
            // y is returned, and null means no match.
            if(Integer.parseInt(po.getPointx()) == cursorPoint.getX()  &&
                    Integer.parseInt(po.getPointy()) == cursorPoint.getY() ){
                return po;
            }
        }

        return null;
    }
}
