package com.pelmevex.app174478.event;

/**
 * Bus event posted after a web page renamed the user; renameCard is the rename card text.
 */
public class UserNameChangedEvent {
    private String name;
    private String renameCard;

    public UserNameChangedEvent(String name, String renameCard) {
        this.name = name;
        this.renameCard = renameCard;
    }

    public String getName() {
        return name;
    }

    public String getRenameCard() {
        return renameCard;
    }
}
