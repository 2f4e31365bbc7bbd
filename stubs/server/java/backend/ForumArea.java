// Stand-in for the app's backend (not available here): the forum (lists, thread page, replies, likes, collections, rewards, reports, shares, search).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The forum. The forums come from the data file (forum/forums is in StartArea); threads are published
 * through UploadArea and kept in its store, where this area adds their views, likers and replies. The
 * rest lives in {@link Records}: collections (of threads and of anything else, by source), rewards,
 * reports and share counts, readable by other areas through {@link #records(State)}.
 * <ul>
 * <li>forum/get-subforums, forum/collect-forum, forum/forum-info, forum/get-forum: a forum's
 * sub-forums, following it, its details and its theme and sort types.</li>
 * <li>forum/get-threads (latest reply, latest post, hot), forum/get-hot-threads (48 hours).</li>
 * <li>wap/view-thread-advance: the thread page, HTML built from the stored thread and its replies, with
 * the hooks that the app's bridge (QFWap, QFH5) and the app call. /v2_3/wap/view-thread and
 * /v2_3/admin/thread are the same page for a browser (the shared link) and the site admin.</li>
 * <li>forum/ping-thread, forum/collect-thread, user/delete-collection, forum/reply-thread.</li>
 * <li>reward/reward (paid from the rewarder's gold; a cash reward is a wallet order to the rewarded user),
 * reward/reward-list (the ranking), reward/my-list (a user's records), reward/user-info.</li>
 * <li>site/report, site/share-sum, and /wap/search (base_setting.search_url): threads by their words.</li>
 * </ul>
 */
public final class ForumArea implements Area {
    static final int REFUSED = 1;
    /** Thread rows per page of the lists; replies per page of the thread page. */
    static final int PAGE = 20;
    static final int REPLY_PAGE = 10;
    /** Collection sources, as the app's "my collections" names them. */
    public static final int SOURCE_THREAD = 0;
    /** Reward types, as RewardActivity sends them. */
    public static final int REWARD_GOLD = 1;
    public static final int REWARD_CASH = 2;
    /** Reward and report target type of a thread. */
    public static final int TARGET_THREAD = 1;

    private static final Map<State, Records> RECORDS = Collections.synchronizedMap(new WeakHashMap<State, Records>());

    /** A reply to a thread (floor 2 on). */
    public static final class Reply {
        public final int pid;
        public final int uid;
        public final String text;
        /** Keys of the images in the upload store. */
        public final List<String> images;
        /** The reply it answers (0: the thread) and that reply's author. */
        public final int toPid;
        public final int toUid;
        public final long time;

        Reply(int pid, int uid, String text, List<String> images, int toPid, int toUid) {
            this.pid = pid;
            this.uid = uid;
            this.text = text;
            this.images = Collections.unmodifiableList(images);
            this.toPid = toPid;
            this.toUid = toUid;
            this.time = System.currentTimeMillis();
        }
    }

    /** A reward: gold moves at once; cash is a wallet order to the rewarded user and counts once it is paid. */
    public static final class Reward {
        public final int id;
        public final int uid;
        public final int toUid;
        public final int type;
        public final int targetType;
        public final int targetId;
        public final BigDecimal amount;
        public final String desc;
        /** The rewarded link (target type 3, a web page's reward), else empty. */
        public final String link;
        public final long time;
        /** The order that pays a cash reward, else null. */
        public final WalletArea.Order order;

        Reward(int id, int uid, int toUid, int type, int targetType, int targetId, BigDecimal amount, String desc,
               String link, WalletArea.Order order) {
            this.id = id;
            this.uid = uid;
            this.toUid = toUid;
            this.type = type;
            this.targetType = targetType;
            this.targetId = targetId;
            this.amount = amount;
            this.desc = desc;
            this.link = link;
            this.time = System.currentTimeMillis();
            this.order = order;
        }

        public boolean paid() {
            return order == null || order.paid;
        }
    }

    /** A report of content (belongType/belongId, extendId the reply) or of its author (uid). */
    public static final class Report {
        public final int uid;
        public final String reason;
        public final int reportedUid;
        public final int belongType;
        public final int type;
        public final int belongId;
        public final int extendId;
        public final long time;

        Report(int uid, String reason, int reportedUid, int belongType, int type, int belongId, int extendId) {
            this.uid = uid;
            this.reason = reason;
            this.reportedUid = reportedUid;
            this.belongType = belongType;
            this.type = type;
            this.belongId = belongId;
            this.extendId = extendId;
            this.time = System.currentTimeMillis();
        }
    }

    /** A collection: what a user keeps, by source (SOURCE_THREAD, or another area's) and id. */
    public static final class Collection {
        public final int uid;
        public final int source;
        public final int id;
        public final long time;

        Collection(int uid, int source, int id) {
            this.uid = uid;
            this.source = source;
            this.id = id;
            this.time = System.currentTimeMillis();
        }
    }

    /** What the forum of one server records besides the threads themselves. */
    public static final class Records {
        private final List<Collection> collections = new ArrayList<Collection>();
        private final List<Reward> rewards = new ArrayList<Reward>();
        private final List<Report> reports = new ArrayList<Report>();
        private final Map<String, Integer> shares = new HashMap<String, Integer>();
        private int nextPid = 1;
        private int nextRewardId = 1;

        synchronized int newPid() {
            return nextPid++;
        }

        /** Adds (true) or removes the user's collection; false when nothing changed. */
        public synchronized boolean collect(int uid, int source, int id, boolean on) {
            for (int i = 0; i < collections.size(); i++) {
                Collection c = collections.get(i);
                if (c.uid == uid && c.source == source && c.id == id) {
                    if (!on) {
                        collections.remove(i);
                    }
                    return !on;
                }
            }
            if (on) {
                collections.add(new Collection(uid, source, id));
            }
            return on;
        }

        public synchronized boolean isCollected(int uid, int source, int id) {
            for (Collection c : collections) {
                if (c.uid == uid && c.source == source && c.id == id) {
                    return true;
                }
            }
            return false;
        }

        /** The user's collections, newest first. */
        public synchronized List<Collection> collections(int uid) {
            List<Collection> own = new ArrayList<Collection>();
            for (Collection c : collections) {
                if (c.uid == uid) {
                    own.add(0, c);
                }
            }
            return own;
        }

        public synchronized int collectors(int source, int id) {
            int n = 0;
            for (Collection c : collections) {
                if (c.source == source && c.id == id) {
                    n++;
                }
            }
            return n;
        }

        synchronized Reward addReward(int uid, int toUid, int type, int targetType, int targetId, BigDecimal amount, String desc,
                                      String link, WalletArea.Order order) {
            Reward reward = new Reward(nextRewardId++, uid, toUid, type, targetType, targetId, amount, desc, link, order);
            rewards.add(reward);
            return reward;
        }

        /** Every reward, oldest first (paid or not). */
        public synchronized List<Reward> rewards() {
            return new ArrayList<Reward>(rewards);
        }

        /** The paid rewards of a target, oldest first. */
        public synchronized List<Reward> rewards(int targetType, int targetId) {
            List<Reward> found = new ArrayList<Reward>();
            for (Reward r : rewards) {
                if (r.paid() && r.targetType == targetType && r.targetId == targetId) {
                    found.add(r);
                }
            }
            return found;
        }

        synchronized void addReport(Report report) {
            reports.add(report);
        }

        public synchronized List<Report> reports() {
            return new ArrayList<Report>(reports);
        }

        synchronized int share(int type, String id) {
            String key = type + ":" + id;
            Integer n = shares.get(key);
            shares.put(key, n == null ? 1 : n + 1);
            return shares.get(key);
        }

        /** How often the content (type, id) was shared. */
        public synchronized int shares(int type, String id) {
            Integer n = shares.get(type + ":" + id);
            return n == null ? 0 : n;
        }
    }

    /** The forum records of the server whose state this is. */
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
        final UploadArea.Store store = UploadArea.store(state);

        backend.api("forum/get-subforums", new Handler() {
            @Override
            public Object handle(Call call) {
                // forum/forums lists the first page of each parent; these are the pages after it.
                JSONArray subs = new JSONArray();
                int page = Math.max(1, intParam(call, "page"));
                State.User user = call.user();
                for (Object o : state.config().getJSONArray("forums")) {
                    JSONObject parent = (JSONObject) o;
                    if (parent.getIntValue("fid") != intParam(call, "fid")) {
                        continue;
                    }
                    JSONArray all = parent.getJSONArray("subforum");
                    for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
                        subs.add(forumJson(state, all.getJSONObject(i), user));
                    }
                }
                return subs;
            }
        });
        backend.api("forum/collect-forum", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject forum = existingForum(state, call);
                state.setForumFollowed(user.uid, forum.getIntValue("fid"), intParam(call, "iscollect") == 1);
                return null;
            }
        });
        backend.api("forum/forum-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject forum = existingForum(state, call);
                JSONObject data = new JSONObject(true);
                JSONObject info = forumJson(state, forum, call.user());
                info.put("fid", forum.getIntValue("fid"));
                info.put("descrip", forum.getString("descrip") == null ? "" : forum.getString("descrip"));
                data.put("forum", info);
                JSONArray masters = new JSONArray();
                for (Object uid : forum.getJSONArray("masters") == null ? new JSONArray() : forum.getJSONArray("masters")) {
                    State.User master = state.user(((Number) uid).intValue());
                    if (master != null) {
                        masters.add(userJson(state, master.uid));
                    }
                }
                data.put("masters", masters);
                return data;
            }
        });
        backend.api("forum/get-forum", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject forum = existingForum(state, call);
                JSONObject data = new JSONObject(true);
                data.put("type", themeTypes(forum));
                JSONObject sort = new JSONObject();
                sort.put("types", forum.getJSONArray("sorts") == null ? new JSONArray() : forum.getJSONArray("sorts"));
                data.put("sort", sort);
                return data;
            }
        });
        backend.api("forum/get-threads", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                JSONObject forum = existingForum(state, call);
                int fid = forum.getIntValue("fid");
                List<UploadArea.ForumThread> threads = new ArrayList<UploadArea.ForumThread>();
                for (UploadArea.ForumThread t : store.threads()) {
                    if (t.fid == fid && (p.getIntValue("typeid") <= 0 || t.typeid == p.getIntValue("typeid"))
                            && (p.getIntValue("sortid") <= 0 || t.sortid == p.getIntValue("sortid"))) {
                        threads.add(t);
                    }
                }
                final boolean hot = p.getIntValue("digest") == 1;
                final boolean byPost = p.getIntValue("ordertype") == 1;
                synchronized (store) {
                    Collections.sort(threads, new Comparator<UploadArea.ForumThread>() {
                        @Override
                        public int compare(UploadArea.ForumThread a, UploadArea.ForumThread b) {
                            if (hot && heat(a) != heat(b)) {
                                return Integer.compare(heat(b), heat(a));
                            }
                            long ta = byPost || hot ? a.time : lastActive(a);
                            long tb = byPost || hot ? b.time : lastActive(b);
                            return ta != tb ? Long.compare(tb, ta) : Integer.compare(b.tid, a.tid);
                        }
                    });
                }
                JSONObject data = new JSONObject(true);
                JSONObject head = forumJson(state, forum, call.user());
                head.put("fid", fid);
                data.put("forum", head);
                data.put("type", themeTypes(forum));
                data.put("is_sort", forum.getIntValue("is_sort"));
                data.put("sort", new JSONArray());
                data.put("topped", new JSONArray());
                data.put("thread", rows(state, store, page(threads, intParam(call, "page"))));
                return data;
            }
        });
        backend.api("forum/get-hot-threads", new Handler() {
            @Override
            public Object handle(Call call) {
                long since = System.currentTimeMillis() - 48L * 3600 * 1000;
                final boolean byHits = !"replies".equals(call.params().getString("order"));
                List<UploadArea.ForumThread> threads = new ArrayList<UploadArea.ForumThread>();
                for (UploadArea.ForumThread t : store.threads()) {
                    if (t.time >= since && forum(state, t.fid) != null) {
                        threads.add(t);
                    }
                }
                synchronized (store) {
                    Collections.sort(threads, new Comparator<UploadArea.ForumThread>() {
                        @Override
                        public int compare(UploadArea.ForumThread a, UploadArea.ForumThread b) {
                            int c = byHits ? Integer.compare(b.views, a.views) : Integer.compare(b.replies.size(), a.replies.size());
                            return c != 0 ? c : Integer.compare(b.tid, a.tid);
                        }
                    });
                }
                return rows(state, store, page(threads, intParam(call, "page")));
            }
        });
        backend.api("wap/view-thread-advance", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The page's options come in the address: tid, page, isSeeMaster (1 the author's replies only),
                // replyOrder (1 newest first).
                UploadArea.ForumThread thread = thread(store, intField(call, "tid"));
                if (thread == null) {
                    throw new ApiError(REFUSED, "帖子不存在或已被删除");
                }
                synchronized (store) {
                    thread.views++;
                }
                State.User viewer = call.user();
                JSONObject data = new JSONObject();
                data.put("data", page(state, store, records, thread, viewer == null ? 0 : viewer.uid,
                        intField(call, "page"), intField(call, "isSeeMaster") == 1, intField(call, "replyOrder") == 1));
                return data;
            }
        });
        HttpHandler browserPage = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = Backend.formFields(exchange);
                UploadArea.ForumThread thread;
                try {
                    thread = thread(store, Integer.parseInt(String.valueOf(form.get("tid")).trim()));
                } catch (NumberFormatException e) {
                    thread = null;
                }
                State.User user = PagesArea.cookieUser(state, exchange);
                String html = thread == null ? PagesArea.html("帖子", "<p>帖子不存在或已被删除</p>", "")
                        : page(state, store, records, thread, user == null ? 0 : user.uid, 1, false, false);
                Backend.respond(exchange, thread == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        };
        backend.page(Backend.API_PREFIX + "wap/view-thread", browserPage);
        backend.page(Backend.API_PREFIX + "admin/thread", browserPage);
        backend.api("forum/ping-thread", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.ForumThread thread = existing(store, call);
                synchronized (store) {
                    if (!thread.likers.add(user.uid)) {
                        throw new ApiError(REFUSED, "您已经赞过了");
                    }
                }
                Notices.record(state, thread.uid, user.uid, Notices.Kind.LIKE, Notices.ON_FORUM, thread.tid, subject(thread), "赞了你的帖子");
                return null;
            }
        });
        backend.api("forum/collect-thread", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.ForumThread thread = existing(store, call);
                boolean on = intParam(call, "iscollect") == 1;
                if (!records.collect(user.uid, SOURCE_THREAD, thread.tid, on)) {
                    throw new ApiError(REFUSED, on ? "您已经收藏过了" : "您尚未收藏此帖");
                }
                return null;
            }
        });
        backend.api("user/delete-collection", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                int source = intParam(call, "source");
                int id = intParam(call, "tid");
                // A Pai post's collection is kept by PaiArea (my collections list both).
                PaiArea.Board board = PaiArea.board(call.state());
                boolean removed = source == MyArea.SOURCE_PAI
                        ? board.isCollected(user.uid, id) && !board.toggleCollect(user.uid, id)
                        : records.collect(user.uid, source, id, false);
                if (!removed) {
                    throw new ApiError(REFUSED, "收藏不存在");
                }
                return null;
            }
        });
        backend.api("forum/reply-thread", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.ForumThread thread = existing(store, call);
                StringBuilder text = new StringBuilder();
                List<String> images = new ArrayList<String>();
                String content = call.params().getString("content") == null ? "" : call.params().getString("content");
                JSONArray blocks;
                try {
                    blocks = content.trim().startsWith("[") ? JSON.parseArray(content) : null;
                } catch (RuntimeException e) {
                    blocks = null;
                }
                if (blocks == null) {
                    text.append(content.trim());
                }
                for (int i = 0; blocks != null && i < blocks.size(); i++) {
                    JSONObject block = blocks.getJSONObject(i);
                    String input = block.getString("inputContent");
                    if (input != null && !input.trim().isEmpty()) {
                        text.append(text.length() > 0 ? "\n" : "").append(input.trim());
                    }
                    JSONArray paths = block.getJSONArray("imagePath");
                    for (int j = 0; paths != null && j < paths.size(); j++) {
                        images.add(store.storedKey(paths.getJSONObject(j).getString("url"), "图片"));
                    }
                }
                if (text.length() == 0 && images.isEmpty()) {
                    throw new ApiError(REFUSED, "回复内容不能为空");
                }
                int toPid = intParam(call, "pid");
                int toUid = thread.uid;
                Reply reply;
                synchronized (store) {
                    if (toPid != 0) {
                        Reply to = null;
                        for (Reply r : thread.replies) {
                            to = r.pid == toPid ? r : to;
                        }
                        if (to == null) {
                            throw new ApiError(REFUSED, "回复的楼层不存在");
                        }
                        toUid = to.uid;
                    }
                    reply = new Reply(records.newPid(), user.uid, text.toString(), images, toPid, toUid);
                    thread.replies.add(reply);
                }
                Notices.record(state, toUid, user.uid, Notices.Kind.REPLY, Notices.ON_FORUM, thread.tid, subject(thread),
                        "回复了你：" + (text.length() > 0 ? text.toString() : "[图片]"));
                JSONObject data = new JSONObject(true);
                data.put("tid", thread.tid);
                data.put("pid", reply.pid);
                return data;
            }
        });
        backend.api("reward/reward", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                int type = p.getIntValue("rewardtype");
                State.User to = state.user(p.getIntValue("touid"));
                if (to == null) {
                    throw new ApiError(REFUSED, "打赏的用户不存在");
                }
                if (to.uid == user.uid) {
                    throw new ApiError(REFUSED, "不能给自己打赏哦");
                }
                if (p.getIntValue("targettype") == TARGET_THREAD) {
                    UploadArea.ForumThread thread = thread(store, p.getIntValue("targetid"));
                    if (thread == null || thread.uid != to.uid) {
                        throw new ApiError(REFUSED, "帖子不存在或已被删除");
                    }
                }
                BigDecimal amount;
                try {
                    amount = new BigDecimal(p.getString("gold").trim());
                } catch (RuntimeException e) {
                    throw new ApiError(REFUSED, "打赏金额不正确");
                }
                if (amount.signum() <= 0 || amount.compareTo(BigDecimal.valueOf(10000)) > 0
                        || (type == REWARD_GOLD && amount.stripTrailingZeros().scale() > 0)
                        || (type == REWARD_CASH && amount.stripTrailingZeros().scale() > 2)) {
                    throw new ApiError(REFUSED, "打赏金额不正确");
                }
                String desc = p.getString("desc") == null ? "" : p.getString("desc").trim();
                String link = p.getString("targetlink") == null ? "" : p.getString("targetlink");
                JSONObject data = new JSONObject(true);
                if (type == REWARD_GOLD) {
                    synchronized (state) {
                        if (user.gold < amount.intValue()) {
                            throw new ApiError(REFUSED, PagesArea.goldName(state) + "不足");
                        }
                        user.gold -= amount.intValue();
                        to.gold += amount.intValue();
                    }
                    Reward reward = records.addReward(user.uid, to.uid, type, p.getIntValue("targettype"), p.getIntValue("targetid"),
                            amount, desc, link, null);
                    data.put("gold", reward.id);
                    data.put("cash", 0);
                    Notices.record(state, to.uid, user.uid, Notices.Kind.REWARD, p.getIntValue("targettype") == TARGET_THREAD
                            ? Notices.ON_FORUM : 0, p.getIntValue("targetid"), null, "打赏了你" + amount.intValue() + PagesArea.goldName(state));
                } else if (type == REWARD_CASH) {
                    // Paid on the pay screen (PayActivity, "pay_info"): a wallet order whose money goes to the rewarded user.
                    WalletArea.Order order = WalletArea.wallet(state).newOrder(user.uid, "reward", "打赏" + to.nickname,
                            amount.movePointRight(2).longValue(), 0, to.uid);
                    records.addReward(user.uid, to.uid, type, p.getIntValue("targettype"), p.getIntValue("targetid"), amount, desc, link, order);
                    data.put("gold", 0);
                    data.put("cash", order.id);
                } else {
                    throw new ApiError(REFUSED, "不支持的打赏方式");
                }
                return data;
            }
        });
        backend.api("reward/reward-list", new Handler() {
            @Override
            public Object handle(Call call) {
                // The ranking: each rewarder once, by the total given, largest first.
                JSONObject data = new JSONObject(true);
                int page = Math.max(1, intParam(call, "page"));
                for (int type : new int[]{REWARD_CASH, REWARD_GOLD}) {
                    final Map<Integer, BigDecimal> totals = new LinkedHashMap<Integer, BigDecimal>();
                    for (Reward r : records.rewards(intParam(call, "type"), intParam(call, "id"))) {
                        if (r.type == type) {
                            BigDecimal sum = totals.get(r.uid);
                            totals.put(r.uid, sum == null ? r.amount : sum.add(r.amount));
                        }
                    }
                    List<Integer> uids = new ArrayList<Integer>(totals.keySet());
                    Collections.sort(uids, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer a, Integer b) {
                            return totals.get(b).compareTo(totals.get(a));
                        }
                    });
                    JSONArray list = new JSONArray();
                    for (int i = (page - 1) * REPLY_PAGE; i < Math.min(uids.size(), page * REPLY_PAGE); i++) {
                        JSONObject row = userJson(state, uids.get(i));
                        row.put("avatar", row.getString("icon"));
                        row.put("nickname", row.getString("username"));
                        row.put("gold", totals.get(uids.get(i)).stripTrailingZeros().toPlainString()
                                + (type == REWARD_GOLD ? PagesArea.goldName(state) : "元"));
                        list.add(row);
                    }
                    data.put(type == REWARD_GOLD ? "gold" : "cash", list);
                }
                return data;
            }
        });
        backend.api("reward/my-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The wallet's reward records, given and received, newest first: type 1 cash (its balance tab), 2 gold.
                State.User user = call.requireUser();
                int kind = intParam(call, "type") == 1 ? REWARD_CASH : REWARD_GOLD;
                List<Reward> own = new ArrayList<Reward>();
                for (Reward r : records.rewards()) {
                    if (r.paid() && r.type == kind && (r.uid == user.uid || r.toUid == user.uid)) {
                        own.add(0, r);
                    }
                }
                JSONArray rows = new JSONArray();
                for (Reward r : page(own, intParam(call, "page"))) {
                    boolean given = r.uid == user.uid;
                    JSONObject other = userJson(state, given ? r.toUid : r.uid);
                    JSONObject row = new JSONObject(true);
                    row.put("avatar", other.getString("icon"));
                    row.put("username", other.getString("username"));
                    row.put("vip", 0);
                    row.put("date", ago(r.time));
                    row.put("desc", r.desc);
                    row.put("amount", (given ? "-" : "+") + (r.type == REWARD_GOLD ? r.amount.intValue() + PagesArea.goldName(state)
                            : r.amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + "元"));
                    row.put("sourcetype", r.targetType);
                    row.put("sourceid", r.targetId);
                    row.put("sourcelink", r.link);
                    rows.add(row);
                }
                return rows;
            }
        });
        backend.api("reward/user-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The reward sheet of a web page (jumpReward): whom it rewards, and the reward kinds open with their steps.
                State.User to = state.user(intParam(call, "uid"));
                if (to == null) {
                    throw new ApiError(REFUSED, "打赏的用户不存在");
                }
                JSONObject user = userJson(state, to.uid);
                user.put("avatar", user.getString("icon"));
                user.put("default_desc", rewardDesc(to));
                user.put("default_placeholder_desc", rewardDesc(to));
                user.put("lv", to.level);
                user.put("lv_name", "");
                JSONObject data = new JSONObject(true);
                data.put("user", user);
                data.put("reward", rewardKinds(state));
                return data;
            }
        });
        backend.api("site/report", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                String reason = p.getString("reason") == null ? "" : p.getString("reason").trim();
                if (reason.isEmpty()) {
                    throw new ApiError(REFUSED, "请输入举报原因");
                }
                if (p.getIntValue("belong_type") == TARGET_THREAD && thread(store, p.getIntValue("belong_id")) == null) {
                    throw new ApiError(REFUSED, "帖子不存在或已被删除");
                }
                records.addReport(new Report(user.uid, reason, p.getIntValue("user_id"), p.getIntValue("belong_type"),
                        p.getIntValue("type"), p.getIntValue("belong_id"), p.getIntValue("extend_id")));
                return null;
            }
        });
        backend.api("site/share-sum", new Handler() {
            @Override
            public Object handle(Call call) {
                records.share(call.params().getIntValue("type"), String.valueOf(call.params().getString("id")));
                return null;
            }
        });
        backend.page("/wap/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String kw = Backend.formFields(exchange).get("kw");
                String html = PagesArea.html("搜索", search(state, store, kw == null ? "" : kw.trim()), "");
                Backend.respond(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    // ---------------------------------------------------------------- forums

    /** The sub-forum fid of the data file (not a category), or null. */
    static JSONObject forum(State state, int fid) {
        for (Object o : state.config().getJSONArray("forums")) {
            for (Object s : ((JSONObject) o).getJSONArray("subforum")) {
                if (((JSONObject) s).getIntValue("fid") == fid) {
                    return (JSONObject) s;
                }
            }
        }
        return null;
    }

    /** The sub-forum that the request's fid names, or a refusal. */
    private static JSONObject existingForum(State state, Call call) throws ApiError {
        JSONObject forum = forum(state, intParam(call, "fid"));
        if (forum == null) {
            throw new ApiError(REFUSED, "版块不存在");
        }
        return forum;
    }

    private static JSONObject forumJson(State state, JSONObject forum, State.User user) {
        int fid = forum.getIntValue("fid");
        JSONObject json = new JSONObject(true);
        json.put("fid", String.valueOf(fid));
        json.put("name", forum.getString("name"));
        json.put("logo", forum.getString("logo") == null ? "" : forum.getString("logo"));
        json.put("isfavor", user != null && state.isForumFollowed(user.uid, fid) ? 1 : 0);
        json.put("favors", state.forumFollowers(fid));
        return json;
    }

    private static JSONObject themeTypes(JSONObject forum) {
        JSONObject type = new JSONObject(true);
        type.put("required", forum.getIntValue("types_required"));
        type.put("types", forum.getJSONArray("types") == null ? new JSONArray() : forum.getJSONArray("types"));
        return type;
    }

    // ---------------------------------------------------------------- threads

    static UploadArea.ForumThread thread(UploadArea.Store store, int tid) {
        for (UploadArea.ForumThread t : store.threads()) {
            if (t.tid == tid) {
                return t;
            }
        }
        return null;
    }

    private static UploadArea.ForumThread existing(UploadArea.Store store, Call call) throws ApiError {
        UploadArea.ForumThread thread = thread(store, intParam(call, "tid"));
        if (thread == null) {
            throw new ApiError(REFUSED, "帖子不存在或已被删除");
        }
        return thread;
    }

    /** Heat of a thread for the hot list; call with the store's lock held. */
    private static int heat(UploadArea.ForumThread t) {
        return t.views + 3 * t.likers.size() + 5 * t.replies.size();
    }

    private static long lastActive(UploadArea.ForumThread t) {
        return t.replies.isEmpty() ? t.time : t.replies.get(t.replies.size() - 1).time;
    }

    private static <T> List<T> page(List<T> all, int page) {
        return Area.page(all, page, PAGE);
    }

    /** A thread's title, or the start of its text when it has none. */
    static String subject(UploadArea.ForumThread t) {
        if (t.title != null && !t.title.isEmpty()) {
            return t.title;
        }
        return t.text.length() > 25 ? t.text.substring(0, 25) : t.text;
    }

    /** The rows of the thread lists (ForumListActivityEntity's and Forum_48HotActivityEntity's threads). */
    private static JSONArray rows(State state, UploadArea.Store store, List<UploadArea.ForumThread> threads) {
        JSONArray rows = new JSONArray();
        synchronized (store) {
            for (UploadArea.ForumThread t : threads) {
                JSONObject forum = forum(state, t.fid);
                JSONObject author = userJson(state, t.uid);
                JSONObject row = new JSONObject(true);
                row.put("tid", t.tid);
                row.put("fid", t.fid);
                row.put("fname", forum == null ? "" : forum.getString("name"));
                row.put("subject", subject(t));
                row.put("authorid", t.uid);
                row.put("author", author.getString("username"));
                row.put("icon", author.getString("icon"));
                row.put("postdate", ago(t.time));
                row.put("lastdate", ago(lastActive(t)));
                row.put("hits", t.views);
                row.put("replies", String.valueOf(t.replies.size()));
                row.put("threadtype", 0);
                row.put("attnum", String.valueOf(t.images.size()));
                JSONArray imgs = new JSONArray();
                for (int i = 0; i < Math.min(3, t.images.size()); i++) {
                    JSONObject img = new JSONObject();
                    img.put("attachurl", store.url(t.images.get(i)));
                    imgs.add(img);
                }
                row.put("imgs", imgs);
                rows.add(row);
            }
        }
        return rows;
    }

    /** uid, username (the nickname) and icon (the avatar's address) of a user. */
    static JSONObject userJson(State state, int uid) {
        JSONObject json = new JSONObject(true);
        json.put("uid", String.valueOf(uid));
        synchronized (state) {
            State.User user = state.user(uid);
            json.put("username", user == null ? "" : user.nickname);
            json.put("icon", user == null || user.faceurl == null ? "" : user.faceurl);
            json.put("gender", user == null ? 0 : user.gender);
            json.put("sign", user == null ? "" : user.sign);
        }
        return json;
    }

    /** The reward kinds, as the reward sheet takes them: their steps, and whether they are open (cash with the wallet). */
    static JSONObject rewardKinds(State state) {
        JSONObject kinds = new JSONObject(true);
        kinds.put("gold", JSON.parseObject("{\"step\":[1,5,10,20,50],\"is_open\":1}"));
        kinds.put("cash", JSON.parseObject("{\"step\":[1,2,5,10,20]}"));
        kinds.getJSONObject("cash").put("is_open", state.config().getJSONObject("base_setting").getIntValue("open_pay") == 1 ? 1 : 0);
        return kinds;
    }

    /** What the reward sheet says of the rewarded user: his own reward text, else a default. */
    private static String rewardDesc(State.User user) {
        return user == null || user.rewardText == null || user.rewardText.isEmpty() ? "喜欢就打赏一下吧" : user.rewardText;
    }

    private static int intParam(Call call, String name) {
        try {
            String value = call.params().getString(name);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intField(Call call, String name) {
        try {
            return Integer.parseInt(String.valueOf(call.field(name)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String ago(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        if (s < 60) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 24 * 3600) {
            return s / 3600 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    // ---------------------------------------------------------------- the thread page

    /**
     * The thread page: title, author, text and images, likers, rewards, one page of replies. The app
     * calls tell_client_params(), client_view_reply(), client_ping_thread(), client_comment_user(),
     * client_reward_jump() and client_reward_success(); the page calls the bridge QFWap for the rest.
     */
    static String page(State state, UploadArea.Store store, Records records, UploadArea.ForumThread t, int viewer,
                       int page, boolean onlyAuthor, boolean newestFirst) {
        StringBuilder body = new StringBuilder();
        JSONObject vars = new JSONObject(true);
        boolean following = viewer != 0 && FriendsArea.people(state).isFollowing(viewer, t.uid);
        synchronized (store) {
            JSONObject author = userJson(state, t.uid);
            JSONObject forum = forum(state, t.fid);
            List<Reply> replies = new ArrayList<Reply>();
            for (Reply r : t.replies) {
                if (!onlyAuthor || r.uid == t.uid) {
                    replies.add(r);
                }
            }
            if (newestFirst) {
                Collections.reverse(replies);
            }
            int pages = Math.max(1, (replies.size() + REPLY_PAGE - 1) / REPLY_PAGE);
            page = Math.min(Math.max(1, page), pages);
            vars.put("tid", t.tid);
            vars.put("fid", t.fid);
            vars.put("authorid", t.uid);
            vars.put("author", author.getString("username"));
            vars.put("author_face", author.getString("icon"));
            vars.put("title", subject(t));
            vars.put("replies", String.valueOf(t.replies.size()));
            vars.put("likes", t.likers.size());
            vars.put("is_like", t.likers.contains(viewer) ? 1 : 0);
            vars.put("is_collect", records.isCollected(viewer, SOURCE_THREAD, t.tid) ? 1 : 0);
            vars.put("is_follow", following ? 1 : 0);
            vars.put("share_link", "http://127.0.0.1:" + store.port() + Backend.API_PREFIX + "wap/view-thread?tid=" + t.tid);
            vars.put("share_image", t.images.isEmpty() ? "" : store.url(t.images.get(0)));
            vars.put("share_content", t.text.length() > 60 ? t.text.substring(0, 60) : t.text);
            vars.put("total_page", pages);
            vars.put("page", page);
            JSONObject kinds = rewardKinds(state);
            vars.put("gold_steps", kinds.getJSONObject("gold").getJSONArray("step"));
            vars.put("cash_steps", kinds.getJSONObject("cash").getJSONArray("step"));
            vars.put("open_cash", kinds.getJSONObject("cash").getIntValue("is_open"));
            vars.put("reward_desc", rewardDesc(state.user(t.uid)));

            body.append("<h1 id=\"title\">").append(PagesArea.esc(subject(t))).append("</h1>")
                    .append("<div class=\"author\"><span>").append(PagesArea.esc(author.getString("username"))).append("</span> ")
                    .append(ago(t.time)).append(" <span>").append(forum == null ? "" : PagesArea.esc(forum.getString("name")))
                    .append("</span> <span>").append(t.views).append("阅读</span>")
                    .append(" <button id=\"follow\" onclick=\"follow()\">关注</button></div>")
                    .append(classify(forum, store, t)).append("<div id=\"content\">").append(text(t.text)).append(images(store, t.images)).append("</div>")
                    .append("<div id=\"likes\"><button onclick=\"like()\">赞</button> <span id=\"like-num\">")
                    .append(t.likers.size()).append("</span>人赞过 <span id=\"likers\">");
            for (int uid : t.likers) {
                body.append("<span>").append(PagesArea.esc(userJson(state, uid).getString("username"))).append("</span> ");
            }
            body.append("</span></div><div id=\"rewards\"><button onclick=\"QFWap.client_reward()\">打赏</button> ")
                    .append("<a onclick=\"QFWap.client_reward_list(0,'','打赏榜')\">打赏榜</a><ul id=\"reward-list\">");
            for (Reward r : records.rewards(TARGET_THREAD, t.tid)) {
                body.append("<li>").append(PagesArea.esc(userJson(state, r.uid).getString("username"))).append(" 打赏了")
                        .append(r.amount.stripTrailingZeros().toPlainString()).append(r.type == REWARD_GOLD ? PagesArea.esc(PagesArea.goldName(state)) : "元")
                        .append(r.desc.isEmpty() ? "" : " " + PagesArea.esc(r.desc)).append("</li>");
            }
            body.append("</ul></div><div id=\"replies\"><h2>全部回复 ").append(t.replies.size()).append("</h2>");
            for (int i = (page - 1) * REPLY_PAGE; i < Math.min(replies.size(), page * REPLY_PAGE); i++) {
                Reply r = replies.get(i);
                String name = userJson(state, r.uid).getString("username");
                body.append("<div class=\"reply\" id=\"pid").append(r.pid).append("\"><span class=\"floor\">")
                        .append(t.replies.indexOf(r) + 2).append("楼</span> <span class=\"name\">").append(PagesArea.esc(name))
                        .append("</span>");
                if (r.toPid != 0) {
                    body.append(" 回复 ").append(PagesArea.esc(userJson(state, r.toUid).getString("username")));
                }
                body.append(" <span>").append(ago(r.time)).append("</span>").append(text(r.text)).append(images(store, r.images))
                        .append("<a onclick=\"QFWap.client_reply_floor('").append(r.pid).append("','").append(r.uid).append("',")
                        .append(PagesArea.esc(PagesArea.js(name))).append(",").append(PagesArea.esc(PagesArea.js("回复" + name)))
                        .append(")\">回复</a> <a onclick=\"QFWap.client_report('").append(r.uid).append("','").append(r.pid)
                        .append("')\">举报</a></div>");
            }
            body.append("</div><div id=\"pages\">").append(page).append("/").append(pages).append("</div>")
                    .append("<button onclick=\"QFWap.client_reply_thread()\">回复楼主</button> ")
                    .append("<a onclick=\"QFWap.client_report('").append(t.uid).append("','0')\">举报</a>");
        }
        String script = "var THREAD = " + vars.toJSONString().replace("</", "<\\/") + ";\n"
                + "var T = THREAD;\n"
                + "function tell_client_params(){QFWap.client_get_params(T.tid,T.fid,T.authorid,T.title,T.replies,T.is_like,"
                + "T.is_collect,T.share_link,T.share_image,T.share_content);QFWap.client_get_totalpage(T.total_page,T.likes);}\n"
                + "function client_view_reply(){document.getElementById('replies').scrollIntoView();}\n"
                + "function client_ping_thread(uid,name,face){T.is_like=1;T.likes++;document.getElementById('like-num').textContent=T.likes;"
                + "var s=document.createElement('span');s.textContent=name+' ';document.getElementById('likers').appendChild(s);}\n"
                + "function like(){if(!T.is_like){QFWap.client_ping_thread(client_ping_thread);}}\n"
                + "function follow(){QFWap.client_follow_user(T.is_follow,function(s){T.is_follow=s;"
                + "document.getElementById('follow').textContent=s==1?'已关注':'关注';});}\n"
                + "function client_reward_jump(){QFH5.reward(T.authorid,T.author,T.author_face,T.reward_desc,T.reward_desc,0,'',0,"
                + "T.open_cash,1,T.gold_steps,T.cash_steps,function(code,data){});}\n"
                + "function client_reward_success(uid,name,face,type,amount,content){var li=document.createElement('li');"
                + "li.textContent=name+' 打赏了'+amount+' '+content;document.getElementById('reward-list').appendChild(li);}\n"
                + "function client_comment_user(pid,face,name,content){var d=document.createElement('div');d.className='reply';"
                + "var t=name+': ';if(typeof content=='string'){t+=content;}else{for(var i=0;i<content.length;i++){t+=content[i].inputContent||'';}}"
                + "d.textContent=t;document.getElementById('replies').appendChild(d);}\n";
        return PagesArea.html(subject(t), body.toString(), script);
    }

    /** A classified thread's values (its typeoption) by field name; picked options show their texts, as the forum's sort names them. */
    private static String classify(JSONObject forum, UploadArea.Store store, UploadArea.ForumThread t) {
        JSONArray values;
        try {
            values = JSON.parseArray(t.typeoption);
        } catch (RuntimeException e) {
            values = null;
        }
        JSONArray fields = new JSONArray();
        for (int i = 0; forum != null && forum.getJSONArray("sorts") != null && i < forum.getJSONArray("sorts").size(); i++) {
            if (forum.getJSONArray("sorts").getJSONObject(i).getIntValue("sortid") == t.sortid) {
                fields = forum.getJSONArray("sorts").getJSONObject(i).getJSONArray("data");
            }
        }
        StringBuilder html = new StringBuilder();
        for (int i = 0; values != null && i < values.size(); i++) {
            JSONObject value = values.getJSONObject(i);
            String shown = value.getString("select") == null ? "" : value.getString("select");
            for (int j = 0; j < fields.size(); j++) {
                JSONArray options = fields.getJSONObject(j).getJSONArray("select");
                if (fields.getJSONObject(j).getIntValue("kindid") == value.getIntValue("kindid") && options != null) {
                    StringBuilder texts = new StringBuilder();
                    for (String id : shown.split(",")) {
                        String option = option(options, id.trim());
                        texts.append(texts.length() > 0 ? "," : "").append(option == null ? id : option);
                    }
                    shown = texts.toString();
                }
            }
            JSONObject image = value.getJSONObject("image");
            if (!shown.isEmpty() || image != null) {
                html.append("<dt>").append(PagesArea.esc(value.getString("name"))).append("</dt><dd>").append(PagesArea.esc(shown))
                        .append(image == null ? "" : images(store, Collections.singletonList(image.getString("url")))).append("</dd>");
            }
        }
        return html.length() == 0 ? "" : "<dl id=\"classify\">" + html + "</dl>";
    }

    /** The text of the option id in an option tree, after its parents' texts; null when it has none. */
    private static String option(JSONArray options, String id) {
        for (int i = 0; options != null && i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            String below = option(option.getJSONArray("children"), id);
            if (id.equals(option.getString("optionid")) || below != null) {
                return option.getString("content") + (below == null ? "" : " " + below);
            }
        }
        return null;
    }

    private static String text(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                html.append("<p>").append(PagesArea.esc(line)).append("</p>");
            }
        }
        return html.toString();
    }

    private static String images(UploadArea.Store store, List<String> keys) {
        StringBuilder html = new StringBuilder();
        for (String key : keys) {
            html.append("<img src=\"").append(PagesArea.esc(store.url(key))).append("\" width=\"100%\">");
        }
        return html.toString();
    }

    // ---------------------------------------------------------------- search

    /** The threads whose title, text or replies hold every word of kw, newest first, as links into the app. */
    static String search(State state, UploadArea.Store store, String kw) {
        StringBuilder html = new StringBuilder("<form><input name=\"kw\" value=\"").append(PagesArea.esc(kw))
                .append("\"><button type=\"submit\">搜索</button></form>");
        if (kw.isEmpty()) {
            return html.toString();
        }
        String[] words = kw.toLowerCase(Locale.ROOT).split("\\s+");
        List<UploadArea.ForumThread> found = new ArrayList<UploadArea.ForumThread>();
        synchronized (store) {
            for (UploadArea.ForumThread t : store.threads()) {
                StringBuilder all = new StringBuilder(t.title).append('\n').append(t.text);
                for (Reply r : t.replies) {
                    all.append('\n').append(r.text);
                }
                String hay = all.toString().toLowerCase(Locale.ROOT);
                boolean match = forum(state, t.fid) != null;
                for (String w : words) {
                    match &= hay.contains(w);
                }
                if (match) {
                    found.add(0, t);
                }
            }
        }
        html.append("<p id=\"count\">找到").append(found.size()).append("个相关帖子</p><ul>");
        for (UploadArea.ForumThread t : found) {
            html.append("<li><a onclick=\"QFH5.jumpThread(").append(t.tid).append(")\">").append(PagesArea.esc(subject(t)))
                    .append("</a></li>");
        }
        return html.append("</ul>").toString();
    }
}
