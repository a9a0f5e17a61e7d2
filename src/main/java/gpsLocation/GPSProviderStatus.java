package gpsLocation;

/**
 * GPS状态信息
 */
public class GPSProviderStatus {
    /**
     * Provider states map to 0 to 4; the last three follow LocationProvider status changes.
     */
    public static final int GPS_ENABLED = 0;//enable gps
    public static final int GPS_DISABLED = 1;//disable gps
    public static final int GPS_OUT_OF_SERVICE = 2; //当前不在服务区域
    public static final int GPS_TEMPORARILY_UNAVAILABLE = 3;//暂时不可用
    public static final int GPS_AVAILABLE = 4; //可用
}
