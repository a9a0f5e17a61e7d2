/*
 * Serializable base for device data that subclasses update in place from another instance through
 * refresh.
 */
package device.DataCell;

import java.io.Serializable;

public abstract class DeviceInfo implements Serializable{

	public abstract void refresh(DeviceInfo deviceInfo);
}
