/*
 * Stores one longitude and latitude pair, shared through a lazily created synchronized singleton,
 * and converts GPS coordinates into the AMap system.
 */
package gpsLocation;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class GPSLongLat {

    private double longitude;
    private double latitude;
    private static GPSLongLat sInstance;
    /**
     * Synchronizing the lazy creation means concurrent first calls still get one shared instance.
     * The setters are not synchronized.
     */
    public synchronized static GPSLongLat getInstance() {
    	if (sInstance == null) {
    		sInstance = new GPSLongLat();
    	}
    	return sInstance;
    }
    /**
     * The constructor is public, so separately created instances keep their own coordinates apart
     * from the singleton's.
     */
    public GPSLongLat() {
    }




    public double getLatitude() {
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }
    public void setLongLatitude(double longitude,double latitude){
        this.longitude = longitude;
        this.latitude = latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng fromGpsToAmap(LatLng sourceLatLng, Context context) {
        // A new converter is built on each call. The stored longitude and latitude are neither
        // used nor changed.
        CoordinateConverter converter  = new CoordinateConverter(context);
// 源坐标类型为GPS
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
// 转换为高德坐标
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}
