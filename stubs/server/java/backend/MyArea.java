// Stand-in for the app's backend (not available here): my account and profile (basic and dating profile, phone change, my threads, replies and collections).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * The screens of "my account and profile".
 * <ul>
 * <li>user/edit: one field of my basic profile (nickname, gender 1 or 2, birthday yyyy/MM/dd, signature);
 * it answers, as user/profile-judge does, how complete the profile is (avatar, nickname, gender,
 * birthday, signature: profile_done 1 when all are set, else profile_percent). Birthdays are kept as
 * yyyy-MM-dd.</li>
 * <li>The dating profile: user/jiaoyou-info (a user's photos, voice, declaration, character tags and
 * details, the details as the texts of the data file's my.dating_options), meet/edit (saves mine: the
 * photos are files of the upload store, new ones with id 0 and their key, removed ones in photo_del_ids;
 * gender and birthday go to the basic profile; saving joins make-friends), user/tag-list (the data
 * file's my.tags) and user/set-tag (my tags, by id).</li>
 * <li>My phone: user/verify-my-phone-code (the code that user/send-my-verify-code sent to my phone: the
 * phone is then verified for a change) and user/change-mobile (type 1 binds a first phone, type 3 changes
 * a verified one; the new phone needs the code that user/send-verify-code sent to it, and may belong to
 * no other account).</li>
 * <li>My threads: user/user-threads (the threads I published, newest first) and user/user-reply-threads (the
 * threads I replied to, latest reply first), 20 a page, with the views and replies ForumArea keeps.</li>
 * <li>My collections: user/my-collections, the threads (source 0, ForumArea's records) then the Pai posts
 * (source 1, PaiArea's board) a user collected, each newest first, 20 a page after the last thread
 * (last_post_id) and the last Pai (last_side_id) shown. user/delete-collection is ForumArea's.</li>
 * </ul>
 * The dating profiles are kept per server and read through {@link #profile(State, int)}.
 */
public final class MyArea implements Area {
    static final int REFUSED = 1;
    private static final Pattern BIRTHDAY = Pattern.compile("^\\d{4}[/-]\\d{2}[/-]\\d{2}$");
    /** At most this many dating photos. */
    static final int MAX_PHOTOS = 12;
    static final int MAX_DECLARATION = 60;
    /** Rows a page of my thread and collection lists. */
    static final int PAGE = 20;
    /** The collection source of a Pai post, as the app's my collections names it (threads are ForumArea's). */
    public static final int SOURCE_PAI = 1;

    private static final Map<State, Profiles> PROFILES = Collections.synchronizedMap(new WeakHashMap<State, Profiles>());

    /** The dating profiles of one server, by uid, and the id its next dating photo takes. */
    private static final class Profiles {
        final Map<Integer, DatingProfile> byUid = new HashMap<Integer, DatingProfile>();
        int nextPhotoId = 1;
    }

    /** A dating photo: a file of the upload store. */
    public static final class Photo {
        public final int id;
        public final String key;
        public final int width;
        public final int height;

        Photo(int id, String key, int width, int height) {
            this.id = id;
            this.key = key;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A user's dating profile. Gender and birthday are the basic profile's (State.User); the details are
     * 1-based positions in the data file's my.dating_options (0 = not given), height in cm and weight in
     * kg (0 = not given). Changed while holding the State's lock.
     */
    public static final class DatingProfile {
        public final List<Photo> photos = new ArrayList<Photo>();
        /** Key of the voice introduction in the upload store, or "". */
        public String audio = "";
        public int audioSeconds;
        public String declaration = "";
        public int syncAvatar;
        public final List<Integer> tags = new ArrayList<Integer>();
        public int height;
        public int weight;
        public final Map<String, Integer> details = new HashMap<String, Integer>();
    }

    /** The user's dating profile on the server whose state this is (made empty on first use). */
    public static DatingProfile profile(State state, int uid) {
        Map<Integer, DatingProfile> all = PROFILES.get(state).byUid;
        synchronized (state) {
            DatingProfile profile = all.get(uid);
            if (profile == null) {
                profile = new DatingProfile();
                all.put(uid, profile);
            }
            return profile;
        }
    }

    @Override
    public void install(Backend backend) {
        PROFILES.put(backend.state(), new Profiles());
        backend.api("user/profile-judge", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return completeness(call.state(), call.requireUser());
            }
        });
        backend.api("user/edit", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                JSONObject p = call.params();
                String nickname = p.getString("nickname");
                String gender = p.getString("gender");
                String birthday = p.getString("birthday");
                String sign = p.getString("sign");
                if (p.containsKey("phone")) {
                    throw new ApiError(REFUSED, "请通过短信验证码更换手机号");
                }
                if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 20)) {
                    throw new ApiError(REFUSED, "昵称须为1-20个字");
                }
                if (gender != null && !"1".equals(gender.trim()) && !"2".equals(gender.trim())) {
                    throw new ApiError(REFUSED, "性别只能是男或女");
                }
                if (birthday != null && !isPastDate(birthday.trim())) {
                    throw new ApiError(REFUSED, "生日格式不正确");
                }
                if (sign != null && sign.length() > 100) {
                    throw new ApiError(REFUSED, "签名不能超过100个字");
                }
                synchronized (call.state()) {
                    if (nickname != null) {
                        user.nickname = nickname.trim();
                    }
                    if (gender != null) {
                        user.gender = Integer.parseInt(gender.trim());
                    }
                    if (birthday != null) {
                        user.birthday = birthday.trim().replace('/', '-');
                    }
                    if (sign != null) {
                        user.sign = sign;
                    }
                }
                return completeness(call.state(), user);
            }
        });
        installDating(backend);
        installPhone(backend);
        backend.api("user/user-threads", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                List<UploadArea.ForumThread> mine = new ArrayList<UploadArea.ForumThread>();
                for (UploadArea.ForumThread thread : UploadArea.store(call.state()).threads()) {
                    if (thread.uid == user.uid) {
                        mine.add(0, thread);
                    }
                }
                return threadRows(call, mine);
            }
        });
        backend.api("user/user-reply-threads", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                UploadArea.Store store = UploadArea.store(call.state());
                final Map<UploadArea.ForumThread, Long> replied = new HashMap<UploadArea.ForumThread, Long>();
                synchronized (store) {
                    for (UploadArea.ForumThread thread : store.threads()) {
                        for (ForumArea.Reply reply : thread.replies) {
                            if (reply.uid == user.uid) {
                                replied.put(thread, reply.time);
                            }
                        }
                    }
                }
                List<UploadArea.ForumThread> threads = new ArrayList<UploadArea.ForumThread>(replied.keySet());
                Collections.sort(threads, new java.util.Comparator<UploadArea.ForumThread>() {
                    @Override
                    public int compare(UploadArea.ForumThread a, UploadArea.ForumThread b) {
                        int byTime = Long.compare(replied.get(b), replied.get(a));
                        return byTime != 0 ? byTime : b.tid - a.tid;
                    }
                });
                return threadRows(call, threads);
            }
        });
        backend.api("user/my-collections", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                return collectionRows(call);
            }
        });
    }

    /** A page of user/my-collections: threads after last_post_id, then Pai posts after last_side_id. */
    private static JSONArray collectionRows(Call call) {
        State state = call.state();
        JSONObject p = call.params();
        int uid = p.getIntValue("uid") != 0 ? p.getIntValue("uid") : call.user().uid;
        UploadArea.Store store = UploadArea.store(state);
        JSONArray rows = new JSONArray();
        List<Integer> tids = new ArrayList<Integer>();
        for (ForumArea.Collection c : ForumArea.records(state).collections(uid)) {
            if (c.source == ForumArea.SOURCE_THREAD) {
                tids.add(c.id);
            }
        }
        for (int tid : after(tids, p.getIntValue("last_post_id"))) {
            UploadArea.ForumThread thread = ForumArea.thread(store, tid);
            if (thread != null && rows.size() < PAGE) {
                int views;
                synchronized (store) {
                    views = thread.views;
                }
                rows.add(collectionRow(thread.tid, ForumArea.SOURCE_THREAD, thread.title.isEmpty() ? thread.text : thread.title,
                        views, state.user(thread.uid)));
            }
        }
        PaiArea.Board board = PaiArea.board(state);
        List<Integer> ids = new ArrayList<Integer>();
        for (UploadArea.PaiPost post : board.collected(uid)) {
            ids.add(post.id);
        }
        for (int id : after(ids, p.getIntValue("last_side_id"))) {
            UploadArea.PaiPost post = board.post(id);
            if (post != null && rows.size() < PAGE) {
                rows.add(collectionRow(post.id, SOURCE_PAI, post.content, board.views(post.id), state.user(post.uid)));
            }
        }
        return rows;
    }

    /** The ids that follow the cursor (0: all of them). */
    private static List<Integer> after(List<Integer> ids, int cursor) {
        int at = cursor == 0 ? -1 : ids.indexOf(cursor);
        return cursor != 0 && at < 0 ? new ArrayList<Integer>() : ids.subList(at + 1, ids.size());
    }

    private static JSONObject collectionRow(int id, int source, String subject, int views, State.User author) {
        JSONObject row = new JSONObject(true);
        row.put("tid", id);
        row.put("source", source);
        row.put("subject", subject);
        row.put("tags", new JSONArray());
        row.put("hits", String.valueOf(views));
        row.put("author", author == null ? "" : author.nickname);
        return row;
    }

    /** The page (params "page", 1 = first) of the threads as my thread lists show them. */
    private static JSONArray threadRows(Call call, List<UploadArea.ForumThread> threads) {
        int from = Math.max(0, call.params().getIntValue("page") - 1) * PAGE;
        JSONArray rows = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = from; i < threads.size() && i < from + PAGE; i++) {
            UploadArea.ForumThread thread = threads.get(i);
            JSONObject forum = ForumArea.forum(call.state(), thread.fid);
            JSONObject row = new JSONObject(true);
            row.put("tid", thread.tid);
            row.put("subject", thread.title.isEmpty() ? thread.text : thread.title);
            row.put("fname", forum == null ? "" : forum.getString("name"));
            row.put("postdate", format.format(new Date(thread.time)));
            synchronized (UploadArea.store(call.state())) {
                row.put("hits", thread.views);
                row.put("replies", String.valueOf(thread.replies.size()));
            }
            rows.add(row);
        }
        return rows;
    }

    private static void installPhone(Backend backend) {
        backend.api("user/verify-my-phone-code", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State.User user = call.requireUser();
                if (user.phone == null || user.phone.isEmpty()) {
                    throw new ApiError(REFUSED, "请先绑定手机号");
                }
                if (!call.state().verifySmsCode(user.phone, call.params().getString("code"))) {
                    throw new ApiError(REFUSED, "验证码错误");
                }
                return null;
            }
        });
        backend.api("user/change-mobile", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State state = call.state();
                State.User user = call.requireUser();
                JSONObject p = call.params();
                String phone = AccountArea.phone(call);
                synchronized (state) {
                    String old = user.phone == null ? "" : user.phone;
                    if (!old.isEmpty() && (p.getIntValue("type") != 3 || !old.equals(p.getString("old_phone"))
                            || !state.isPhoneVerified(old))) {
                        throw new ApiError(REFUSED, "请先验证原手机号");
                    }
                    State.User holder = state.userByPhone(phone);
                    if (holder != null) {
                        throw new ApiError(AccountArea.PHONE_TAKEN, holder == user ? "新手机号不能与原手机号相同" : "该手机号已被其他账号绑定");
                    }
                    if (!state.verifySmsCode(phone, p.getString("code"))) {
                        throw new ApiError(REFUSED, "验证码错误");
                    }
                    state.usePhone(phone);
                    state.usePhone(old);
                    user.phone = phone;
                }
                return null;
            }
        });
    }

    private static void installDating(Backend backend) {
        backend.api("user/jiaoyou-info", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State state = call.state();
                State.User owner = state.user(call.params().getIntValue("user_id"));
                if (owner == null) {
                    throw new ApiError(REFUSED, "用户不存在");
                }
                return datingInfo(state, owner);
            }
        });
        backend.api("meet/edit", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State state = call.state();
                State.User user = call.requireUser();
                saveDating(state, user, call.params());
                JSONObject data = new JSONObject(true);
                JSONArray all = new JSONArray();
                synchronized (state) {
                    for (Photo photo : profile(state, user.uid).photos) {
                        JSONObject row = new JSONObject(true);
                        row.put("big_url", UploadArea.fileUrl(state, photo.key));
                        row.put("width", photo.width);
                        row.put("height", photo.height);
                        all.add(row);
                    }
                }
                data.put("all_photos", all);
                data.put("share_txt", state.config().getJSONObject("my").getString("share_txt"));
                return data;
            }
        });
        backend.api("user/tag-list", new Handler() {
            @Override
            public Object handle(Call call) {
                return call.state().config().getJSONObject("my").getJSONArray("tags");
            }
        });
        backend.api("user/set-tag", new Handler() {
            @Override
            public Object handle(Call call) throws ApiError {
                State state = call.state();
                State.User user = call.requireUser();
                String ids = call.params().getString("tags_id");
                List<Integer> tags = new ArrayList<Integer>();
                for (String id : (ids == null ? "" : ids).split(",")) {
                    if (id.trim().isEmpty()) {
                        continue;
                    }
                    int tag;
                    try {
                        tag = Integer.parseInt(id.trim());
                    } catch (NumberFormatException e) {
                        tag = -1;
                    }
                    if (tagName(state, tag) == null) {
                        throw new ApiError(REFUSED, "标签不存在");
                    }
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
                synchronized (state) {
                    DatingProfile profile = profile(state, user.uid);
                    profile.tags.clear();
                    profile.tags.addAll(tags);
                }
                return null;
            }
        });
    }

    /** meet/edit: checks everything first, then saves it all. */
    private static void saveDating(State state, State.User user, JSONObject p) throws ApiError {
        int gender = p.getIntValue("gender");
        if (gender != 1 && gender != 2) {
            throw new ApiError(REFUSED, "请选择性别");
        }
        long birthday = p.getLongValue("birthday");
        if (birthday <= 0 || birthday * 1000 >= System.currentTimeMillis()) {
            throw new ApiError(REFUSED, "请选择生日");
        }
        if (p.getIntValue("height") <= 0) {
            throw new ApiError(REFUSED, "请选择身高");
        }
        String declaration = p.containsKey("declaration") ? p.getString("declaration") : null;
        if (declaration != null && declaration.trim().length() > MAX_DECLARATION) {
            throw new ApiError(REFUSED, "个人宣言不能超过" + MAX_DECLARATION + "个字");
        }
        Map<String, Integer> details = new HashMap<String, Integer>();
        JSONObject options = state.config().getJSONObject("my").getJSONObject("dating_options");
        for (String field : options.keySet()) {
            int value = p.getIntValue(field);
            if (value < 0 || value > options.getJSONArray(field).size()) {
                throw new ApiError(REFUSED, "资料选项不正确");
            }
            details.put(field, value);
        }
        JSONObject audio = p.getJSONObject("audio");
        String audioKey = audio == null ? null : storedKey(state, audio.getString("url"), "语音");
        synchronized (state) {
            DatingProfile profile = profile(state, user.uid);
            List<Integer> deleted = new ArrayList<Integer>();
            for (String id : (p.getString("photo_del_ids") == null ? "" : p.getString("photo_del_ids")).split(",")) {
                try {
                    deleted.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // an empty part of "12,34,"
                }
            }
            List<Photo> photos = new ArrayList<Photo>();
            JSONArray sent = p.getJSONArray("photos");
            for (int i = 0; sent != null && i < sent.size(); i++) {
                JSONObject row = sent.getJSONObject(i);
                int id = row.getIntValue("id");
                Photo photo = null;
                for (Photo kept : profile.photos) {
                    if (id != 0 && kept.id == id && !deleted.contains(id)) {
                        photo = kept;
                    }
                }
                if (photo == null && id == 0) {
                    String key = storedKey(state, row.getString("key"), "照片");
                    UploadArea.StoredFile file = UploadArea.store(state).file(key);
                    photo = new Photo(nextPhotoId(state), key, Math.max(0, file.width), Math.max(0, file.height));
                }
                if (photo != null && !photos.contains(photo)) {
                    photos.add(photo);
                }
            }
            if (photos.isEmpty()) {
                throw new ApiError(REFUSED, "请上传交友照片");
            }
            if (photos.size() > MAX_PHOTOS) {
                throw new ApiError(REFUSED, "交友照片最多" + MAX_PHOTOS + "张");
            }
            profile.photos.clear();
            profile.photos.addAll(photos);
            profile.syncAvatar = p.getIntValue("sync_avatar") == 1 ? 1 : 0;
            if (audio != null) {
                profile.audio = audioKey;
                profile.audioSeconds = audioKey.isEmpty() ? 0 : audio.getIntValue("attach_time");
            }
            if (declaration != null) {
                profile.declaration = declaration.trim();
            }
            profile.height = p.getIntValue("height");
            profile.weight = p.getIntValue("weight");
            profile.details.putAll(details);
            user.gender = gender;
            user.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthday * 1000));
            user.joinedMeet = true;
        }
    }

    /** user/jiaoyou-info's answer: the dating profile as the profile editor and the home page read it. */
    static JSONObject datingInfo(State state, State.User user) {
        JSONObject data = new JSONObject(true);
        synchronized (state) {
            DatingProfile profile = profile(state, user.uid);
            JSONArray photos = new JSONArray();
            for (Photo photo : profile.photos) {
                JSONObject row = new JSONObject(true);
                String url = UploadArea.fileUrl(state, photo.key);
                row.put("id", photo.id);
                row.put("url", url);
                row.put("big_url", url);
                row.put("key", photo.key);
                row.put("width", photo.width);
                row.put("height", photo.height);
                photos.add(row);
            }
            data.put("photos", photos);
            JSONObject audio = new JSONObject(true);
            audio.put("url", profile.audio.isEmpty() ? "" : UploadArea.fileUrl(state, profile.audio));
            audio.put("attach_time", profile.audioSeconds);
            audio.put("status", 1);
            data.put("audio", audio);
            data.put("sync_avatar", profile.syncAvatar);
            data.put("declaration", profile.declaration);
            data.put("declaration_status", 1);
            JSONObject options = state.config().getJSONObject("my").getJSONObject("dating_options");
            JSONObject list = new JSONObject(true);
            list.put("gender", user.gender == 1 ? "男" : user.gender == 2 ? "女" : "");
            list.put("birthday", user.birthday);
            list.put("height", profile.height == 0 ? "" : profile.height < 150 ? "150CM以下" : profile.height + "CM");
            list.put("weight", profile.weight == 0 ? "" : profile.weight < 40 ? "40KG以下" : profile.weight + "KG");
            int given = (profile.photos.isEmpty() ? 0 : 1) + (profile.audio.isEmpty() ? 0 : 1)
                    + (profile.declaration.isEmpty() ? 0 : 1) + (profile.tags.isEmpty() ? 0 : 1)
                    + (user.gender == 0 ? 0 : 1) + (user.birthday.isEmpty() ? 0 : 1)
                    + (profile.height == 0 ? 0 : 1) + (profile.weight == 0 ? 0 : 1);
            for (String field : options.keySet()) {
                Integer value = profile.details.get(field);
                JSONArray texts = options.getJSONArray(field);
                list.put(field, value == null || value == 0 ? "" : texts.getString(value - 1));
                given += value == null || value == 0 ? 0 : 1;
            }
            data.put("list", list);
            JSONObject percent = new JSONObject();
            percent.put("percent_int", given * 100 / (8 + options.size()));
            data.put("profile_percent", percent);
            JSONArray tags = new JSONArray();
            for (int tag : profile.tags) {
                JSONObject row = new JSONObject(true);
                row.put("id", tag);
                row.put("name", tagName(state, tag));
                tags.add(row);
            }
            data.put("tags", tags);
        }
        return data;
    }

    private static String tagName(State state, int id) {
        JSONArray tags = state.config().getJSONObject("my").getJSONArray("tags");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getIntValue("id") == id) {
                return tags.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    private static int nextPhotoId(State state) {
        synchronized (state) {
            return PROFILES.get(state).nextPhotoId++;
        }
    }

    /** The key of a file of the upload store that the app names (its key, or its address), or "" for none. */
    private static String storedKey(State state, String url, String what) throws ApiError {
        String key = url == null ? "" : url.trim();
        if (key.contains(UploadArea.FILE_PREFIX)) {
            key = URLDecoder.decode(key.substring(key.indexOf(UploadArea.FILE_PREFIX) + UploadArea.FILE_PREFIX.length()),
                    StandardCharsets.UTF_8);
        }
        if (key.isEmpty() && "语音".equals(what)) {
            return "";
        }
        if (UploadArea.store(state).file(key) == null) {
            throw new ApiError(REFUSED, what + "不存在，请重新上传");
        }
        return key;
    }

    /** user/profile-judge's answer: whether avatar, nickname, gender, birthday and signature are all set. */
    static JSONObject completeness(State state, State.User user) {
        int done = 0;
        synchronized (state) {
            String[] parts = {user.faceurl, user.nickname, user.gender == 0 ? "" : "g", user.birthday, user.sign};
            for (String part : parts) {
                if (part != null && !part.trim().isEmpty()) {
                    done++;
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("profile_done", done == 5 ? 1 : 0);
        data.put("profile_percent", done == 5 ? "" : "资料完善度" + done * 20 + "%");
        data.put("profile_url", "");
        return data;
    }

    private static boolean isPastDate(String date) {
        if (!BIRTHDAY.matcher(date).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format.setLenient(false);
        try {
            return format.parse(date.replace('-', '/')).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
