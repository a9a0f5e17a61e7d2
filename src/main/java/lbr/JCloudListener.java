/*
 * Callbacks for connection, disconnection and each received frame; the initializer passes the
 * listener to the socket handler.
 */
package lbr;

import lbr.core.JFrame;

public interface JCloudListener {

    public void onConnected();

    public void onReceive(JFrame frame);

    public void onDisconnected();
}
