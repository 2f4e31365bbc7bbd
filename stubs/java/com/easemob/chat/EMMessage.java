// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/** A chat message; without a chat server none is ever received. */
public class EMMessage {
    private final String from;
    private final String to;
    private final long msgTime;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(String from, String to, long msgTime) {
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    /** The other party of the conversation: the receiver of a message sent by this user. */
    public String getUserName() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
