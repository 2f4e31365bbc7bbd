// Stand-in for the chat service's server (Easemob's, not available here): the chat server that the app's chat SDK replacement (stubs/java/com/easemob) talks to.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The chat server, under /chat/ (the app's string resource easemob_server). Form posts answered
 * {"ret":0,...} or {"ret":code,"text":...}. A chat user is an account of {@link State}: the user name is
 * the uid, the password the account's chat password (handed out at login as "easemob").
 * <ul>
 * <li>login (username, password, device): opens a session and answers its token; a session of the same
 * user on another device ends, and its next request answers {@link #CONFLICT} (the same device keeps its
 * session). logout (token) ends the session.</li>
 * <li>send (token, message, and for a file message file and thumb, base64): delivers a message of the
 * session's user, whose files go to the upload store; refused ({@link #BLOCKED}) when the receiver has
 * blocked the sender. The answer carries the message as delivered (file addresses, server time).</li>
 * <li>sync (token): hands over, once, the messages waiting for the session's user.</li>
 * <li>blacklist, blacklist-add, blacklist-remove (token, username): the user's black list.</li>
 * </ul>
 */
public final class ChatArea implements Area {
    public static final int CONFLICT = 1014;
    public static final int BLOCKED = 210;
    static final int BAD_LOGIN = 202;
    static final int NO_SESSION = 401;

    private static final Map<State, Chats> CHATS = Collections.synchronizedMap(new WeakHashMap<State, Chats>());

    /** The chat server's state for the server whose state this is. */
    public static Chats chats(State state) {
        return CHATS.get(state);
    }

    /** A refused chat request. */
    public static final class Refusal extends Exception {
        final int ret;

        Refusal(int ret, String text) {
            super(text);
            this.ret = ret;
        }
    }

    /** Sessions, waiting messages, every delivered message and the black lists. */
    public static final class Chats {
        private final State state;
        private final Map<String, String> sessions = new HashMap<String, String>();
        private final Map<String, String> devices = new HashMap<String, String>();
        private final Map<String, String> tokenUsers = new HashMap<String, String>();
        private final Map<String, List<JSONObject>> inboxes = new HashMap<String, List<JSONObject>>();
        private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
        private final List<JSONObject> delivered = new ArrayList<JSONObject>();

        Chats(State state) {
            this.state = state;
        }

        /** Logs the user in on a device; the session's token. */
        public synchronized String login(String userName, String password, String device) throws Refusal {
            State.User user;
            try {
                user = state.user(Integer.parseInt(userName.trim()));
            } catch (RuntimeException e) {
                user = null;
            }
            if (user == null || password == null || user.chatPassword.isEmpty() || !user.chatPassword.equals(password)) {
                throw new Refusal(BAD_LOGIN, "用户名或密码错误");
            }
            String name = String.valueOf(user.uid);
            if (sessions.containsKey(name) && String.valueOf(device).equals(devices.get(name))) {
                return sessions.get(name);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(name, token);
            devices.put(name, String.valueOf(device));
            tokenUsers.put(token, name);
            return token;
        }

        /** The user of a live session. */
        synchronized String user(String token) throws Refusal {
            String user = token == null ? null : tokenUsers.get(token);
            if (user == null) {
                throw new Refusal(NO_SESSION, "未登录聊天服务器");
            }
            if (!token.equals(sessions.get(user))) {
                throw new Refusal(CONFLICT, "账号已在其他设备登录");
            }
            return user;
        }

        synchronized void logout(String token) {
            String user = tokenUsers.remove(token);
            if (user != null && token.equals(sessions.get(user))) {
                sessions.remove(user);
            }
        }

        /**
         * Delivers a message (from, to, type, body, ext) to its receiver, stamped with the server's
         * time and, between two users, the follow state (ext followed, mefollowed); refused when the
         * receiver has blocked the sender.
         */
        public synchronized JSONObject deliver(JSONObject message) throws Refusal {
            String from = message.getString("from");
            String to = message.getString("to");
            if (from == null || to == null || to.isEmpty()) {
                throw new Refusal(400, "消息没有接收者");
            }
            if (blackList(to).contains(from)) {
                throw new Refusal(BLOCKED, "对方拒收了你的消息");
            }
            JSONObject sent = (JSONObject) message.clone();
            if (sent.getString("msg_id") == null) {
                sent.put("msg_id", UUID.randomUUID().toString());
            }
            sent.put("time", System.currentTimeMillis());
            FriendsArea.People people = FriendsArea.people(state);
            if (people != null && from.matches("\\d{1,9}") && to.matches("\\d{1,9}")) {
                // Between two users: whether the receiver follows the sender, and the sender the receiver.
                JSONObject ext = new JSONObject(true);
                if (sent.getJSONObject("ext") != null) {
                    ext.putAll(sent.getJSONObject("ext"));
                }
                ext.put("followed", people.isFollowing(Integer.parseInt(to), Integer.parseInt(from)) ? 1 : 0);
                ext.put("mefollowed", people.isFollowing(Integer.parseInt(from), Integer.parseInt(to)) ? 1 : 0);
                sent.put("ext", ext);
            }
            inbox(to).add(sent);
            delivered.add(sent);
            return sent;
        }

        /**
         * A text message from one user to another, as the chat server carries it; like the app's, it
         * names the sender (nickname, headimg) for the receiver's conversation list.
         */
        public JSONObject sendText(int fromUid, int toUid, String text) throws Refusal {
            JSONObject message = new JSONObject(true);
            message.put("from", String.valueOf(fromUid));
            message.put("to", String.valueOf(toUid));
            message.put("type", "TXT");
            JSONObject body = new JSONObject();
            body.put("msg", text);
            message.put("body", body);
            JSONObject ext = new JSONObject();
            State.User sender = state.user(fromUid);
            if (sender != null) {
                synchronized (state) {
                    ext.put("nickname", sender.username);
                    ext.put("headimg", sender.faceurl);
                }
            }
            message.put("ext", ext);
            return deliver(message);
        }

        synchronized List<JSONObject> take(String user) {
            List<JSONObject> inbox = inbox(user);
            List<JSONObject> taken = new ArrayList<JSONObject>(inbox);
            inbox.clear();
            return taken;
        }

        /** Every message delivered so far, oldest first. */
        public synchronized List<JSONObject> delivered() {
            return new ArrayList<JSONObject>(delivered);
        }

        /** The users that user blocked. */
        public synchronized Set<String> blackList(String user) {
            Set<String> list = blackLists.get(user);
            if (list == null) {
                list = new LinkedHashSet<String>();
                blackLists.put(user, list);
            }
            return list;
        }

        private List<JSONObject> inbox(String user) {
            List<JSONObject> inbox = inboxes.get(user);
            if (inbox == null) {
                inbox = new ArrayList<JSONObject>();
                inboxes.put(user, inbox);
            }
            return inbox;
        }
    }

