/*
 * Mutable holder for one address object: setAddress stores the given reference and getAddress
 * returns it as is, without copying or checking for null.
 */
package com.pelmevex.app174478.event;

import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;

/**
 * Bus event posted after a shipping address was edited.
 */
public class ShippingAddressModel {
    private MyShippingAddressEntity.MyShippingAddressData address;

    public MyShippingAddressEntity.MyShippingAddressData getAddress() {
        return address;
    }

    public void setAddress(MyShippingAddressEntity.MyShippingAddressData address) {
        this.address = address;
    }
}
