// Stand-in for the app's backend (not available here): one API request as the app sends it (form fields, data.params, session).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.sun.net.httpserver.Headers;

import java.util.Map;

/**
 * The form fields of one request (user_id, login_token, nonce, codeSign, timestamp, data, version, ...)
 * and the method's parameters, which the app wraps as data = {"params":{...}}.
 */
public final class Call {
    private final State state;
    private final Map<String, String> fields;
    private final Headers headers;
    private JSONObject params;

    Call(State state, Map<String, String> fields, Headers headers) {
        this.state = state;
        this.fields = fields;
        this.headers = headers;
    }

    /** The request's header (e.g. Cookie), or null when it was not sent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The posted form field, or null when it was not sent. */
    public String field(String name) {
        return fields.get(name);
    }

    /** The "params" object inside the data field; empty when there is none. */
    public JSONObject params() {
        if (params == null) {
            JSONObject found = null;
            String data = fields.get("data");
            if (data != null && !data.isEmpty()) {
                try {
                    Object parsed = JSON.parse(data);
                    if (parsed instanceof JSONObject) {
                        found = ((JSONObject) parsed).getJSONObject("params");
                    }
                } catch (RuntimeException e) {
                    found = null;
                }
            }
            params = found != null ? found : new JSONObject();
        }
        return params;
    }

    /** The user whose user_id and login_token match a live session, else null. */
    public State.User user() {
        String uid = fields.get("user_id");
        String token = fields.get("login_token");
        if (uid == null || token == null) {
            return null;
        }
        try {
            return state.sessionUser(Integer.parseInt(uid.trim()), token);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** As {@link #user()}, but refuses the request when there is no live session. */
    public State.User requireUser() throws ApiError {
        State.User user = user();
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, fields.get("login_token") == null
                    ? "请先登录" : "登录状态已失效，请重新登录");
        }
        return user;
    }

    public State state() {
        return state;
    }
}
