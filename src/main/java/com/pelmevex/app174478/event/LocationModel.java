package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the gender changed; the main screen reloads the level.
 */
public class LocationModel {
}
