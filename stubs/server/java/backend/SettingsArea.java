// Stand-in for the app's backend (not available here): the settings screens (password change and reset, privacy, reward thank-you text, channel number).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * user/change-pwd, user/send-my-verify-code (an SMS code to the signed-in user's own phone), user/reset-pwd
 * (a new password with that code), meet/privacy-get and meet/privacy-status (who sees the user's dating
 * profile: 0 everyone, 1 friends, 2 nobody), user/set-reward-text (the thank-you text that user/gold-level
 * hands back as reward_txt), and the about screen's site/is-new-install and site/fill-channel (a device
 * counts as a new install until it has filled in a channel number). Feedback is a thread in the feedback
 * forum of base_setting, published through forum/post-new-thread (UploadArea).
 */
final class SettingsArea implements Area {

    @Override
    public void install(Backend backend) {
        // The channel number each device filled in.
        final Map<String, String> channels = new HashMap<String, String>();
        backend.api("user/change-pwd", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                String old = call.params().getString("old_pwd");
                String password = newPassword(call.params().getString("new_pwd"));
                synchronized (call.state()) {
                    if (old == null || user.password.isEmpty() || !user.password.equals(old)) {
                        throw new ApiError(AccountArea.REFUSED, "原密码错误");
                    }
                    user.password = password;
                }
                return null;
            }
        });
        backend.api("user/send-my-verify-code", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                AuthCodeArea.check(call, call.params().getString("code"));
                String phone = user.phone;
                if (phone == null || phone.isEmpty()) {
                    throw new ApiError(AccountArea.REFUSED, "请先绑定手机号");
                }
                String code = call.state().newSmsCode(phone);
                // There is no SMS gateway: the code is "sent" to the server's console.
                System.out.println("backend: SMS code for " + phone + ": " + code);
                return null;
            }
        });
        backend.api("user/reset-pwd", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                String password = newPassword(call.params().getString("pwd"));
                State state = call.state();
                synchronized (state) {
                    if (user.phone == null || !state.verifySmsCode(user.phone, call.params().getString("sms_code"))) {
                        throw new ApiError(AccountArea.REFUSED, "验证码错误");
                    }
                    state.usePhone(user.phone);
                    user.password = password;
                }
                return null;
            }
        });
        backend.api("meet/privacy-get", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject data = new JSONObject(true);
                synchronized (call.state()) {
                    data.put("privacy_status", user.privacyStatus);
                    data.put("join_status_me", user.joinedMeet ? 1 : 0);
                }
                return data;
            }
        });
        backend.api("meet/privacy-status", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int status = call.params().getIntValue("val");
                if (status < 0 || status > 2) {
                    throw new ApiError(AccountArea.REFUSED, "不支持的可见范围");
                }
                synchronized (call.state()) {
                    user.privacyStatus = status;
                }
                return null;
            }
        });
        backend.api("user/set-reward-text", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                String text = call.params().getString("text");
                text = text == null ? "" : text.trim();
                if (text.isEmpty()) {
                    throw new ApiError(AccountArea.REFUSED, "打赏文字不能为空");
                }
                synchronized (call.state()) {
                    user.rewardText = text;
                }
                return null;
            }
        });
        backend.api("site/is-new-install", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject data = new JSONObject();
                synchronized (channels) {
                    data.put("is_new_install", channels.containsKey(device(call)) ? 0 : 1);
                }
                return data;
            }
        });
        backend.api("site/fill-channel", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                String channel = call.params().getString("channel");
                if (channel == null || channel.trim().isEmpty()) {
                    throw new ApiError(AccountArea.REFUSED, "请输入渠道号");
                }
                synchronized (channels) {
                    if (channels.containsKey(device(call))) {
                        throw new ApiError(AccountArea.REFUSED, "该设备已填写渠道号");
                    }
                    channels.put(device(call), channel.trim());
                }
                return null;
            }
        });
    }

    private static String device(Call call) {
        String device = call.field("device");
        return device == null ? "" : device;
    }

    private static String newPassword(String password) throws ApiError {
        if (password == null || !AccountArea.PASSWORD.matcher(password).matches()) {
            throw new ApiError(AccountArea.REFUSED, "密码须为6-16位，不含空格");
        }
        return password;
    }
}
