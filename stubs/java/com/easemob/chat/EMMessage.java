// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/** A chat message between the current user and one other user. */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, LOCATION, VIDEO
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    String msgId;
    final Type type;
    final Direct direct;
    String from;
    String to;
    long msgTime;
    volatile Status status = Status.CREATE;
    volatile boolean unread;
    MessageBody body;
    final JSONObject attributes = new JSONObject();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A new message of the current user, to be given a body and a receiver and then sent. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = UUID.randomUUID().toString();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String userName) {
        this.to = userName;
    }

    public String getFrom() {
        return from;
    }

    /** The other user of the conversation: the sender of a received message, the receiver of a sent one. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setAttribute(String name, String value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.opt(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    // ------------------------------------------------------------ as the chat server and the store keep it

    /** The body as JSON. */
    String bodyJson() {
        JSONObject json = new JSONObject();
        try {
            if (body != null) {
                body.write(json);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The message as the chat server carries it. */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msg_id", msgId);
        json.put("from", from);
        json.put("to", to);
        json.put("type", type.name());
        json.put("time", msgTime);
        json.put("body", new JSONObject(bodyJson()));
        json.put("ext", attributes);
        return json;
    }

    /** A message that the chat server delivered to the current user. */
    static EMMessage received(JSONObject json) throws JSONException {
        EMMessage message = new EMMessage(Type.valueOf(json.getString("type")), Direct.RECEIVE);
        message.msgId = json.getString("msg_id");
        message.from = json.getString("from");
        message.to = json.getString("to");
        message.msgTime = json.optLong("time", System.currentTimeMillis());
        message.body = MessageBody.read(message.type, json.optJSONObject("body") == null ? new JSONObject() : json.getJSONObject("body"));
        message.status = Status.SUCCESS;
        message.unread = true;
        message.putAttributes(json.optJSONObject("ext"));
        return message;
    }

    void putAttributes(JSONObject ext) throws JSONException {
        if (ext == null) {
            return;
        }
        for (Iterator<String> names = ext.keys(); names.hasNext(); ) {
            String name = names.next();
            attributes.put(name, ext.get(name));
        }
    }
}
