/*
 * Keeps one Bluetooth serial link between a screen and a paired lock controller, found among
 * bonded devices by a name equal to the did or by an address the device reports. setInfo must run
 * first, because it sets the handler, adapter and did that everything else uses. onStart either
 * connects at once or asks the device for its MAC, and the param_get reply searches again. A
 * connect thread opens the socket and hands it to a reader thread that runs until the stream ends.
 * All thread fields and mState change under the activity's monitor, each state change is posted to
 * the handler, and onStop tears the link down.
 */
package brireNor.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavia.control.R;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import brireNor.subView.BaseFragmentActivity;

/**
 * 蓝牙开锁基类：与设备的门锁控制器保持一条蓝牙串口连接。
 * The screen's handler gets what 1 with the link state in arg1 (0 none, 1 listen, 2 connecting,
 * 3 connected) and what 2 with the bytes read in obj and their count in arg1.
 */
public class LockManagerBluetoothActivity extends BaseFragmentActivity {

    // 串口服务(SPP)
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * mState moves from NONE to CONNECTING to CONNECTED, and back to NONE on a failed attempt, a
     * lost link or a stop.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_READ = 2;

    private BluetoothAdapter mAdapter;
    private Handler mHandler = null;
    private String mDid = null;
    /**
     * Set only from the param_get reply; while it is null only the name can match, since
     * equalsIgnoreCase(null) is false.
     */
    private String mDevMac = null;
    private BluetoothDevice mLockDevice = null;
    /**
     * There is at most one connect thread and one reader thread. Both are compared by identity in
     * the failure callbacks, so a thread that has been replaced or cancelled reports nothing.
     */
    private ConnectThread mConnectThread = null;
    private ConnectedThread mConnectedThread = null;
    private int mState = STATE_NONE;
    /**
     * True between onStart and onStop. The MAC reply connects only while it is set, so a late
     * reply does not open a link for a hidden screen.
     */
    private boolean isStarted = false;

    /**
     * Remembers the device and the screen's handler and looks for the paired lock controller.
     */
    protected void setInfo(String did, Handler handler) {
        // Must run before onStart: findLockDevice needs mDid and mAdapter, and setState posts to
        // mHandler.
        mDid = did;
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Null when no bonded device is named after the did; mDevMac is still null here, so the
        // address cannot match yet.
        mLockDevice = findLockDevice();
    }

