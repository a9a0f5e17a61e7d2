/*
 * Holds one data item of a position as strings: its placement box, a scale percent and the latest
 * value in data. It is Serializable and is copied field by field through clone.
 */
package device.DeviceSwichBox;

import java.io.Serializable;

public class DetectItem implements Serializable
{
	String idx = "";          // 数据项的编号
	String name = "";         // 数据项的名称
	String model = "";        // 数据项的型号
	String unit = "";         // 状态数据的单位
	String modelname = "";    // 数据项的要素名称
	String storagetype = "";  // 状态数据的存储方式

	String offsetx = "";
	String offsety = "";
	String width = "";
	String height = "";
	String percent = "";
	String resetmark = "";    // 重置位
	String data = "";

	/**
	 * A fresh item gets a placeholder name and model, a 20 by 20 box at 100,100, percent 100,
	 * reset mark 0 and data 0; unit, storage type and model name stay empty.
	 */
	public DetectItem(String idx) {
		this.idx = idx;
		this.name = "unKnowName";
		this.model = "unKnowModel";
		this.offsetx = "100";
		this.offsety = "100";
		this.width = "20";
		this.height = "20";
		this.percent = "100";
		this.resetmark = "0";
		this.data = "0";
	}

	public void setIdx(String val) {
		idx = val;
	}

	public void setName(String val) {
		name = val;
	}

	public void setOffsetx(String val) {
		offsetx = val;
	}

	public void setOffsety(String val) {
		offsety = val;
	}

	public void setWidth(String val) {
		width = val;
	}

	public void setHeight(String val) {
		height = val;
	}

	public void setPercent(String val) {
		percent = val;
	}
	
	/**
	 * The switch box layout's refreshPositionData writes live values here after matching on idx.
	 */
	public void setData(String val) {
		data = val;
	}
	
	public void setStoragetype(String val) {
		storagetype = val;
	}
	
	public void setUnit(String val) {
		unit = val;
	}
	
	public void setModelname(String val) {
		modelname = val;
	}
	
	// 获取
	public String getIdx() {
		return idx;
	}
	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public String getOffsetx() {
		return offsetx;
	}
	public String getOffsety() {
		return offsety;
	}
	public String getWidth() {
		return width;
	}
	public String getHeight() {
		return height;
	}
	public String getPercent() {
		return percent;
	}
	
	public String getData() {
		return data;
	}
	
	public String getStoragetype() {
		return storagetype;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public String getModelname() {
		return modelname;
	}

	// 构造
	public DetectItem(DetectItem source) {
		clone(source);
	}
	/**
	 * Copies all thirteen fields, including model and resetmark, which have no setters and are
	 * otherwise set only by the first constructor. Strings are immutable, so sharing the
	 * references gives an independent copy.
	 */
	public void clone(DetectItem source) {
		this.idx        = source.idx;
		this.name       = source.name;
		this.model      = source.model;
		this.offsetx    = source.offsetx;
		this.offsety    = source.offsety;
		this.width      = source.width;
		this.height     = source.height;
		this.percent    = source.percent;
		this.resetmark  = source.resetmark;
		this.data       = source.data;
		this.storagetype= source.storagetype;
		this.unit       = source.unit;
		this.modelname  = source.modelname;
	}

	@Override
	public String toString() {
		return this.idx +"-"+this.name;
	}
}
