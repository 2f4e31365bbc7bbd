package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the phone number was bound; the profile screen shows it.
 */
public class RouteModel {
}
