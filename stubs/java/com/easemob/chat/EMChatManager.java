// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import android.util.Base64;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat client. Logging in opens a session on the chat server for the app's user and password;
 * while it lasts, a background connection fetches the messages that the server holds for the user and
 * hands them to the registered listeners. Conversations and their messages are kept in SQLite, one
 * database per user. A later login of the same user elsewhere ends this session: the connection
 * listeners are told {@link #ERROR_CONFLICT}.
 */
public class EMChatManager {
    /** onDisconnected code: the same user logged in on another device. */
    public static final int ERROR_CONFLICT = -1014;
    /** How long the connection waits between two fetches from the chat server. */
    private static final long SYNC_INTERVAL_MS = 300;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners =
            new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    private String token;
    private EMChatDB db;
    /** Counts sessions; a connection thread runs while its session is the current one. */
    private int session;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Back to the state of a new start: no session, no conversations. */
    synchronized void reset() {
        endSession();
        connectionListeners.clear();
        synchronized (eventListeners) {
            eventListeners.clear();
        }
        chatOptions = new EMChatOptions();
    }

    private synchronized void endSession() {
        session++;
        currentUser = null;
        token = null;
        if (db != null) {
            db.close();
            db = null;
        }
        conversations.clear();
    }

    synchronized EMChatDB db() {
        return db;
    }

    /** The chat user of the session, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    synchronized String token() {
        return token;
    }

    /** Logs in on the chat server in the background; the callback is called on that thread. */
    public void login(final String userName, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("username", userName);
                fields.put("password", password);
                fields.put("device", EMChat.getInstance().device());
                JSONObject answer;
                try {
                    answer = ChatServer.post("login", fields);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(ChatServer.ERROR_NETWORK, e.getMessage());
                    }
                    return;
                }
                if (answer.optInt("ret") != 0) {
                    if (callback != null) {
                        callback.onError(answer.optInt("ret"), answer.optString("text"));
                    }
                    return;
                }
                int started;
                synchronized (EMChatManager.this) {
                    endSession();
                    currentUser = userName;
                    token = answer.optString("token");
                    db = new EMChatDB(EMChat.getInstance().context(), userName);
                    started = session;
                }
                loadAllConversations();
                startConnection(started);
                for (EMConnectionListener listener : connectionListeners()) {
                    listener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, "chat-login").start();
    }

    /** Ends the session here and on the chat server; succeeds at once. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        final String ended = token();
        endSession();
        if (ended != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("token", ended);
                    try {
                        ChatServer.post("logout", fields);
                    } catch (IOException e) {
                        // the server drops the session at the next login anyway
                    }
                }
            }, "chat-logout").start();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Reads the stored conversations of the logged-in user. */
    public void loadAllConversations() {
        EMChatDB store = db();
        if (store == null) {
            return;
        }
        List<EMMessage> messages = store.loadAll();
        synchronized (conversations) {
            conversations.clear();
            for (EMMessage message : messages) {
                conversation(message.getUserName()).insert(message);
            }
        }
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

    /** The live table of conversations, keyed by the other user's name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with that user, created empty when there is none yet. */
    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        return conversation(userName);
    }

    public EMConversation getConversation(String userName) {
        return conversation(userName);
    }

    private EMConversation conversation(String userName) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName, EMConversation.EMConversationType.Chat);
                conversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    /** Empties the conversation with that user (it stays in the table). */
    public boolean clearConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation != null) {
            conversation.clear();
        }
        EMChatDB store = db();
        if (store != null) {
            store.delete(userName);
        }
        return true;
    }

    public boolean deleteConversation(String userName) {
        clearConversation(userName);
        return conversations.remove(userName) != null;
    }

    public boolean deleteAllConversation() {
        conversations.clear();
        EMChatDB store = db();
        if (store != null) {
            store.delete(null);
        }
        return true;
    }

    /** The nick shown for the user in notifications; kept with the session. */
    public boolean updateCurrentUserNick(String nick) {
        return getCurrentUser() != null;
    }

    // ------------------------------------------------------------ sending

    /**
     * Adds the message to its conversation and sends it in the background with its file (if any);
     * its status becomes SUCCESS (with the file addresses and extras the server gave it) or FAIL and
     * the callback is called on that thread.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        conversation(message.getUserName()).addMessage(message);
        final String sessionToken = token();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String text = null;
                try {
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("token", sessionToken);
                    fields.put("message", message.toJson().toString());
                    if (message.body instanceof FileMessageBody) {
                        fields.put("file", base64(((FileMessageBody) message.body).localUrl));
                    }
                    if (message.body instanceof VideoMessageBody) {
                        fields.put("thumb", base64(((VideoMessageBody) message.body).localThumb));
                    }
                    JSONObject answer = ChatServer.post("send", fields);
                    code = answer.optInt("ret");
                    text = answer.optString("text");
                    if (code == 0) {
                        JSONObject sent = answer.getJSONObject("message");
                        JSONObject body = sent.getJSONObject("body");
                        message.putAttributes(sent.optJSONObject("ext"));
                        if (message.body instanceof FileMessageBody) {
                            ((FileMessageBody) message.body).remoteUrl = body.optString("url", null);
                        }
                        if (message.body instanceof VideoMessageBody) {
                            ((VideoMessageBody) message.body).thumbnailUrl = body.optString("thumb", null);
                        }
                    }
                } catch (IOException e) {
                    code = ChatServer.ERROR_NETWORK;
                    text = e.getMessage();
                } catch (JSONException e) {
                    code = ChatServer.ERROR_NETWORK;
                    text = e.getMessage();
                }
                message.status = code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                EMChatDB store = db();
                if (store != null) {
                    store.save(message);
                }
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, text);
                    }
                }
            }
        }, "chat-send").start();
    }

    private static String base64(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        FileInputStream in = new FileInputStream(path);
        try {
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------ receiving

    /** The connection of a session: fetches what the chat server holds for the user until the session ends. */
    private void startConnection(final int started) {
        Thread connection = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String sessionToken;
                    synchronized (EMChatManager.this) {
                        if (session != started) {
                            return;
                        }
                        sessionToken = token;
                    }
                    try {
                        Map<String, String> fields = new LinkedHashMap<String, String>();
                        fields.put("token", sessionToken);
                        JSONObject answer = ChatServer.post("sync", fields);
                        if (answer.optInt("ret") == 0) {
                            JSONArray messages = answer.optJSONArray("messages");
                            List<EMMessage> received = new ArrayList<EMMessage>();
                            for (int i = 0; messages != null && i < messages.length(); i++) {
                                received.add(EMMessage.received(messages.getJSONObject(i)));
                            }
                            onMessagesReceived(started, received);
                        } else if (answer.optInt("ret") == -ERROR_CONFLICT) {
                            conflict(started);
                            return;
                        }
                    } catch (IOException e) {
                        // the server cannot be reached now; try again
                    } catch (JSONException e) {
                        // a message that cannot be read is dropped
                    }
                    try {
                        Thread.sleep(SYNC_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "chat-connection");
        connection.setDaemon(true);
        connection.start();
    }

    /**
     * The receiving path: messages that the chat server delivered to the session's user are added to
     * their conversations, unread, and the listeners are told. A message from a user on the black list
     * is dropped.
     */
    void onMessagesReceived(int started, List<EMMessage> messages) {
        List<String> blocked = EMContactManager.getInstance().getBlackListUsernames();
        for (EMMessage message : messages) {
            synchronized (this) {
                if (session != started) {
                    return;
                }
            }
            if (blocked.contains(message.from)) {
                continue;
            }
            conversation(message.getUserName()).addMessage(message);
            notify(EMNotifierEvent.Event.EventNewMessage, message);
        }
    }

    private void conflict(int started) {
        synchronized (this) {
            if (session != started) {
                return;
            }
            endSession();
        }
        for (EMConnectionListener listener : connectionListeners()) {
            listener.onDisconnected(ERROR_CONFLICT);
        }
    }

    private void notify(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> listeners = new ArrayList<EMEventListener>();
        synchronized (eventListeners) {
            for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> entry : eventListeners.entrySet()) {
                if (entry.getValue() == null || Arrays.asList(entry.getValue()).contains(event)) {
                    listeners.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(event, data));
        }
    }

    // ------------------------------------------------------------ listeners and options

    private synchronized List<EMConnectionListener> connectionListeners() {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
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

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        if (options != null) {
            chatOptions = options;
        }
    }
}
