// Stand-in for the app's backend (not available here): the notices users get and the site's private messages, kept in memory.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What other areas call when one user acts on another: {@link #record} keeps a notice for the user
 * acted on ("X followed / liked / replied / rewarded / greeted you"), which MessageArea lists (forum and
 * Pai replies and likes under user/message-list, rewards under message/list-gold, follows and greetings
 * under message/jiaoyou-message-list). Unless the user turned that kind off (message/alert-set-change),
 * the chat server also brings a chat message from a system account ({@link Kind#account}), as a push
 * would. {@link #sendPrivate} sends a site private message (message/hlx-dialogs, message/hlx-conversation).
 */
public final class Notices {
    /** user/message-list's type of a notice about a Pai post or a forum thread. */
    public static final int ON_PAI = 1;
    public static final int ON_FORUM = 2;

    /** The kinds of notice; item is the number of its alert setting. */
    public enum Kind {
        REPLY(1, "回复我的", "notice"),
        LIKE(2, "赞了我的", "notice"),
        FOLLOW(3, "关注我的", "notice"),
        REWARD(4, "打赏我的", "qianfan_gold_pocket"),
        GREET(5, "向我打招呼", "notice");

        public final int item;
        public final String title;
        /** The chat account whose message tells the user of a new notice. */
        public final String account;

        Kind(int item, String title, String account) {
            this.item = item;
            this.title = title;
            this.account = account;
        }
    }

    /** A notice kept for a user. */
    public static final class Notice {
        public final int id;
        public final int toUid;
        public final int fromUid;
        public final Kind kind;
        /** {@link #ON_PAI}, {@link #ON_FORUM}, or 0 when it is about no post. */
        public final int on;
        /** The thread or Pai post it is about (0 for none). */
        public final int targetId;
        /** The post's title, if any. */
        public final String title;
        public final String text;
        public final long time = System.currentTimeMillis();

        Notice(int id, int toUid, int fromUid, Kind kind, int on, int targetId, String title, String text) {
            this.id = id;
            this.toUid = toUid;
            this.fromUid = fromUid;
            this.kind = kind;
            this.on = on;
            this.targetId = targetId;
            this.title = title;
            this.text = text;
        }
    }

    /** A site private message. */
    public static final class PrivateMessage {
        public final int id;
        /** The conversation of the two users. */
        public final int plid;
        public final int fromUid;
        public final int toUid;
        public final String text;
        public final long time = System.currentTimeMillis();

        PrivateMessage(int id, int plid, int fromUid, int toUid, String text) {
            this.id = id;
            this.plid = plid;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.text = text;
        }
    }

    private static final Map<State, Notices> ALL = Collections.synchronizedMap(new WeakHashMap<State, Notices>());

    private final List<Notice> notices = new ArrayList<Notice>();
    private final List<PrivateMessage> privateMessages = new ArrayList<PrivateMessage>();
    private final Map<String, Integer> plids = new HashMap<String, Integer>();
    private final Map<Integer, Set<Integer>> ignoredItems = new HashMap<Integer, Set<Integer>>();
    private int nextId = 1;

    private Notices() {
    }

    /** The notices of the server whose state this is. */
    public static Notices of(State state) {
        synchronized (ALL) {
            Notices notices = ALL.get(state);
            if (notices == null) {
                notices = new Notices();
                ALL.put(state, notices);
            }
            return notices;
        }
    }

    /**
     * Records a notice for toUid of what fromUid did (nothing when they are the same user). on and
     * targetId name the post it is about (0 for none), title its title; text is what the notice says.
     */
    public static Notice record(State state, int toUid, int fromUid, Kind kind, int on, int targetId, String title, String text) {
        if (toUid == fromUid) {
            return null;
        }
        Notices all = of(state);
        Notice notice;
        boolean tell;
        synchronized (all) {
            notice = new Notice(all.nextId++, toUid, fromUid, kind, on, targetId, title, text);
            all.notices.add(notice);
            tell = !all.isIgnored(toUid, kind.item);
        }
        ChatArea.Chats chats = ChatArea.chats(state);
        if (tell && chats != null) {
            JSONObject message = new JSONObject(true);
            message.put("from", kind.account);
            message.put("to", String.valueOf(toUid));
            message.put("type", "TXT");
            JSONObject body = new JSONObject();
            State.User from = state.user(fromUid);
            synchronized (state) {
                body.put("msg", (from == null ? "" : from.username + " ") + text);
            }
            message.put("body", body);
            message.put("ext", new JSONObject());
            try {
                chats.deliver(message);
            } catch (ChatArea.Refusal e) {
                // the user blocked the account: the notice is kept all the same
            }
        }
        return notice;
    }

    /** Sends a site private message; it shows in both users' dialogs. */
    public static PrivateMessage sendPrivate(State state, int fromUid, int toUid, String text) {
        Notices all = of(state);
        synchronized (all) {
            String pair = Math.min(fromUid, toUid) + " " + Math.max(fromUid, toUid);
            if (!all.plids.containsKey(pair)) {
                all.plids.put(pair, all.plids.size() + 1);
            }
            PrivateMessage message = new PrivateMessage(all.nextId++, all.plids.get(pair), fromUid, toUid, text);
            all.privateMessages.add(message);
            return message;
        }
    }

    /** The user's notices that match, newest first. */
    public synchronized List<Notice> notices(int uid, Set<Kind> kinds, int on) {
        List<Notice> found = new ArrayList<Notice>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.toUid == uid && kinds.contains(notice.kind) && (on == 0 || notice.on == on)) {
                found.add(notice);
            }
        }
        return found;
    }

    /** Removes the user's matching notices up to (and including) the id. */
    public synchronized void clear(int uid, Set<Kind> kinds, int on, int upToId) {
        for (Notice notice : notices(uid, kinds, on)) {
            if (notice.id <= upToId) {
                notices.remove(notice);
            }
        }
    }

    /** The private messages that the user sent or received, oldest first. */
    public synchronized List<PrivateMessage> privateMessages(int uid) {
        List<PrivateMessage> found = new ArrayList<PrivateMessage>();
        for (PrivateMessage message : privateMessages) {
            if (message.fromUid == uid || message.toUid == uid) {
                found.add(message);
            }
        }
        return found;
    }

    public synchronized boolean isIgnored(int uid, int item) {
        Set<Integer> items = ignoredItems.get(uid);
        return items != null && items.contains(item);
    }

    public synchronized void setIgnored(int uid, int item, boolean ignored) {
        Set<Integer> items = ignoredItems.get(uid);
        if (items == null) {
            items = new HashSet<Integer>();
            ignoredItems.put(uid, items);
        }
        if (ignored) {
            items.add(item);
        } else {
            items.remove(item);
        }
    }
}
