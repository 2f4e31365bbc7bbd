// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob;

/** A chat event handed to an {@link EMEventListener}. */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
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
