// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }
}
