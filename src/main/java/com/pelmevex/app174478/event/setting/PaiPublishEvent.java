package com.pelmevex.app174478.event.setting;

/**
 * Bus signal posted when a Pai was handed to the upload service.
 */
public class PaiPublishEvent {
}
