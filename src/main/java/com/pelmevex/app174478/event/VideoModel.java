package com.pelmevex.app174478.event;

/**
 * Bus signal posted by the forum publish screen when the base settings name a search page.
 */
public class VideoModel {
}