    @Override
    public void install(final Backend backend) {
        final Chats chats = new Chats(backend.state());
        CHATS.put(backend.state(), chats);
        backend.page("/chat/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = Backend.formFields(exchange);
                JSONObject answer = new JSONObject(true);
                try {
                    answer.putAll(answer(backend.state(), chats,
                            exchange.getRequestURI().getPath().substring("/chat/".length()), form));
                    answer.put("ret", 0);
                } catch (Refusal e) {
                    answer.put("ret", e.ret);
                    answer.put("text", e.getMessage());
                }
                Backend.respond(exchange, 200, "application/json; charset=utf-8",
                        answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static JSONObject answer(State state, Chats chats, String path, Map<String, String> form) throws Refusal {
        JSONObject data = new JSONObject(true);
        switch (path) {
            case "login":
                data.put("token", chats.login(String.valueOf(form.get("username")), form.get("password"), form.get("device")));
                return data;
            case "logout":
                chats.logout(form.get("token"));
                return data;
            case "sync":
                data.put("messages", new JSONArray(new ArrayList<Object>(chats.take(chats.user(form.get("token"))))));
                return data;
            case "send": {
                String user = chats.user(form.get("token"));
                JSONObject message = JSON.parseObject(form.get("message"));
                message.put("from", user);
                JSONObject body = message.getJSONObject("body");
                if (body == null) {
                    body = new JSONObject();
                    message.put("body", body);
                }
                body.remove("local");
                body.remove("local_thumb");
                body.put("url", store(state, user, form.get("file")));
                body.put("thumb", store(state, user, form.get("thumb")));
                data.put("message", chats.deliver(message));
                return data;
            }
            case "blacklist": {
                String user = chats.user(form.get("token"));
                synchronized (chats) {
                    data.put("users", new JSONArray(new ArrayList<Object>(chats.blackList(user))));
                }
                return data;
            }
            case "blacklist-add":
            case "blacklist-remove": {
                String user = chats.user(form.get("token"));
                String other = form.get("username");
                synchronized (chats) {
                    if (path.equals("blacklist-add")) {
                        chats.blackList(user).add(other);
                    } else {
                        chats.blackList(user).remove(other);
                    }
                }
                return data;
            }
            default:
                throw new Refusal(404, "no such path: " + path);
        }
    }

    /** Keeps a file sent with a message in the upload store; its address, or null when none was sent. */
    private static String store(State state, String user, String base64) throws Refusal {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "文件无法读取");
        }
        if (bytes.length == 0) {
            return null;
        }
        UploadArea.StoredFile file = UploadArea.store(state).put(Integer.parseInt(user), bytes);
        return UploadArea.fileUrl(state, file.key);
    }
}
