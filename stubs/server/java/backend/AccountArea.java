// Stand-in for the app's backend (not available here): accounts (register by phone, login by password, SMS or third-party sign-in, session status, avatar).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

/**
 * user/allow-open-image-verifycode, user/send-verify-code, user/check-verify-code, user/check-username,
 * user/register, user/login, user/send-for-login, user/verifycode-login, user/third-login,
 * user/bind-platform-account, user/user-status, user/default-avatar and user/remote-avatar; and, in the
 * account settings, wallet/third-party (which sign-ins are bound) and user/bind-third-platform. Form rules
 * follow the app's own checks (util.StringUtils: user names of 2-20 letters, digits, '_' or CJK;
 * passwords of 6-16 non-space characters; 11-digit phones).
 */
final class AccountArea implements Area {
    /** ret of user/send-verify-code when the phone already has an account (the app opens its bind dialog). */
    static final int PHONE_TAKEN = 705;
    /**
     * Code of every refusal in this area except the two taken/unbound cases: the malformed fields
     * and failed checks below all throw with it.
     */
    static final int REFUSED = 1;
    /** ret of user/third-login when the sign-in is bound to no account yet (the app goes on to bind a phone). */
    static final int THIRD_NOT_BOUND = 1008;
    /** The third-party sign-in types the app sends (util.ThirdPartyLogin). */
    private static final Pattern THIRD_TYPE = Pattern.compile("^(qq|wechat|sinaweibo)$");
    /** The account settings number the platforms: third 1 = QQ, 2 = WeChat, 3 = Weibo. */
    private static final String[] THIRD_BY_NUMBER = {null, "qq", "wechat", "sinaweibo"};

