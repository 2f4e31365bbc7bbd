/*
 * Runs the video and voice flows under Robolectric with the MediaDevices shadows installed through
 * @Config, reusing UploadAndDraftTest's login, layout, polling and service helpers. A typical path
 * opens the recorder from the Pai tab and holds rl_record for a set time. It chooses the
 * recording, waits until the publisher's pb progress hides, publishes, and runs the UpLoadService
 * the app started. The outcome is then checked in the backend's UploadArea store. The Gallery
 * provider here serves videos with their durations read through MediaDevices.readClip.
 * freshProcess resets its static list and the shared photo selection before each test.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.UploadAndDraftTest.layout;
import static com.pelmevex.app174478.UploadAndDraftTest.login;
import static com.pelmevex.app174478.UploadAndDraftTest.paisOf;
import static com.pelmevex.app174478.UploadAndDraftTest.runStartedUploadService;
import static com.pelmevex.app174478.UploadAndDraftTest.waitFor;
import static com.pelmevex.app174478.UploadAndDraftTest.waitForPai;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import com.pelmevex.app174478.activity.My.EditPersonInfoActivity;
import com.pelmevex.app174478.activity.My.RecordAudioActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.Pai.TempVideoActivity;
import com.pelmevex.app174478.activity.Pai.UploadVideoActivity;
import com.pelmevex.app174478.activity.Pai.VideoPlayActivity;
import com.pelmevex.app174478.activity.video.EditVideoActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.dialog.PhotoPickDialog;
import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.UploadAndDraftTest.Check;
import com.pelmevex.app174478.wedgit.listVideo.widget.TextureVideoView;

import backend.Backend;
import backend.MyArea;
import backend.State;
import backend.UploadArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Video and audio: recording a short video and publishing it as a Pai, with the device's camera, microphone
 * and codecs played by {@link MediaDevices}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaDevices.PhotoCamera.class, MediaDevices.Recorder.class, MediaDevices.Player.class, MediaDevices.Retriever.class})
public class VideoTest {

    @Before
    public void freshProcess() {
        // VIDEOS is static and is filled by the trim test, so it is emptied so that other tests
        // see an empty video gallery.
        Gallery.VIDEOS.clear();
        MyApplication.removemSeletedImg();
        MediaDevices.backCamera();
    }

    @Test
    public void recordedVideoIsPublishedAsAPai() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("v1record", "secret1", "13800007101", 1);
        Activity main = AppDriver.launch();
        login(main, "v1record");

        // A press shorter than 1.8 s records nothing: the recorder is ready again.
        Activity recorder = openRecorder(main);
        // The files already in the record folder are counted, so the short press can be shown to
        // add none; a folder that does not exist yet counts as 0.
        File records = new File(AppConfig.videoRecordDir);
        int kept = records.exists() ? records.list().length : 0;
        // A 1000 ms hold is under the 1.8 s minimum.
        hold(recorder.findViewById(R.id.rl_record), 1000);
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(1000);
        assertTrue(!recorder.findViewById(R.id.imv_choose).isShown());
        assertEquals(kept, records.list().length);

        // While the recording is being made ready for sending, it can't be published yet.
        Activity publisher = recordAndChoose(recorder, 2500);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("傍晚的海");
        publisher.findViewById(R.id.tv_save_data).performClick();
        // A publish tap while pb is showing only raises a toast; the screen stays open and keeps
        // its text.
        assertEquals("视频生成中", ShadowToast.getTextOfLatestToast());
        assertTrue(!publisher.isFinishing());
        publishWhenReady(publisher, "傍晚的海");
        runStartedUploadService();

        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals("傍晚的海", post.content);
        assertNotNull(post.video);
        UploadArea.Store store = UploadArea.store(backend.state());
        UploadArea.StoredFile video = store.file(post.video);
        assertEquals("video/mp4", video.mimeType);
        // readClip returns a long array whose third element is the clip's duration in ms, the same
        // value the Gallery reports as the media store's DURATION.
        long[] clip = MediaDevices.readClip(saved(video).getPath());
        // The 2500 ms hold gives a clip of at least 1800 ms.
        assertTrue(clip[2] >= 1800);
        // The cover is a frame of the video.
        assertEquals("image/jpeg", store.file(post.images.get(0)).mimeType);

        // Started again, the home page lists the Pai; its page plays the video from the server's address.
        while (shadowOf(main).getNextStartedActivity() != null) {
            AppDriver.idle(10);
        }
        final Activity home = AppDriver.launch();
        final RecyclerView feed = (RecyclerView) HomeTest.page(home, 0).getView().findViewById(R.id.fragment_home_main_recyclerview);
        // The found row is kept in a one-element array so that the anonymous Check can write to
        // it.
        final int[] row = {-1};
        waitFor(new Check() {
            public boolean done() {
                // The scan stops one short of the adapter's last item and also stops at the first
                // row that contains the text; -1 means none matched yet.
                for (int i = 0; i < feed.getAdapter().getItemCount() - 1 && row[0] < 0; i++) {
                    row[0] = HomeTest.rowText(feed, i).contains("傍晚的海") ? i : -1;
                }
                return row[0] >= 0;
            }
        });
        final Activity detail = AppDriver.start(HomeTest.tap(home, feed, row[0]));
        assertEquals(PaiDetailActivity.class, detail.getClass());
        waitFor(new Check() {
            public boolean done() {
                return detail.findViewById(R.id.tv_video).isShown();
            }
        });
        detail.findViewById(R.id.tv_video).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The player gets the server's file URL for the uploaded video, not the local recording
        // path.
        assertEquals(UploadArea.fileUrl(backend.state(), post.video), play.getStringExtra(VideoPlayActivity.VIDEO_PATH));
        final Activity player = AppDriver.start(play);
        final TextureVideoView view = (TextureVideoView) player.findViewById(R.id.videoview_display);
        // TextureVideoView cannot start playing until its surface exists, and Robolectric's window
        // never creates one.
        createSurfaces(player.getWindow().getDecorView());
        waitFor(new Check() {
            public boolean done() {
                return view.isPlaying();
            }
        });
        assertTrue(view.isPlaying());
        assertTrue(!player.findViewById(R.id.circleProgressView).isShown());

        // The Pai tab's day's hot list shows it by its cover, the latest list too.
        MyProfileTest.leaveStarted(home).findViewById(R.id.ll_pai).performClick();
        waitFor(new Check() {
            public boolean done() {
                return home.findViewById(R.id.ll_bar_more) != null;
            }
        });
        home.findViewById(R.id.ll_bar_more).performClick();
        PaiTest.openCover(AppDriver.start(shadowOf(home).getNextStartedActivity()), post.id);
        PaiTest.openFromLatest(MyProfileTest.leaveStarted(home), "傍晚的海");
    }

    @Test
    public void photoTakenWithTheRecorderJoinsThePaiBeingWritten() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("v1photo", "secret1", "13800007107", 1);
        Activity main = AppDriver.launch();
        login(main, "v1photo");
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        main.findViewById(R.id.ll_pai).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        ActivityController<PaiPublishActivity> publishing = Robolectric.buildActivity(PaiPublishActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.idle(500);
        // The photo picker it opened is left; its "add" tile offers the camera.
        shadowOf(publishing.get()).getNextStartedActivityForResult();
        GridView photos = (GridView) publishing.get().findViewById(R.id.photo_gridview);
        // Position 0 of the photo grid is the tile that offers the camera.
        photos.performItemClick(null, 0, 0);
        // tv_first in the choice dialog is the camera option; the permissions it asks for are
        // granted before the camera's intent is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        AppDriver.grantRequestedPermissions(publishing.get());
        Activity camera = AppDriver.start(shadowOf(publishing.get()).getNextStartedActivity());
        assertEquals(RecordVideoActivity.class, camera.getClass());
        createSurfaces(camera.getWindow().getDecorView());
        AppDriver.idle(800);

        // A tap takes a photo; it is shown, and chosen it joins the Pai being written.
        hold(camera.findViewById(R.id.rl_record), 0);
        AppDriver.idle(500);
        assertTrue(camera.findViewById(R.id.imv_display).isShown());
        camera.findViewById(R.id.imv_choose).performClick();
        assertTrue(camera.isFinishing());
        // The camera's result comes back as a new intent to the existing publisher; pause, stop,
        // newIntent, restart and resume replay that delivery on the same instance.
        publishing.pause().stop();
        publishing.newIntent(shadowOf(camera).getNextStartedActivity());
        publishing.restart().resume();
        // The grid shows two cells while the Pai ends up with one image, so it holds one cell more
        // than photos.
        assertEquals(2, photos.getAdapter().getCount());
        publishWhenReady(publishing.get(), "随手拍");
        runStartedUploadService();
        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals(1, post.images.size());
        assertEquals("image/jpeg", UploadArea.store(backend.state()).file(post.images.get(0)).mimeType);
    }

    @Test
    public void recordedVideoPlaysFromThePublishScreen() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        backend.state().addUser("v3play", "secret1", "13800007103", 1);
        Activity main = AppDriver.launch();
        login(main, "v3play");
        Activity publisher = recordAndChoose(openRecorder(main), 2500);
        waitUntilReady(publisher);
        // Tapping the cover plays the local recording before anything is uploaded.
        publisher.findViewById(R.id.sdv_video_cover).performClick();
        Activity player = AppDriver.start(shadowOf(publisher).getNextStartedActivity());
        assertEquals(VideoPlayActivity.class, player.getClass());
        createSurfaces(player.getWindow().getDecorView());
        AppDriver.idle(500);
        TextureVideoView video = (TextureVideoView) player.findViewById(R.id.videoview_display);
        assertTrue(video.isPlaying());
        // Once the picture shows, the cover fades; at the end the screen says a tap closes it.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.sdv_cover).getVisibility());
        assertTrue(!player.findViewById(R.id.tv_touch_out).isShown());
        // 3000 ms of app time runs past the end of the 2.5 s clip.
        AppDriver.idle(3000);
        assertTrue(!video.isPlaying());
        assertTrue(player.findViewById(R.id.tv_touch_out).isShown());
        player.findViewById(R.id.rl_root).performClick();
        assertTrue(player.isFinishing());

        // A video that the server doesn't have closes the player and leaves no file behind.
        String missing = "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/file/missing.mp4";
        final Activity failed = AppDriver.start(new Intent(publisher, VideoPlayActivity.class).putExtra(VideoPlayActivity.VIDEO_PATH, missing));
        waitFor(new Check() {
            public boolean done() {
                return failed.isFinishing();
            }
        });
        // A failed download must not leave its cache file, named by FileNameUtils.toFileName from
        // the URL, in the temp folder.
        assertTrue(!new File(TempFileUtil.getTempDir() + FileNameUtils.toFileName(missing)).exists());
    }

    @Test
    public void videoWhoseUploadFailedIsKeptAmongTheSavedVideosAndPublishedFromThere() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("v5saved", "secret1", "13800007105", 1);
        Activity main = AppDriver.launch();
        login(main, "v5saved");

        Activity publisher = recordAndChoose(openRecorder(main), 2500);
        waitUntilReady(publisher);
        assertTrue(publisher.findViewById(R.id.tv_save_video).isShown());
        // The upload store takes no file this big for now: the upload fails.
        JSONObject upload = backend.state().config().getJSONObject("upload");
        // A 16-byte limit refuses any real clip; put returns the old limit, which the finally
        // block restores even when the wait throws.
        Object limit = upload.put("fsize_limit", 16);
        try {
            publisher.findViewById(R.id.tv_save_data).performClick();
            runStartedUploadService();
            waitFor(new Check() {
                public boolean done() {
                    return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布拍拍失败");
                }
            });
        } finally {
            upload.put("fsize_limit", limit);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布拍拍失败"));
        assertTrue(paisOf(backend, user).isEmpty());

        // The recorder's "saved videos" lists it, with its length; tapping it publishes it again.
        Activity saved = openSavedVideos(openRecorder(main));
        RecyclerView grid = (RecyclerView) saved.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The 2500 ms recording is shown as "00:02", whole seconds rounded down.
        assertTrue(AppDriver.screenText(saved), AppDriver.screenText(saved).contains("00:02"));
        grid.getChildAt(0).performClick();
        // Tapping a saved video closes the list and starts the publisher with that video.
        assertTrue(saved.isFinishing());
        publisher = AppDriver.start(shadowOf(saved).getNextStartedActivity());
        publishWhenReady(publisher, "再发一次");
        runStartedUploadService();
        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals("再发一次", post.content);
        assertNotNull(post.video);
        // Published: it is no longer among the saved videos.
        AppDriver.idle(1000);
        saved = openSavedVideos(openRecorder(main));
        assertTrue(AppDriver.screenText(saved), AppDriver.screenText(saved).contains("暂无本地视频"));
    }

    @Test
    public void trimmedGalleryVideoIsPublishedWhileTheUploadScreenShowsItsProgress() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("v2trim", "secret1", "13800007102", 1);
        // writeClip writes an 8000 ms clip at 640x360 into the camera folder.
        File clip = MediaDevices.writeClip(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "trip.mp4"), 640, 360, 8000);
        Gallery.VIDEOS.add(clip.getAbsolutePath());
        // Registering under "media" routes the app's media store queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Bitmap thumbnail = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        // Robolectric's media store returns this bitmap for every thumbnail request, so the picker
        // can draw the video's tile.
        ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        Activity main = AppDriver.launch();
        login(main, "v2trim");

        // The Pai tab tapped again, "publish a Pai": the publisher opens the picker, which offers the video.
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        main.findViewById(R.id.ll_pai).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        ActivityController<PaiPublishActivity> publishing = Robolectric.buildActivity(PaiPublishActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppDriver.idle(500);
        // The publisher opened the picker for result on its own, and the picker is started from
        // that request.
        Activity picker = AppDriver.start(shadowOf(publishing.get()).getNextStartedActivityForResult().intent);
        RecyclerView grid = UploadAndDraftTest.find(picker.getWindow().getDecorView(), RecyclerView.class);
        layout(grid);
        // The duration column of 8000 ms shows as "00:08".
        assertTrue(AppDriver.screenText(picker), AppDriver.screenText(picker).contains("00:08"));
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());

        // The editor shows the video over its frames, cuts the part between the handles and hands it on.
        Activity editor = AppDriver.start(shadowOf(picker).getNextStartedActivity());
        assertEquals(EditVideoActivity.class, editor.getClass());
        final View commit = editor.findViewById(R.id.btn_commit);
        // btn_commit can be clicked before the editor has attached its handler, so the test waits
        // for a listener instead of tapping early.
        waitFor(new Check() {
            public boolean done() {
                return commit.hasOnClickListeners();
            }
        });
        commit.performClick();
        waitFor(new Check() {
            public boolean done() {
                return editor.isFinishing();
            }
        });
        Intent cut = shadowOf(editor).getNextStartedActivity();
        assertEquals(PaiPublishActivity.class.getName(), cut.getComponent().getClassName());
        // The trimmed file's path comes in the "path" extra and must exist on disk.
        File trimmed = new File(cut.getStringExtra("path"));
        assertTrue(trimmed.exists());
        // The publisher is single in its task: the cut video comes back to it, behind the picker till now.
        publishing.pause().stop();
        publishing.newIntent(cut);
        publishing.restart().resume();
        publishWhenReady(publishing.get(), "路上");

        // After publishing, the Pai square offers the upload screen, which shows the video waiting.
        Activity square = AppDriver.start(shadowOf(publishing.get()).getNextStartedActivity());
        View uploads = square.findViewById(R.id.rl_upload);
        assertTrue(uploads.isShown());
        assertEquals("1", ((TextView) square.findViewById(R.id.tv_upload_size)).getText().toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created but not started, so the upload screen can bind to it before any
        // work begins.
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class, started).create();
        // Robolectric answers bindService with this binder, so UploadVideoActivity receives the
        // real service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                started.getComponent(), service.get().onBind(started));
        uploads.performClick();
        Activity progress = AppDriver.start(shadowOf(square).getNextStartedActivity());
        assertEquals(UploadVideoActivity.class, progress.getClass());
        layout(progress.findViewById(R.id.recyclerView));
        String shown = AppDriver.screenText(progress);
        assertTrue(shown, shown.contains("00:08") && shown.contains("等待上传"));

        // The service compresses and uploads it; the screen follows, and closes once it is sent.
        service.startCommand(0, 1);
        // A LinkedHashSet keeps each distinct compress or upload progress line once, in the order
        // in which it was first seen.
        final Set<String> states = new LinkedHashSet<String>();
        final Activity screen = progress;
        waitFor(new Check() {
            public boolean done() {
                layout(screen.findViewById(R.id.recyclerView));
                for (String line : AppDriver.screenText(screen).split("\n")) {
                    if (line.startsWith("压缩中") || line.startsWith("上传中")) {
                        states.add(line);
                    }
                }
                return screen.isFinishing();
            }
        });
        assertTrue(progress.isFinishing());
        // Only an uploading line is required; compression can finish between two polls and never
        // be seen.
        assertTrue(states.toString(), states.toString().contains("上传中"));
        UploadArea.PaiPost post = waitForPai(backend, user);
        assertEquals("路上", post.content);
        assertEquals("video/mp4", UploadArea.store(backend.state()).file(post.video).mimeType);
    }

    @Test
    public void voiceIntroductionIsRecordedFromTheDatingProfileAndKeptThere() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("v6voice", "secret1", "13800007106", 1);
        // The birthday is set on the backend user before login.
        user.birthday = "1995-05-20";
        File photo = UploadAndDraftTest.photo("v6.jpg", 80, 60);
        Activity main = AppDriver.launch();
        login(main, "v6voice");
        // The dating profile, given what a save needs (a photo, the height); its voice row opens the recorder.
        final Activity editor = MyProfileTest.openDatingProfile(main);
        waitFor(new Check() {
            public boolean done() {
                // The gender text appears only after the profile has loaded from the server, so
                // taps before it could hit an empty form.
                return "男".equals(MyProfileTest.text(editor, R.id.tv_gender));
            }
        });
        // The first content row opens the photo choice; its gallery button starts the picker that
        // pickPhoto completes.
        MyProfileTest.tap((RecyclerView) editor.findViewById(R.id.rv_content), 0);
        ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
        UploadAndDraftTest.pickPhoto(editor, photo);
        ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        MyProfileTest.choose(editor, R.id.rl_stature, "170CM");
        editor.findViewById(R.id.tv_audio).performClick();
        Activity voice = MyProfileTest.startNext(editor, RecordAudioActivity.class);
        View record = voice.findViewById(R.id.btn_record);

        // The first press asks for the microphone; a press shorter than 3 s keeps nothing.
        hold(record, 500);
        AppDriver.grantRequestedPermissions(voice);
        // 1500 ms is below the 3 s minimum, so the voice bar stays hidden.
        hold(record, 1500);
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(!voice.findViewById(R.id.ll_yuyintiao).isShown());

        hold(record, 4500);
        assertTrue(voice.findViewById(R.id.ll_yuyintiao).isShown());
        String length = ((TextView) voice.findViewById(R.id.tv_yuyin_time)).getText().toString();
        // A 4500 ms hold is timed by the wall clock and may show as 4 or 5 seconds, followed by
        // two single quotes.
        assertTrue(length, length.matches("[45]''"));
        runStartedUploadService();
        waitFor(new Check() {
            public boolean done() {
                return !filesOf(backend, user).isEmpty();
            }
        });
        List<UploadArea.StoredFile> uploaded = filesOf(backend, user);
        assertEquals(1, uploaded.size());
        // The voice recording is uploaded as AMR.
        assertEquals("audio/amr", uploaded.get(0).mimeType);

        // It plays back from the voice bar.
        voice.findViewById(R.id.ll_yuyintiao).performClick();
        // The play animation runs while playback is on; after 6 s the background is no longer an
        // AnimationDrawable, so playback has ended.
        assertTrue(((AnimationDrawable) voice.findViewById(R.id.btn_play_anim).getBackground()).isRunning());
        AppDriver.idle(6000);
        assertTrue(!(voice.findViewById(R.id.btn_play_anim).getBackground() instanceof AnimationDrawable));
        voice.findViewById(R.id.rl_finish).performClick();
        AppDriver.idle(100);

        // Saved with the dating profile (meet/edit), it shows again when the editor opens the recorder.
        editor.findViewById(R.id.ll_save).performClick();
        MyProfileTest.startUploadService();
        waitFor(new Check() {
            public boolean done() {
                return ShadowDialog.getLatestDialog() instanceof TitleDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        // The saved dating profile refers to the uploaded voice file by its store key.
        assertEquals(uploaded.get(0).key, MyArea.profile(backend.state(), user.uid).audio);
        final Activity again = MyProfileTest.openDatingProfile(main);
        waitFor(new Check() {
            public boolean done() {
                // The stature shows only after the reopened profile has loaded, so the voice row
                // is not tapped on an empty form.
                return "170CM".equals(MyProfileTest.text(again, R.id.tv_stature));
            }
        });
        again.findViewById(R.id.tv_audio).performClick();
        voice = MyProfileTest.startNext(again, RecordAudioActivity.class);
        assertTrue(voice.findViewById(R.id.ll_yuyintiao).isShown());
        assertEquals(length, ((TextView) voice.findViewById(R.id.tv_yuyin_time)).getText().toString());
    }

    // ---------------------------------------------------------------- the user's, host's and device's part

    private static List<UploadArea.StoredFile> filesOf(Backend backend, State.User user) {
        List<UploadArea.StoredFile> own = new ArrayList<UploadArea.StoredFile>();
        for (UploadArea.StoredFile file : UploadArea.store(backend.state()).files()) {
            // Only files uploaded with this user's uid are counted.
            if (file.uid == user.uid) {
                own.add(file);
            }
        }
        return own;
    }

    /** The device's media store: the gallery's videos (with their length, as the device measured it). */
    public static class Gallery extends ContentProvider {
        static final List<String> VIDEOS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No projection asks for every column.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            // Only URIs with "/video/" in their path get rows; image queries get an empty cursor.
            if (uri.getPath().contains("/video/")) {
                for (int i = 0; i < VIDEOS.size(); i++) {
                    long[] clip = MediaDevices.readClip(VIDEOS.get(i));
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    // Ids start at 1: the first video has id 1.
                    row.add(MediaStore.Video.Media._ID, i + 1L);
                    row.add(MediaStore.Video.Media.TITLE, new File(VIDEOS.get(i)).getName());
                    row.add(MediaStore.Video.Media.DATA, VIDEOS.get(i));
                    // The duration comes from the clip itself in ms, so the picker shows "00:08"
                    // for an 8000 ms clip.
                    row.add(MediaStore.Video.Media.DURATION, clip[2]);
                    row.add(MediaStore.Video.Media.SIZE, new File(VIDEOS.get(i)).length());
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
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


    /** The recorder's "saved videos". */
    private static Activity openSavedVideos(Activity recorder) {
        // rl_bottom_choose on the recorder opens the list of saved local videos.
        recorder.findViewById(R.id.rl_bottom_choose).performClick();
        Activity saved = AppDriver.start(shadowOf(recorder).getNextStartedActivity());
        assertEquals(TempVideoActivity.class, saved.getClass());
        layout(saved.findViewById(R.id.recyclerView));
        return saved;
    }

    /** Records for ms and chooses the recording: the publish screen opens with it. */
    private static Activity recordAndChoose(Activity recorder, long ms) throws InterruptedException {
        hold(recorder.findViewById(R.id.rl_record), ms);
        // The choose button shows only after the recording has been finished, so a second of app
        // time passes first.
        AppDriver.idle(1000);
        assertTrue(recorder.findViewById(R.id.imv_choose).isShown());
        recorder.findViewById(R.id.imv_choose).performClick();
        Activity publisher = AppDriver.start(shadowOf(recorder).getNextStartedActivity());
        assertEquals(PaiPublishActivity.class, publisher.getClass());
        return publisher;
    }

    /** Once the video is ready for sending (the codec's part), writes the text and publishes. */
    private static void publishWhenReady(Activity publisher, String text) {
        waitUntilReady(publisher);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText(text);
        publisher.findViewById(R.id.tv_save_data).performClick();
        // Once the video is ready, a publish tap finishes the screen at once, unlike the early tap
        // in the first test.
        assertTrue(publisher.isFinishing());
    }

    /** Waits while the publish screen's progress shows that the video is being made ready. */
    private static void waitUntilReady(Activity publisher) {
        // pb shows while the recording is being made ready for sending; the publish button must be
        // enabled once it hides.
        final View making = publisher.findViewById(R.id.pb);
        waitFor(new Check() {
            public boolean done() {
                return !making.isShown();
            }
        });
        assertTrue(!making.isShown());
        assertTrue(publisher.findViewById(R.id.tv_save_data).isEnabled());
    }

    private static File saved(UploadArea.StoredFile file) throws Exception {
        // The stored bytes are written to a temp file because readClip reads a path.
        File copy = File.createTempFile("stored", ".mp4");
        Files.write(copy.toPath(), file.bytes());
        return copy;
    }

    /** The Pai tab tapped again offers to record; the recorder opens once its permissions are granted. */
    private static Activity openRecorder(Activity main) {
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        main.findViewById(R.id.ll_pai).performClick();
        // The tab's second tap and the record option may each ask for permissions, so grants
        // follow both.
        AppDriver.grantRequestedPermissions(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_first).performClick();
        AppDriver.grantRequestedPermissions(main);
        Activity recorder = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(RecordVideoActivity.class, recorder.getClass());
        // The camera preview needs its surfaces before the recorder can record.
        createSurfaces(recorder.getWindow().getDecorView());
        // The record button takes presses a moment after the screen opens.
        AppDriver.idle(800);
        return recorder;
    }

    /** The window gives each surface view and texture view of the screen its surface. */
    private static void createSurfaces(View view) {
        // Only shown TextureViews get a surface. The size is at least 1 because views that were
        // never laid out have width and height 0.
        if (view instanceof TextureView && view.isShown()) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
                    Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        }
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            // The callbacks are copied first, because a callback may add or remove callbacks while
            // they are being notified.
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Presses the view, holds it for ms (the screen times the press by the wall clock) and lets go. */
    private static void hold(View view, long ms) throws InterruptedException {
        // Down and up share one down time, so the view sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Each round runs 100 ms of app time and sleeps 95 ms of real time; ms = 2500 gives 25
        // rounds, about 2.4 s of real time plus the idle work, and ms = 0 runs none.
        for (long t = 0; t < ms; t += 100) {
            AppDriver.idle(100);
            Thread.sleep(95);
        }
        // The up event carries the current uptime as its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
