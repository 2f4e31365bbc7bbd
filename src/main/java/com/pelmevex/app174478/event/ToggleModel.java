package com.pelmevex.app174478.event;

/**
 * Bus event of the network watcher: enabled is true when Wi-Fi is connected.
 */
public class ToggleModel {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
