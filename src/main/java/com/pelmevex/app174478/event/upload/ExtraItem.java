package com.pelmevex.app174478.event.upload;

/**
 * Bus signal that makes the main screen recount the unread messages.
 */
public class ExtraItem {
}
