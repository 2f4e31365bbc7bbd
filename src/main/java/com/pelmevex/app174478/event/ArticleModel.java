package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the signature was saved; the drawer and the profile screen refresh.
 */
public class ArticleModel {
}
