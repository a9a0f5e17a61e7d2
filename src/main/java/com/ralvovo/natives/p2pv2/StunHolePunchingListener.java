/*
 * Receives binding results, hole-punching results, socket timeouts and incoming data passed on by
 * the P2P wrapper.
 */
package com.ralvovo.natives.p2pv2;

public abstract interface StunHolePunchingListener {
	public abstract void bindingResultCB(String mappedIP, String localIP, int socketFD);
	public abstract void punchingResultCB(int socketFD);
	public abstract void socketTimeoutCB();
	public abstract void receiveDataCB(byte[] data, int dataLen);
}
