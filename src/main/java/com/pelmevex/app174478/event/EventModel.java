package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the nearby-users request succeeded; it closes the radar screen.
 */
public class EventModel {
}
