/*
 * Receives events from GPSLocation: new fixes, raw provider status with its extras, and the
 * GPSProviderStatus code derived from provider events.
 */
package gpsLocation;

import android.location.Location;
import android.os.Bundle;

public interface GPSLocationListener {
    void UpdateLocation(Location location);
    void UpdateStatus(String provider, int status, Bundle extras);
    void UpdateGPSProviderStatus(int gpsProviderStatus);
}
