package com.pelmevex.app174478;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Does the host's part for the app under Robolectric, as a user would: starts the manifest's launcher
 * activity, grants what it asks for, lets time pass, follows the screens it opens, and reads the screen;
 * the phone has location on (a position, and a geocoder that names its city).
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Lets ms of app time pass on the main looper, giving background requests time to answer. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the launcher activity and follows the app until it rests on a screen; returns that screen. */
    public static Activity launch() {
        return launch(new ArrayList<Activity>());
    }

    /** As launch(), also listing every screen the app went through, in order. */
    public static Activity launch(List<Activity> screens) {
        Application app = RuntimeEnvironment.getApplication();
        // A phone whose user allowed the app his location; with location on and no place set, it is in Beijing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isLocationEnabled() && manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) == null
                && manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) == null) {
            locate(39.9042, 116.4074, "北京市");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity current = start(intent);
        screens.add(current);
        for (int step = 0; step < 20; step++) {
            grantRequestedPermissions(current);
            idle(1000);
            passGuide(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                current = start(next);
                screens.add(current);
            } else if (!current.isFinishing()) {
                return current;
            }
        }
        return current;
    }

    /** Puts the phone at this place (its last GPS position), which its geocoder places in the city. */
    public static void locate(double latitude, double longitude, String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        PhoneGeocoder.place = location;
        PhoneGeocoder.city = city;
    }

    /**
     * The phone's geocoder, the platform's that the location stand-in asks (robolectric.properties names
     * it): it knows the city of the place where {@link #locate} put the phone (also as its address), and no other place.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static Location place;
        static String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (place == null || place.getLatitude() != latitude || place.getLongitude() != longitude) {
                return new ArrayList<Address>();
            }
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setAddressLine(0, city);
            return Collections.singletonList(address);
        }
    }

    /** The app of the test that started the last screen. */
    private static Application started;

    /** Starts the activity that an intent names, through its whole start-up. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        newProcess();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new process of the app, but Robolectric keeps the app's static state from the earlier
     * tests and never destroys their screens: the app-wide event bus would still hold all of them, each
     * answering an event with requests of its own, which the shared HTTP client runs before this test's
     * (five at a time); the calls of those screens still out would answer them on this test's main thread;
     * and a tap of the earlier test may have left the click debounce shut. At a test's first screen, those
     * subscribers go, those calls are cancelled (a cancelled call answers nothing) and the debounce is
     * open, as a new process finds them.
     */
    private static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == started) {
            return;
        }
        started = app;
        try {
            java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            Map<?, ?> subscribers = (Map<?, ?>) field.get(MyApplication.getBus());
            for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
                MyApplication.getBus().unregister(subscriber);
            }
            com.squareup.okhttp.Dispatcher dispatcher = com.pelmevex.app174478.base.ImageLoader.createClient().getDispatcher();
            synchronized (dispatcher) {
                for (String calls : new String[]{"readyCalls", "runningCalls"}) {
                    field = com.squareup.okhttp.Dispatcher.class.getDeclaredField(calls);
                    field.setAccessible(true);
                    for (Object call : (java.util.Collection<?>) field.get(dispatcher)) {
                        java.lang.reflect.Method get = call.getClass().getDeclaredMethod("get");
                        get.setAccessible(true);
                        ((com.squareup.okhttp.Call) get.invoke(call)).cancel();
                    }
                }
            }
            LoginTest.openClickDebounce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the activity's permission requests as a user who allows them. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 10; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == asked) {
                return;
            }
            asked = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle(100);
        }
    }

    /** On the first-run guide, pages to the end and taps the enter button. */
    private static void passGuide(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        View enter = activity.findViewById(R.id.btn_enter);
        if (pager == null || enter == null || pager.getAdapter() == null) {
            return;
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle(300);
        if (enter.isShown()) {
            enter.performClick();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the activity's screen shows, one a line, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
