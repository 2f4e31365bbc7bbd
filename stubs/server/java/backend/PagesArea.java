// Stand-in for the app's backend (not available here): the web pages the app opens in its web view (sign-in, gold, level, mall, invite, find password) and the tap statistics of ads and discover entries.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Pages under /wap/ (their addresses are in backend.json: base_setting gold_url, mall_url, invite_url;
 * pages assign_url, level_url; the app's find_password_url string). A page knows the user by the
 * wap_token cookie that the app's web view sets (the login_token that home/base-setting hands out).
 * Forms post back to the same page. The app injects its JS bridge as window.QFH5 and calls the page's
 * QFH5ready() once the page has loaded; pages use it where the app must act (refresh the drawer's
 * gold after a sign-in, share the invite, close after a password reset, open the login screen).
 * <p>
 * Also log/advert (ad taps, AdStatisticsUtils) and log/discover (discover entry taps), recorded in
 * {@link Records}.
 */
public final class PagesArea implements Area {
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Map<State, Records> RECORDS = Collections.synchronizedMap(new WeakHashMap<State, Records>());

    /** What the pages and logs of one server recorded. */
    public static final class Records {
        private final Map<Integer, TreeSet<LocalDate>> signIns = new HashMap<Integer, TreeSet<LocalDate>>();
        private final List<JSONObject> adverts = new ArrayList<JSONObject>();
        private final List<JSONObject> discoverTaps = new ArrayList<JSONObject>();

        public synchronized boolean signedToday(int uid) {
            TreeSet<LocalDate> days = signIns.get(uid);
            return days != null && days.contains(LocalDate.now());
        }

        /** Days signed in a row, up to today (or yesterday, when today is not signed yet). */
        public synchronized int signDaysInRow(int uid) {
            TreeSet<LocalDate> days = signIns.get(uid);
            if (days == null) {
                return 0;
            }
            LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
            int count = 0;
            while (days.contains(day)) {
                count++;
                day = day.minusDays(1);
            }
            return count;
        }

        /** The user's sign-in days, oldest first. */
        public synchronized List<LocalDate> signIns(int uid) {
            TreeSet<LocalDate> days = signIns.get(uid);
            return days == null ? new ArrayList<LocalDate>() : new ArrayList<LocalDate>(days);
        }

        /** False when the user already signed in today. */
        synchronized boolean signIn(int uid) {
            TreeSet<LocalDate> days = signIns.get(uid);
            if (days == null) {
                days = new TreeSet<LocalDate>();
                signIns.put(uid, days);
            }
            return days.add(LocalDate.now());
        }

        /** Reported ad taps: id, action, position, source, uid (0 when logged out). */
        public synchronized List<JSONObject> adverts() {
            return new ArrayList<JSONObject>(adverts);
        }

        /** Reported discover entry taps: id, action, uid. */
        public synchronized List<JSONObject> discoverTaps() {
            return new ArrayList<JSONObject>(discoverTaps);
        }

        synchronized void add(List<JSONObject> log, JSONObject entry) {
            log.add(entry);
        }
    }

    /** The records of the server whose state this is. */
    public static Records records(State state) {
        synchronized (RECORDS) {
            Records records = RECORDS.get(state);
            if (records == null) {
                records = new Records();
                RECORDS.put(state, records);
            }
            return records;
        }
    }

