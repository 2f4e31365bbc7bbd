// Stand-in for the app's backend (not available here): the notice lists, the site's private messages and the chat alert settings.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lists what {@link Notices} keeps for the logged-in user: user/message-list (type 1 Pai, 2 forum: replies
 * and likes; 10 from offset, newest first) and user/delete-message (clears that type up to id);
 * message/list-gold (rewards) and message/jiaoyou-message-list (follows and greetings), 10 older than
 * last_id (0: the newest), and message/jiaoyou-message-list-del (clears them); message/hlx-dialogs (page)
 * and message/hlx-conversation (page, plid), the private messages; message/alert-set-list and
 * message/alert-set-change (item, is_ignore), which kinds of notice also come as a chat message.
 */
public final class MessageArea implements Area {
    static final int PAGE = 10;
    static final Set<Notices.Kind> POST_KINDS = EnumSet.of(Notices.Kind.REPLY, Notices.Kind.LIKE);
    static final Set<Notices.Kind> FRIEND_KINDS = EnumSet.of(Notices.Kind.FOLLOW, Notices.Kind.GREET);

    @Override
    public void install(final Backend backend) {
        final State state = backend.state();
        backend.api("user/message-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                List<Notices.Notice> found = Notices.of(state).notices(user.uid, POST_KINDS, call.params().getIntValue("type"));
                int offset = Math.max(0, call.params().getIntValue("offset"));
                JSONArray list = new JSONArray();
                for (Notices.Notice notice : found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE, found.size()))) {
                    JSONObject item = from(state, notice.fromUid, "friend_id", "friend_name", "friend_icon");
                    item.put("mid", String.valueOf(notice.id));
                    item.put("title", notice.title == null ? "" : notice.title);
                    item.put("reply_username", item.getString("friend_name"));
                    item.put("time", time(notice.time));
                    item.put("content", notice.text);
                    // The app shows a like as an icon (belong_type 2) and a reply's text (1).
                    item.put("belong_type", notice.kind == Notices.Kind.LIKE ? "2" : "1");
                    item.put("belong_id", String.valueOf(notice.targetId));
                    list.add(item);
                }
                return list;
            }
        });
        backend.api("user/delete-message", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Notices.of(state).clear(user.uid, POST_KINDS, call.params().getIntValue("type"), call.params().getIntValue("id"));
                return null;
            }
        });
        backend.api("message/list-gold", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONArray list = new JSONArray();
                for (Notices.Notice notice : page(Notices.of(state).notices(user.uid, EnumSet.of(Notices.Kind.REWARD), 0),
                        call.params().getIntValue("last_id"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", notice.id);
                    item.put("title", notice.kind.title);
                    item.put("content", name(state, notice.fromUid) + " " + notice.text);
                    item.put("time", time(notice.time));
                    list.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("detail_url", state.config().getJSONObject("base_setting").getString("gold_url"));
                data.put("list", list);
                return data;
            }
        });
        backend.api("message/jiaoyou-message-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONArray list = new JSONArray();
                for (Notices.Notice notice : page(Notices.of(state).notices(user.uid, FRIEND_KINDS, 0),
                        call.params().getIntValue("last_id"))) {
                    JSONObject item = from(state, notice.fromUid, "user_id", "nickname", "avatar");
                    item.put("id", notice.id);
                    item.put("content", notice.text);
                    item.put("time", time(notice.time));
                    list.add(item);
                }
                return list;
            }
        });
        backend.api("message/jiaoyou-message-list-del", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Notices.of(state).clear(user.uid, FRIEND_KINDS, 0, Integer.MAX_VALUE);
                return null;
            }
        });
        backend.api("message/hlx-dialogs", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Map<Integer, Notices.PrivateMessage> last = new LinkedHashMap<Integer, Notices.PrivateMessage>();
                List<Notices.PrivateMessage> all = Notices.of(state).privateMessages(user.uid);
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (!last.containsKey(all.get(i).plid)) {
                        last.put(all.get(i).plid, all.get(i));
                    }
                }
                JSONArray list = new JSONArray();
                for (Notices.PrivateMessage message : last.values()) {
                    int other = message.fromUid == user.uid ? message.toUid : message.fromUid;
                    JSONObject item = from(state, other, "touid", "tousername", "icon");
                    item.put("plid", String.valueOf(message.plid));
                    item.put("lastsummary", message.text);
                    item.put("friendlyDate", time(message.time));
                    list.add(item);
                }
                return pageOf(list, call.params().getIntValue("page"));
            }
        });
        backend.api("message/hlx-conversation", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int plid = call.params().getIntValue("plid");
                List<Notices.PrivateMessage> all = Notices.of(state).privateMessages(user.uid);
                JSONArray list = new JSONArray();
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).plid == plid) {
                        JSONObject item = from(state, all.get(i).fromUid, "authorid", null, "icon");
                        item.put("message", all.get(i).text);
                        item.put("friendlyDate", time(all.get(i).time));
                        list.add(item);
                    }
                }
                return pageOf(list, call.params().getIntValue("page"));
            }
        });
        backend.api("message/alert-set-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONArray list = new JSONArray();
                for (Notices.Kind kind : Notices.Kind.values()) {
                    JSONObject item = new JSONObject(true);
                    item.put("item", kind.item);
                    item.put("item_name", kind.title);
                    item.put("ignore_notice", Notices.of(state).isIgnored(user.uid, kind.item));
                    list.add(item);
                }
                return list;
            }
        });
        backend.api("message/alert-set-change", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int item = call.params().getIntValue("item");
                boolean known = false;
                for (Notices.Kind kind : Notices.Kind.values()) {
                    known |= kind.item == item;
                }
                if (!known) {
                    throw new ApiError(1, "没有这个提醒项");
                }
                Notices.of(state).setIgnored(user.uid, item, call.params().getIntValue("is_ignore") == 1);
                return null;
            }
        });
    }

    /** The notices older than lastId (all when 0), at most a page. */
    static List<Notices.Notice> page(List<Notices.Notice> newestFirst, int lastId) {
        int from = 0;
        while (lastId > 0 && from < newestFirst.size() && newestFirst.get(from).id >= lastId) {
            from++;
        }
        return newestFirst.subList(from, Math.min(from + PAGE, newestFirst.size()));
    }

    /** Page (from 1) of a list. */
    static JSONArray pageOf(JSONArray list, int page) {
        int from = Math.max(0, page - 1) * PAGE;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, list.size()); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The user's id, name and avatar under the given keys (a null key is left out). */
    static JSONObject from(State state, int uid, String idKey, String nameKey, String iconKey) {
        JSONObject item = new JSONObject(true);
        State.User user = state.user(uid);
        item.put(idKey, uid);
        synchronized (state) {
            if (nameKey != null) {
                item.put(nameKey, user == null ? "" : user.username);
            }
            item.put(iconKey, user == null ? "" : user.faceurl);
        }
        return item;
    }

    static String name(State state, int uid) {
        State.User user = state.user(uid);
        synchronized (state) {
            return user == null ? "" : user.username;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
