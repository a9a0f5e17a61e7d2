/*
 * Turns system memory-trim callbacks into a "went to background" event. When the trim level
 * reaches the UI-hidden level, onTrimMemory calls appEnteringBackground, which notifies observers
 * with that level and then stops the cloud manager singleton.
 */
package main;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import lbr.JCloudManager;

public class ApplicationEnterBackgroundDetector extends Observable implements ComponentCallbacks2 {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e(TAG, "FGBG onTrimMemory level:" + level);
        // Trim levels at or above UI_HIDDEN all mean the UI is no longer visible, so each of them
        // counts as entering the background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            appEnteringBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    public void appEnteringBackground() {
        Log.e(TAG, "appEnteringBackground -----");
        // Observable delivers nothing from notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        JCloudManager.getInstance().stop();

    }
}
