package com.pelmevex.app174478.publish.draft;

/**
 * Bus signal that a Pai was saved as a draft.
 */
public class PublishConfig {
}
