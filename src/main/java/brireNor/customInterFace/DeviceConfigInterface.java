/*
 * Accessors for a configured device: getDuid, its name, a settable line-state string and its
 * IPDevice.
 */
package brireNor.customInterFace;

import quavaVia.IPDevice;

public interface DeviceConfigInterface {
	public abstract String getDuid();
	public abstract String getDevName();
	public abstract String getLineState();
	public abstract void setLineState(String lineState);
	public abstract IPDevice getMyDevice();

}
