package com.pelmevex.app174478.event.setting;

/**
 * Bus event of the video setting: enabled is true when videos play by themselves.
 */
public class TopicFlag {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
