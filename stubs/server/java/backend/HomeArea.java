// Stand-in for the app's backend (not available here): the home tab's feeds.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * home/index (the home page and the dynamic feed), home/get-recommend (hot posts) and home/activities
 * (the events of the data file's home.activities). The feeds list the threads and Pai posts that
 * {@link UploadArea#store} holds, newest first (hot posts: the most viewed and replied). An entry's sort
 * is its place in the order of publication (1 = the oldest), so it stays the same while newer posts arrive.
 */
final class HomeArea implements Area {
    /** Entries of one page of home/index and home/activities. */
    static final int PAGE_SIZE = 10;
    /** Entries of one page of home/get-recommend. */
    static final int HOT_PAGE_SIZE = 5;
    /** Entry types, as the app's jump types: a thread, a Pai post. */
    static final int TYPE_THREAD = 1;
    static final int TYPE_PAI = 5;

    @Override
    public void install(Backend backend) {
        backend.api("home/index", new Handler() {
            @Override
            public Object handle(Call call) {
                // The home page pages by last_time (the sort of its last entry), the dynamic feed by
                // last_post_id and last_side_id (the last thread and Pai post it shows); 0 or none: from the top.
                JSONObject p = call.params();
                int lastSort = intParam(p, "last_time");
                int lastPostId = intParam(p, "last_post_id");
                int lastSideId = intParam(p, "last_side_id");
                List<Object> posts = timeline(call.state());
                JSONArray list = new JSONArray();
                for (int i = posts.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
                    Object post = posts.get(i);
                    if (lastSort > 0 && i + 1 >= lastSort) {
                        continue;
                    }
                    if (post instanceof UploadArea.ForumThread) {
                        int tid = ((UploadArea.ForumThread) post).tid;
                        if (lastPostId > 0 && tid >= lastPostId) {
                            continue;
                        }
                        lastPostId = tid;
                    } else {
                        int id = ((UploadArea.PaiPost) post).id;
                        if (lastSideId > 0 && id >= lastSideId) {
                            continue;
                        }
                        lastSideId = id;
                    }
                    JSONObject entry = entry(call.state(), post);
                    entry.put("sort", i + 1);
                    entry.put("is_ad", 0);
                    list.add(entry);
                }
                JSONObject data = new JSONObject(true);
                // weather_open 1 makes the app locate the phone and ask for the weather.
                data.put("weather_open", call.state().config().getJSONObject("home").getIntValue("weather_open"));
                // The banners of the home page's first row.
                data.put("banner", call.state().config().getJSONObject("home").getJSONArray("banners"));
                data.put("last_post_id", lastPostId);
                data.put("last_side_id", lastSideId);
                data.put("list", list);
                return data;
            }
        });
        backend.api("home/get-recommend", new Handler() {
            @Override
            public Object handle(Call call) {
                // The most viewed and replied first; among equals, the newest.
                final State state = call.state();
                List<Object> posts = timeline(state);
                Collections.reverse(posts);
                Collections.sort(posts, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        int[] x = counts(state, a);
                        int[] y = counts(state, b);
                        return (y[0] + y[1]) - (x[0] + x[1]);
                    }
                });
                int page = Math.max(1, intParam(call.params(), "page"));
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * HOT_PAGE_SIZE; i < posts.size() && data.size() < HOT_PAGE_SIZE; i++) {
                    JSONObject entry = entry(state, posts.get(i));
                    int[] counts = counts(state, posts.get(i));
                    entry.put("views", counts[0]);
                    entry.put("replies", counts[1]);
                    data.add(entry);
                }
                return data;
            }
        });
        backend.api("home/activities", new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray events = call.state().config().getJSONObject("home").getJSONArray("activities");
                int from = (Math.max(1, intParam(call.params(), "page")) - 1) * PAGE_SIZE;
                JSONArray data = new JSONArray();
                for (int i = from; events != null && i < events.size() && data.size() < PAGE_SIZE; i++) {
                    data.add(events.getJSONObject(i).clone());
                }
                return data;
            }
        });
    }

    /** The store's threads and Pai posts in the order they were published. */
    private static List<Object> timeline(State state) {
        UploadArea.Store store = UploadArea.store(state);
        List<UploadArea.ForumThread> threads = store.threads();
        List<UploadArea.PaiPost> pais = store.pais();
        List<Object> posts = new ArrayList<Object>();
        int t = 0;
        int s = 0;
        while (t < threads.size() || s < pais.size()) {
            if (s == pais.size() || t < threads.size() && threads.get(t).time <= pais.get(s).time) {
                posts.add(threads.get(t++));
            } else {
                posts.add(pais.get(s++));
            }
        }
        return posts;
    }

    /** The views and replies of a post: a thread's as ForumArea keeps them, a Pai's as PaiArea keeps them. */
    private static int[] counts(State state, Object post) {
        if (post instanceof UploadArea.ForumThread) {
            UploadArea.ForumThread thread = (UploadArea.ForumThread) post;
            synchronized (UploadArea.store(state)) {
                return new int[]{thread.views, thread.replies.size()};
            }
        }
        int id = ((UploadArea.PaiPost) post).id;
        PaiArea.Board board = PaiArea.board(state);
        return new int[]{board.views(id), board.replies(id).size()};
    }

    /** A thread or Pai post as the feeds show it: type, id, title, text, author and first image. */
    private static JSONObject entry(State state, Object post) {
        JSONObject entry = new JSONObject(true);
        List<String> images;
        int uid;
        if (post instanceof UploadArea.ForumThread) {
            UploadArea.ForumThread thread = (UploadArea.ForumThread) post;
            entry.put("type", TYPE_THREAD);
            entry.put("id", String.valueOf(thread.tid));
            entry.put("title", thread.title);
            entry.put("content", thread.text);
            JSONObject forum = ForumArea.forum(state, thread.fid);
            entry.put("fname", forum == null ? "" : forum.getString("name"));
            images = thread.images;
            uid = thread.uid;
        } else {
            UploadArea.PaiPost pai = (UploadArea.PaiPost) post;
            entry.put("type", TYPE_PAI);
            entry.put("id", String.valueOf(pai.id));
            entry.put("title", "");
            entry.put("content", pai.content);
            entry.put("fname", "");
            images = pai.images;
            uid = pai.uid;
        }
        State.User user = state.user(uid);
        synchronized (state) {
            entry.put("author", user == null ? "" : user.nickname);
        }
        entry.put("image", images.isEmpty() ? "" : UploadArea.fileUrl(state, images.get(0)));
        return entry;
    }

    /** A number the app sent as a number or a string; 0 when it sent none or something else. */
    private static int intParam(JSONObject p, String key) {
        try {
            return p.getIntValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