    /**
     * Writes the lock's sn to the controller; nothing is sent while the link is not up.
     */
    protected void sendData(String sn) {
        ConnectedThread r;
        // The state and the thread are read together under the lock, but the write runs outside it
        // so a slow write does not hold up state changes. If the link drops in between, the
        // write's IOException is only logged.
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        // Encoded with the platform default charset.
        r.write(sn.getBytes());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before any request goes out, because the reply handler checks this flag before
        // connecting.
        isStarted = true;
        // Asks the device for its MAC, which identifies the controller when its name does not; sent
        // once the screen receives events, so the reply is not lost.
        if (mLockDevice == null) {
            ArrayList<String> keyList = new ArrayList<String>();
            // The same string resource is what the reply handler compares with each item's type.
            keyList.add(getResources().getString(R.string.devmac));
            lbrSendHandle.getInstance().sendAppParamGetRequest(mDid, "agent", keyList);
        }
        // The link lives while the screen is visible; it is made again when the screen returns.
        if (mLockDevice != null && mState == STATE_NONE) {
            // The STATE_NONE check keeps a repeated onStart from cancelling and reopening a link
            // that is already connecting or up.
            connect(mLockDevice);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // After this, any failure or loss report from the cancelled threads is ignored, because
        // the fields no longer point at them.
        stopLink();
    }

    /**
     * A paired controller whose name is the device's did, or whose address is the device's MAC.
     */
    private BluetoothDevice findLockDevice() {
        // Only paired devices are listed and the first match wins. The name test fails when
        // getName() is null, and the address test fails while mDevMac is null.
        for (BluetoothDevice device : mAdapter.getBondedDevices()) {
            if (mDid.equalsIgnoreCase(device.getName()) || device.getAddress().equalsIgnoreCase(mDevMac)) {
                return device;
            }
        }
        return null;
    }

    private synchronized void setState(int state) {
        Log.d("box", "bluetooth state " + mState + " -> " + state);
        mState = state;
        // Because this method is synchronized, the handler receives state messages in the order
        // the changes happened.
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    private synchronized void connect(BluetoothDevice device) {
        // Any attempt or link already running is cancelled before the new attempt starts; the
        // cancelled threads then find they are no longer current.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The new thread can only report failure through a synchronized method, so it cannot post
        // NONE before CONNECTING has been posted here.
        setState(STATE_CONNECTING);
    }

    /**
     * Called from ConnectThread.run while it holds the monitor and is still current; the socket
     * passes to the reader thread, which owns it from here on.
     */
    private synchronized void connected(BluetoothSocket socket) {
        // The connect thread is dropped without cancel, since cancel would close the socket that
        // was just handed over.
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        setState(STATE_CONNECTED);
    }

    private synchronized void stopLink() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // Guards an onStop that comes before setInfo, when there is no handler to post to.
        if (mHandler != null) {
            setState(STATE_NONE);
        }
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        // A thread that was cancelled in the meantime reports nothing.
        if (mConnectThread != thread) {
            return;
        }
        // No retry is made here; the next attempt comes from the next onStart, which finds the
        // state at NONE.
        mConnectThread = null;
        setState(STATE_NONE);
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // Also ends a read that failed because connect or stopLink closed the socket after
        // clearing the field.
        if (mConnectedThread != thread) {
            return;
        }
        mConnectedThread = null;
        setState(STATE_NONE);
    }

    /**
     * 设备参数devmac的回复：按MAC查找门锁控制器。
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppActionResponse(lbrReceAppActionResponse response) {
        // The base handling runs for every response before this screen's filtering.
        super.eventReceAppActionResponse(response);
        if (!response.getAction().equals("param_get")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response.getMessage());
            // A reply for another device is ignored, and a reply without a did throws
            // JSONException, which ends here without a search.
            if (!json.getString("did").equals(mDid)) {
                return;
            }
            // "list" is a string holding a JSON array of type/value objects.
            JsonArray array = new JsonParser().parse(json.getString("list")).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject item = array.get(i).getAsJsonObject();
                if (item.get("type") == null || item.get("value") == null) {
                    continue;
                }
                if (item.get("type").getAsString().equals(getResources().getString(R.string.devmac))) {
                    // When several devmac entries arrive, the last one wins.
                    mDevMac = item.get("value").getAsString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The search is repeated only while no controller has been found; a device that was found
        // is kept even if the MAC changes.
        if (mLockDevice == null) {
            mLockDevice = findLockDevice();
            // If the reply arrives after onStop, nothing connects; the next onStart picks up the
            // found device.
            if (mLockDevice != null && isStarted && mState == STATE_NONE) {
                connect(mLockDevice);
            }
        }
    }

    /**
     * Opens the RFCOMM socket off the main thread; connect blocks until the controller answers.
     */
    private class ConnectThread extends Thread {
        /**
         * Each instance makes one attempt. The socket is created in the constructor on the
         * caller's thread, so cancel can close it even before run starts.
         */
        private final BluetoothSocket mmSocket;

        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmSocket = tmp;
        }

        @Override
        public void run() {
            try {
                // connect blocks; when cancel closes the socket, connect throws, and the cancelled
                // attempt goes through connectionFailed, which ignores it.
                mmSocket.connect();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mmSocket.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                connectionFailed(this);
                return;
            }
            // The check and the hand-over run under the activity's monitor, so connect or stopLink
            // cannot cancel this thread between the test and connected.
            synchronized (LockManagerBluetoothActivity.this) {
                // Cancelled while connecting: the socket is dropped.
                if (mConnectThread != this) {
                    try {
                        mmSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                connected(mmSocket);
            }
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the controller's answers and hands each read to the screen as message 2.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // A new buffer is made for each read because the array itself travels in the
                    // message; reusing it would let the next read overwrite bytes the screen has
                    // not handled. A 5-byte answer arrives as arg1 5 with only buffer[0..4]
                    // filled, and one answer may be split across several messages.
                    byte[] buffer = new byte[1024];
                    int bytes = mmInStream.read(buffer);
                    // A read of -1 means the controller closed its end.
                    if (bytes < 0) {
                        connectionLost(this);
                        break;
                    }
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    // This path is also taken when cancel closes the socket; connectionLost then
                    // ignores it because the field was cleared first.
                    connectionLost(this);
                    break;
                }
            }
        }

        /**
         * Runs on the caller's thread, not on this one. A failed write is only logged and leaves
         * the state unchanged.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            // The interrupt ends a read that the closed socket does not wake.
            interrupt();
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
