/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package lbr.protocalSend;

public class lbrSendCdaDeviceReady {


    public lbrSendCdaDeviceReady()
    {

    }
}
