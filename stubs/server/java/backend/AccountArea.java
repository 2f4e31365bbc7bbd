// Stand-in for the app's backend (not available here): the account core (register by phone, login, session status).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

/**
 * user/allow-open-image-verifycode, user/send-verify-code, user/check-verify-code, user/check-username,
 * user/register, user/login and user/user-status. Form rules follow the app's own checks
 * (util.StringUtils: user names of 2-20 letters, digits, '_' or CJK; passwords of 6-16 non-space
 * characters; 11-digit phones).
 */
final class AccountArea implements Area {
    /** ret of user/send-verify-code when the phone already has an account (the app opens its bind dialog). */
    static final int PHONE_TAKEN = 705;
    static final int REFUSED = 1;

    private static final Pattern USERNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    @Override
    public void install(Backend backend) {
        backend.api("user/allow-open-image-verifycode", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject data = new JSONObject();
                data.put("open", call.state().config().getJSONObject("account").getIntValue("image_verify_code"));
                return data;
            }
        });
        backend.api("user/send-verify-code", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String phone = phone(call);
                int type = call.params().getIntValue("type");
                if (type != 0 && type != 4) {
                    throw new ApiError(REFUSED, "不支持的验证码类型");
                }
                if (call.state().userByPhone(phone) != null) {
                    throw new ApiError(PHONE_TAKEN, "该手机号已被注册");
                }
                String code = call.state().newSmsCode(phone);
                // There is no SMS gateway: the code is "sent" to the server's console.
                System.out.println("backend: SMS code for " + phone + ": " + code);
                return null;
            }
        });
        backend.api("user/check-verify-code", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String phone = phone(call);
                if (!call.state().verifySmsCode(phone, call.params().getString("verifyCode"))) {
                    throw new ApiError(REFUSED, "验证码错误");
                }
                return null;
            }
        });
        backend.api("user/check-username", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                checkUsername(call.state(), call.params().getString("username"));
                return null;
            }
        });
        backend.api("user/register", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                String username = p.getString("username") == null ? "" : p.getString("username").trim();
                String password = p.getString("password") == null ? "" : p.getString("password").trim();
                String phone = phone(call);
                checkUsername(call.state(), username);
                if (!PASSWORD.matcher(password).matches()) {
                    throw new ApiError(REFUSED, "密码须为6-16位，不含空格");
                }
                int gender = p.getIntValue("gender");
                if (gender != 1 && gender != 2) {
                    throw new ApiError(REFUSED, "请选择性别");
                }
                State state = call.state();
                State.User user;
                synchronized (state) {
                    if (state.userByPhone(phone) != null) {
                        throw new ApiError(PHONE_TAKEN, "该手机号已被注册");
                    }
                    if (!state.isPhoneVerified(phone)) {
                        throw new ApiError(REFUSED, "请先验证手机号");
                    }
                    state.usePhone(phone);
                    user = state.addUser(username, password, phone, gender);
                }
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String name = call.params().getString("username");
                String password = call.params().getString("password");
                State state = call.state();
                State.User user = name == null ? null : state.userByName(name.trim());
                if (user == null && name != null) {
                    user = state.userByPhone(name.trim());
                }
                if (user == null || password == null || !user.password.equals(password)) {
                    throw new ApiError(REFUSED, "用户名或密码错误");
                }
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/user-status", new Handler() {
            @Override
            public Object handle(Call call) {
                // The app reports foreground (1) / background (0) here and reads login_status:
                // 0 = its login_token is no longer the live one (a later login replaced it).
                State.User user = call.user();
                JSONObject data = new JSONObject();
                data.put("login_status", user == null ? 0 : 1);
                if (user != null && call.params().containsKey("status")) {
                    synchronized (call.state()) {
                        user.online = call.params().getIntValue("status") == 0 ? 0 : 1;
                    }
                }
                return data;
            }
        });
    }

    private static String phone(Call call) throws ApiError {
        String phone = call.params().getString("phone");
        phone = phone == null ? "" : phone.trim();
        if (!PHONE.matcher(phone).matches()) {
            throw new ApiError(REFUSED, "请输入正确的11位手机号");
        }
        return phone;
    }

    private static void checkUsername(State state, String username) throws ApiError {
        if (username == null || !USERNAME.matcher(username.trim()).matches()) {
            throw new ApiError(REFUSED, "用户名须为2-20位汉字、字母、数字或下划线");
        }
        if (state.userByName(username.trim()) != null) {
            throw new ApiError(REFUSED, "该用户名已被注册");
        }
    }

    /** The logged-in user as the app stores it (entity.UserDataEntity). */
    static JSONObject loginData(State state, State.User user, String token) {
        JSONObject data = new JSONObject(true);
        synchronized (state) {
            data.put("uid", user.uid);
            data.put("username", user.username);
            data.put("nickname", user.nickname);
            data.put("faceurl", user.faceurl);
            data.put("phone", user.phone);
            data.put("gender", user.gender);
            data.put("birthday", user.birthday);
            data.put("sign", user.sign);
            data.put("level", user.level);
            data.put("rename_card", "");
            data.put("vipid", 0);
            data.put("login_token", token);
            // No chat server here, so no chat account.
            data.put("easemob", "");
            // The forum attachment upload is authorised with the session token.
            data.put("bbstoken", token);
            data.put("bbscookievalue", token);
            data.put("has_received", 0);
        }
        return data;
    }
}
