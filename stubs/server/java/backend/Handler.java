// Stand-in for the app's backend (not available here): one API endpoint.
package backend;

/**
 * Answers one API path. The returned object becomes "data" of {"ret":0,"text":"","data":...};
 * an {@link ApiError} becomes {"ret":ret,"text":text,"data":null}.
 */
public interface Handler {
    Object handle(Call call) throws ApiError;
}