    @Override
    public void install(final Backend backend) {
        final State state = backend.state();
        final Records records = records(state);
        final JSONObject pages = state.config().getJSONObject("pages");

        backend.page("/wap/sign", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                if (user == null) {
                    return loginFirst("每日签到");
                }
                int gold = pages.getIntValue("sign_gold");
                String goldName = goldName(state);
                StringBuilder body = new StringBuilder();
                String script = "";
                if (isPost(exchange)) {
                    if (records.signIn(user.uid)) {
                        synchronized (state) {
                            user.gold += gold;
                        }
                        body.append("<p id=\"result\">签到成功，获得").append(gold).append(goldName).append("</p>");
                        // The drawer shows gold and the sign-in state: the app fetches them again.
                        script = "function QFH5ready(){QFH5.shouldUpdateGoldLevel();}";
                    } else {
                        body.append("<p id=\"result\">今天已经签到过了</p>");
                    }
                }
                int userGold;
                synchronized (state) {
                    userGold = user.gold;
                }
                body.append("<p>").append(esc(user.username)).append("，已连续签到")
                        .append(records.signDaysInRow(user.uid)).append("天</p>");
                body.append("<p>").append(goldName).append("：").append(userGold).append("</p>");
                if (records.signedToday(user.uid)) {
                    body.append("<p>今日已签到</p>");
                } else {
                    body.append("<form method=\"post\"><button type=\"submit\">签到（+").append(gold)
                            .append(goldName).append("）</button></form>");
                }
                return html("每日签到", body.toString(), script);
            }
        });

        backend.page("/wap/gold", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                String goldName = goldName(state);
                if (user == null) {
                    return loginFirst("我的" + goldName);
                }
                int gold;
                synchronized (state) {
                    gold = user.gold;
                }
                StringBuilder body = new StringBuilder();
                body.append("<p>").append(esc(user.username)).append("的").append(goldName).append("：")
                        .append(gold).append("</p>");
                body.append("<h3>签到记录</h3><ul>");
                List<LocalDate> days = records.signIns(user.uid);
                for (int i = days.size() - 1; i >= 0; i--) {
                    body.append("<li>").append(days.get(i)).append(" 签到 +").append(pages.getIntValue("sign_gold"))
                            .append("</li>");
                }
                body.append("</ul>");
                if (days.isEmpty()) {
                    body.append("<p>还没有记录</p>");
                }
                return html("我的" + goldName, body.toString(), "");
            }
        });

        backend.page("/wap/level", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                if (user == null) {
                    return loginFirst("我的等级");
                }
                int level;
                synchronized (state) {
                    level = user.level;
                }
                StringBuilder body = new StringBuilder();
                body.append("<table><tr><th>等级</th><th>称号</th></tr>");
                String name = "";
                for (Object o : state.config().getJSONArray("levels")) {
                    JSONObject row = (JSONObject) o;
                    boolean mine = row.getIntValue("level") == level;
                    if (mine) {
                        name = row.getString("name");
                    }
                    body.append(mine ? "<tr><td><b>Lv" : "<tr><td>Lv").append(row.getIntValue("level"))
                            .append(mine ? "</b>" : "").append("</td><td>").append(esc(row.getString("name")))
                            .append("</td></tr>");
                }
                body.append("</table>");
                String head = "<p>" + esc(user.username) + "：Lv" + level + " " + esc(name) + "</p>";
                return html("我的等级", head + body, "");
            }
        });

        backend.page("/wap/mall", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                StringBuilder body = new StringBuilder();
                if (user != null) {
                    int gold;
                    synchronized (state) {
                        gold = user.gold;
                    }
                    body.append("<p>我的").append(goldName(state)).append("：").append(gold).append("</p>");
                }
                JSONArray goods = pages.getJSONArray("mall_goods");
                if (goods == null || goods.isEmpty()) {
                    body.append("<p>暂无商品</p>");
                } else {
                    body.append("<ul>");
                    for (Object o : goods) {
                        JSONObject item = (JSONObject) o;
                        body.append("<li>").append(esc(item.getString("name"))).append(" ")
                                .append(item.getIntValue("price")).append(goldName(state)).append("</li>");
                    }
                    body.append("</ul>");
                }
                return html("商城", body.toString(), "");
            }
        });

        backend.page("/wap/invite", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                String from = form.get("from");
                if (from != null) {
                    // A friend opened the shared link.
                    State.User inviter = null;
                    try {
                        inviter = state.user(Integer.parseInt(from.trim()));
                    } catch (NumberFormatException e) {
                        inviter = null;
                    }
                    if (inviter == null) {
                        return html("邀请好友", "<p>邀请链接无效</p>", "");
                    }
                    return html("邀请好友", "<p>" + esc(inviter.username) + "邀请你加入" + esc(siteName(state))
                            + "</p>", "");
                }
                if (user == null) {
                    return loginFirst("邀请好友");
                }
                String link = pages.getString("invite_link") + user.uid;
                String title = user.username + "邀请你加入" + siteName(state);
                String body = "<p>把下面的链接分享给好友：</p><p id=\"link\">" + esc(link) + "</p>"
                        + "<button onclick=\"QFH5.openShareDialog()\">邀请好友</button>";
                // The app's share menu shares what the page set.
                String script = "function QFH5ready(){QFH5.setShareInfo(" + js(title) + ",\"\","
                        + js("注册后一起逛社区") + "," + js(link) + ",function(code,result){});}";
                return html("邀请好友", body, script);
            }
        });

        backend.page("/wap/find-password", new PageHandler(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User user) {
                String phone = form.get("phone") == null ? "" : form.get("phone").trim();
                String step = isPost(exchange) ? form.get("step") : null;
                if ("send".equals(step)) {
                    if (!PHONE.matcher(phone).matches()) {
                        return phoneForm("请输入正确的手机号");
                    }
                    if (state.userByPhone(phone) == null) {
                        return phoneForm("该手机号未注册");
                    }
                    String code = state.newSmsCode(phone);
                    // There is no SMS gateway: the code is "sent" to the server's console.
                    System.out.println("backend: SMS code for " + phone + ": " + code);
                    return resetForm(phone, "");
                }
                if ("reset".equals(step)) {
                    String password = form.get("password") == null ? "" : form.get("password").trim();
                    if (!PASSWORD.matcher(password).matches()) {
                        return resetForm(phone, "密码须为6-16位，不含空格");
                    }
                    State.User owner = state.userByPhone(phone);
                    if (owner == null || !state.verifySmsCode(phone, form.get("code"))) {
                        return resetForm(phone, "验证码错误");
                    }
                    synchronized (state) {
                        owner.password = password;
                    }
                    // Back to the login screen that opened the page.
                    return html("找回密码", "<p id=\"result\">密码已重置，请用新密码登录</p>",
                            "function QFH5ready(){QFH5.toast(1,\"密码已重置\",1);QFH5.close();}");
                }
                return phoneForm("");
            }
        });

        backend.api("log/advert", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                int id = p.getIntValue("id");
                if (id <= 0) {
                    throw new ApiError(AccountArea.REFUSED, "广告不存在");
                }
                JSONObject entry = new JSONObject(true);
                entry.put("id", id);
                entry.put("action", p.getIntValue("action"));
                entry.put("position", p.getIntValue("position"));
                entry.put("source", p.getIntValue("source"));
                State.User user = call.user();
                entry.put("uid", user == null ? 0 : user.uid);
                records.add(records.adverts, entry);
                return null;
            }
        });

        backend.api("log/discover", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                int id = p.getIntValue("id");
                boolean known = false;
                for (Object section : state.config().getJSONArray("discover")) {
                    for (Object entry : ((JSONObject) section).getJSONArray("val")) {
                        if (((JSONObject) entry).getIntValue("id") == id) {
                            known = true;
                        }
                    }
                }
                if (!known) {
                    throw new ApiError(AccountArea.REFUSED, "该入口不存在");
                }
                JSONObject entry = new JSONObject(true);
                entry.put("id", id);
                entry.put("action", p.getIntValue("action"));
                State.User user = call.user();
                entry.put("uid", user == null ? 0 : user.uid);
                records.add(records.discoverTaps, entry);
                return null;
            }
        });
    }

    // ---------------------------------------------------------------- page helpers

    /** Answers one page: the user comes from the wap_token cookie, form fields from query and body. */
    private abstract static class PageHandler implements HttpHandler {
        private final State state;

        PageHandler(State state) {
            this.state = state;
        }

        abstract String page(HttpExchange exchange, Map<String, String> form, State.User user);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = Backend.formFields(exchange);
            String html = page(exchange, form, cookieUser(state, exchange));
            Backend.respond(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static boolean isPost(HttpExchange exchange) {
        return "POST".equalsIgnoreCase(exchange.getRequestMethod());
    }

    /** The user whose current login_token is the request's wap_token cookie, else null. */
    static State.User cookieUser(State state, HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals("wap_token")) {
                    String token = pair.substring(eq + 1).trim();
                    if (token.isEmpty()) {
                        continue;
                    }
                    for (State.User user : state.users()) {
                        if (token.equals(state.sessionToken(user.uid))) {
                            return user;
                        }
                    }
                }
            }
        }
        return null;
    }

    static String goldName(State state) {
        String name = state.config().getJSONObject("base_setting").getString("gold_name");
        return name == null ? "" : name;
    }

    private static String siteName(State state) {
        String name = state.config().getJSONObject("pages").getString("site_name");
        return name == null ? "" : name;
    }

    private static String loginFirst(String title) {
        return html(title, "<p>请先登录</p><button onclick=\"QFH5.jumpLogin(function(code,result){})\">登录</button>",
                "");
    }

    private static String phoneForm(String error) {
        return html("找回密码", (error.isEmpty() ? "" : "<p id=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\"><input type=\"hidden\" name=\"step\" value=\"send\">"
                + "<p><input name=\"phone\" type=\"tel\" placeholder=\"注册时的手机号\"></p>"
                + "<button type=\"submit\">获取验证码</button></form>", "");
    }

    private static String resetForm(String phone, String error) {
        return html("找回密码", (error.isEmpty() ? "<p>验证码已发送至" + esc(phone) + "</p>" : "<p id=\"error\">"
                + esc(error) + "</p>")
                + "<form method=\"post\"><input type=\"hidden\" name=\"step\" value=\"reset\">"
                + "<input type=\"hidden\" name=\"phone\" value=\"" + esc(phone) + "\">"
                + "<p><input name=\"code\" placeholder=\"验证码\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"新密码（6-16位）\"></p>"
                + "<button type=\"submit\">重置密码</button></form>", "");
    }

    static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body
                + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JavaScript string literal, safe inside a script element. */
    static String js(String text) {
        return com.alibaba.fastjson.JSON.toJSONString(text == null ? "" : text).replace("</", "<\\/");
    }
}
