// Stand-in for the app's backend (not available here): people and friends (follows, home pages, nearby, make-friends, greetings, black lists).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The people part of the API.
 * <ul>
 * <li>Follows: user/follow (follow 1 / 0), user/friends (type 1 whom I follow, 0 my fans, 10 a page),
 * user/followers (the chat contacts: whom I follow, by first letter).</li>
 * <li>A user's home page: user/information (profile, follow and fan counts, whether I follow him, his
 * cover), user/list (his threads and Pai posts, newest first), user/gallery (his Pai posts with photos),
 * user/select-cover (my cover: an index of the app's preset backgrounds), user/get-user-info.</li>
 * <li>Nearby: user/near-list and side/near-user-list store the caller's position and list the others
 * that have one, nearest first, filtered by gender (1 male, 2 female), last time seen (15 minutes,
 * 1 hour, 1 day, 3 days) and age (18-22, 23-26, 27-35, over 35); user/del-lbs-info forgets my
 * position.</li>
 * <li>Make friends (users who joined meet): meet/list, meet/recommend-ad, the cards of meet/view (not yet
 * chosen) and meet/view-again (passed before), meet/choice (type 1 like, else pass; data 1 when the
 * other likes me too: a pair), meet/my-liker-list (type 0 who likes me, 1 whom I like, 2 both) and
 * meet/stranger-liker-list (who likes a user).</li>
 * <li>Greetings: message/hi-list (the texts of the data file's friends.hi_texts; 1560 once I greeted
 * hi_daily_limit users today, 1561 once I greeted this one hi_daily_limit_per_user times today) and
 * message/say-hi, which records the greeting (and a GREET notice; a follow records a FOLLOW one).</li>
 * <li>Black list: user/badman (type "0" add, "1" remove) and user/badman-list. A user on my black list,
 * or who has me on his, leaves my follow, nearby and make-friends lists.</li>
 * </ul>
 * Everything is kept per server in a {@link People} ({@link #people(State)}), which other areas read
 * (who follows whom, who blocked whom).
 */
public final class FriendsArea implements Area {
    static final int REFUSED = 1;
    /** message/hi-list: I greeted as many users today as the data file allows. */
    static final int HI_DAILY_LIMIT = 1560;
    /** message/hi-list: I greeted this user as often today as the data file allows. */
    static final int HI_USER_LIMIT = 1561;
    static final int FRIENDS_PAGE = 10;
    static final int PAGE = 20;
    /** The last time seen of the nearby filter, by position: any, 15 minutes, 1 hour, 1 day, 3 days. */
    private static final long[] SEEN_WITHIN_MS = {0, 15 * 60000L, 3600000L, 86400000L, 3 * 86400000L};
    /** The age ranges of the nearby filter, by position: any, 18-22, 23-26, 27-35, over 35. */
    private static final int[][] AGE_RANGES = {null, {18, 22}, {23, 26}, {27, 35}, {36, 200}};

    private static final Map<State, People> PEOPLE = Collections.synchronizedMap(new WeakHashMap<State, People>());

    /** The follows, black lists, positions, likes and greetings of the server whose state this is. */
    public static People people(State state) {
        return PEOPLE.get(state);
    }

    /** A stored position: where and when the user was last seen. */
    public static final class Position {
        public final double longitude;
        public final double latitude;
        public final long time;

        public Position(double longitude, double latitude, long time) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.time = time;
        }
    }

    /** One greeting sent through message/say-hi. */
    public static final class Greeting {
        public final int from;
        public final int to;
        public final String text;
        public final long time;

        public Greeting(int from, int to, String text, long time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    /** The state of this area. Lists of user ids are in the order the relation was made. */
    public static final class People {
        private final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<Integer, LinkedHashSet<Integer>>();
        private final Map<Integer, LinkedHashSet<Integer>> blackLists = new HashMap<Integer, LinkedHashSet<Integer>>();
        private final Map<Integer, LinkedHashSet<Integer>> likes = new HashMap<Integer, LinkedHashSet<Integer>>();
        private final Map<Integer, LinkedHashSet<Integer>> passes = new HashMap<Integer, LinkedHashSet<Integer>>();
        private final Map<Integer, Position> positions = new HashMap<Integer, Position>();
        private final Map<Integer, Integer> covers = new HashMap<Integer, Integer>();
        private final List<Greeting> greetings = new ArrayList<Greeting>();

        private static LinkedHashSet<Integer> of(Map<Integer, LinkedHashSet<Integer>> relation, int uid) {
            LinkedHashSet<Integer> set = relation.get(uid);
            if (set == null) {
                set = new LinkedHashSet<Integer>();
                relation.put(uid, set);
            }
            return set;
        }

        private static List<Integer> towards(Map<Integer, LinkedHashSet<Integer>> relation, int uid) {
            List<Integer> found = new ArrayList<Integer>();
            for (Map.Entry<Integer, LinkedHashSet<Integer>> entry : relation.entrySet()) {
                if (entry.getValue().contains(uid)) {
                    found.add(entry.getKey());
                }
            }
            Collections.sort(found);
            return found;
        }

        public synchronized void setFollowing(int uid, int other, boolean following) {
            if (following) {
                of(follows, uid).add(other);
            } else {
                of(follows, uid).remove(other);
            }
        }

        public synchronized boolean isFollowing(int uid, int other) {
            return of(follows, uid).contains(other);
        }

        /** Whom the user follows, in the order he followed them. */
        public synchronized List<Integer> following(int uid) {
            return new ArrayList<Integer>(of(follows, uid));
        }

        /** Who follows the user. */
        public synchronized List<Integer> fans(int uid) {
            return towards(follows, uid);
        }

        public synchronized void setBlocked(int uid, int other, boolean blocked) {
            if (blocked) {
                of(blackLists, uid).add(other);
            } else {
                of(blackLists, uid).remove(other);
            }
        }

        /** Whether the user has the other on his black list. */
        public synchronized boolean isBlocked(int uid, int other) {
            return of(blackLists, uid).contains(other);
        }

        /** Whether either of the two has the other on his black list. */
        public synchronized boolean isBlockedEitherWay(int uid, int other) {
            return isBlocked(uid, other) || isBlocked(other, uid);
        }

        public synchronized List<Integer> blackList(int uid) {
            return new ArrayList<Integer>(of(blackLists, uid));
        }

        /** A meet choice: a like, or a pass (which a later like replaces). */
        public synchronized void choose(int uid, int other, boolean like) {
            if (like) {
                of(passes, uid).remove(other);
                of(likes, uid).add(other);
            } else if (!of(likes, uid).contains(other)) {
                of(passes, uid).add(other);
            }
        }

        public synchronized boolean likes(int uid, int other) {
            return of(likes, uid).contains(other);
        }

        public synchronized boolean passed(int uid, int other) {
            return of(passes, uid).contains(other);
        }

        public synchronized List<Integer> liked(int uid) {
            return new ArrayList<Integer>(of(likes, uid));
        }

        public synchronized List<Integer> likers(int uid) {
            return towards(likes, uid);
        }

        public synchronized List<Integer> passedUsers(int uid) {
            return new ArrayList<Integer>(of(passes, uid));
        }

        public synchronized void setPosition(int uid, Position position) {
            if (position == null) {
                positions.remove(uid);
            } else {
                positions.put(uid, position);
            }
        }

        public synchronized Position position(int uid) {
            return positions.get(uid);
        }

        public synchronized Map<Integer, Position> positions() {
            return new HashMap<Integer, Position>(positions);
        }

        public synchronized void setCover(int uid, int cover) {
            covers.put(uid, cover);
        }

        /** The index of the user's cover among the app's preset backgrounds (0 until he picks one). */
        public synchronized int cover(int uid) {
            Integer cover = covers.get(uid);
            return cover == null ? 0 : cover;
        }

        public synchronized void addGreeting(Greeting greeting) {
            greetings.add(greeting);
        }

        public synchronized List<Greeting> greetings() {
            return new ArrayList<Greeting>(greetings);
        }
    }

    @Override
    public void install(Backend backend) {
        final State state = backend.state();
        final People people = new People();
        PEOPLE.put(state, people);

        // ------------------------------------------------------------ follows

        backend.api("user/follow", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("follower_id"));
                if (other.uid == me.uid) {
                    throw new ApiError(REFUSED, "不能关注自己");
                }
                boolean follow = call.params().getIntValue("follow") == 1;
                if (follow && people.isBlockedEitherWay(me.uid, other.uid)) {
                    throw new ApiError(REFUSED, "对方已在黑名单中，无法关注");
                }
                people.setFollowing(me.uid, other.uid, follow);
                if (follow) {
                    Notices.record(state, other.uid, me.uid, Notices.Kind.FOLLOW, 0, 0, null, "关注了你");
                }
                return null;
            }
        });
        backend.api("user/friends", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                List<Integer> uids = call.params().getIntValue("type") == 1
                        ? reversed(people.following(me.uid)) : people.fans(me.uid);
                JSONArray list = new JSONArray();
                for (State.User user : page(visible(state, people, me, uids), call.params(), FRIENDS_PAGE)) {
                    JSONObject row = summary(state, user);
                    row.put("is_follow", people.isFollowing(me.uid, user.uid) ? 1 : 0);
                    list.add(row);
                }
                return list;
            }
        });
        backend.api("user/followers", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                Map<String, JSONArray> byLetter = new java.util.TreeMap<String, JSONArray>();
                for (State.User user : visible(state, people, me, people.following(me.uid))) {
                    String name = name(state, user);
                    char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
                    String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                    JSONArray group = byLetter.get(letter);
                    if (group == null) {
                        group = new JSONArray();
                        byLetter.put(letter, group);
                    }
                    JSONObject contact = new JSONObject(true);
                    contact.put("uid", user.uid);
                    contact.put("nickname", name);
                    contact.put("avatar", face(state, user));
                    group.add(contact);
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONArray> group : byLetter.entrySet()) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("letter", group.getKey());
                    entry.put("list", group.getValue());
                    list.add(entry);
                }
                JSONObject data = new JSONObject();
                data.put("list", list);
                return data;
            }
        });

        // ------------------------------------------------------------ a user's home page

        backend.api("user/information", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User other = requireOther(state, call.params().getString("uid"));
                State.User me = call.user();
                JSONObject data = summary(state, other);
                data.put("follows", people.following(other.uid).size());
                data.put("fans", people.fans(other.uid).size());
                data.put("is_follow", me != null && people.isFollowing(me.uid, other.uid) ? 1 : 0);
                data.put("cover", people.cover(other.uid));
                return data;
            }
        });
        backend.api("user/get-user-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return summary(state, requireOther(state, call.params().getString("uid")));
            }
        });
        backend.api("user/list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User other = requireOther(state, call.params().getString("uid"));
                return dynamics(state, other, call.params());
            }
        });
        backend.api("user/gallery", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User other = requireOther(state, call.params().getString("uid"));
                int lastId = call.params().getIntValue("last_id");
                JSONArray list = new JSONArray();
                UploadArea.Store store = UploadArea.store(state);
                List<UploadArea.PaiPost> pais = store == null ? new ArrayList<UploadArea.PaiPost>() : store.pais();
                Collections.reverse(pais);
                for (UploadArea.PaiPost pai : pais) {
                    if (pai.uid != other.uid || pai.images.isEmpty() || (lastId > 0 && pai.id >= lastId)) {
                        continue;
                    }
                    JSONArray attaches = new JSONArray();
                    for (String key : pai.images) {
                        UploadArea.StoredFile file = store.file(key);
                        JSONObject attach = new JSONObject(true);
                        attach.put("url", UploadArea.fileUrl(state, key));
                        attach.put("big_url", UploadArea.fileUrl(state, key));
                        attach.put("width", file == null ? 0 : file.width);
                        attach.put("height", file == null ? 0 : file.height);
                        attach.put("content", pai.content);
                        attach.put("side_id", pai.id);
                        attaches.add(attach);
                    }
                    JSONObject album = new JSONObject(true);
                    album.put("id", pai.id);
                    album.put("attaches", attaches);
                    list.add(album);
                    if (list.size() == PAGE) {
                        break;
                    }
                }
                return list;
            }
        });
        backend.api("user/select-cover", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                int cover;
                try {
                    cover = Integer.parseInt(call.params().getString("id").trim());
                } catch (RuntimeException e) {
                    throw new ApiError(REFUSED, "背景不存在");
                }
                if (cover < 0) {
                    throw new ApiError(REFUSED, "背景不存在");
                }
                people.setCover(me.uid, cover);
                return null;
            }
        });

        // ------------------------------------------------------------ nearby

        Handler nearby = new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                JSONObject params = call.params();
                double longitude;
                double latitude;
                try {
                    longitude = Double.parseDouble(params.getString("longitude").trim());
                    latitude = Double.parseDouble(params.getString("latitude").trim());
                } catch (RuntimeException e) {
                    throw new ApiError(REFUSED, "无法获取你的位置");
                }
                final Position here = new Position(longitude, latitude, System.currentTimeMillis());
                people.setPosition(me.uid, here);
                int gender = params.getIntValue("gender");
                int seen = params.getIntValue("expirelimit");
                int age = params.getIntValue("age");
                final Map<Integer, Position> positions = people.positions();
                List<State.User> found = new ArrayList<State.User>();
                for (State.User user : visible(state, people, me, new ArrayList<Integer>(positions.keySet()))) {
                    Position position = positions.get(user.uid);
                    if (gender > 0 && gender != user.gender
                            || seen > 0 && seen < SEEN_WITHIN_MS.length && here.time - position.time > SEEN_WITHIN_MS[seen]
                            || age > 0 && age < AGE_RANGES.length && !inRange(age(state, user), AGE_RANGES[age])) {
                        continue;
                    }
                    found.add(user);
                }
                Collections.sort(found, new Comparator<State.User>() {
                    @Override
                    public int compare(State.User a, State.User b) {
                        return Double.compare(distance(here, positions.get(a.uid)), distance(here, positions.get(b.uid)));
                    }
                });
                JSONArray list = new JSONArray();
                for (State.User user : page(found, params, PAGE)) {
                    JSONObject row = new JSONObject(true);
                    row.put("uid", user.uid);
                    row.put("username", name(state, user));
                    row.put("face", face(state, user));
                    row.put("distance", distanceText(distance(here, positions.get(user.uid))));
                    synchronized (state) {
                        row.put("sign", user.sign);
                    }
                    list.add(row);
                }
                return list;
            }
        };
        backend.api("user/near-list", nearby);
        // The nearby-people screens ask under the Pai prefix; it lists people, not Pai posts.
        backend.api("side/near-user-list", nearby);
        backend.api("user/del-lbs-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                people.setPosition(call.requireUser().uid, null);
                return null;
            }
        });

        // ------------------------------------------------------------ make friends

        backend.api("meet/list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                // Open to visitors too: greeting asks for a login.
                State.User me = call.user();
                int gender = call.params().getIntValue("gender");
                List<State.User> found = new ArrayList<State.User>();
                // Newest first: the app pages on the last row's updated_at.
                for (State.User user : visible(state, people, me, reversed(meetUids(state)))) {
                    if (gender == 0 || gender == user.gender) {
                        found.add(user);
                    }
                }
                if (call.params().getIntValue("is_recommend") == 1) {
                    Collections.sort(found, new Comparator<State.User>() {
                        @Override
                        public int compare(State.User a, State.User b) {
                            return people.likers(b.uid).size() - people.likers(a.uid).size();
                        }
                    });
                }
                JSONArray list = new JSONArray();
                for (State.User user : page(found, call.params(), FRIENDS_PAGE)) {
                    JSONObject row = meetRow(state, people, me, user, "user_name", "avatar");
                    row.put("like_times_total", String.valueOf(people.likers(user.uid).size()));
                    row.put("hot_tag", 0);
                    row.put("have_audio", 0);
                    row.put("updated_at", (int) (user.created / 1000));
                    list.add(row);
                }
                return list;
            }
        });
        backend.api("meet/recommend-ad", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray ads = friendsConfig(state).getJSONArray("recommend_ads");
                return ads == null ? new JSONArray() : ads;
            }
        });
        backend.api("meet/view", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                List<State.User> cards = new ArrayList<State.User>();
                for (State.User user : visible(state, people, me, meetUids(state))) {
                    if (!people.likes(me.uid, user.uid) && !people.passed(me.uid, user.uid)) {
                        cards.add(user);
                    }
                }
                return cards(state, people, me, cards, call.params());
            }
        });
        backend.api("meet/view-again", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                return cards(state, people, me, visible(state, people, me, people.passedUsers(me.uid)), call.params());
            }
        });
        backend.api("meet/choice", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("user_id"));
                if (other.uid == me.uid) {
                    throw new ApiError(REFUSED, "不能选择自己");
                }
                boolean like = call.params().getIntValue("type") == 1;
                people.choose(me.uid, other.uid, like);
                return like && people.likes(other.uid, me.uid) ? 1 : 0;
            }
        });
        backend.api("meet/my-liker-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                int type = call.params().getIntValue("type");
                List<Integer> uids;
                if (type == 1) {
                    uids = reversed(people.liked(me.uid));
                } else {
                    uids = people.likers(me.uid);
                    if (type == 2) {
                        uids.retainAll(people.liked(me.uid));
                    }
                }
                return likers(state, people, me, visible(state, people, me, uids), call.params());
            }
        });
        backend.api("meet/stranger-liker-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("uid"));
                List<State.User> likers = new ArrayList<State.User>();
                for (State.User user : users(state, people.likers(other.uid))) {
                    // I may be one of them.
                    if (user.uid == me.uid || !people.isBlockedEitherWay(me.uid, user.uid)) {
                        likers.add(user);
                    }
                }
                return likers(state, people, me, likers, call.params());
            }
        });

        // ------------------------------------------------------------ greetings

        backend.api("message/hi-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("uid"));
                checkGreeting(state, people, me, other);
                JSONArray texts = friendsConfig(state).getJSONArray("hi_texts");
                JSONArray list = new JSONArray();
                for (int i = 0; texts != null && i < texts.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("text", texts.getString(i));
                    list.add(row);
                }
                return list;
            }
        });
        backend.api("message/say-hi", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("uid"));
                checkGreeting(state, people, me, other);
                JSONArray texts = friendsConfig(state).getJSONArray("hi_texts");
                int id = call.params().getIntValue("notifytext_id");
                if (texts == null || id < 1 || id > texts.size()) {
                    throw new ApiError(REFUSED, "招呼语不存在");
                }
                Greeting greeting = new Greeting(me.uid, other.uid, texts.getString(id - 1), System.currentTimeMillis());
                people.addGreeting(greeting);
                Notices.record(state, other.uid, me.uid, Notices.Kind.GREET, 0, 0, null, "向你打招呼：" + greeting.text);
                JSONObject data = new JSONObject(true);
                data.put("uid", other.uid);
                data.put("nickname", name(state, other));
                data.put("avatar", face(state, other));
                data.put("text", greeting.text);
                return data;
            }
        });

        // ------------------------------------------------------------ black list

        backend.api("user/badman", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                State.User other = requireOther(state, call.params().getString("badman_id"));
                if (other.uid == me.uid) {
                    throw new ApiError(REFUSED, "不能把自己加入黑名单");
                }
                people.setBlocked(me.uid, other.uid, "0".equals(call.params().getString("type")));
                return null;
            }
        });
        backend.api("user/badman-list", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User me = call.requireUser();
                JSONArray list = new JSONArray();
                for (State.User user : page(users(state, reversed(people.blackList(me.uid))), call.params(), PAGE)) {
                    JSONObject row = new JSONObject(true);
                    row.put("user_id", user.uid);
                    row.put("nickname", name(state, user));
                    row.put("avatar", face(state, user));
                    list.add(row);
                }
                return list;
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject friendsConfig(State state) {
        JSONObject friends = state.config().getJSONObject("friends");
        return friends == null ? new JSONObject() : friends;
    }

    /** The user whose id the app sent, or a refusal. */
    private static State.User requireOther(State state, String uid) throws ApiError {
        State.User user = null;
        try {
            user = state.user(Integer.parseInt(uid.trim()));
        } catch (RuntimeException e) {
            user = null;
        }
        if (user == null) {
            throw new ApiError(REFUSED, "用户不存在");
        }
        return user;
    }

    private static List<Integer> reversed(List<Integer> uids) {
        Collections.reverse(uids);
        return uids;
    }

    private static List<State.User> users(State state, List<Integer> uids) {
        List<State.User> found = new ArrayList<State.User>();
        for (int uid : uids) {
            State.User user = state.user(uid);
            if (user != null) {
                found.add(user);
            }
        }
        return found;
    }

    /** The users of the list other than me and those that I blocked or that blocked me (all of them for a visitor). */
    private static List<State.User> visible(State state, People people, State.User me, List<Integer> uids) {
        List<State.User> found = new ArrayList<State.User>();
        for (State.User user : users(state, uids)) {
            if (me == null || user.uid != me.uid && !people.isBlockedEitherWay(me.uid, user.uid)) {
                found.add(user);
            }
        }
        return found;
    }

    private static List<Integer> meetUids(State state) {
        List<Integer> uids = new ArrayList<Integer>();
        synchronized (state) {
            for (State.User user : state.users()) {
                if (user.joinedMeet) {
                    uids.add(user.uid);
                }
            }
        }
        return uids;
    }

    /** The page (1 = first) that the params ask for. */
    private static <T> List<T> page(List<T> all, JSONObject params, int size) {
        return Area.page(all, params.getIntValue("page"), size);
    }

    private static String name(State state, State.User user) {
        synchronized (state) {
            return user.nickname == null || user.nickname.isEmpty() ? user.username : user.nickname;
        }
    }

    private static String face(State state, State.User user) {
        synchronized (state) {
            return user.faceurl;
        }
    }

    /** A user as the people lists show him: name, avatar, signature, gender and level. */
    private static JSONObject summary(State state, State.User user) {
        JSONObject row = new JSONObject(true);
        int level;
        synchronized (state) {
            row.put("uid", user.uid);
            row.put("username", name(state, user));
            row.put("face", user.faceurl);
            row.put("sign", user.sign);
            row.put("gender", String.valueOf(user.gender));
            level = user.level;
        }
        row.put("u_level_num", level);
        row.put("u_level_name", levelName(state, level));
        return row;
    }

    /** The name that the data file's levels give a level ("" when none). */
    static String levelName(State state, int level) {
        JSONArray levels = state.config().getJSONArray("levels");
        for (int i = 0; levels != null && i < levels.size(); i++) {
            if (levels.getJSONObject(i).getIntValue("level") == level) {
                return levels.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** The user's age in years from his birthday (yyyy-MM-dd), or -1 when he gave none. */
    static int age(State state, State.User user) {
        String birthday;
        synchronized (state) {
            birthday = user.birthday;
        }
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday.trim()));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean inRange(int age, int[] range) {
        return age >= range[0] && age <= range[1];
    }

    /** Great-circle distance in metres. */
    static double distance(Position a, Position b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String distanceText(double metres) {
        if (metres < 1000) {
            return Math.max(10, Math.round(metres / 10) * 10) + "m";
        }
        return String.format(Locale.US, "%.2fkm", metres / 1000);
    }

    /** The distance between me and the user, when both have a position; else "". */
    private static String distanceBetween(People people, State.User me, State.User user) {
        Position mine = me == null ? null : people.position(me.uid);
        Position his = people.position(user.uid);
        return mine == null || his == null ? "" : distanceText(distance(mine, his));
    }

    /** The fields of a make-friends row (name and avatar under the keys the list uses). */
    private static JSONObject meetRow(State state, People people, State.User me, State.User user,
                                      String nameKey, String avatarKey) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", user.uid);
        row.put(nameKey, name(state, user));
        row.put(avatarKey, face(state, user));
        int age = age(state, user);
        row.put("age", (age < 0 ? 0 : age) + "岁");
        row.put("height", "");
        row.put("distance", distanceBetween(people, me, user));
        return row;
    }

    private static JSONObject cards(State state, People people, State.User me, List<State.User> users, JSONObject params) {
        JSONArray list = new JSONArray();
        for (State.User user : page(users, params, FRIENDS_PAGE)) {
            JSONObject row = meetRow(state, people, me, user, "user_name", "user_avatar");
            row.put("constellation", "");
            row.put("like_times_total", String.valueOf(people.likers(user.uid).size()));
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static JSONArray likers(State state, People people, State.User me, List<State.User> users, JSONObject params) {
        JSONArray list = new JSONArray();
        for (State.User user : page(users, params, PAGE)) {
            JSONObject row = meetRow(state, people, me, user, "user_name", "avatar");
            int level;
            int gender;
            synchronized (state) {
                level = user.level;
                gender = user.gender;
            }
            row.put("like_person_num", String.valueOf(people.likers(user.uid).size()));
            row.put("u_level_num", String.valueOf(level));
            row.put("u_level_name", levelName(state, level));
            row.put("u_level_gender", gender);
            list.add(row);
        }
        return list;
    }

    /** Refuses a greeting to myself or past the daily limits of the data file. */
    private static void checkGreeting(State state, People people, State.User me, State.User other) throws ApiError {
        if (other.uid == me.uid) {
            throw new ApiError(REFUSED, "不能和自己打招呼");
        }
        JSONObject config = friendsConfig(state);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Set<Integer> greeted = new LinkedHashSet<Integer>();
        int toOther = 0;
        for (Greeting greeting : people.greetings()) {
            if (greeting.from == me.uid && greeting.time >= day.getTimeInMillis()) {
                greeted.add(greeting.to);
                if (greeting.to == other.uid) {
                    toOther++;
                }
            }
        }
        if (toOther >= config.getIntValue("hi_daily_limit_per_user")) {
            throw new ApiError(HI_USER_LIMIT, "今天已经和TA打过招呼了，明天再来吧");
        }
        if (greeted.size() >= config.getIntValue("hi_daily_limit")) {
            throw new ApiError(HI_DAILY_LIMIT, "今天打招呼的次数已用完，明天再来吧");
        }
    }

    /** A user's threads (source 0) and Pai posts (source 1), newest first, with the date parts the list shows. */
    private static JSONArray dynamics(State state, State.User user, JSONObject params) {
        final List<JSONObject> all = new ArrayList<JSONObject>();
        UploadArea.Store store = UploadArea.store(state);
        if (store != null) {
            for (UploadArea.ForumThread thread : store.threads()) {
                if (thread.uid == user.uid) {
                    all.add(dynamic(state, thread.tid, 0, user.uid, thread.title, thread.text, thread.images, null, thread.time));
                }
            }
            for (UploadArea.PaiPost pai : store.pais()) {
                if (pai.uid == user.uid) {
                    all.add(dynamic(state, pai.id, 1, user.uid, "", pai.content, pai.images, pai.video, pai.time));
                }
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        JSONArray list = new JSONArray();
        String thisYear = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        String lastYear = params.getString("last_year");
        String previousDay = null;
        for (JSONObject row : page(all, params, PAGE)) {
            String year = row.getString("date_year");
            String day = year + row.getString("date_month") + row.getString("date_day");
            // The year shows on the first item of each earlier year; a day shows once.
            boolean newYear = !year.equals(thisYear) && !year.equals(lastYear);
            row.put("show_year", newYear ? year : "");
            lastYear = year;
            if (day.equals(previousDay)) {
                row.put("date_month", "");
                row.put("date_day", "");
            }
            previousDay = day;
            row.remove("time");
            list.add(row);
        }
        return list;
    }

    private static JSONObject dynamic(State state, long id, int source, int uid, String subject, String content,
                                      List<String> images, String video, long time) {
        JSONObject row = new JSONObject(true);
        row.put("tid", id);
        row.put("source", source);
        row.put("authorid", uid);
        row.put("subject", subject == null ? "" : subject);
        row.put("content", content == null ? "" : content);
        row.put("hits", "0");
        row.put("pingcount", 0);
        row.put("is_liked", 0);
        Date date = new Date(time);
        row.put("date_year", new SimpleDateFormat("yyyy", Locale.US).format(date));
        row.put("date_month", new SimpleDateFormat("MM", Locale.US).format(date) + "月");
        row.put("date_day", new SimpleDateFormat("dd", Locale.US).format(date));
        JSONArray attaches = new JSONArray();
        for (String key : images) {
            JSONObject attach = new JSONObject(true);
            attach.put("url", UploadArea.fileUrl(state, key));
            attach.put("num", String.valueOf(images.size()));
            attaches.add(attach);
        }
        row.put("attaches", attaches);
        JSONArray videos = new JSONArray();
        if (video != null && !video.isEmpty()) {
            JSONObject entry = new JSONObject();
            entry.put("url", UploadArea.fileUrl(state, video));
            videos.add(entry);
        }
        row.put("video", videos);
        row.put("time", time);
        return row;
    }
}
