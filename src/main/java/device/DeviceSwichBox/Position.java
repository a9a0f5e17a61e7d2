/*
 * Holds one position of a device: its identity (sn, index, cabinet), display name, coordinates and
 * layout values kept as strings, and a list of DetectItem entries keyed by their idx. Constructors
 * fill in defaults or copy another Position. The detect-item methods look up, merge, copy and
 * serialize that list, and treat idx values as numeric strings when they generate a new one.
 */
package device.DeviceSwichBox;

import java.io.Serializable;
import java.util.ArrayList;

import lbr.core.JFrame;

public class Position implements Serializable {
	/**
	 * Screen rectangle coordinates are ints, unlike the values below, which are all strings.
	 */
	int    xRectpos   = 0;//在屏幕上矩形左上角x
	int    yRectpos   = 0;
	String pointx     = "";
	String pointy     = "";
	String index      = "";
	String cabinetid  = "";
	String sn         = "";
	String name       = "";
	String scale      = "";
	String type       = "";
	String vendor     = "";
	String offsetx    = "";
	String offsety    = "";
	String width      = "";
	String height     = "";
	String sortindex  = "";
	
    /**
     * Owned by this Position; copies and merges add new DetectItem objects rather than sharing the
     * caller's items.
     */
    private ArrayList<DetectItem> detectItemList = new ArrayList<DetectItem>();
	
	public Position(){
		super();
		sn = "0";
	}
	
	public Position(Position in){
		super();
		clone(in);
	}
	/**
	 * Builds a placeholder with zeroed numeric strings and one detect item; the list is empty at
	 * that point, so the item gets idx "1".
	 */
	public Position(String strName){
		super();
		sn = strName;
		
		name       = "unKnowName";
		type       = "unKnowType";
		vendor     = "unKnowVendor";
		index      = "0";
		cabinetid  = "0";
		
		pointx     = "0";
		pointy     = "0";
		offsetx    = "0";
		offsety    = "0";
		width      = "0";
		height     = "0";
		scale      = "";
		
		sortindex  = "0";
		
		String idx = newDetectItemIdx();
		detectItemList.add(new DetectItem(idx));
	}
	public Position(String strGroupName ,String strName){
		super();
		sn = strName;
	}
	/**************************** 分割线,属性设置与获取***************************************/
    public void setSortindex(String in) {
    	sortindex = in;
	}     
	public String getSortindex() {
		return this.sortindex;
	}
     
	public void setName(String in) {
		name = in;
	}     
	public String getName() {
		return this.name;
	}
	
	public void setPointx(String in) {
		pointx = in;
	}     
	public String getPointx() {
		return this.pointx;
	}
	
	public String getPointy() {
		return this.pointy;
	}
    public void setPointy(String in) {
    	pointy = in;
	}
    
	public void setSn(String strSN) {
		this.sn = strSN;
	}     
	public String getSn() {
		return this.sn;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getIndex() {
		return index;
	}
	public String getCabinetid() {
		return cabinetid;
	}
    public void setType(String in) {
    	type = in;
	}
    
	public String getType() {
		return this.type;
	}	
	public String getScale() {
		return this.scale;
	}
	public String getVendor() {
		return this.vendor;
	}
	public String getOffsetx() {
		return this.offsetx;
	}
	public String getOffsety() {
		return this.offsety;
	}
	public String getWidth() {
		return this.width;
	}
	public String getHeight() {
		return this.height;
	}
	
	public void setxRectpos(int in) {
    	xRectpos = in;
	}
    public int getxRectpos() {
		return xRectpos;
	}
   
    public void setyRectpos(int in) {
    	yRectpos = in;
	}  
	public int getyRectpos() {
		return yRectpos;
	}
	
	
	/**
	 * Copies the fields from in; the detect-item list is replaced only when in has at least one
	 * item, otherwise the current list is kept.
	 */
	public void clone(Position in){
		sn         = in.sn;
		index      = in.index;
		cabinetid  = in.cabinetid;
		name       = in.name;
		pointx     = in.pointx;
		pointy     = in.pointy;
		type       = in.type;
		vendor     = in.vendor;
		offsetx    = in.offsetx;
		offsety    = in.offsety;
		width      = in.width;
		height     = in.height;
		scale      = in.scale;
		sortindex  = in.sortindex;
		cloneDetectItemList(in.getDetectItemList());
	}
	
	
	/***************************************检测数据项的操作**********************************/
	public ArrayList<DetectItem> getDetectItemList() {
		return detectItemList;
	}
	
	/**
	 * Returns true as soon as any item's storagetype equals "storagedata"; a null storagetype is
	 * skipped.
	 */
	public boolean haveDetectItemStoragedata() {
		for (DetectItem item: detectItemList) {
			if(item.storagetype != null && item.storagetype.equals("storagedata")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first item whose idx matches, or null; idx must not be null because equals is
	 * called on it.
	 */
	public DetectItem getDetecItem(String idx){
		for(DetectItem dataItem : detectItemList) {
			if(idx.equals(dataItem.getIdx())) {
				return dataItem;
			}
		}
		return null;
	}
	
	public int cloneDetectItemList(ArrayList<DetectItem> list) {
		// A null or empty source leaves the current list untouched and returns 0.
		if(list == null || list.size() == 0){
			return 0;
		}
		
		detectItemList.clear();
		for(DetectItem dataItem : list) {
			detectItemList.add(new DetectItem(dataItem));
		}
		
		return list.size();
	}
	
	public String getDetectItemNumStr() {
		return String.valueOf(detectItemList.size());
	}
	/**
	 * Writes the same percent string into every item before serializing, so the items keep that
	 * value afterwards; 0.5f is stored as "0.5".
	 */
	public String getDetectItemListStr(float percent) {
		if(detectItemList == null || detectItemList.size() == 0) {
			return "";
		}
		
		for (DetectItem item: detectItemList) {
			item.setPercent(""+percent);
		}
		return JFrame.sGson.toJson(detectItemList);
	}
	
	/**
	 * Returns one more than the largest idx, not the item count: items "1" and "3" give "4". A
	 * non-numeric idx throws NumberFormatException.
	 */
	public String newDetectItemIdx() {
		if(detectItemList == null || detectItemList.size() == 0) {
			return "1";
		}
		
		int last = 0;
		for (DetectItem item: detectItemList) {
			int idx = Integer.valueOf(item.getIdx());
			if(idx > last) {
				last = idx;
			}
		}
		last ++;
		
		return String.valueOf(last);
	}
	
	
	/**
	 * Returns only the name, so the string form of a Position shows the name and nothing else.
	 */
	@Override
	public String toString() {
                  return name;
	}
	
	public boolean isItemExist(String idx) {
		for(DetectItem dataItem : detectItemList) {
			if(dataItem.getIdx().equals(idx)) {
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Items whose idx already exists are skipped. Each added item joins the list at once, so a
	 * repeated idx later in items is also skipped.
	 */
	public void addItems(ArrayList<DetectItem> items) {
		if(items == null || items.size() == 0) {
			return;
		}
			
		for(DetectItem add : items) {
			if(isItemExist(add.getIdx())) {
				continue;
			}
			
			detectItemList.add(new DetectItem(add));
		}
	}
	
	/**
	 * Returns false and changes nothing when no item has the given idx.
	 */
	public boolean setPositionItemData(String idx, String strValueOrgin) {
		DetectItem detecItem = getDetecItem(idx);
		if(detecItem != null) {
			detecItem.setData(strValueOrgin);
			return true;
		}
		
		return false;
	}
}
