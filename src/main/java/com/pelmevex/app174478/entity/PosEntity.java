package com.pelmevex.app174478.entity;

/** Event posted on the bus to start a POS (UnionPay) payment. */
public class PosEntity {
}
