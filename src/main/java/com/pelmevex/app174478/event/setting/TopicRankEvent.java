package com.pelmevex.app174478.event.setting;

/**
 * Bus signal of the recommend header: the topic ranking was tapped.
 */
public class TopicRankEvent {
}
