package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the nickname changed; the drawer shows the new one.
 */
public class DraftModel {
}
