package com.pelmevex.app174478.event;

/**
 * Bus signal that makes the thread screen open the reward screen.
 */
public class TagModel {
}
