// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
