package com.pelmevex.app174478.service;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's location client (one, held by MyApplication): screens register a listener, start it,
 * and stop it once they have a position. The last position a screen found usable is kept with
 * saveLocation and counts as available for AVAILABLE_MILLIS.
 */
public class LocationService {

    /**
     * How long a saved position may be reused: 10 minutes.
     */
    private static final long AVAILABLE_MILLIS = 10 * 60 * 1000L;

    private final LocationClient client;
    private final Object lock = new Object();
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption defaultOption;
    private BDLocation lastLocation;
    private long lastLocationTime;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultLocationOption());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Uses option from the next start on; a running client is stopped first.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * High accuracy, bd09ll coordinates with address, one position every 3 s.
     */
    public LocationClientOption getDefaultLocationOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setOpenGps(true);
            defaultOption.setLocationNotify(false);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.setIgnoreKillProcess(false);
            defaultOption.SetIgnoreCacheException(false);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    /**
     * Keeps location as the last usable position.
     */
    public void saveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        lastLocationTime = SystemClock.elapsedRealtime();
    }

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Whether a position was saved within the last 10 minutes.
     */
    public boolean isLocationAvailable() {
        return lastLocation != null && SystemClock.elapsedRealtime() - lastLocationTime < AVAILABLE_MILLIS;
    }
}
