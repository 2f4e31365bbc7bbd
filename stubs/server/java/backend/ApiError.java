// Stand-in for the app's backend (not available here): a refused request, answered as {"ret":ret,"text":text,"data":null}.
package backend;

/** Thrown by a handler to answer with a non-zero ret and the message the app shows. */
public final class ApiError extends Exception {
    /** The session's user_id/login_token pair is missing or was replaced by a later login. */
    public static final int NOT_LOGGED_IN = 1001;

    private final int ret;

    public ApiError(int ret, String text) {
        super(text);
        this.ret = ret;
    }

    public int ret() {
        return ret;
    }

    public String text() {
        return getMessage();
    }
}
