package com.pelmevex.app174478.publish.draft;

/**
 * Result of a payment, posted on the bus by the pay screen: progress is the pay result code
 * (9000 paid), message its text and total the id of the paid order. getStatus() reads the code and
 * getTargetId() the order id as well.
 */
public class PublishProgress {
    private int progress;
    private String message;
    private int total;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The pay result code (same as getProgress()).
     */
    public int getStatus() {
        return progress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The id of the paid order.
     */
    public int getTargetId() {
        return total;
    }
}
