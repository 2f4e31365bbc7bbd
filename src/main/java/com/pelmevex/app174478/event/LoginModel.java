package com.pelmevex.app174478.event;

/**
 * Bus signal that makes the main screen log in to the chat server.
 */
public class LoginModel {
}
