/*
 * Runs every native P2P call from the "p2pv2" library on one static single-thread executor, so
 * calls from all instances run one at a time on the same thread. Most methods block on the result.
 * The native handle comes from init in the constructor. The mOpened flag gates socket operations:
 * bindingResultCB sets it when SocketFD is 0, while socketTimeoutCB and close_p2p_sock clear it.
 * Callbacks are forwarded to the listener if one is set. The usual order is: construct,
 * setListener, create_p2p_sock, wait for the binding callback, then punch, send, close, and
 * destroyP2P.
 */
package com.ralvovo.natives.p2pv2;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StunHolePunchingWrapper {
	private static final String TAG = StunHolePunchingWrapper.class.getSimpleName();
	private long m_context;
	
	private static boolean s_libLoaded = false;
	private byte mDebugC = 0;
	private boolean mOpened = false;
	
	private StunHolePunchingListener mLi;
	/**
	 * The executor is created only after the library loads, so it stays null if loading throws.
	 * Every public operation then returns early.
	 */
	private static ExecutorService mExecutor;
	
	static {
		try{
			System.loadLibrary("p2pv2");
			mExecutor = Executors.newSingleThreadExecutor();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * Blocks until init finishes on the executor thread. An interruption or a failure is only
	 * logged, leaving m_context at 0.
	 */
	public StunHolePunchingWrapper(byte debugC) {
		if (mExecutor == null) {
			return;
		}
		
		mDebugC = debugC;
		try {
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try{
						m_context = init(mDebugC);
						if(m_context == 0)
							return;
						
						s_libLoaded = true;
					} catch(Throwable t) {
						s_libLoaded = false;
					}
				}
			}).get();
		} catch (InterruptedException | ExecutionException e) {
			Log.w(TAG, e);
		}
	}
	
	public void setListener(StunHolePunchingListener li) {
		mLi = li;
	}
	
	public void destroyP2P() {
		if (!s_libLoaded || mExecutor == null) {
			return;
		}
		
		try {
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						unInit(m_context);
					} catch(Throwable e) {}
				}
			}).get();
		} catch (InterruptedException | ExecutionException e) {
			Log.w(TAG, e);
		}
	}
	
	public int create_p2p_sock(String id) {
		if (!s_libLoaded || id == null || id.length() == 0) {
			return -1;
		}
		
		// Refuses to create while a socket is open. The createSock result itself never sets
		// mOpened.
		if (mOpened) {
			return -1;
		}
		
		if (mExecutor == null) {
			return -1;
		} else {
			try {
				return mExecutor.submit(new Callable<Integer>() {
					@Override
					public Integer call() {
						try {
							return createSock(m_context, id);
						} catch(Throwable e) {}
						
						return -1;
					}
				}).get();
			} catch (InterruptedException | ExecutionException e) {
				Log.w(TAG, e);
				return -1;
			}
		}
	}
	
	public int close_p2p_sock(String id) {
		if (!s_libLoaded || id == null || id.length() == 0) {
			return -1;
		}
		
		if (!mOpened) {
			return -1;
		}
		
		if (mExecutor == null) {
			return -1;
		} else {
			try {
				return mExecutor.submit(new Callable<Integer>() {
					@Override
					public Integer call() {
						try {
							// The flag is cleared before the native close, so it is false even if
							// closeSock throws.
							mOpened = false;
							return closeSock(m_context, id);
						} catch(Throwable e) {}
						
						return -1;
					}
				}).get();
			} catch (InterruptedException | ExecutionException e) {
				Log.w(TAG, e);
				return -1;
			}
		}
	}
	
	public int start_p2p_hole_punching(final String id, final String remoteMappedIp, final int remoteMappedPort, final String remoteLocalIp, final int remoteLocalPort) {
		if (!s_libLoaded || id == null || id.length() == 0) {
			return -1;
		}
		
		if (!mOpened) {
			return -1;
		}
		
		if (mExecutor != null) {
			// The task is not waited on. The method returns 0 once the task is queued, and the
			// native result is dropped.
			mExecutor.submit(new Callable<Integer>() {
				@Override
				public Integer call() {
					try {
						return startHolePunching(m_context, id, remoteMappedIp, remoteMappedPort, remoteLocalIp, remoteLocalPort);
					} catch(Throwable e) {}
					
					return -1;
				}
			});
			
			return 0;
		}
		
		return -1;
	}
	
	public int send_p2p_data(String id, final byte[] data, final int dataLen) {
		if (!s_libLoaded || id == null || id.length() == 0) {
			return -1;
		}
		
		if (!mOpened) {
			return -1;
		}
		
		if (mExecutor == null) {
			return -1;
		} else {
			try {
				return mExecutor.submit(new Callable<Integer>() {
					@Override
					public Integer call() {
						try {
							return sendData(m_context, id, data, dataLen);
						} catch(Throwable e) {}
						
						return -1;
					}
				}).get();
			} catch (InterruptedException | ExecutionException e) {
				Log.w(TAG, e);
				return -1;
			}
		}
	}
	
	public void bindingResultCB(String id, String mappedIp, String localIp, int SocketFD) {
		// Only SocketFD 0 marks the socket opened. Any other value leaves mOpened unchanged.
		if (SocketFD == 0) {
			mOpened = true;
		}
		
		if (mLi != null) {
			mLi.bindingResultCB(mappedIp, localIp, SocketFD);
		}
	}
	
	public void punchingResultCB(String id, int result) {
		if (mLi != null) {
			mLi.punchingResultCB(result);
		}
	}
	
	public void socketTimeoutCB(String id) {
		// A timeout marks the socket closed, so send and punch calls return -1 until a new binding
		// result arrives.
		mOpened = false;
		if (mLi != null) {
			mLi.socketTimeoutCB();
		}
	}
	
	public void receiveDataCB(String id, byte[] data, int dataLen) {
		if (mLi != null) {
			mLi.receiveDataCB(data, dataLen);
		}
	}
	
	private native long init(byte debugC);
	
	private native void unInit(long id);
	
	private native int createSock(long id, String p2pID);
	
	private native int closeSock(long id, String p2pID);
	
	private native int startHolePunching(long id, String p2pID, String remoteMappedIP, int remoteMappedPort, String remoteLocalIP, int remotelocalPort);
	
	private native int sendData(long id, String p2pID, byte[] data, int dataLen);
}
