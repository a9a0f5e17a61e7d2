/*
 * Holds the three register values of a general device as strings, with null meaning not received.
 * refresh merges another instance by copying only its non-null fields, and dataInit resets all
 * three to null.
 */
package device.DeviceGeneral;

import device.DataCell.DeviceInfo;

public class GeneralDeviceInfo  extends DeviceInfo {

    public String  realData,upLimit,downLimit;

    public GeneralDeviceInfo(){
        super();

    }

    public void dataInit() {
        realData = null;
        upLimit = null;
        downLimit = null;
    }

    @Override
    public void refresh(DeviceInfo deviceInfo) {
        GeneralDeviceInfo data1 = (GeneralDeviceInfo) deviceInfo;
        if(data1.realData!=null)
            this.realData = data1.realData;
        if(data1.upLimit!=null)
            this.upLimit = data1.upLimit;
        if(data1.downLimit!=null)
            this.downLimit = data1.downLimit;
    }

}
