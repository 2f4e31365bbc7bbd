package com.pelmevex.app174478.event;

/**
 * Bus signal that switches the login screen to the SMS login page.
 */
public class UserModel {
}
