package com.pelmevex.app174478.event;

/**
 * Bus signal that makes the Pai subscribe screen select its first tab.
 */
public class AudioModel {
}
