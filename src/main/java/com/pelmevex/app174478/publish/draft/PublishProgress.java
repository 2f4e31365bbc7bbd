package com.pelmevex.app174478.publish.draft;

/**
 * Result of a payment, posted on the bus by the pay screen: resultCode is the pay result code
 * (9000 paid), message its text and orderId the id of the paid order.
 */
public class PublishProgress {
    private int resultCode;
    private String message;
    private int orderId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * The id of the paid order.
     */
    public int getOrderId() {
        return orderId;
    }
}
