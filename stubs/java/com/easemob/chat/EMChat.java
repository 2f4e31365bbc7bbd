// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import android.content.Context;

/**
 * The SDK's entry: the host application hands in its context once at start. The chat server's
 * address is the application's string resource "easemob_server" (the base URL of the chat server).
 */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context context;
    private String serverUrl;
    private String device;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK for this application: no one logged in, no conversations loaded. The chat manager is
     * reset outside this object's lock, which a login in progress takes while holding the manager's.
     */
    public void init(Context context) {
        synchronized (this) {
            this.context = context.getApplicationContext();
            int id = this.context.getResources().getIdentifier("easemob_server", "string", this.context.getPackageName());
            serverUrl = id == 0 ? null : this.context.getString(id);
            android.content.SharedPreferences prefs = this.context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
            device = prefs.getString("device", null);
            if (device == null) {
                device = java.util.UUID.randomUUID().toString();
                prefs.edit().putString("device", device).apply();
            }
        }
        EMChatManager.getInstance().reset();
        EMContactManager.getInstance().saveBlackList(null);
    }

    synchronized Context context() {
        return context;
    }

    /** This installation's id, which the chat server tells devices apart by. */
    synchronized String device() {
        return device;
    }

    synchronized String serverUrl() {
        return serverUrl;
    }
}
