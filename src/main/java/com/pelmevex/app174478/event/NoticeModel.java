package com.pelmevex.app174478.event;

/**
 * Bus signal posted on logout or a password change; the screens that show user data reset.
 */
public class NoticeModel {
}
