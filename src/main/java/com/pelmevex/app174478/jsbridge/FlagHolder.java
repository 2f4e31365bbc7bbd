/*
 * Mutable holder for one boolean flag, false until setEnabled is called.
 */
package com.pelmevex.app174478.jsbridge;

public class FlagHolder {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
