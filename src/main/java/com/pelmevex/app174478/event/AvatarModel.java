package com.pelmevex.app174478.event;

/**
 * Bus signal that makes the main screen redraw the gold and level views.
 */
public class AvatarModel {
}
