package com.pelmevex.app174478.event.setting;

/**
 * Bus signal that closes the saved-videos screen.
 */
public class TopicHolderB {
}
