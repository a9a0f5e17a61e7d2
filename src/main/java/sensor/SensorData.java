package sensor;

import java.io.Serializable;

/**
 * One data item of a sensor as received; all fields are strings. data is replaced by the live
 * readings pushed later.
 */
public class SensorData implements Serializable, Cloneable
{
	String idx;
	String name;
	String model;
	String modelname;
	String unit;
	String data;
	String storagetype;     // "storagedata" marks an item with history data

	/**
	 * data is the only field with a setter; the others keep the values they arrived with.
	 */
	public void setData(String val) {
		data = val;
	}

	public String getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public String getModelname() {
		return modelname;
	}

	public String getUnit() {
		return unit;
	}

	public String getData() {
		return data;
	}

	public String getStoragetype() {
		return storagetype;
	}

	/**
	 * Strings are immutable, so the shallow copy is independent of this item.
	 */
	@Override
	public SensorData clone() {
		try {
			return (SensorData) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; the AssertionError states that.
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// idx "3" and name "Temp" give "3-Temp"; a null field prints as "null".
		return this.idx +"-"+this.name;
	}
}
