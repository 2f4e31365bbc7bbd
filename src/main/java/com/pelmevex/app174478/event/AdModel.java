package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the profile editor saved the birthday; the profile screen refreshes.
 */
public class AdModel {
}
