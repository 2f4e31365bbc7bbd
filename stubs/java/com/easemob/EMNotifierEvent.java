// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob;

/** A chat event handed to an {@link EMEventListener}; without a chat server none is ever raised. */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
