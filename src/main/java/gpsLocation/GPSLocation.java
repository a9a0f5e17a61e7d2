/*
 * Adapts Android location callbacks to a GPSLocationListener supplied at construction. Fixes are
 * passed straight through. Provider enable and disable events, and LocationProvider status codes,
 * are turned into GPSProviderStatus constants. The listener must be non-null, or the first
 * callback throws NullPointerException.
 */
package gpsLocation;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * GPS位置信息定位
 */
public class GPSLocation implements LocationListener {
    private GPSLocationListener mGpsLocationListener;

    public GPSLocation(GPSLocationListener gpsLocationListener) {
        this.mGpsLocationListener = gpsLocationListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // 当坐标改变时触发此函数
        if (location != null) {
            // A null location is dropped without notifying the listener.
            mGpsLocationListener.UpdateLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
        mGpsLocationListener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_DISABLED);
    }

    @Override
    public void onProviderEnabled(String arg0) {
        mGpsLocationListener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_ENABLED);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // The raw status goes out first and the mapped constant second. A code outside the three
        // known values yields only the raw callback.
        mGpsLocationListener.UpdateStatus(provider, status, extras);
        switch (status) {

            case LocationProvider.OUT_OF_SERVICE:
                mGpsLocationListener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_OUT_OF_SERVICE);
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                mGpsLocationListener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_TEMPORARILY_UNAVAILABLE);
                break;
            case LocationProvider.AVAILABLE:
                mGpsLocationListener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_AVAILABLE);
                break;
            default:
                break;
        }

    }

}
