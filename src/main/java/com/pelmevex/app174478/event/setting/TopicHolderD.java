package com.pelmevex.app174478.event.setting;

/**
 * Bus signal posted once after the profile editor saved its changes.
 */
public class TopicHolderD {
}
