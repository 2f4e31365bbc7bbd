// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat client. There is no chat server: login fails through the callback's onError, and the
 * conversation table only holds the (empty) conversations asked for in this run.
 */
public class EMChatManager {
    /** Error code passed to onError when login is attempted: no chat server is reachable. */
    private static final int ERROR_NO_SERVER = -1;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners =
            new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
    private EMChatOptions chatOptions = new EMChatOptions();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Reports failure at once through {@link EMCallBack#onError}: there is no chat server. */
    public void login(String userName, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVER, "no chat server available");
        }
    }

    /** Ends the chat session; there is none on a server, so this succeeds at once through {@link EMCallBack#onSuccess}. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Nothing is stored locally, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void activityResumed() {
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** The live table of conversations, keyed by user name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with that user, created empty when there is none yet. */
    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName, type);
                conversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    public boolean clearConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation != null) {
            conversation.clear();
        }
        return true;
    }

    public boolean deleteConversation(String userName) {
        return conversations.remove(userName) != null;
    }

    public boolean deleteAllConversation() {
        conversations.clear();
        return true;
    }

    /** The nick is kept on the chat server; without one the update fails. */
    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (listener != null && !connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, events);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        if (options != null) {
            chatOptions = options;
        }
    }
}
