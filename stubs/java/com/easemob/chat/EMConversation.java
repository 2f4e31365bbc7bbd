// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The conversation with one user: its messages in time order, as stored. */
public class EMConversation {

    public enum EMConversationType {
        Chat,
        GroupChat,
        ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** The newest message, or null when the conversation is empty. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
        EMChatDB db = EMChatManager.getInstance().db();
        if (db != null) {
            db.markRead(userName);
        }
    }

    /** Adds a message (kept in time order) and stores it; a message already held is not added again. */
    public void addMessage(EMMessage message) {
        if (!insert(message)) {
            return;
        }
        EMChatDB db = EMChatManager.getInstance().db();
        if (db != null) {
            db.save(message);
        }
    }

    synchronized boolean insert(EMMessage message) {
        for (EMMessage held : messages) {
            if (held.msgId.equals(message.msgId)) {
                return false;
            }
        }
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).msgTime > message.msgTime) {
            at--;
        }
        messages.add(at, message);
        return true;
    }

    synchronized void clear() {
        messages.clear();
    }
}
