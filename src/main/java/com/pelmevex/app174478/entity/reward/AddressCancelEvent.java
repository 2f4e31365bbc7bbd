package com.pelmevex.app174478.entity.reward;

/**
 * Bus event after a shipping address was removed; noneAddress tells that none is left.
 */
public class AddressCancelEvent {
    private boolean noneAddress;

    public boolean isNoneAddress() {
        return noneAddress;
    }

    public void setNoneAddress(boolean noneAddress) {
        this.noneAddress = noneAddress;
    }
}