    /**
     * Checked against the trimmed name: 2 to 20 characters from the CJK range U+4E00 to U+9FA5,
     * ASCII letters, digits or '_'. So "ab" passes, while "a" and "a b" fail.
     */
    private static final Pattern USERNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}$");
    /**
     * Six to sixteen characters with no whitespace anywhere. "abc 123" fails on its space, and a
     * 17-character password fails on length.
     */
    static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    /**
     * A '1' then exactly ten digits. "13800000000" passes; "+8613800000000" or a 10-digit number
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * Each handler reads call.params(). It returns the response data, or null when there is none,
     * or throws ApiError with one of the codes above.
     */
    @Override
    public void install(Backend backend) {
        backend.api("user/allow-open-image-verifycode", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject data = new JSONObject();
                // getIntValue gives 0 when the account config has no image_verify_code key.
                data.put("open", call.state().config().getJSONObject("account").getIntValue("image_verify_code"));
                return data;
            }
        });
        backend.api("user/send-verify-code", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Checks run in a fixed order: phone format, the image code, the type, then
                // whether the phone is free. A bad phone is refused before the image code is
                // looked at.
                String phone = phone(call);
                AuthCodeArea.check(call, call.params().getString("code"));
                // A missing type reads as 0, which is accepted.
                int type = call.params().getIntValue("type");
                if (type != 0 && type != 4) {
                    throw new ApiError(REFUSED, "不支持的验证码类型");
                }
                // This route only serves phones with no account; send-for-login requires the
                // opposite.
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
                // register later refuses a phone unless state.isPhoneVerified(phone) holds.
                if (!call.state().verifySmsCode(phone, call.params().getString("verifyCode"))) {
                    throw new ApiError(REFUSED, "验证码错误");
                }
                return null;
            }
        });
        backend.api("user/check-username", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The same check is made again by user/register, since the name is only reserved
                // when the user is added.
                checkUsername(call.state(), call.params().getString("username"));
                return null;
            }
        });
        backend.api("user/register", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                // Missing name or password becomes "" so the checks below never see null.
                String username = p.getString("username") == null ? "" : p.getString("username").trim();
                String password = p.getString("password") == null ? "" : p.getString("password").trim();
                String phone = phone(call);
                checkUsername(call.state(), username);
                // needBindThird 1: the account is made after a third-party sign-in, which it is bound
                // to; it may have no password (then it signs in through that platform or by SMS).
                boolean bindThird = p.getIntValue("needBindThird") == 1;
                // type and openId are validated, and can refuse the request, only when
                // needBindThird is 1; otherwise they stay null.
                String type = bindThird ? thirdType(p.getString("weiboType")) : null;
                String openId = bindThird ? openId(p.getString("openId")) : null;
                // The password rule is skipped only for a third-party registration with an empty
                // password. bindThird with "" passes, bindThird with "abc" is refused, and a plain
                // registration with "" is refused.
                if (!(bindThird && password.isEmpty()) && !PASSWORD.matcher(password).matches()) {
                    throw new ApiError(REFUSED, "密码须为6-16位，不含空格");
                }
                // A missing gender reads as 0 and is refused, so the app must send 1 or 2.
                int gender = p.getIntValue("gender");
                if (gender != 1 && gender != 2) {
                    throw new ApiError(REFUSED, "请选择性别");
                }
                State state = call.state();
                State.User user;
                // The phone, verification and binding checks run in one block with the writes,
                // under the state's monitor. A concurrent request that also locks state waits,
                // then sees this user and gets PHONE_TAKEN.
                synchronized (state) {
                    if (state.userByPhone(phone) != null) {
                        throw new ApiError(PHONE_TAKEN, "该手机号已被注册");
                    }
                    if (!state.isPhoneVerified(phone)) {
                        throw new ApiError(REFUSED, "请先验证手机号");
                    }
                    if (bindThird && state.thirdPartyUser(type, openId) != null) {
                        throw new ApiError(REFUSED, "该第三方账号已绑定其他账号");
                    }
                    state.usePhone(phone);
                    user = state.addUser(username, password, phone, gender);
                    if (bindThird) {
                        state.bindThirdParty(type, openId, user);
                    }
                }
                // Registration signs the new user in at once, with the same response shape as the
                // login routes.
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String name = call.params().getString("username");
                String password = call.params().getString("password");
                State state = call.state();
                // The name is tried first as a user name, then as a phone, both trimmed; the
                // password is compared as sent.
                State.User user = name == null ? null : state.userByName(name.trim());
                if (user == null && name != null) {
                    user = state.userByPhone(name.trim());
                }
                // An account made through a third-party sign-in with an empty password can never
                // pass here. Unknown user and wrong password give the same message.
                if (user == null || password == null || user.password.isEmpty() || !user.password.equals(password)) {
                    throw new ApiError(REFUSED, "用户名或密码错误");
                }
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/send-for-login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Unlike send-verify-code there is no type field, and the phone must already have
                // an account.
                String phone = phone(call);
                AuthCodeArea.check(call, call.params().getString("code"));
                if (call.state().userByPhone(phone) == null) {
                    throw new ApiError(REFUSED, "该手机号尚未注册");
                }
                String code = call.state().newSmsCode(phone);
                System.out.println("backend: SMS code for " + phone + ": " + code);
                return null;
            }
        });
        backend.api("user/verifycode-login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // An unregistered phone is refused before the code is compared.
                String phone = phone(call);
                State state = call.state();
                State.User user = state.userByPhone(phone);
                if (user == null) {
                    throw new ApiError(REFUSED, "该手机号尚未注册");
                }
                if (!state.verifySmsCode(phone, call.params().getString("code"))) {
                    throw new ApiError(REFUSED, "验证码错误");
                }
                // As in register, usePhone is called after the phone's code has been accepted and
                // before the login.
                state.usePhone(phone);
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/third-login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String type = thirdType(call.params().getString("weiboType"));
                String openId = openId(call.params().getString("openId"));
                State state = call.state();
                State.User user = state.thirdPartyUser(type, openId);
                // The app answers this code by registering with needBindThird 1 and the same
                // weiboType and openId.
                if (user == null) {
                    throw new ApiError(THIRD_NOT_BOUND, "首次登录，请绑定手机号");
                }
                return loginData(state, user, state.login(user));
            }
        });
        backend.api("user/bind-platform-account", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                // Lower-case keys weibotype and openid here, unlike weiboType and openId in
                // third-login and register.
                String type = thirdType(p.getString("weibotype"));
                String openId = openId(p.getString("openid"));
                String name = p.getString("username") == null ? "" : p.getString("username").trim();
                String password = p.getString("password");
                State state = call.state();
                synchronized (state) {
                    // Same name-then-phone lookup and password rule as user/login, so the
                    // account's password is required to bind.
                    State.User user = state.userByName(name);
                    if (user == null) {
                        user = state.userByPhone(name);
                    }
                    if (user == null || password == null || user.password.isEmpty() || !user.password.equals(password)) {
                        throw new ApiError(REFUSED, "用户名或密码错误");
                    }
                    // The message tells whether the platform account is already on this user or on
                    // someone else.
                    State.User bound = state.thirdPartyUser(type, openId);
                    if (bound != null) {
                        throw new ApiError(REFUSED, bound == user ? "该第三方账号已绑定此账号" : "该第三方账号已绑定其他账号");
                    }
                    // Together with the check above, a platform account binds at most one user,
                    // and a user holds at most one account per platform, as far as these routes
                    // go.
                    if (state.hasThirdParty(user.uid, type)) {
                        throw new ApiError(REFUSED, "此账号已绑定其他同类第三方账号");
                    }
                    state.bindThirdParty(type, openId, user);
                }
                return null;
            }
        });
        backend.api("wallet/third-party", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                // fastjson's ordered object keeps the three flags in insertion order.
                JSONObject data = new JSONObject(true);
                data.put("is_bind_qq", call.state().hasThirdParty(user.uid, "qq") ? 1 : 0);
                data.put("is_bind_wx", call.state().hasThirdParty(user.uid, "wechat") ? 1 : 0);
                data.put("is_bind_wb", call.state().hasThirdParty(user.uid, "sinaweibo") ? 1 : 0);
                return data;
            }
        });
        backend.api("user/bind-third-platform", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // type 0 binds the signed-in platform account (openid) to the user, 1 unbinds it.
                State.User user = call.requireUser();
                // third maps through THIRD_BY_NUMBER; for example 2 gives "wechat". A missing
                // third reads as 0, and 0 or 4 is refused.
                int third = call.params().getIntValue("third");
                if (third < 1 || third >= THIRD_BY_NUMBER.length) {
                    throw new ApiError(REFUSED, "不支持的第三方登录方式");
                }
                String type = THIRD_BY_NUMBER[third];
                State state = call.state();
                synchronized (state) {
                    // Only type 1 unbinds; any other value, including a missing one (0), takes the
                    // bind path.
                    if (call.params().getIntValue("type") == 1) {
                        if (!state.hasThirdParty(user.uid, type)) {
                            throw new ApiError(REFUSED, "尚未绑定");
                        }
                        // Keeps a phoneless account from losing its last sign-in. With only QQ
                        // bound the count is 1 and the unbind is refused; with QQ and WeChat it is
                        // 2 and allowed. The password is not considered.
                        if ((user.phone == null || user.phone.isEmpty()) && thirdPartyCount(state, user) == 1) {
                            throw new ApiError(REFUSED, "请先绑定手机号");
                        }
                        state.unbindThirdParty(user.uid, type);
                        return null;
                    }
                    // The bind path repeats the two checks of bind-platform-account, then stores
                    // the nickname for the new binding.
                    String openId = openId(call.params().getString("openid"));
                    State.User bound = state.thirdPartyUser(type, openId);
                    if (bound != null) {
                        throw new ApiError(REFUSED, bound == user ? "该第三方账号已绑定此账号" : "该第三方账号已绑定其他账号");
                    }
                    if (state.hasThirdParty(user.uid, type)) {
                        throw new ApiError(REFUSED, "此账号已绑定其他同类第三方账号");
                    }
                    state.bindThirdParty(type, openId, user);
                    state.nameThirdParty(type, openId, call.params().getString("nickname"));
                }
                return null;
            }
        });
        backend.api("user/default-avatar", new Handler() {
            @Override
            public Object handle(Call call) {
                // The avatar that new accounts start with; empty: the app uses its own bundled one.
                JSONObject data = new JSONObject();
                // A missing default_avatar key gives null, sent as "".
                String url = call.state().config().getJSONObject("account").getString("default_avatar");
                data.put("avatar_url", url == null ? "" : url);
                return data;
            }
        });
        backend.api("user/remote-avatar", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // uploadtype 1: remote_avatar is the key under which the app put the picture in the
                // upload store (UploadArea); that file becomes the user's avatar.
                State.User user = call.requireUser();
                String key = call.params().getString("remote_avatar");
                key = key == null ? "" : key.trim();
                // A key holding "/" or ".." is refused, so it can only name a single entry of the
                // upload store. "../x" and "a/b" fail, as does any uploadtype other than 1.
                if (call.params().getIntValue("uploadtype") != 1 || key.isEmpty() || key.contains("/") || key.contains("..")) {
                    throw new ApiError(REFUSED, "头像上传失败");
                }
                // fileUrl gives null when the store has no file under the key, and the avatar is
                // then left unchanged.
                String icon = UploadArea.fileUrl(call.state(), key);
                if (icon == null) {
                    throw new ApiError(REFUSED, "头像文件不存在，请重新上传");
                }
                // The write is made under the state's monitor, as the other account writes are.
                synchronized (call.state()) {
                    user.faceurl = icon;
                }
                JSONObject data = new JSONObject();
                data.put("icon", icon);
                return data;
            }
        });
        backend.api("user/user-status", new Handler() {
            @Override
            public Object handle(Call call) {
                // The app reports foreground (1) / background (0) here and reads login_status:
                // 0 = its login_token is no longer the live one (a later login replaced it).
                State.User user = call.user();
                JSONObject data = new JSONObject();
                // login_status is 1 exactly when call.user() resolves a user for this request.
                data.put("login_status", user == null ? 0 : 1);
                // online changes only when status is sent: 0 stores 0, and any other value stores
                // 1.
                if (user != null && call.params().containsKey("status")) {
                    synchronized (call.state()) {
                        user.online = call.params().getIntValue("status") == 0 ? 0 : 1;
                    }
                }
                return data;
            }
        });
    }

    /** The request's phone (trimmed), refused unless it is 11 digits from 1. */
    static String phone(Call call) throws ApiError {
        String phone = call.params().getString("phone");
        // A missing phone becomes "" and fails the pattern with the same message as a malformed
        // one.
        phone = phone == null ? "" : phone.trim();
        if (!PHONE.matcher(phone).matches()) {
            throw new ApiError(REFUSED, "请输入正确的11位手机号");
        }
        return phone;
    }

    private static int thirdPartyCount(State state, State.User user) {
        int count = 0;
        // Index 0 of THIRD_BY_NUMBER is null and is skipped, so the count covers the three
        // platforms and ranges 0 to 3.
        for (int i = 1; i < THIRD_BY_NUMBER.length; i++) {
            if (state.hasThirdParty(user.uid, THIRD_BY_NUMBER[i])) {
                count++;
            }
        }
        return count;
    }

    private static String thirdType(String type) throws ApiError {
        // The match is exact and case-sensitive with no trimming, so " qq" or "QQ" is refused.
        if (type == null || !THIRD_TYPE.matcher(type).matches()) {
            throw new ApiError(REFUSED, "不支持的第三方登录方式");
        }
        return type;
    }

    private static String openId(String openId) throws ApiError {
        // The literal text "null" counts as missing. The id is returned trimmed, so " abc " and
        // "abc" name the same platform account.
        if (openId == null || openId.trim().isEmpty() || "null".equals(openId)) {
            throw new ApiError(REFUSED, "第三方授权信息无效");
        }
        return openId.trim();
    }

    private static void checkUsername(State state, String username) throws ApiError {
        // Both the pattern and the taken check use the trimmed name, so " ab " collides with an
        // existing "ab".
        if (username == null || !USERNAME.matcher(username.trim()).matches()) {
            throw new ApiError(REFUSED, "用户名须为2-20位汉字、字母、数字或下划线");
        }
        if (state.userByName(username.trim()) != null) {
            throw new ApiError(REFUSED, "该用户名已被注册");
        }
    }

    /** The logged-in user as the app stores it (entity.UserDataEntity). */
    static JSONObject loginData(State state, State.User user, String token) {
        // The fields are read under the state's monitor, so a writer that also locks state cannot
        // change the user halfway through the snapshot. The keys keep this insertion order.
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
            // rename_card, vipid and has_received are fixed values; this area keeps no data for
            // them.
            data.put("rename_card", "");
            data.put("vipid", 0);
            data.put("login_token", token);
            // The chat password (the chat user name is the uid).
            data.put("easemob", user.chatPassword);
            // The forum attachment upload is authorised with the session token.
            data.put("bbstoken", token);
            data.put("bbscookievalue", token);
            data.put("has_received", 0);
        }
        return data;
    }
}
