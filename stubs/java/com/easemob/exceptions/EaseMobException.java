// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }
}
