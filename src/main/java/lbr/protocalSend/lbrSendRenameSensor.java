/*
 * Rename-sensor request that forwards did, sensorid and name unchanged to lbrRenameSensor.
 */
package lbr.protocalSend;

import lbr.protocalCommom.lbrRenameSensor;

public class lbrSendRenameSensor extends lbrRenameSensor{
    public lbrSendRenameSensor(String did1,String sensorid1,String name1)
    {
        super(did1,sensorid1,name1);
    }
}
