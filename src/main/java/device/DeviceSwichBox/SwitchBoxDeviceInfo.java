/*
 * Holds a switch box's serial number and string values in fields suffixed A, B and C, and merges
 * newer values into an existing instance through refresh.
 */
package device.DeviceSwichBox;

import device.DataCell.DeviceInfo;

public class SwitchBoxDeviceInfo extends DeviceInfo
{ 
    public String switchBoxSn;
    public String shortCutA;
    public String shortCutB;
    public String shortCutC;
    public String cuurentA;
    public String cuurentB;
    public String cuurentC;
    
    /**
     * Resets every field to null, so that a later refresh fills only what the next update
     * supplies.
     */
    public void dataInit()
    {
        switchBoxSn = null;
        shortCutA = null;
        shortCutB = null;
        shortCutC = null;
        cuurentA = null;
        cuurentB = null;
        cuurentC = null;
    }
    
    // Only non-null values from the given info overwrite the current ones.
    @Override public void refresh(final DeviceInfo di)
    {
        // di must be a SwitchBoxDeviceInfo; any other DeviceInfo subclass makes this cast throw
        // ClassCastException.
        SwitchBoxDeviceInfo sdi = (SwitchBoxDeviceInfo) di;
        
        if ( sdi.switchBoxSn != null )
        {
            this.switchBoxSn = sdi.switchBoxSn;
        }
        if ( sdi.shortCutA != null )
        {
            this.shortCutA = sdi.shortCutA;
        }
        if ( sdi.shortCutB != null )
        {
            this.shortCutB = sdi.shortCutB;
        }
        if ( sdi.shortCutC != null )
        {
            this.shortCutC = sdi.shortCutC;
        }
        if ( sdi.cuurentA != null )
        {
            this.cuurentA = sdi.cuurentA;
        }
        if ( sdi.cuurentB != null )
        {
            this.cuurentB = sdi.cuurentB;
        }
        if ( sdi.cuurentC != null )
        {
            this.cuurentC = sdi.cuurentC;
        }
    }
}
