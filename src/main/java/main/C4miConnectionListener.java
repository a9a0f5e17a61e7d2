/*
 * Callback contract for connection events: connect, disconnect with a reason code, audio and video
 * errors, and keep-alive acknowledgements.
 */
package main;

public interface C4miConnectionListener
{
	public void onConnected();

	public void onConnectedExt(String type, int connection);

	public void onDisconnected(int reason);

	public void onAudioErr(String name, String reason);

	public void onVideoErr(String name, String reason);

	void onKeepAliveAck(long l);

}
