package device.DeviceRasIpcam;

import brireNor.activity.DeviceConfigActivity;

/**
 * Config screen of the IP camera (cid 8021). It takes the did under "IPDEVICE" like
 * DeviceConfigActivity and shows the same rows; the door lock row stays hidden for this cid, and
 * the param row shows the camera's own param list.
 */
public class RasIpcamConfigActivity extends DeviceConfigActivity {

}
