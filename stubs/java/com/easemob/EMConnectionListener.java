// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
