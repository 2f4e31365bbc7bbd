/*
 * Drives the app end to end under Robolectric against a local Backend, for publishing Pai posts
 * and forum threads and for keeping drafts. Each test starts the backend, adds a user, launches
 * the app through AppDriver and logs in through the drawer. It then fills a publisher and plays
 * the system's part for the UpLoadService the app started. Results are read back from the
 * backend's UploadArea store and from the app's DraftService and ActiveAndroid tables. Polling
 * goes through waitFor because the service finishes asynchronously. The photo selection and post
 * blocks on MyApplication and the Gallery's PHOTOS list are static, so they are reset before each
 * test and refilled by photo(); VideoTest reuses the package-visible helpers.
 */
package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.activeandroid.query.Select;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.My.MyDraftActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.service.UpLoadService;

import backend.Backend;
import backend.State;
import backend.UploadArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Upload and publish in the background (UpLoadService: the upload token, the photos to the upload store
 * through the Qiniu SDK, then the publish call) and the drafts kept when a post is left or refused (My drafts,
 * resumed from there), with the backend replacement behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndDraftTest {

    /** A new process: the app-wide photo selection and post blocks start empty. */
    @Before
    public void freshProcess() {
        // MyApplication keeps these lists statically, and they live on across tests in one JVM;
        // clearing them keeps pickPhoto's check of index 0 on the photo that this test picked.
        MyApplication.removemSeletedImg();
        MyApplication.getForumPTList().clear();
        MyApplication.getAllImageList().clear();
    }

    @Test
    public void paiWithPhotoIsUploadedAndPublishedInTheBackground() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("i6pai", "secret1", "13800006101", 1);
        File photo = photo("beach.jpg", 40, 30);
        Activity main = AppDriver.launch();
        login(main, "i6pai");

        Activity publisher = openPaiPublisher(main);
        pickPhoto(publisher, photo);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("清晨的沙滩");
        // The save tap finishes the publisher at once and only queues the work; nothing reaches
        // the server until runStartedUploadService hands the queued intent to the service.
        publisher.findViewById(R.id.tv_save_data).performClick();
        assertTrue(publisher.isFinishing());
        // While it is sent, the post is kept as an unsent draft.
        assertEquals(1, DraftService.getUnsentDraftList().size());

        // Robolectric records started services but never runs them, so without this step
        // waitForPai would poll for about 10 s and then fail its size assertion.
        runStartedUploadService();
        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals("清晨的沙滩", post.content);
        assertEquals(1, post.images.size());
        UploadArea.StoredFile image = UploadArea.store(backend.state()).file(post.images.get(0));
        assertEquals("image/jpeg", image.mimeType);
        // The app sends Pai photos at half size.
        assertEquals(20, image.width);
        assertEquals(15, image.height);
        // The stored file carries the uploader's uid, which ties the upload to this user's login
        // rather than to any other account.
        assertEquals(user.uid, image.uid);

        // Once it is published, the local record and its draft go.
        waitFor(new Check() {
            public boolean done() {
                return DraftService.getDraftsByUid(uid()).isEmpty();
            }
        });
        assertTrue(DraftService.getDraftsByUid(uid()).isEmpty());
        // ActiveAndroid's Select reads the local Pai publish table; an empty result means the
        // queued record was deleted after success.
        assertTrue(new Select().from(Pai_PublishEntity.class).execute().isEmpty());
    }

    @Test
    public void forumThreadWithPhotoIsUploadedAndPublishedInTheBackground() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("i6thread", "secret1", "13800006102", 1);
        File photo = photo("mountain.jpg", 64, 48);
        Activity main = AppDriver.launch();
        login(main, "i6thread");

        Activity publisher = openForumPublisher(main, "灌水闲聊");
        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("周末去爬山");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        // A RecyclerView creates its rows only when measured and laid out, so blocks.getChildAt(0)
        // would be null without this call.
        layout(blocks);
        // A depth-first search returns the first EditText, which is the text field of the first
        // block, not the title field that sits outside the list.
        find(blocks, EditText.class).setText("有人一起吗");
        RecyclerView blockPhotos = (RecyclerView) blocks.getChildAt(0).findViewById(R.id.rv_images);
        layout(blockPhotos);
        // Tapping the first tile of the block's own photo row starts the picker that pickPhoto
        // then completes for this screen.
        blockPhotos.getChildAt(0).findViewById(R.id.item_image).performClick();
        pickPhoto(publisher, photo);
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        assertTrue(publisher.isFinishing());

        runStartedUploadService();
        final UploadArea.Store store = UploadArea.store(backend.state());
        UploadArea.ForumThread thread = waitForThread(backend, user);
        assertEquals(2, thread.fid);
        assertEquals("周末去爬山", thread.title);
        assertEquals("有人一起吗", thread.text);
        assertEquals(1, thread.images.size());
        // Forum photos keep their full 64-pixel width, unlike the Pai photos above, which are
        // halved.
        assertEquals(64, store.file(thread.images.get(0)).width);
        waitFor(new Check() {
            public boolean done() {
                return new Select().from(Forum_PublishEntity.class).execute().isEmpty();
            }
        });
        assertTrue(new Select().from(Forum_PublishEntity.class).execute().isEmpty());
        assertTrue(DraftService.getDraftsByUid(uid()).isEmpty());
    }

    @Test
    public void forumPublishersEmojiPanelKeepsItsKeysWhenTheScreenIsRecreated() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        backend.state().addUser("i6turned", "secret1", "13800006105", 1);
        Activity main = AppDriver.launch();
        login(main, "i6turned");
        // Only the intent is kept: the publisher is built again under an ActivityController so
        // that the test can call recreate() on it.
        Intent publish = openForumPublisher(main, "灌水闲聊").getIntent();
        ActivityController<ForumPublishActivity> publisher = Robolectric.buildActivity(ForumPublishActivity.class, publish).setup();
        publisher.get().findViewById(R.id.img_face).performClick();
        // The decor view is laid out so that the emoji panel's fragment has a measured view before
        // the idle and the recreation.
        layout(publisher.get().getWindow().getDecorView());
        AppDriver.idle(300);
        // Recreated, its emoji page still holds the delete key.
        publisher.recreate();
        // Index 0 of the support fragment manager is taken as the emoji page; its view is cast
        // straight to a GridView.
        View page = publisher.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(1, ((GridView) page).getAdapter().getCount());
    }

    @Test
    public void threadRefusedByTheServerIsKeptInMyDraftsUntilCleared() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("i6refused", "secret1", "13800006103", 1);
        Activity main = AppDriver.launch();
        login(main, "i6refused");

        Activity publisher = openForumPublisher(main, "二手交易");
        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("出闲置自行车");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        layout(blocks);
        find(blocks, EditText.class).setText("价格优惠");
        // The forums are closed on the server while the thread is being written.
        JSONObject config = backend.state().config();
        // put returns the previous value; it is kept so that the finally block can restore it even
        // when a click or the wait throws.
        Object forums = config.put("forums", new JSONArray());
        try {
            publisher.findViewById(R.id.tv_forum_publish).performClick();
            runStartedUploadService();
            waitFor(new Check() {
                public boolean done() {
                    // String.valueOf turns a missing toast into "null", so the check stays false
                    // instead of throwing while no toast has been shown.
                    return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("版块不存在");
                }
            });
        } finally {
            config.put("forums", forums);
        }
        assertEquals("版块不存在或不允许发帖", ShadowToast.getTextOfLatestToast());
        // No thread for this user reached the store, so the refusal left nothing behind on the
        // server.
        assertTrue(threadsOf(backend, user).isEmpty());

        // My drafts (the drawer's ll_draft) lists it, with its forum.
        Activity drafts = openMyDrafts(main);
        String shown = AppDriver.screenText(drafts);
        assertTrue(shown, shown.contains("出闲置自行车"));
        assertTrue(shown, shown.contains("二手交易"));

        // rl_clean asks for confirmation, and the dialog's ok deletes every draft; the list is
        // laid out again so that screenText reads the redrawn rows.
        drafts.findViewById(R.id.rl_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        layout(drafts.findViewById(R.id.recyclerView));
        shown = AppDriver.screenText(drafts);
        assertFalse(shown, shown.contains("出闲置自行车"));
        assertTrue(shown, shown.contains("取消发送或发送失败的内容可以被存为草稿"));
        assertTrue(DraftService.getDraftsByUid(uid()).isEmpty());
    }

    @Test
    public void paiLeftUnfinishedIsKeptAndResumedFromMyDrafts() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("i6draft", "secret1", "13800006104", 1);
        File photo = photo("sunset.jpg", 30, 40);
        Activity main = AppDriver.launch();
        login(main, "i6draft");
        // Opened while empty, My drafts shows its empty view and no clear button.
        main.findViewById(R.id.ll_draft).performClick();
        // Built through a controller rather than AppDriver.start, so that the same instance can be
        // paused, stopped and later restarted to show whether it refreshes on return.
        ActivityController<?> emptyDrafts = Robolectric.buildActivity(MyDraftActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The clear button is INVISIBLE, not GONE, while there are no drafts.
        assertEquals(View.INVISIBLE, emptyDrafts.get().findViewById(R.id.rl_clean).getVisibility());
        emptyDrafts.pause().stop();

        Activity publisher = openPaiPublisher(main);
        pickPhoto(publisher, photo);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("今天的晚霞");
        // Leaving with text and a photo asks whether to keep them; the dialog's ok stores a draft
        // and finishes the screen.
        publisher.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(publisher.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The service was never run here, so the draft is the only copy.
        assertTrue(paisOf(backend, user).isEmpty());

        // Back on it, it lists the draft, which can be cleared.
        Activity drafts = emptyDrafts.restart().resume().get();
        layout(drafts.findViewById(R.id.recyclerView));
        assertFalse(AppDriver.screenText(drafts).contains("取消发送或发送失败的内容可以被存为草稿"));
        assertTrue(drafts.findViewById(R.id.rl_clean).isShown());
        // withText matches only shown TextViews; a null row means the draft was not drawn, and the
        // screen's text becomes the failure message.
        View row = withText(drafts.getWindow().getDecorView(), "今天的晚霞");
        assertNotNull(AppDriver.screenText(drafts), row);
        // The text view itself may have no listener, so clickUp taps the nearest ancestor that has
        // one, normally the row.
        clickUp(row);
        Activity resumed = AppDriver.start(shadowOf(drafts).getNextStartedActivity());
        assertEquals(PaiPublishActivity.class, resumed.getClass());
        AppDriver.idle(500);
        EditText text = (EditText) resumed.findViewById(R.id.pai_publish_et_input);
        assertEquals("今天的晚霞", text.getText().toString());
        // Resuming the draft puts its stored photo path back into MyApplication's selection.
        assertEquals(photo.getAbsolutePath(), MyApplication.getmSeletedImg().get(0));

        text.setText("今天的晚霞真美");
        resumed.findViewById(R.id.tv_save_data).performClick();
        runStartedUploadService();
        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals("今天的晚霞真美", post.content);
        // The 30x40 photo is halved on upload: 30/2 = 15 wide.
        assertEquals(15, UploadArea.store(backend.state()).file(post.images.get(0)).width);
        waitFor(new Check() {
            public boolean done() {
                return DraftService.getDraftsByUid(uid()).isEmpty();
            }
        });
        assertTrue(DraftService.getDraftsByUid(uid()).isEmpty());
    }

    @Test
    public void refusedUploadKeepsThePaiAsADraft() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("i6token", "secret1", "13800006105", 1);
        File photo = photo("garden.jpg", 20, 20);
        Activity main = AppDriver.launch();
        login(main, "i6token");
        // The same account logs in on another phone: the token this app holds stops working, and the
        // server refuses it an upload token.
        backend.state().login(user);

        Activity publisher = openPaiPublisher(main);
        pickPhoto(publisher, photo);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("花园一角");
        publisher.findViewById(R.id.tv_save_data).performClick();
        runStartedUploadService();
        waitFor(new Check() {
            public boolean done() {
                // The failed send ends in a saved draft, so its appearance marks that the service
                // has finished.
                return !DraftService.getDraftList().isEmpty();
            }
        });
        // The service shows the server's refusal.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("发布拍拍失败,") && toast.contains("登录"));
        // No stored file belongs to the user, so the photo was not uploaded after the token was
        // refused.
        for (UploadArea.StoredFile file : UploadArea.store(backend.state()).files()) {
            assertFalse(file.uid == user.uid);
        }
        assertTrue(paisOf(backend, user).isEmpty());
        List<MyDraftEntity> kept = DraftService.getDraftList();
        assertEquals(1, kept.size());
        assertEquals("花园一角", kept.get(0).getContent());
        // The draft keeps the photo's local path, so the draft can be sent again later.
        assertEquals(photo.getAbsolutePath(), DraftService.getDraftImages(kept.get(0).getId()).get(0).getImageUrl());
    }

    // ---------------------------------------------------------------- the user's and the device's part

    /** The device's photo gallery (the media store), holding the photos the tests took. */
    public static class Gallery extends ContentProvider {
        /**
         * This list is static and shared by every query; photo() replaces its contents, so the
         * gallery lists only the latest photo.
         */
        static final List<String> PHOTOS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection, selection and order are ignored: each query returns one DATA
            // column with one row per path in PHOTOS.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PHOTOS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A JPEG photo in the camera folder, listed by the gallery. */
    static File photo(String name, int width, int height) throws Exception {
        // The folder may not exist yet in Robolectric's storage, so mkdirs comes before the write.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red rises with x and green with y; with width 40 and x = 20, red is 20*255/40 =
                // 127. x is always below width, so each channel stays under 255 and fits in its 8
                // bits.
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8);
            }
        }
        ImageIO.write(image, "jpg", file);
        // Clearing the list leaves this file as the only gallery entry, which is why pickers can
        // take their first cell.
        Gallery.PHOTOS.clear();
        Gallery.PHOTOS.add(file.getAbsolutePath());
        // The provider is registered under the authority "media", the media store's authority, so
        // the app's MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        return file;
    }

    /** Logs in through the drawer's user row and the login screen. */
    static void login(Activity main, String username) {
        // The drawer's user row opens the login screen while no one is logged in; the password
        // matches the one every test passes to addUser.
        main.findViewById(R.id.ll_left_userinfo).performClick();
        Activity login = AppDriver.start(shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edit_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Check() {
            public boolean done() {
                return MyApplication.getInstance().isLogin();
            }
        });
        assertTrue(MyApplication.getInstance().isLogin());
    }

    /** The Pai tab tapped twice opens the publish choice; its Pai option opens the publisher. */
    static Activity openPaiPublisher(Activity main) {
        // The first tap switches to the Pai tab; the second tap, after 500 ms of app time, opens
        // the publish choice.
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        main.findViewById(R.id.ll_pai).performClick();
        // The second tap may ask for permissions, and these are granted before the dialog is used.
        AppDriver.grantRequestedPermissions(main);
        Dialog choice = ShadowDialog.getLatestDialog();
        // In this dialog, tv_second is the option that starts PaiPublishActivity.
        choice.findViewById(R.id.tv_second).performClick();
        Activity publisher = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(PaiPublishActivity.class, publisher.getClass());
        // The publisher opens the photo picker by itself.
        AppDriver.idle(500);
        return publisher;
    }

    /** The forum tab, a forum, its publish button. */
    static Activity openForumPublisher(Activity main, String forum) {
        main.findViewById(R.id.ll_forum).performClick();
        // The forum's name is looked up in the forum tab's own list: the home feed names forums too.
        waitFor(new Check() {
            public boolean done() {
                View forums = main.findViewById(R.id.child_forum_recyclerview);
                // The forum list is null or hidden until the tab's fragment has inflated and
                // loaded, so all three conditions are needed before the row is tapped.
                return forums != null && forums.isShown() && withText(forums, forum) != null;
            }
        });
        clickUp(withText(main.findViewById(R.id.child_forum_recyclerview), forum));
        Activity list = AppDriver.start(shadowOf(main).getNextStartedActivity());
        list.findViewById(R.id.iv_publish).performClick();
        Activity publisher = AppDriver.start(shadowOf(list).getNextStartedActivity());
        AppDriver.idle(500);
        return publisher;
    }

    /** Picks the photo in the picker the screen opened, and hands the pick back to the screen. */
    static void pickPhoto(Activity screen, File photo) {
        // A screen can start several activities for result; the loop drops those with no component
        // or another class until it reaches PhotoActivity.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        while (asked != null && (asked.intent.getComponent() == null
                || !PhotoActivity.class.getName().equals(asked.intent.getComponent().getClassName()))) {
            asked = shadowOf(screen).getNextStartedActivityForResult();
        }
        // A null here means the queue ran out without a PhotoActivity request.
        assertNotNull("the screen opened no photo picker", asked);
        Activity picker = AppDriver.start(asked.intent);
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        layout(grid);
        // The grid's first cell is the only gallery photo, because photo() left one entry.
        grid.getChildAt(0).performClick();
        // The picker's first Button in view order confirms the selection and finishes the picker.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not return results by itself, so the picker's code and intent are fed
        // to the screen's onActivityResult here.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle(300);
        assertEquals(photo.getAbsolutePath(), MyApplication.getmSeletedImg().get(0));
    }

    /** The drawer's ll_draft. */
    private static Activity openMyDrafts(Activity main) {
        main.findViewById(R.id.ll_draft).performClick();
        Activity drafts = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(MyDraftActivity.class, drafts.getClass());
        layout(drafts.findViewById(R.id.recyclerView));
        return drafts;
    }

    /** Does the system's part for the upload service the app started: creates it and hands it the intent. */
    static void runStartedUploadService() {
        // This takes the oldest service intent that has not yet been consumed; each call consumes
        // one.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // It checks that the queued intent is the upload service before creating it.
        assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1 to the service.
        Robolectric.buildService(UpLoadService.class, started).create().startCommand(0, 1);
    }

    // ---------------------------------------------------------------- reading state

    private static String uid() {
        // DraftService keys drafts by the uid as a string.
        return String.valueOf(MyApplication.getInstance().getUid());
    }

    static List<UploadArea.PaiPost> paisOf(Backend backend, State.User user) {
        List<UploadArea.PaiPost> own = new ArrayList<UploadArea.PaiPost>();
        for (UploadArea.PaiPost post : UploadArea.store(backend.state()).pais()) {
            // Only posts with this user's uid are counted, so posts by other accounts in the store
            // do not count.
            if (post.uid == user.uid) {
                own.add(post);
            }
        }
        return own;
    }

    static List<UploadArea.ForumThread> threadsOf(Backend backend, State.User user) {
        List<UploadArea.ForumThread> own = new ArrayList<UploadArea.ForumThread>();
        for (UploadArea.ForumThread thread : UploadArea.store(backend.state()).threads()) {
            if (thread.uid == user.uid) {
                own.add(thread);
            }
        }
        return own;
    }

    static UploadArea.PaiPost waitForPai(final Backend backend, final State.User user) {
        waitFor(new Check() {
            public boolean done() {
                return !paisOf(backend, user).isEmpty();
            }
        });
        List<UploadArea.PaiPost> posts = paisOf(backend, user);
        // Exactly one post is expected; a second post by the user, such as a duplicate send, fails
        // here.
        assertEquals(1, posts.size());
        return posts.get(0);
    }

    private static UploadArea.ForumThread waitForThread(final Backend backend, final State.User user) {
        waitFor(new Check() {
            public boolean done() {
                return !threadsOf(backend, user).isEmpty();
            }
        });
        List<UploadArea.ForumThread> threads = threadsOf(backend, user);
        assertEquals(1, threads.size());
        return threads.get(0);
    }

    interface Check {
        boolean done();
    }

    /** Lets app time pass until the check holds, for at most about 10 s of real time. */
    static void waitFor(Check check) {
        // The deadline is wall-clock time. The check runs before each idle, so a condition that
        // already holds costs no app time. A timeout returns silently, and callers assert
        // afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            AppDriver.idle(200);
        }
    }

    // ---------------------------------------------------------------- views

    static void layout(View view) {
        // The width is exactly 1080 and the height is at most 1920; the layout then uses the
        // measured height, so a RecyclerView only lays out rows that fit in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order, and the view itself is tested first; null comes
        // back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View view, String text) {
        // Only shown TextViews with exactly this text match; Buttons are TextViews, so they can
        // match too.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that takes taps. */
    static void clickUp(View view) {
        // The walk climbs parents until one has click listeners; a null view stops it and fails
        // the assertion.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertNotNull(view);
        view.performClick();
    }
}
