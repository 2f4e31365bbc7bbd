// Stand-in for the app's backend (not available here): what the app asks for as it starts and opens its five tabs.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * home/base-setting, site/start-ad, site/update-remote, user/is-join-meet, user/gold-level (MainTabActivity),
 * forum/forums (forum tab) and site/discover (discover tab). Settings, the forum list and the discover entries
 * come from the data file; the home tab's feeds are {@link HomeArea}'s, the Pai tab's side/recommend-ad is
 * {@link PaiArea}'s.
 */
final class StartArea implements Area {
    @Override
    public void install(Backend backend) {
        backend.api("home/base-setting", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject config = call.state().config();
                JSONObject data = new JSONObject(true);
                data.putAll(config.getJSONObject("base_setting"));
                State.User user = call.user();
                data.put("is_admin", user != null && user.uid == data.getIntValue("admin_uid") ? 1 : 0);
                // Web pages on these hosts get the session (the app's cookie white list).
                data.put("allowdomain", config.getJSONArray("allow_domains"));
                data.put("wap_token", user == null ? "" : call.field("login_token"));
                data.put("third_app_token", "");
                return data;
            }
        });
        backend.api("site/start-ad", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject data = new JSONObject(true);
                data.putAll(call.state().config().getJSONObject("start_ad"));
                return data;
            }
        });
        backend.api("site/update-remote", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The app sends its versionCode as version_code_android; ret 0 means "a newer one exists".
                JSONObject latest = call.state().config().getJSONObject("version");
                int current;
                try {
                    current = Integer.parseInt(call.params().getString("version_code_android").trim());
                } catch (RuntimeException e) {
                    current = 0;
                }
                if (current >= latest.getIntValue("version_code")) {
                    throw new ApiError(AccountArea.REFUSED, "当前已是最新版本");
                }
                JSONObject data = new JSONObject(true);
                data.putAll(latest);
                return data;
            }
        });
        // The update package that the version's url names: the data folder's update/<name> (on the class path).
        backend.page("/update/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/update/".length());
                InputStream in = name.isEmpty() || name.contains("/") || name.contains("..")
                        || !"GET".equals(exchange.getRequestMethod())
                        ? null : StartArea.class.getClassLoader().getResourceAsStream("update/" + name);
                if (in == null) {
                    Backend.respond(exchange, 404, "text/plain; charset=utf-8",
                            ("no such update: " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] body;
                try {
                    body = in.readAllBytes();
                } finally {
                    in.close();
                }
                Backend.respond(exchange, 200, "application/vnd.android.package-archive", body);
            }
        });
        backend.api("user/is-join-meet", new Handler() {
            @Override
            public Object handle(Call call) {
                State.User user = call.user();
                synchronized (call.state()) {
                    return user != null && user.joinedMeet ? 1 : 0;
                }
            }
        });
        backend.api("user/gold-level", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The drawer's wallet, gold, level and sign-in row.
                State state = call.state();
                State.User user = call.requireUser();
                JSONObject config = state.config();
                JSONObject setting = config.getJSONObject("base_setting");
                JSONObject data = new JSONObject(true);
                synchronized (state) {
                    data.put("balance", String.format("%d.%02d", user.balanceFen / 100, user.balanceFen % 100));
                    data.put("gold_num", String.valueOf(user.gold));
                    data.put("u_level_num", String.valueOf(user.level));
                    String levelName = "";
                    for (Object o : config.getJSONArray("levels")) {
                        JSONObject level = (JSONObject) o;
                        if (level.getIntValue("level") == user.level) {
                            levelName = level.getString("name");
                        }
                    }
                    data.put("u_level_name", levelName);
                }
                data.put("gold_name", setting.getString("gold_name"));
                data.put("gold_url", setting.getString("gold_url"));
                JSONObject pages = config.getJSONObject("pages");
                PagesArea.Records signs = PagesArea.records(state);
                int days = signs.signDaysInRow(user.uid);
                data.put("level_name", "等级");
                data.put("level_url", pages.getString("level_url"));
                data.put("assign_name", "签到");
                data.put("assign_str", days > 0 ? "连续" + days + "天" : "");
                data.put("assign_url", pages.getString("assign_url"));
                data.put("is_assign", signs.signedToday(user.uid) ? 1 : 0);
                synchronized (state) {
                    data.put("reward_txt", user.rewardText);
                }
                return data;
            }
        });
        backend.api("forum/forums", new Handler() {
            @Override
            public Object handle(Call call) {
                State state = call.state();
                State.User user = call.user();
                JSONArray forums = new JSONArray();
                for (Object o : state.config().getJSONArray("forums")) {
                    JSONObject parent = (JSONObject) o;
                    JSONObject forum = new JSONObject(true);
                    forum.put("fid", parent.getString("fid"));
                    forum.put("name", parent.getString("name"));
                    forum.put("showextra", 0);
                    JSONArray subs = new JSONArray();
                    for (Object s : parent.getJSONArray("subforum")) {
                        JSONObject child = (JSONObject) s;
                        int fid = child.getIntValue("fid");
                        JSONObject sub = new JSONObject(true);
                        sub.put("fid", String.valueOf(fid));
                        sub.put("name", child.getString("name"));
                        sub.put("logo", child.getString("logo"));
                        sub.put("default_order", child.getIntValue("default_order"));
                        sub.put("favors", state.forumFollowers(fid));
                        sub.put("isfavor", user != null && state.isForumFollowed(user.uid, fid) ? 1 : 0);
                        subs.add(sub);
                    }
                    forum.put("subforum", subs);
                    forums.add(forum);
                }
                JSONObject data = new JSONObject();
                data.put("forums", forums);
                return data;
            }
        });
        backend.api("site/discover", new Handler() {
            @Override
            public Object handle(Call call) {
                return call.state().config().getJSONArray("discover").clone();
            }
        });
    }
}
