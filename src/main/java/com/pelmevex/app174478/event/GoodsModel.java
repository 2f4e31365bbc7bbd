package com.pelmevex.app174478.event;

/**
 * Bus signal posted after the profile editor saved the birthday.
 */
public class GoodsModel {
}
