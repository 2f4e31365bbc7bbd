// Stand-in for the app's backend (not available here): the Pai part of the API (feeds, topics, likes, replies, collections, rankings, the admin pages).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Pai posts that UploadArea's side/create publishes, and everything done with them: the feeds
 * (side/recommend-ad, side/new-list, side/follow-side-list, side/hot-list, side/get-sides-by-position,
 * user/my-sides, user/my-side-replies), topics (a "#name#" in a post's text names one; a name not seen
 * before makes a new topic owned by the poster; backend.json's pai.topics are there from the start),
 * likes, replies, views, collections, deletion, the active-user rankings and the admin pages
 * /v2_3/admin/side and /v2_3/admin/side-reply (for the user whom base_setting.admin_uid names).
 * A user's lists leave out the authors he blocked; the friends' follow state decides the followed feed
 * (both kept by {@link FriendsArea}).
 */
public final class PaiArea implements Area {
    static final int REFUSED = 1;
    /** The Pai or the topic asked for does not exist (any more). */
    static final int GONE = 404;
    /** The topic is closed: it can be neither followed nor shared. */
    static final int TOPIC_CLOSED = 1211;
    static final int PAGE_SIZE = 10;
    private static final long HOUR = 3600L * 1000;
    private static final long DAY = 24 * HOUR;
    private static final Pattern TOPIC = Pattern.compile("#([^#\\r\\n]{1,30})#");
    private static final Map<State, Board> BOARDS = Collections.synchronizedMap(new WeakHashMap<State, Board>());

    /** Whom the user follows (the friends area's state, user/follow). */
    static Set<Integer> followed(State state, int uid) {
        return new HashSet<Integer>(FriendsArea.people(state).following(uid));
    }

    /** Whom the user has on his black list (the friends area's state, user/badman). */
    static Set<Integer> blocked(State state, int uid) {
        return new HashSet<Integer>(FriendsArea.people(state).blackList(uid));
    }

    /** The Pai state of the server whose state this is. */
    public static Board board(State state) {
        synchronized (BOARDS) {
            Board board = BOARDS.get(state);
            if (board == null) {
                board = new Board(state);
                BOARDS.put(state, board);
            }
            return board;
        }
    }

    /** A topic. */
    public static final class Topic {
        public final int id;
        public final String name;
        public final String introduce;
        /** The user whose post named it first; 0 for the data file's topics. */
        public final int ownerUid;
        public final long created;
        /** Followers, uid to the time they followed. */
        final Map<Integer, Long> followers = new LinkedHashMap<Integer, Long>();

        Topic(int id, String name, String introduce, int ownerUid) {
            this.id = id;
            this.name = name;
            this.introduce = introduce;
            this.ownerUid = ownerUid;
            this.created = System.currentTimeMillis();
        }
    }

    /** A reply to a Pai, or to one of its replies (replyId, replyUid). */
    public static final class Reply {
        public final int id;
        public final int sideId;
        public final int uid;
        public final int replyId;
        public final int replyUid;
        public final String content;
        public final long time;

        Reply(int id, int sideId, int uid, int replyId, int replyUid, String content) {
            this.id = id;
            this.sideId = sideId;
            this.uid = uid;
            this.replyId = replyId;
            this.replyUid = replyUid;
            this.content = content;
            this.time = System.currentTimeMillis();
        }
    }

    /** Topics, and what users did with the Pai posts of the upload store. Synchronized on itself. */
    public static final class Board {
        private final State state;
        private final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
        /** Post id to the ids of the topics its text names. */
        private final Map<Integer, List<Integer>> tags = new HashMap<Integer, List<Integer>>();
        /** Post id to its likers, uid to the time of the like. */
        private final Map<Integer, Map<Integer, Long>> likes = new HashMap<Integer, Map<Integer, Long>>();
        private final List<Reply> replies = new ArrayList<Reply>();
        private final Map<Integer, Integer> views = new HashMap<Integer, Integer>();
        /** Uid to the ids of the posts he collected, newest last. */
        private final Map<Integer, Set<Integer>> collections = new HashMap<Integer, Set<Integer>>();
        private final Set<Integer> deleted = new HashSet<Integer>();
        private int nextTopicId = 1;
        private int nextReplyId = 1;

        Board(State state) {
            this.state = state;
            JSONObject pai = state.config().getJSONObject("pai");
            JSONArray seeds = pai == null ? null : pai.getJSONArray("topics");
            for (int i = 0; seeds != null && i < seeds.size(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                addTopic(seed.getString("name"), seed.getString("introduce"), 0);
            }
        }

        private Topic addTopic(String name, String introduce, int ownerUid) {
            Topic topic = new Topic(nextTopicId++, name, introduce == null ? "" : introduce, ownerUid);
            topics.put(topic.id, topic);
            return topic;
        }

        /** The posts of the store (a deleted one has left it), newest first; new ones get their topics. */
        synchronized List<UploadArea.PaiPost> posts() {
            List<UploadArea.PaiPost> all = UploadArea.store(state).pais();
            List<UploadArea.PaiPost> shown = new ArrayList<UploadArea.PaiPost>();
            for (UploadArea.PaiPost post : all) {
                if (!tags.containsKey(post.id)) {
                    List<Integer> ids = new ArrayList<Integer>();
                    Matcher m = TOPIC.matcher(post.content == null ? "" : post.content);
                    while (m.find()) {
                        String name = m.group(1).trim();
                        Topic topic = topic(name);
                        if (topic == null && !name.isEmpty()) {
                            topic = addTopic(name, "", post.uid);
                        }
                        if (topic != null && !ids.contains(topic.id)) {
                            ids.add(topic.id);
                        }
                    }
                    tags.put(post.id, ids);
                }
                shown.add(0, post);
            }
            return shown;
        }

        public synchronized UploadArea.PaiPost post(int id) {
            for (UploadArea.PaiPost post : posts()) {
                if (post.id == id) {
                    return post;
                }
            }
            return null;
        }

        public synchronized Topic topic(int id) {
            return topics.get(id);
        }

        public synchronized Topic topic(String name) {
            for (Topic topic : topics.values()) {
                if (topic.name.equals(name)) {
                    return topic;
                }
            }
            return null;
        }

        public synchronized List<Topic> topics() {
            return new ArrayList<Topic>(topics.values());
        }

        public synchronized List<Topic> tagsOf(int postId) {
            posts();
            List<Topic> found = new ArrayList<Topic>();
            List<Integer> ids = tags.get(postId);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                found.add(topics.get(ids.get(i)));
            }
            return found;
        }

        public synchronized List<UploadArea.PaiPost> postsOf(Topic topic) {
            List<UploadArea.PaiPost> found = new ArrayList<UploadArea.PaiPost>();
            for (UploadArea.PaiPost post : posts()) {
                if (tags.get(post.id).contains(topic.id)) {
                    found.add(post);
                }
            }
            return found;
        }

        public synchronized boolean isFollowing(int uid, Topic topic) {
            return topic.followers.containsKey(uid);
        }

        /** Follows the topic, or unfollows it when already followed; true when it is followed now. */
        synchronized boolean toggleFollow(int uid, Topic topic) {
            if (topic.followers.remove(uid) != null) {
                return false;
            }
            topic.followers.put(uid, System.currentTimeMillis());
            return true;
        }

        public synchronized List<Integer> likers(int postId) {
            Map<Integer, Long> of = likes.get(postId);
            List<Integer> uids = of == null ? new ArrayList<Integer>() : new ArrayList<Integer>(of.keySet());
            Collections.reverse(uids);
            return uids;
        }

        /** Likes the post, or takes the like back; true when it is liked now. */
        synchronized boolean toggleLike(int uid, int postId) {
            Map<Integer, Long> of = likes.get(postId);
            if (of == null) {
                of = new LinkedHashMap<Integer, Long>();
                likes.put(postId, of);
            }
            if (of.remove(uid) != null) {
                return false;
            }
            of.put(uid, System.currentTimeMillis());
            return true;
        }

        /** The post's replies, oldest first. */
        public synchronized List<Reply> replies(int postId) {
            List<Reply> found = new ArrayList<Reply>();
            for (Reply reply : replies) {
                if (reply.sideId == postId) {
                    found.add(reply);
                }
            }
            return found;
        }

        public synchronized Reply reply(int id) {
            for (Reply reply : replies) {
                if (reply.id == id && !deleted.contains(reply.sideId)) {
                    return reply;
                }
            }
            return null;
        }

        synchronized Reply addReply(int uid, int postId, Reply to, String content) {
            Reply reply = new Reply(nextReplyId++, postId, uid, to == null ? 0 : to.id, to == null ? 0 : to.uid, content);
            replies.add(reply);
            return reply;
        }

        synchronized void removeReply(Reply reply) {
            replies.remove(reply);
        }

        synchronized int view(int postId) {
            Integer count = views.get(postId);
            int now = count == null ? 1 : count + 1;
            views.put(postId, now);
            return now;
        }

        public synchronized int views(int postId) {
            Integer count = views.get(postId);
            return count == null ? 0 : count;
        }

        public synchronized boolean isCollected(int uid, int postId) {
            Set<Integer> of = collections.get(uid);
            return of != null && of.contains(postId);
        }

        /** Collects the post, or drops it from the collection; true when it is collected now. */
        synchronized boolean toggleCollect(int uid, int postId) {
            Set<Integer> of = collections.get(uid);
            if (of == null) {
                of = new LinkedHashSet<Integer>();
                collections.put(uid, of);
            }
            if (of.remove(postId)) {
                return false;
            }
            of.add(postId);
            return true;
        }

        /** The posts the user collected, newest collection first. */
        public synchronized List<UploadArea.PaiPost> collected(int uid) {
            List<UploadArea.PaiPost> found = new ArrayList<UploadArea.PaiPost>();
            Set<Integer> of = collections.get(uid);
            if (of != null) {
                for (int id : of) {
                    UploadArea.PaiPost post = post(id);
                    if (post != null) {
                        found.add(0, post);
                    }
                }
            }
            return found;
        }

        /** Deletes the post: it leaves the upload store and every list. */
        synchronized void delete(UploadArea.PaiPost post) {
            deleted.add(post.id);
            UploadArea.store(state).removePai(post.id);
        }

        /** What the post drew since the time: likes and replies. */
        synchronized int heat(UploadArea.PaiPost post, long since) {
            int score = 0;
            Map<Integer, Long> of = likes.get(post.id);
            if (of != null) {
                for (long time : of.values()) {
                    if (time >= since) {
                        score++;
                    }
                }
            }
            for (Reply reply : replies) {
                if (reply.sideId == post.id && reply.time >= since) {
                    score++;
                }
            }
            return score;
        }

        /** What the user did since the time: Pai posts, replies and likes; uid to count, largest first. */
        synchronized List<int[]> activeUsers(long since) {
            final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            for (UploadArea.PaiPost post : posts()) {
                if (post.time >= since) {
                    add(counts, post.uid);
                }
            }
            for (Reply reply : replies) {
                if (reply.time >= since && !deleted.contains(reply.sideId)) {
                    add(counts, reply.uid);
                }
            }
            for (Map.Entry<Integer, Map<Integer, Long>> of : likes.entrySet()) {
                if (deleted.contains(of.getKey())) {
                    continue;
                }
                for (Map.Entry<Integer, Long> like : of.getValue().entrySet()) {
                    if (like.getValue() >= since) {
                        add(counts, like.getKey());
                    }
                }
            }
            List<int[]> ranked = new ArrayList<int[]>();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                ranked.add(new int[]{count.getKey(), count.getValue()});
            }
            Collections.sort(ranked, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return a[1] != b[1] ? b[1] - a[1] : a[0] - b[0];
                }
            });
            return ranked;
        }

        private static void add(Map<Integer, Integer> counts, int uid) {
            Integer count = counts.get(uid);
            counts.put(uid, count == null ? 1 : count + 1);
        }
    }

    @Override
    public void install(Backend backend) {
        final State state = backend.state();
        final Board board = board(state);

        // ------------------------------------------------------------ feeds

        backend.api("side/recommend-ad", new Handler() {
            @Override
            public Object handle(Call call) {
                // The recommended and the latest feed: the newest posts after the cursor "id"; the
                // first page also carries the header (topics, the day's active users, the covers).
                JSONObject p = call.params();
                State.User user = call.user();
                List<UploadArea.PaiPost> posts = visible(state, user, board.posts());
                JSONObject data = new JSONObject(true);
                JSONObject pai = state.config().getJSONObject("pai");
                JSONArray list = list(state, board, user, after(posts, p.getIntValue("id")));
                if (p.getIntValue("id") == 0) {
                    // The site's hot bar switch, top ads and ad entries (first in the feed) are backend.json's.
                    data.put("hot_bar", pai.getIntValue("hot_bar"));
                    data.put("top_ad", pai.getJSONArray("top_ads"));
                    list.addAll(0, pai.getJSONArray("ad_entries"));
                    JSONArray topics = new JSONArray();
                    for (Topic topic : rankedTopics(board)) {
                        if (topics.size() < 6) {
                            JSONObject item = topicJson(state, board, topic);
                            item.put("num_str_short", item.remove("num_str"));
                            topics.add(item);
                        }
                    }
                    data.put("topics", topics);
                    JSONArray users = new JSONArray();
                    for (int[] active : board.activeUsers(System.currentTimeMillis() - DAY)) {
                        State.User u = state.user(active[0]);
                        if (u != null && users.size() < 10) {
                            JSONObject item = new JSONObject(true);
                            item.put("user_id", u.uid);
                            item.put("user_name", u.nickname);
                            item.put("user_icon", u.faceurl);
                            users.add(item);
                        }
                    }
                    data.put("users", users);
                    // With the hot bar on, the covers are the day's hot posts in side/hot-list's order.
                    JSONArray bar = new JSONArray();
                    boolean hotBar = pai.getIntValue("hot_bar") == 1;
                    for (UploadArea.PaiPost post : hotBar ? hot(board, posts, System.currentTimeMillis() - DAY) : posts) {
                        if (!post.images.isEmpty() && bar.size() < 10) {
                            JSONObject item = new JSONObject(true);
                            item.put("id", post.id);
                            item.put("cover", fileUrl(state, post.images.get(0)));
                            item.put("nickname", nickname(state, post.uid));
                            item.put("is_liked", user != null && board.likers(post.id).contains(user.uid) ? 1 : 0);
                            bar.add(item);
                        }
                    }
                    data.put("bar", bar);
                }
                data.put("list", list);
                return data;
            }
        });
        backend.api("side/new-list", new Handler() {
            @Override
            public Object handle(Call call) {
                State.User user = call.user();
                List<UploadArea.PaiPost> posts = visible(state, user, board.posts());
                return list(state, board, user, after(posts, call.params().getIntValue("id")));
            }
        });
        backend.api("side/follow-side-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Posts of the users I follow, after last_id; while I follow nobody, users to follow.
                State.User user = call.requireUser();
                JSONObject p = call.params();
                Set<Integer> followed = followed(state, user.uid);
                List<UploadArea.PaiPost> posts = new ArrayList<UploadArea.PaiPost>();
                for (UploadArea.PaiPost post : visible(state, user, board.posts())) {
                    if (followed.contains(post.uid)) {
                        posts.add(post);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("have_follows", followed.isEmpty() ? 0 : 1);
                data.put("list", list(state, board, user, after(posts, p.getIntValue("last_id"))));
                JSONArray care = new JSONArray();
                if (followed.isEmpty()) {
                    for (int[] active : board.activeUsers(0)) {
                        if (active[0] != user.uid && care.size() < PAGE_SIZE) {
                            care.add(userJson(state, board, user, active[0], active[1]));
                        }
                    }
                }
                data.put("list_care", care);
                return data;
            }
        });
        backend.api("side/hot-list", new Handler() {
            @Override
            public Object handle(Call call) {
                // type 0 today, 1 this week, 2 this month: the posts liked and replied most in that time.
                JSONObject p = call.params();
                int type = p.getIntValue("type");
                long since = System.currentTimeMillis() - (type == 2 ? 30 * DAY : type == 1 ? 7 * DAY : DAY);
                return covers(state, page(hot(board, visible(state, call.user(), board.posts()), since), p.getIntValue("page")));
            }
        });
        backend.api("side/get-sides-by-position", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Posts with a place, nearest to the given position first.
                JSONObject p = call.params();
                final double lat = number(p.getString("latitude"));
                final double lng = number(p.getString("longitude"));
                if (Double.isNaN(lat) || Double.isNaN(lng)) {
                    throw new ApiError(REFUSED, "无法获取您的位置");
                }
                State.User user = call.user();
                List<UploadArea.PaiPost> near = new ArrayList<UploadArea.PaiPost>();
                for (UploadArea.PaiPost post : visible(state, user, board.posts())) {
                    if (!Double.isNaN(number(post.latitude)) && !Double.isNaN(number(post.longitude))) {
                        near.add(post);
                    }
                }
                Collections.sort(near, new Comparator<UploadArea.PaiPost>() {
                    @Override
                    public int compare(UploadArea.PaiPost a, UploadArea.PaiPost b) {
                        return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
                    }
                });
                JSONArray list = list(state, board, user, page(near, p.getIntValue("page")));
                for (int i = 0; i < list.size(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    double meters = distance(lat, lng, board.post(item.getIntValue("id")));
                    item.put("near_distance", meters < 1000 ? Math.round(meters) + "m"
                            : String.format(Locale.US, "%.1fkm", meters / 1000));
                }
                return list;
            }
        });
        backend.api("user/my-sides", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // My Pai posts, or those of po_uid.
                State.User user = call.requireUser();
                JSONObject p = call.params();
                int uid = p.getIntValue("po_uid") > 0 ? p.getIntValue("po_uid") : user.uid;
                List<UploadArea.PaiPost> own = new ArrayList<UploadArea.PaiPost>();
                for (UploadArea.PaiPost post : board.posts()) {
                    if (post.uid == uid) {
                        own.add(post);
                    }
                }
                JSONArray data = new JSONArray();
                for (UploadArea.PaiPost post : page(own, p.getIntValue("page"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", String.valueOf(post.id));
                    // The app takes this as Unix seconds.
                    item.put("dateline", String.valueOf(post.time / 1000));
                    item.put("content", post.content);
                    JSONArray images = new JSONArray();
                    for (String key : post.images) {
                        images.add(imageJson(state, key));
                    }
                    item.put("images", images);
                    item.put("video", videoJson(state, post));
                    item.put("tags", tagsJson(board, post));
                    item.put("imgstr", post.images.size() > 1 ? "共" + post.images.size() + "张" : "");
                    data.add(item);
                }
                return data;
            }
        });
        backend.api("user/my-side-replies", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // My replies, newest first, each with the Pai it answers.
                State.User user = call.requireUser();
                List<Reply> mine = new ArrayList<Reply>();
                for (UploadArea.PaiPost post : board.posts()) {
                    for (Reply reply : board.replies(post.id)) {
                        if (reply.uid == user.uid) {
                            mine.add(reply);
                        }
                    }
                }
                Collections.sort(mine, new Comparator<Reply>() {
                    @Override
                    public int compare(Reply a, Reply b) {
                        return b.id - a.id;
                    }
                });
                JSONArray data = new JSONArray();
                for (Reply reply : page(mine, call.params().getIntValue("page"))) {
                    UploadArea.PaiPost post = board.post(reply.sideId);
                    JSONObject item = new JSONObject(true);
                    item.put("id", String.valueOf(post.id));
                    item.put("username", nickname(state, post.uid));
                    State.User author = state.user(post.uid);
                    item.put("gender", author == null ? 0 : author.gender);
                    item.put("dateline", ForumArea.ago(reply.time));
                    item.put("content", reply.content);
                    item.put("image", post.images.isEmpty() ? null : imageJson(state, post.images.get(0)));
                    item.put("tags", tagsJson(board, post));
                    data.add(item);
                }
                return data;
            }
        });

        // ------------------------------------------------------------ one Pai

        backend.api("side/view", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // The Pai with a page of its replies (oldest first); each view counts.
                JSONObject p = call.params();
                State.User user = call.user();
                UploadArea.PaiPost post = existing(board, p.getIntValue("id"));
                board.view(post.id);
                JSONObject data = new JSONObject(true);
                data.put("side", paiJson(state, board, user, post, 0));
                data.put("is_collected", user != null && board.isCollected(user.uid, post.id) ? 1 : 0);
                data.put("view_num", board.views(post.id));
                JSONArray replies = new JSONArray();
                for (Reply reply : Area.page(board.replies(post.id), p.getIntValue("page"), 20)) {
                    replies.add(replyJson(state, reply));
                }
                data.put("replies", replies);
                return data;
            }
        });
        backend.api("side/like", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.PaiPost post = existing(board, call.params().getIntValue("side_id"));
                JSONObject data = new JSONObject(true);
                boolean liked = board.toggleLike(user.uid, post.id);
                if (liked) {
                    Notices.record(state, post.uid, user.uid, Notices.Kind.LIKE, Notices.ON_PAI, post.id, post.content, "赞了你的拍拍");
                }
                data.put("is_liked", liked ? 1 : 0);
                data.put("like_num", board.likers(post.id).size());
                return data;
            }
        });
        backend.api("side/like-user-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                UploadArea.PaiPost post = existing(board, p.getIntValue("side_id"));
                return people(state, call.user(), Area.page(board.likers(post.id), p.getIntValue("page"), 20));
            }
        });
        backend.api("side/collect", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.PaiPost post = existing(board, call.params().getIntValue("side_id"));
                JSONObject data = new JSONObject(true);
                data.put("is_collected", board.toggleCollect(user.uid, post.id) ? 1 : 0);
                return data;
            }
        });
        backend.api("side/reply", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                UploadArea.PaiPost post = existing(board, p.getIntValue("side_id"));
                String content = p.getString("content") == null ? "" : p.getString("content").trim();
                if (content.isEmpty()) {
                    throw new ApiError(REFUSED, "回复内容不能为空");
                }
                Reply to = null;
                if (p.getIntValue("reply_id") > 0) {
                    to = board.reply(p.getIntValue("reply_id"));
                    if (to == null || to.sideId != post.id) {
                        throw new ApiError(GONE, "该回复不存在或已被删除");
                    }
                }
                Notices.record(state, to == null ? post.uid : to.uid, user.uid, Notices.Kind.REPLY, Notices.ON_PAI, post.id, post.content, "回复了你：" + content);
                return replyJson(state, board.addReply(user.uid, post.id, to, content));
            }
        });
        backend.api("side/delete-reply", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Reply reply = board.reply(call.params().getIntValue("id"));
                if (reply == null) {
                    throw new ApiError(GONE, "该回复不存在或已被删除");
                }
                if (reply.uid != user.uid) {
                    throw new ApiError(REFUSED, "只能删除自己的回复");
                }
                board.removeReply(reply);
                return new JSONObject();
            }
        });
        backend.api("side/delete", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.PaiPost post = existing(board, call.params().getIntValue("side_id"));
                if (post.uid != user.uid && !isAdmin(state, user)) {
                    throw new ApiError(REFUSED, "只能删除自己发布的内容");
                }
                board.delete(post);
                return new JSONObject();
            }
        });

        // ------------------------------------------------------------ topics

        backend.api("tag/hot-list", new Handler() {
            @Override
            public Object handle(Call call) {
                // The topics offered while writing a Pai: the most used ones.
                JSONArray data = new JSONArray();
                for (Topic topic : rankedTopics(board)) {
                    if (data.size() < PAGE_SIZE && !isClosed(state, topic)) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", topic.id);
                        item.put("name", topic.name);
                        data.add(item);
                    }
                }
                return data;
            }
        });
        backend.api("side/new-topics", new Handler() {
            @Override
            public Object handle(Call call) {
                List<Topic> topics = board.topics();
                Collections.reverse(topics);
                return topicList(state, board, page(topics, call.params().getIntValue("page")));
            }
        });
        backend.api("side/topics-rank", new Handler() {
            @Override
            public Object handle(Call call) {
                return topicList(state, board, page(rankedTopics(board), call.params().getIntValue("page")));
            }
        });
        Handler postTopics = new Handler() {
            @Override
            public Object handle(Call call) {
                // The topics to pick for a new Pai (side/post-topic-list), or those whose name holds
                // the keyword (side/post-search-topic, side/search-topic); closed ones are left out.
                JSONObject p = call.params();
                String keyword = p.getString("keyword") == null ? "" : p.getString("keyword").replace("#", "").trim();
                List<Topic> found = new ArrayList<Topic>();
                for (Topic topic : rankedTopics(board)) {
                    if (!isClosed(state, topic) && topic.name.contains(keyword)) {
                        found.add(topic);
                    }
                }
                return topicList(state, board, page(found, p.getIntValue("page")));
            }
        };
        backend.api("side/post-topic-list", postTopics);
        backend.api("side/post-search-topic", postTopics);
        backend.api("side/search-topic", postTopics);
        backend.api("side/topic-new-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // A topic (by id, else by name) with its newest posts; its header on the first page.
                JSONObject p = call.params();
                State.User user = call.user();
                Topic topic = board.topic(p.getIntValue("topic_id"));
                if (topic == null && p.getString("topic_name") != null) {
                    topic = board.topic(p.getString("topic_name").replace("#", "").trim());
                }
                existingTopic(state, topic);
                List<UploadArea.PaiPost> posts = visible(state, user, board.postsOf(topic));
                JSONObject data = new JSONObject(true);
                JSONObject header = new JSONObject(true);
                header.put("id", topic.id);
                header.put("name", topic.name);
                header.put("introduce", topic.introduce);
                header.put("share_introduce", "");
                header.put("share_url", "");
                String banner = "";
                int[] size = {0, 0};
                for (UploadArea.PaiPost post : posts) {
                    if (banner.isEmpty() && !post.images.isEmpty()) {
                        banner = fileUrl(state, post.images.get(0));
                        UploadArea.StoredFile file = UploadArea.store(state).file(post.images.get(0));
                        size = new int[]{file.width, file.height};
                    }
                }
                header.put("banner", banner);
                header.put("banner_w", size[0]);
                header.put("banner_h", size[1]);
                Set<Integer> joined = new LinkedHashSet<Integer>();
                int images = 0;
                for (UploadArea.PaiPost post : posts) {
                    joined.add(post.uid);
                    images += post.images.size();
                }
                header.put("join_img_numStr", joined.size() + "人参与 · " + images + "张图片");
                header.put("join_user_count", joined.size());
                JSONObject owner = new JSONObject(true);
                owner.put("id", topic.ownerUid);
                State.User ownerUser = state.user(topic.ownerUid);
                owner.put("icon", ownerUser == null ? "" : ownerUser.faceurl);
                header.put("owner", owner);
                JSONArray joinUsers = new JSONArray();
                for (int uid : joined) {
                    State.User u = state.user(uid);
                    if (u != null && joinUsers.size() < 6) {
                        JSONObject item = new JSONObject();
                        item.put("avatar", u.faceurl);
                        joinUsers.add(item);
                    }
                }
                header.put("join_user", joinUsers);
                header.put("is_followed", user != null && board.isFollowing(user.uid, topic) ? 1 : 0);
                data.put("topic", header);
                data.put("list", list(state, board, user, page(posts, p.getIntValue("page"))));
                return data;
            }
        });
        backend.api("side/topic-hot-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                JSONObject p = call.params();
                Topic topic = existingTopic(state, board.topic(p.getIntValue("topic_id")));
                return covers(state, page(hot(board, visible(state, call.user(), board.postsOf(topic)), 0), p.getIntValue("page")));
            }
        });
        backend.api("side/follow-topic", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                Topic topic = board.topic(call.params().getIntValue("topic_id"));
                if (topic == null) {
                    throw new ApiError(GONE, "该话题不存在或已被删除");
                }
                if (isClosed(state, topic) && !board.isFollowing(user.uid, topic)) {
                    throw new ApiError(TOPIC_CLOSED, "该话题已关闭，不能关注");
                }
                JSONObject data = new JSONObject(true);
                data.put("is_followed", board.toggleFollow(user.uid, topic) ? 1 : 0);
                return data;
            }
        });
        backend.api("side/topic-user-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Who posted in the topic, newest first.
                JSONObject p = call.params();
                Topic topic = existingTopic(state, board.topic(p.getIntValue("topic_id")));
                Set<Integer> joined = new LinkedHashSet<Integer>();
                for (UploadArea.PaiPost post : board.postsOf(topic)) {
                    joined.add(post.uid);
                }
                return people(state, call.user(), Area.page(new ArrayList<Integer>(joined), p.getIntValue("page"), 20));
            }
        });
        backend.api("side/my-topics", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                List<Topic> created = new ArrayList<Topic>();
                List<Topic> followed = new ArrayList<Topic>();
                for (Topic topic : board.topics()) {
                    if (topic.ownerUid == user.uid) {
                        created.add(0, topic);
                    }
                    if (board.isFollowing(user.uid, topic)) {
                        followed.add(0, topic);
                    }
                }
                int page = call.params().getIntValue("page");
                JSONObject data = new JSONObject(true);
                data.put("my_created_topics", page <= 1 ? topicList(state, board, created) : new JSONArray());
                data.put("my_followed_topics", topicList(state, board, page(followed, page)));
                return data;
            }
        });

        // ------------------------------------------------------------ rankings

        backend.api("side/hot-user-list", new Handler() {
            @Override
            public Object handle(Call call) {
                // type 1: the last 24 hours; 0: all time. Ranked by Pai posts, replies and likes.
                JSONObject p = call.params();
                long since = p.getIntValue("type") == 1 ? System.currentTimeMillis() - DAY : 0;
                State.User user = call.user();
                JSONArray data = new JSONArray();
                for (int[] active : page(board.activeUsers(since), p.getIntValue("page"))) {
                    data.add(userJson(state, board, user, active[0], active[1]));
                }
                return data;
            }
        });

        // ------------------------------------------------------------ admin pages

        backend.page(Backend.API_PREFIX + "admin/side", new AdminPage(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User admin) {
                UploadArea.PaiPost post = board.post(intOf(form.get("id")));
                if (post == null) {
                    return PagesArea.html("拍拍管理", "<p id=\"result\">该内容不存在或已被删除</p>", "");
                }
                if (PagesArea.isPost(exchange) && "delete".equals(form.get("action"))) {
                    board.delete(post);
                    return PagesArea.html("拍拍管理", "<p id=\"result\">已删除</p>", "");
                }
                return PagesArea.html("拍拍管理", "<p>" + PagesArea.esc(nickname(state, post.uid)) + "：" + PagesArea.esc(post.content)
                        + "</p><p>" + post.images.size() + "张图片，" + board.likers(post.id).size() + "个赞，"
                        + board.replies(post.id).size() + "条回复</p>"
                        + "<form method=\"post\"><input type=\"hidden\" name=\"action\" value=\"delete\">"
                        + "<button type=\"submit\">删除</button></form>", "");
            }
        });
        backend.page(Backend.API_PREFIX + "admin/side-reply", new AdminPage(state) {
            @Override
            String page(HttpExchange exchange, Map<String, String> form, State.User admin) {
                Reply reply = board.reply(intOf(form.get("id")));
                if (reply == null) {
                    return PagesArea.html("回复管理", "<p id=\"result\">该回复不存在或已被删除</p>", "");
                }
                if (PagesArea.isPost(exchange) && "delete".equals(form.get("action"))) {
                    board.removeReply(reply);
                    return PagesArea.html("回复管理", "<p id=\"result\">已删除</p>", "");
                }
                return PagesArea.html("回复管理", "<p>" + PagesArea.esc(nickname(state, reply.uid)) + "：" + PagesArea.esc(reply.content)
                        + "</p><form method=\"post\"><input type=\"hidden\" name=\"action\" value=\"delete\">"
                        + "<button type=\"submit\">删除</button></form>", "");
            }
        });
    }

    /** An admin page: only the admin (base_setting.admin_uid, known by the wap_token cookie) gets it. */
    private abstract static class AdminPage implements HttpHandler {
        private final State state;

        AdminPage(State state) {
            this.state = state;
        }

        abstract String page(HttpExchange exchange, Map<String, String> form, State.User admin);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = Backend.formFields(exchange);
            State.User user = PagesArea.cookieUser(state, exchange);
            String html = isAdmin(state, user) ? page(exchange, form, user)
                    : PagesArea.html("管理", "<p id=\"result\">没有管理权限</p>", "");
            int status = isAdmin(state, user) ? 200 : 403;
            Backend.respond(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- rules

    static boolean isAdmin(State state, State.User user) {
        int admin = state.config().getJSONObject("base_setting").getIntValue("admin_uid");
        return user != null && admin > 0 && user.uid == admin;
    }

    /** A topic that backend.json's pai.closed_topics names: it can be neither opened nor followed. */
    static boolean isClosed(State state, Topic topic) {
        JSONObject pai = state.config().getJSONObject("pai");
        JSONArray closed = pai == null ? null : pai.getJSONArray("closed_topics");
        return closed != null && closed.contains(topic.name);
    }

    private static UploadArea.PaiPost existing(Board board, int id) throws ApiError {
        UploadArea.PaiPost post = board.post(id);
        if (post == null) {
            throw new ApiError(GONE, "该内容不存在或已被删除");
        }
        return post;
    }

    /** The topic asked for, or a refusal when there is none or it is closed. */
    private static Topic existingTopic(State state, Topic topic) throws ApiError {
        if (topic == null) {
            throw new ApiError(GONE, "该话题不存在或已被删除");
        }
        if (isClosed(state, topic)) {
            throw new ApiError(TOPIC_CLOSED, "该话题已关闭");
        }
        return topic;
    }

    /** The posts the user may see: those of the authors he did not block. */
    private static List<UploadArea.PaiPost> visible(State state, State.User user, List<UploadArea.PaiPost> posts) {
        if (user == null) {
            return posts;
        }
        Set<Integer> blocked = blocked(state, user.uid);
        List<UploadArea.PaiPost> shown = new ArrayList<UploadArea.PaiPost>();
        for (UploadArea.PaiPost post : posts) {
            if (!blocked.contains(post.uid)) {
                shown.add(post);
            }
        }
        return shown;
    }

    /** A page of the newest-first posts older than the cursor (0: from the newest). */
    private static List<UploadArea.PaiPost> after(List<UploadArea.PaiPost> posts, int lastId) {
        List<UploadArea.PaiPost> page = new ArrayList<UploadArea.PaiPost>();
        for (UploadArea.PaiPost post : posts) {
            if ((lastId <= 0 || post.id < lastId) && page.size() < PAGE_SIZE) {
                page.add(post);
            }
        }
        return page;
    }

    private static <T> List<T> page(List<T> all, int page) {
        return Area.page(all, page, PAGE_SIZE);
    }


    /** Posts with a photo, the most liked and replied since the time first. */
    private static List<UploadArea.PaiPost> hot(final Board board, List<UploadArea.PaiPost> posts, final long since) {
        List<UploadArea.PaiPost> hot = new ArrayList<UploadArea.PaiPost>();
        for (UploadArea.PaiPost post : posts) {
            if (!post.images.isEmpty() && (post.time >= since || board.heat(post, since) > 0)) {
                hot.add(post);
            }
        }
        Collections.sort(hot, new Comparator<UploadArea.PaiPost>() {
            @Override
            public int compare(UploadArea.PaiPost a, UploadArea.PaiPost b) {
                int heat = board.heat(b, since) - board.heat(a, since);
                return heat != 0 ? heat : b.id - a.id;
            }
        });
        return hot;
    }

    /** Topics with the most posts first. */
    private static List<Topic> rankedTopics(final Board board) {
        List<Topic> topics = board.topics();
        final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (Topic topic : topics) {
            counts.put(topic.id, board.postsOf(topic).size() + topic.followers.size());
        }
        Collections.sort(topics, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                int count = counts.get(b.id) - counts.get(a.id);
                return count != 0 ? count : b.id - a.id;
            }
        });
        return topics;
    }

    // ---------------------------------------------------------------- answers

    private static JSONArray list(State state, Board board, State.User viewer, List<UploadArea.PaiPost> posts) {
        JSONArray list = new JSONArray();
        for (UploadArea.PaiPost post : posts) {
            list.add(paiJson(state, board, viewer, post, 3));
        }
        return list;
    }

    /** One Pai as the lists show it; replies: how many of the newest replies to include. */
    static JSONObject paiJson(State state, Board board, State.User viewer, UploadArea.PaiPost post, int replies) {
        State.User author = state.user(post.uid);
        JSONObject item = new JSONObject(true);
        item.put("id", post.id);
        item.put("user_id", post.uid);
        item.put("nickname", nickname(state, post.uid));
        item.put("avatar", author == null ? "" : author.faceurl);
        item.put("gender", author == null ? 0 : author.gender);
        item.put("lv", author == null ? 1 : author.level);
        item.put("lv_name", FriendsArea.levelName(state, author == null ? 1 : author.level));
        item.put("vip", 0);
        item.put("is_join_meet", author != null && author.joinedMeet ? 1 : 0);
        item.put("content", post.content);
        item.put("tags", tagsJson(board, post));
        item.put("module_from", 0);
        item.put("address", clean(post.address));
        item.put("near_distance", "");
        item.put("created_at", ForumArea.ago(post.time));
        item.put("reason", "");
        JSONArray attaches = new JSONArray();
        for (String key : post.images) {
            UploadArea.StoredFile file = UploadArea.store(state).file(key);
            JSONObject attach = new JSONObject(true);
            attach.put("url", fileUrl(state, key));
            attach.put("big_url", fileUrl(state, key));
            attach.put("width", file == null ? 0 : file.width);
            attach.put("height", file == null ? 0 : file.height);
            attach.put("content", "");
            attach.put("side_id", post.id);
            attaches.add(attach);
        }
        item.put("attaches", attaches);
        item.put("video", videoJson(state, post));
        List<Integer> likers = board.likers(post.id);
        item.put("is_liked", viewer != null && likers.contains(viewer.uid) ? 1 : 0);
        item.put("like_num", likers.size());
        JSONArray likes = new JSONArray();
        for (int uid : likers) {
            State.User liker = state.user(uid);
            JSONObject like = new JSONObject(true);
            like.put("user_id", uid);
            like.put("avatar", liker == null ? "" : liker.faceurl);
            likes.add(like);
        }
        item.put("likes", likes);
        List<Reply> all = board.replies(post.id);
        item.put("reply_num", all.size());
        JSONArray shown = new JSONArray();
        for (Reply reply : all.subList(Math.max(0, all.size() - replies), all.size())) {
            shown.add(replyJson(state, reply));
        }
        item.put("replies", shown);
        item.put("share_img", post.shareImg);
        item.put("share_url", "");
        item.put("is_ad", 0);
        return item;
    }

    private static JSONObject replyJson(State state, Reply reply) {
        State.User user = state.user(reply.uid);
        JSONObject item = new JSONObject(true);
        item.put("id", reply.id);
        item.put("user_id", reply.uid);
        item.put("nickname", nickname(state, reply.uid));
        item.put("avatar", user == null ? "" : user.faceurl);
        item.put("gender", user == null ? 0 : user.gender);
        item.put("lv", user == null ? 1 : user.level);
        item.put("lv_name", FriendsArea.levelName(state, user == null ? 1 : user.level));
        item.put("reply_user_id", reply.replyUid);
        item.put("reply_nickname", reply.replyUid == 0 ? "" : nickname(state, reply.replyUid));
        item.put("content", reply.content);
        item.put("created_at", ForumArea.ago(reply.time));
        item.put("is_reward", 0);
        return item;
    }

    private static JSONArray tagsJson(Board board, UploadArea.PaiPost post) {
        JSONArray tags = new JSONArray();
        for (Topic topic : board.tagsOf(post.id)) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", topic.id);
            tag.put("name", topic.name);
            tags.add(tag);
        }
        return tags;
    }

    private static JSONObject videoJson(State state, UploadArea.PaiPost post) {
        if (post.video == null) {
            return null;
        }
        UploadArea.StoredFile cover = post.images.isEmpty() ? null : UploadArea.store(state).file(post.images.get(0));
        JSONObject video = new JSONObject(true);
        video.put("url", fileUrl(state, post.video));
        video.put("cover", cover == null ? "" : fileUrl(state, cover.key));
        video.put("width", cover == null ? 0 : cover.width);
        video.put("height", cover == null ? 0 : cover.height);
        video.put("time_length", 0);
        return video;
    }

    private static JSONObject imageJson(State state, String key) {
        UploadArea.StoredFile file = UploadArea.store(state).file(key);
        JSONObject image = new JSONObject(true);
        image.put("url", fileUrl(state, key));
        image.put("w", String.valueOf(file == null ? 0 : file.width));
        image.put("h", String.valueOf(file == null ? 0 : file.height));
        return image;
    }

    /** The posts' first photos, as the hot grids show them. */
    private static JSONArray covers(State state, List<UploadArea.PaiPost> posts) {
        JSONArray data = new JSONArray();
        for (UploadArea.PaiPost post : posts) {
            UploadArea.StoredFile file = UploadArea.store(state).file(post.images.get(0));
            JSONObject item = new JSONObject(true);
            item.put("id", post.id);
            item.put("cover", fileUrl(state, file.key));
            item.put("width", file.width);
            item.put("height", file.height);
            data.add(item);
        }
        return data;
    }

    private static JSONArray topicList(State state, Board board, List<Topic> topics) {
        JSONArray data = new JSONArray();
        for (Topic topic : topics) {
            data.add(topicJson(state, board, topic));
        }
        return data;
    }

    private static JSONObject topicJson(State state, Board board, Topic topic) {
        List<UploadArea.PaiPost> posts = board.postsOf(topic);
        String banner = "";
        for (UploadArea.PaiPost post : posts) {
            if (banner.isEmpty() && !post.images.isEmpty()) {
                banner = fileUrl(state, post.images.get(0));
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("id", topic.id);
        item.put("name", topic.name);
        item.put("banner", banner);
        item.put("introduce", topic.introduce);
        item.put("num_str", posts.size() + "条拍拍");
        return item;
    }

    /** Users as the like and participant lists show them. */
    private static JSONArray people(State state, State.User viewer, List<Integer> uids) {
        Set<Integer> followed = viewer == null ? Collections.<Integer>emptySet() : followed(state, viewer.uid);
        JSONArray data = new JSONArray();
        for (int uid : uids) {
            State.User user = state.user(uid);
            JSONObject item = new JSONObject(true);
            item.put("user_id", uid);
            item.put("nickname", nickname(state, uid));
            item.put("avatar", user == null ? "" : user.faceurl);
            item.put("gender", user == null ? 0 : user.gender);
            item.put("is_followed", followed.contains(uid) ? 1 : 0);
            data.add(item);
        }
        return data;
    }

    /** A user of the rankings and of the users to follow, with his newest photos. */
    private static JSONObject userJson(State state, Board board, State.User viewer, int uid, int count) {
        State.User user = state.user(uid);
        JSONObject item = new JSONObject(true);
        item.put("user_id", uid);
        item.put("user_name", nickname(state, uid));
        item.put("user_icon", user == null ? "" : user.faceurl);
        item.put("user_gender", user == null ? 0 : user.gender);
        item.put("user_vip", 0);
        item.put("lv", user == null ? 1 : user.level);
        item.put("is_join_meet", user != null && user.joinedMeet ? 1 : 0);
        item.put("is_followed", viewer != null && FriendsArea.people(state).isFollowing(viewer.uid, uid) ? 1 : 0);
        item.put("num_str", "活跃度 " + count);
        JSONArray images = new JSONArray();
        for (UploadArea.PaiPost post : board.posts()) {
            for (String key : post.uid == uid ? post.images : Collections.<String>emptyList()) {
                if (images.size() < 4) {
                    images.add(fileUrl(state, key));
                }
            }
        }
        item.put("img", images);
        return item;
    }

    private static String nickname(State state, int uid) {
        State.User user = state.user(uid);
        return user == null ? "" : user.nickname;
    }

    private static String fileUrl(State state, String key) {
        String url = UploadArea.fileUrl(state, key);
        return url == null ? "" : url;
    }

    /** The app sends a missing place as "" or "null". */
    private static String clean(String text) {
        return text == null || "null".equals(text) ? "" : text;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(clean(text).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Meters from the position to the post's place. */
    private static double distance(double lat, double lng, UploadArea.PaiPost post) {
        return FriendsArea.distance(new FriendsArea.Position(lng, lat, 0),
                new FriendsArea.Position(number(post.longitude), number(post.latitude), 0));
    }
}
