// Stand-in for the Baidu location SDK (not served): positions come from the platform LocationManager; there is no Baidu location service.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location client. After {@link #start()} the listeners get, on the main thread, the newest last
 * known position of the platform's LocationManager (GPS fix: type 61, network/passive: type 161;
 * city and address from the platform Geocoder when it has them), or a failure of type 62
 * (no basis for a position) when there is none or the permission is missing. With a scan span
 * of 1000 ms or more the fix repeats until {@link #stop()}.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locateTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public boolean isStarted() {
        return started;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            String[] providers = option.openGps
                    ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                try {
                    Location candidate = manager.getLastKnownLocation(provider);
                    if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                        best = candidate;
                    }
                } catch (SecurityException e) {
                    // no location permission
                } catch (IllegalArgumentException e) {
                    // provider unknown on this device
                }
            }
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            result.setTime(format.format(new Date()));
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setTime(format.format(new Date(best.getTime() > 0 ? best.getTime() : System.currentTimeMillis())));
        if (best.hasAltitude()) {
            result.setAltitude(best.getAltitude());
        }
        if (best.hasAccuracy()) {
            result.setRadius(best.getAccuracy());
        }
        if (best.hasSpeed()) {
            result.setSpeed(best.getSpeed());
        }
        if (best.hasBearing()) {
            result.setDirection(best.getBearing());
        }
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setCity(address.getLocality());
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        line.append(address.getAddressLine(i));
                    }
                    result.setAddrStr(line.length() > 0 ? line.toString() : null);
                    result.setLocationDescribe(address.getFeatureName());
                }
            } catch (IOException e) {
                // no geocoder backend reachable: position without address
            } catch (IllegalArgumentException e) {
                // coordinates out of range
            }
        }
        return result;
    }
}
