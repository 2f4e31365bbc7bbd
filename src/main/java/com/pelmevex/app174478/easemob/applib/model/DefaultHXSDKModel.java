/*
 * Keeps three chat switches (speaker playback, message sound and vibration) in a private
 * shared-preferences file. Each switch reads as true until a setter stores a value. The other
 * getters return fixed answers or the package name.
 */
package com.pelmevex.app174478.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings of the app, kept in shared preferences: speaker playback of voice messages and
 * sound and vibration for new messages (all on until changed).
 */
public class DefaultHXSDKModel {

    /**
     * Renaming the file or any key orphans saved choices, so every switch reads true again.
     */
    private static final String PREFERENCES_NAME = "easemob_settings";
    private static final String KEY_SPEAKER = "shared_key_setting_speaker";
    private static final String KEY_SOUND = "shared_key_setting_sound";
    private static final String KEY_VIBRATE = "shared_key_setting_vibrate";

    protected Context context;
    private final SharedPreferences preferences;

    public DefaultHXSDKModel(Context ctx) {
        this.context = ctx;
        this.preferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isChatEnabled() {
        // Fixed at true; no stored setting changes it.
        return true;
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getAppPackageName() {
        return context.getPackageName();
    }

    public boolean isSpeakerOn() {
        return preferences.getBoolean(KEY_SPEAKER, true);
    }

    public void setSpeakerOn(boolean on) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // immediate read sees it.
        preferences.edit().putBoolean(KEY_SPEAKER, on).apply();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    public boolean isVibrateEnabled() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_VIBRATE, enabled).apply();
    }
}
