// Stand-in for the app's backend (not available here): my account and profile (basic and dating profile, phone change, my threads, replies and collections).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * The screens of "my account and profile".
 * <ul>
 * <li>user/edit: one field of my basic profile (nickname, gender 1 or 2, birthday yyyy/MM/dd, signature);
 * it answers, as user/profile-judge does, how complete the profile is (avatar, nickname, gender,
 * birthday, signature: profile_done 1 when all are set, else profile_percent).</li>
 * </ul>
 */
final class MyArea implements Area {
    static final int REFUSED = 1;
    private static final Pattern BIRTHDAY = Pattern.compile("^\\d{4}/\\d{2}/\\d{2}$");

    @Override
    public void install(Backend backend) {
        backend.api("user/profile-judge", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return completeness(call.state(), call.requireUser());
            }
        });
        backend.api("user/edit", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                String nickname = p.getString("nickname");
                String gender = p.getString("gender");
                String birthday = p.getString("birthday");
                String sign = p.getString("sign");
                if (p.containsKey("phone")) {
                    throw new ApiError(REFUSED, "请通过短信验证码更换手机号");
                }
                if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 20)) {
                    throw new ApiError(REFUSED, "昵称须为1-20个字");
                }
                if (gender != null && !"1".equals(gender.trim()) && !"2".equals(gender.trim())) {
                    throw new ApiError(REFUSED, "性别只能是男或女");
                }
                if (birthday != null && !isPastDate(birthday.trim())) {
                    throw new ApiError(REFUSED, "生日格式不正确");
                }
                if (sign != null && sign.length() > 100) {
                    throw new ApiError(REFUSED, "签名不能超过100个字");
                }
                synchronized (call.state()) {
                    if (nickname != null) {
                        user.nickname = nickname.trim();
                    }
                    if (gender != null) {
                        user.gender = Integer.parseInt(gender.trim());
                    }
                    if (birthday != null) {
                        user.birthday = birthday.trim();
                    }
                    if (sign != null) {
                        user.sign = sign;
                    }
                }
                return completeness(call.state(), user);
            }
        });
    }

    /** user/profile-judge's answer: whether avatar, nickname, gender, birthday and signature are all set. */
    static JSONObject completeness(State state, State.User user) {
        int done = 0;
        synchronized (state) {
            String[] parts = {user.faceurl, user.nickname, user.gender == 0 ? "" : "g", user.birthday, user.sign};
            for (String part : parts) {
                if (part != null && !part.trim().isEmpty()) {
                    done++;
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("profile_done", done == 5 ? 1 : 0);
        data.put("profile_percent", done == 5 ? "" : "资料完善度" + done * 20 + "%");
        data.put("profile_url", "");
        return data;
    }

    private static boolean isPastDate(String date) {
        if (!BIRTHDAY.matcher(date).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format.setLenient(false);
        try {
            return format.parse(date).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
