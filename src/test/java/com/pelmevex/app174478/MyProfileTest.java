/*
 * The app is launched and logged in, then driven against a fresh local backend. The tests cover
 * the drawer's profile editor, the dating profile and its photo grid, phone rebinding with SMS
 * codes, my forum threads and replies, collections and the reading history. Data the app should
 * find is seeded by calling the server's API directly as a second session (api and params).
 * Results are checked both on screen and in the backend's state. The helpers at the end chain
 * screens: openProfile leads to openDatingProfile, verifyOldPhone hands over the new phone's form,
 * and nextStarted skips started screens of other types. leaveStarted drains the pending starts and
 * waits out the tap debounce before the next tap. Uploads only happen once startUploadService, or
 * UploadAndDraftTest.runStartedUploadService, runs the service the app asked for.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.logIn;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.type;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static com.pelmevex.app174478.WebPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.My.CharacterTagsActivity;
import com.pelmevex.app174478.activity.My.CropImageActivity;
import com.pelmevex.app174478.activity.My.MyCollectionActivity;
import com.pelmevex.app174478.activity.My.DeclarationActivity;
import com.pelmevex.app174478.activity.My.EditPersonInfoActivity;
import com.pelmevex.app174478.activity.My.PersonDetailActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.photo.MakeFriendPhotoActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.activity.My.VerifyBindPhoneActivity;
import com.pelmevex.app174478.activity.My.myforums.MyForumActivity;
import com.pelmevex.app174478.activity.My.myforums.MyPublishForumListFragment;
import com.pelmevex.app174478.activity.My.myforums.MyReplyForumListFragment;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.Forum.PostPublicActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.My.SignatureActivity;
import com.pelmevex.app174478.activity.ViewHistoryActivity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.ThreeTextDialog;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiOperateDialog;
import com.pelmevex.app174478.wedgit.dialog.PhotoPickDialog;
import com.pelmevex.app174478.wedgit.dialog.RemarkDialog;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.alibaba.fastjson.JSONObject;

import backend.Backend;
import backend.ForumArea;
import backend.MyArea;
import backend.PaiArea;
import backend.State;
import backend.UploadArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

/**
 * My account and profile from the launcher: the drawer's head opens my profile, whose edits
 * the server keeps and the drawer shows; then the checks the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * A new server for each test, started in startBackend; tests seed and read it through state().
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Cleared before the test and again after it (leaveClickDebounceOpen), so the next test's
        // first tap is not swallowed.
        LoginTest.openClickDebounce();
    }

    @After
    public void leaveClickDebounceOpen() throws Exception {
        LoginTest.openClickDebounce();
    }

    @Test
    public void nameGenderAndSignatureEditedFromTheDrawerShowInTheDrawer() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);

        profile.findViewById(R.id.signature_view).performClick();
        Activity signature = AppDriver.start(shadowOf(profile).getNextStartedActivity());
        assertEquals(SignatureActivity.class, signature.getClass());
        type(signature, R.id.edit_signature, "天天向上");
        signature.findViewById(R.id.btn_save).performClick();
        // The signature screen finishes once the server has answered; only then are the server's
        // field and the drawer's text compared.
        waitFor("signature saved", signature::isFinishing);
        assertEquals("天天向上", user.sign);
        assertEquals("天天向上", text(main, R.id.tv_signature));

        // The gender dialog's second choice is stored as 2 on the server, and the drawer's level
        // badge switches to the female background.
        profile.findViewById(R.id.gender_view).performClick();
        ((ThreeTextDialog) ShadowDialog.getLatestDialog()).getSecondText().performClick();
        // The drawer's level badge takes the female colours.
        TextView badge = (TextView) main.findViewById(R.id.user_level).findViewById(R.id.tv_level);
        waitFor("badge", () -> shadowOf(badge.getBackground()).getCreatedFromResId() == R.drawable.shape_level_female);
        assertEquals(2, user.gender);

        profile.findViewById(R.id.nickname_view).performClick();
        RemarkDialog name = (RemarkDialog) ShadowDialog.getLatestDialog();
        name.getRemarkEdit().setText("小明");
        name.getConfirmButton().performClick();
        // The drawer's name is polled because it changes only after the server answers; the
        // profile's row and the server's field are read after it.
        waitFor("name shown", () -> "小明".equals(text(main, R.id.tv_username)));
        assertEquals("小明", text(profile, R.id.tv_nickname));
        assertEquals("小明", user.nickname);

        // Opened again, the profile shows what was kept.
        Activity again = openProfile(main);
        assertEquals("小明", text(again, R.id.tv_nickname));
        assertEquals("天天向上", text(again, R.id.tv_signature));
    }

    @Test
    public void aPhotoPickedAndCroppedBecomesMyAvatar() throws Exception {
        State.User user = newUser(backend, "secret1");
        // A 60 x 60 image file that the picker result below points to.
        File photo = UploadAndDraftTest.photo("me.jpg", 60, 60);
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);

        profile.findViewById(R.id.avatar_view).performClick();
        ((PaiOperateDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery's result is handed back by hand, with the photo's file URI as its data, as
        // the picker would return it.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Accepting the pick makes the profile ask for a crop; the cropper's own result code and
        // intent are passed back to the profile in the same way.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        Activity cropper = AppDriver.start(crop.intent);
        assertEquals(CropImageActivity.class, cropper.getClass());
        cropper.findViewById(R.id.btn_ok).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped avatar reaches the server only once the started upload service runs here.
        UploadAndDraftTest.runStartedUploadService();

        waitFor("avatar set", () -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new face URL must point at this backend's file store, on its own port.
        assertTrue(user.faceurl, user.faceurl.startsWith("http://127.0.0.1:" + backend.port() + "/file/"));
        assertEquals(user.faceurl, MyApplication.getInstance().getUserDataEntity().getFaceurl());
        // The last file stored on the server is the avatar, kept as a JPEG.
        assertEquals("image/jpeg", UploadArea.store(backend.state()).files().get(
                UploadArea.store(backend.state()).files().size() - 1).mimeType);
    }

    @Test
    public void datingProfileWithPhotosUploadedThroughTheUploaderIsKept() throws Exception {
        State.User user = newUser(backend, "secret1");
        // The birthday is set on the server before login, so the editor loads it.
        user.birthday = "1995-05-20";
        File photo = UploadAndDraftTest.photo("date.jpg", 80, 60);
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity editor = openDatingProfile(main);
        // The gender text is the first sign that the profile has loaded from the server.
        waitFor("loaded", () -> "男".equals(text(editor, R.id.tv_gender)));
        // Turning dashes into slashes accepts either separator for the date.
        assertEquals("1995/05/20", text(editor, R.id.tv_birthday).replace('-', '/'));

        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.rv_content);
        // Tile 0 is the add tile while the grid holds no photo.
        tap(grid, 0);
        ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
        UploadAndDraftTest.pickPhoto(editor, photo);
        // Asked once whether the cover goes to the avatar too: not this time.
        ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        choose(editor, R.id.rl_stature, "170CM");
        choose(editor, R.id.rl_education, "本科");

        editor.findViewById(R.id.rl_declaration).performClick();
        Activity declaration = startNext(editor, DeclarationActivity.class);
        type(declaration, R.id.et_declaration, "认真交友");
        declaration.findViewById(R.id.rl_finish).performClick();
        AppDriver.idle(100);
        assertEquals("认真交友", text(editor, R.id.tv_description_content));

        editor.findViewById(R.id.ll_tags).performClick();
        Activity tags = startNext(editor, CharacterTagsActivity.class);
        // The tag list comes from the server, so the poll waits for the tag's label before tapping
        // it.
        waitFor("tags", () -> findText(tags.findViewById(R.id.lab_tags), "吃货") != null);
        findText(tags.findViewById(R.id.lab_tags), "吃货").performClick();
        tags.findViewById(R.id.rl_finish).performClick();
        // The tags screen saves straight to the server, before the profile itself is saved.
        waitFor("tags saved", () -> !MyArea.profile(backend.state(), user.uid).tags.isEmpty());

        saveDatingProfile(editor);
        assertTrue(editor.isFinishing());

        MyArea.DatingProfile saved = MyArea.profile(backend.state(), user.uid);
        assertEquals(1, saved.photos.size());
        UploadArea.StoredFile file = UploadArea.store(backend.state()).file(saved.photos.get(0).key);
        // The photo's key points to a file that the upload service stored under this user.
        assertEquals(user.uid, file.uid);
        assertEquals(170, saved.height);
        assertEquals("认真交友", saved.declaration);
        // Saving the profile also enrols the user for dating on the server.
        assertTrue(user.joinedMeet);

        // Opened again, the editor shows what the server kept.
        Activity again = openDatingProfile(main);
        waitFor("loaded again", () -> "170CM".equals(text(again, R.id.tv_stature)));
        assertEquals("本科", text(again, R.id.tv_education));
        assertEquals("认真交友", text(again, R.id.tv_description_content));
        // Two items: the one saved photo and the add tile after it.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }

    @Test
    public void datingPhotosAddedInTwoPickerVisitsAreBothSaved() throws Exception {
        State.User user = newUser(backend, "secret1");
        Activity main = saveTwoDatingPhotos(user, "visit");

        MyArea.DatingProfile saved = MyArea.profile(backend.state(), user.uid);
        assertEquals(2, saved.photos.size());
        // The two photos were stored as separate files, not one file twice.
        assertFalse(saved.photos.get(0).key.equals(saved.photos.get(1).key));
        Activity again = openDatingProfile(main);
        RecyclerView grid = (RecyclerView) again.findViewById(R.id.rv_content);
        // Three items: the two saved photos and the add tile.
        waitFor("photos shown", () -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aUserWithoutABirthdayPicksOneInTheDatingProfile() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity editor = openDatingProfile(main);
        // A user with no birthday sees the placeholder text in the birthday row.
        waitFor("loaded", () -> "请选择".equals(text(editor, R.id.tv_birthday)));

        editor.findViewById(R.id.rl_birthday).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The month is zero-based, so 4 is May and the row reads 1995/05/20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        assertEquals("1995/05/20", text(editor, R.id.tv_birthday));
    }

    @Test
    public void aCoverSyncedToTheAvatarAtThePromptIsUploadedAsTheAvatarOnSave() throws Exception {
        State.User user = newUser(backend, "secret1");
        user.birthday = "1995-05-20";
        File photo = UploadAndDraftTest.photo("cover.jpg", 80, 60);
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity editor = pickFirstDatingPhoto(main, photo);
        // Asked once whether the cover goes to the avatar too: yes.
        ((TitleDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        choose(editor, R.id.rl_stature, "170CM");

        // Saving sends the cover to the avatar upload (type 7) before the photos (type 5).
        editor.findViewById(R.id.ll_save).performClick();
        // The check stops at the service's start intent and does not run the service; type 7 is
        // asked for first, and the synced path is the picked file's path.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(7, upload.getIntExtra("type", 0));
        assertEquals("type_edit", upload.getStringExtra("from_type"));
        assertEquals(photo.getAbsolutePath(), MyApplication.getSync_avatar_path());
    }

    @Test
    public void aSavedAndANewDatingPhotoRemovedFromTheGridAreGoneWhenSaved() throws Exception {
        State.User user = newUser(backend, "secret1");
        Activity main = saveTwoDatingPhotos(user, "saved");
        // The grid lists the saved photos in this order: the first is removed below, the second is
        // kept.
        MyArea.Photo removed = MyArea.profile(backend.state(), user.uid).photos.get(0);
        MyArea.Photo kept = MyArea.profile(backend.state(), user.uid).photos.get(1);

        Activity again = openDatingProfile(main);
        RecyclerView grid = (RecyclerView) again.findViewById(R.id.rv_content);
        waitFor("photos shown", () -> grid.getAdapter().getItemCount() == 3);
        // Two new photos after the saved ones; the first of them is removed before it is uploaded.
        for (int visit = 0; visit < 2; visit++) {
            // After the two saved photos the add tile sits at index 2, then at 3 once the first
            // new photo is in.
            tap(grid, 2 + visit);
            ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
            UploadAndDraftTest.pickPhoto(again, UploadAndDraftTest.photo("new" + visit + ".jpg", 64, 48));
        }
        UploadAndDraftTest.layout(grid);
        // Five children: two saved photos, two new ones and the add tile at index 4, which has no
        // delete button.
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.iv_delete).getVisibility());
        // Index 2 is the first new photo, removed before it is ever uploaded; after a new layout,
        // index 0 is the first saved photo.
        grid.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        UploadAndDraftTest.layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Three left: the kept saved photo, the second new photo and the add tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        int files = UploadArea.store(backend.state()).files().size();
        saveDatingProfile(again);

        MyArea.DatingProfile saved = MyArea.profile(backend.state(), user.uid);
        assertEquals(2, saved.photos.size());
        assertEquals(kept, saved.photos.get(0));
        assertFalse(saved.photos.contains(removed));
        // Only the remaining new photo is uploaded: one more file than before the save.
        assertEquals(files + 1, UploadArea.store(backend.state()).files().size());
    }

    /** Opens the dating profile and picks photo for its first tile; returns the editor, asking whether the cover goes to the avatar. */
    private Activity pickFirstDatingPhoto(Activity main, File photo) throws Exception {
        Activity editor = openDatingProfile(main);
        waitFor("loaded", () -> "男".equals(text(editor, R.id.tv_gender)));
        // Tile 0 is the add tile of an empty grid; the caller answers the prompt about the avatar
        // that the first photo brings up.
        tap((RecyclerView) editor.findViewById(R.id.rv_content), 0);
        ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
        UploadAndDraftTest.pickPhoto(editor, photo);
        return editor;
    }

    /** The user logs in and saves a dating profile with two photos, picked in two visits; returns the main screen. */
    private Activity saveTwoDatingPhotos(State.User user, String name) throws Exception {
        // Set before login, so the loaded profile has a birthday and can be saved.
        user.birthday = "1995-05-20";
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity editor = openDatingProfile(main);
        waitFor("loaded", () -> "男".equals(text(editor, R.id.tv_gender)));
        for (int visit = 0; visit < 2; visit++) {
            // The add tile follows the photos added so far.
            tap((RecyclerView) editor.findViewById(R.id.rv_content), visit);
            ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
            // The name prefix keeps the picked files of different tests apart.
            UploadAndDraftTest.pickPhoto(editor, UploadAndDraftTest.photo(name + visit + ".jpg", 64, 48));
            // Only the first photo, the cover, brings up the prompt about the avatar.
            if (visit == 0) {
                ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
            }
        }
        choose(editor, R.id.rl_stature, "165CM");
        saveDatingProfile(editor);
        return main;
    }

    @Test
    public void myDatingPhotosShowFromMyHomePage() throws Exception {
        State.User user = newUser(backend, "secret1");
        user.birthday = "1995-05-20";
        File photo = UploadAndDraftTest.photo("album.jpg", 64, 48);
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity editor = pickFirstDatingPhoto(main, photo);
        ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        choose(editor, R.id.rl_stature, "165CM");
        saveDatingProfile(editor);

        main.findViewById(R.id.tv_user_homepage).performClick();
        Activity home = startNext(main, PersonHomeActivity.class);
        // The home page's album row counts the one saved dating photo.
        waitFor("album row", () -> "1".equals(text(home, R.id.tv_photo_num)));
        home.findViewById(R.id.rl_photo).performClick();
        Activity album = startNext(home, MakeFriendPhotoActivity.class);
        RecyclerView photos = (RecyclerView) album.findViewById(R.id.rv_content);
        UploadAndDraftTest.layout(photos);
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.sdv_photo).performClick();
        Intent viewer = nextStarted(album, PhotoSeeAndSaveActivity.class);
        String url = UploadArea.fileUrl(backend.state(), MyArea.profile(backend.state(), user.uid).photos.get(0).key);
        // The viewer gets the photo list as an extra; its first entry's large URL is the server's
        // URL for the saved photo.
        assertEquals(url, ((AttachesEntity) ((java.util.List<?>) viewer.getSerializableExtra("photo_list")).get(0)).getBig_url());
    }

    @Test
    public void phoneIsChangedWithTheCodesSentToTheOldAndTheNewNumber() {
        State.User user = newUser(backend, "secret1");
        String old = user.phone;
        // A number that no account holds yet.
        String fresh = LoginTest.newPhone();
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);
        Activity bind = verifyOldPhone(profile, user);

        bind.findViewById(R.id.edit_phone).requestFocus();
        type(bind, R.id.edit_phone, fresh);
        bind.findViewById(R.id.btn_send_sms).performClick();
        // The backend keeps the code it sends to each number, so the test types the code that was
        // really sent.
        waitFor("code to the new phone", () -> backend.state().smsCode(fresh) != null);
        type(bind, R.id.edit_sms_code, backend.state().smsCode(fresh));
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor("bound", bind::isFinishing);
        assertEquals(fresh, user.phone);
        assertEquals(fresh, MyApplication.getInstance().getUserDataEntity().getPhone());
        assertEquals(fresh, text(profile, R.id.tv_phone));
        // The old number is free again: it may start a new account.
        assertEquals(null, backend.state().userByPhone(old));
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndAPhoneAlreadyBound() {
        State.User user = newUser(backend, "secret1");
        State.User other = newUser(backend, "secret2");
        String mine = user.phone;
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);

        // The old phone's code must be right.
        profile.findViewById(R.id.phone_view).performClick();
        Activity verify = startNext(profile, VerifyBindPhoneActivity.class);
        verify.findViewById(R.id.btn_send_sms).performClick();
        waitFor("code to my phone", () -> backend.state().smsCode(mine) != null);
        // A code that differs from the one sent, so the server refuses it and the verify screen
        // stays open.
        type(verify, R.id.et_sms_code, wrong(backend.state().smsCode(mine)));
        verify.findViewById(R.id.btn_next).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        // A second pass, this time with the right code, leads on to the new phone's form.
        Activity bind = verifyOldPhone(profile, user);
        // A phone that another account holds gets no code.
        type(bind, R.id.edit_phone, other.phone);
        bind.findViewById(R.id.btn_send_sms).performClick();
        waitFor("taken", () -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // The server sent no code to a number another account already holds.
        assertEquals(null, backend.state().smsCode(other.phone));

        // The new phone's code must be right too.
        String fresh = LoginTest.newPhone();
        type(bind, R.id.edit_phone, fresh);
        bind.findViewById(R.id.btn_send_sms).performClick();
        waitFor("code to the new phone", () -> backend.state().smsCode(fresh) != null);
        type(bind, R.id.edit_sms_code, wrong(backend.state().smsCode(fresh)));
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor("wrong new code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // Both wrong codes leave the account's phone as it was.
        assertEquals(mine, user.phone);
    }

    @Test
    public void myThreadsAndRepliesListWhatIPublishedAndRepliedTo() throws Exception {
        State.User author = newUser(backend, "secret2");
        State.User user = newUser(backend, "secret1");
        // The other user's thread in forum 3, posted through the API; its tid comes from the
        // answer's data.
        int other = JSON.parseObject(api(author, "forum/post-new-thread", params("fid", "3", "title", "二手自行车", "content", "九成新")))
                .getJSONObject("data").getIntValue("tid");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // The board names are the forum list's labels; leaveStarted clears earlier starts so the
        // next started screen is the forum.
        Activity forum = ForumTest.openForum(leaveStarted(main), "社区生活", "灌水闲聊");
        forum.findViewById(R.id.iv_publish).performClick();
        Activity publisher = startNext(forum, ForumPublishActivity.class);
        type(publisher, R.id.forum_publish_et_title, "周末去爬山");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        UploadAndDraftTest.layout(blocks);
        // The first text box among the publisher's content blocks takes the body text.
        UploadAndDraftTest.find(blocks, EditText.class).setText("有人一起吗");
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        UploadAndDraftTest.runStartedUploadService();
        waitFor("published", () -> !UploadAndDraftTest.threadsOf(backend, user).isEmpty());
        // The published thread's tid, checked later against the one the list row opens.
        int tid = UploadAndDraftTest.threadsOf(backend, user).get(0).tid;

        Activity post = ForumTest.openThread(ForumTest.openForum(leaveStarted(main), "社区生活", "二手交易"), "二手自行车");
        ForumTest.pageLoaded(post, ForumTest.threadPage(post));
        post.findViewById(R.id.img_write_comment).performClick();
        Activity reply = startNext(post, PostPublicActivity.class);
        RecyclerView replyBlocks = (RecyclerView) reply.findViewById(R.id.rv_add_content);
        UploadAndDraftTest.layout(replyBlocks);
        UploadAndDraftTest.find(replyBlocks, EditText.class).setText("还在吗");
        reply.findViewById(R.id.tv_forum_publish).performClick();
        // Waits until the server shows a reply on the other user's thread, so the replies list has
        // it.
        waitFor("replied", () -> {
            for (UploadArea.ForumThread thread : UploadArea.store(backend.state()).threads()) {
                if (thread.tid == other) {
                    return !thread.replies.isEmpty();
                }
            }
            return false;
        });

        main.findViewById(R.id.tv_myforum).performClick();
        Activity mine = startNext(main, MyForumActivity.class);
        View row = firstRow(mine, MyPublishForumListFragment.class);
        assertEquals("周末去爬山", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("灌水闲聊", ((TextView) row.findViewById(R.id.tv_forum_name)).getText().toString());
        row.performClick();
        // The row opens the thread screen with the tid passed as a string.
        assertEquals(String.valueOf(tid), nextStarted(mine, PostActivity.class).getStringExtra("tid"));
        View replied = firstRow(mine, MyReplyForumListFragment.class);
        assertEquals("二手自行车", ((TextView) replied.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) replied.findViewById(R.id.tv_count)).getText().toString().contains("1回复"));
    }

    @Test
    public void myRepliesShowEachThreadOnceWhenSwipedAtTheEndAgain() throws Exception {
        State.User author = newUser(backend, "secret2");
        State.User user = newUser(backend, "secret1");
        // 21 threads replied to: a full page of 20, then a last page of one.
        for (int i = 1; i <= 21; i++) {
            int tid = JSON.parseObject(api(author, "forum/post-new-thread", params("fid", "3", "title", "帖子" + i, "content", "内容" + i)))
                    .getJSONObject("data").getIntValue("tid");
            // Each reply is sent as me, so my replies list ends up with 21 threads.
            api(user, "forum/reply-thread", params("tid", String.valueOf(tid), "content", "回复" + i));
        }
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        main.findViewById(R.id.tv_myforum).performClick();
        Activity mine = startNext(main, MyForumActivity.class);
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The list is reached through its first row, once that row has loaded.
        RecyclerView list = (RecyclerView) firstRow(mine, MyReplyForumListFragment.class).getParent();
        // A page of 20 rows and the footer, then the last page's row.
        HomeTest.waitForRows(list, 21);
        swipeUp(list);
        HomeTest.waitForRows(list, 22);

        // The last page was shorter than a full one: swiping at the end again asks for nothing more.
        HomeTest.scrollToEnd(list);
        swipeUp(list);
        // About 20 rounds of idling and 50 ms real sleeps give any stray page request time to come
        // back before the count is checked.
        for (int i = 0; i < 20; i++) {
            AppDriver.idle(100);
            Thread.sleep(50);
        }
        // Still 22: the shorter last page stopped further loading, and no thread was added twice.
        assertEquals(22, list.getAdapter().getItemCount());
    }

    /** A short upward swipe on the list, as a finger makes at its end (the list loads more once it stops). */
    private static void swipeUp(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // A press in the middle of the list and two moves of 100 px each up, with the release 150
        // ms later, reads as a drag rather than a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y - 200, 0));
        // A second of idling lets the list settle and run its load before the caller checks rows.
        AppDriver.idle(1000);
    }

    /** The first row of the my forum page's list, once loaded. */
    private static View firstRow(Activity mine, Class<?> page) {
        // A one-slot array lets the poll lambda hand the list out.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(page.getSimpleName(), () -> {
            for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
                // Only a fragment of the asked-for type whose view exists is searched; others are
                // skipped until the next poll.
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                    UploadAndDraftTest.layout(list[0]);
                    // A list with fewer than two children does not yet count as loaded.
                    return list[0].getChildCount() > 1;
                }
            }
            return false;
        });
        return list[0].getChildAt(0);
    }

    @Test
    public void threadsAndPaiCollectedShowInMyCollectionsUntilRemoved() throws Exception {
        State.User author = newUser(backend, "secret2");
        State.User user = newUser(backend, "secret1");
        // A thread in forum 2 and a Pai post from the other user, seeded through the API; their
        // ids come from the answers' data.
        int tid = JSON.parseObject(api(author, "forum/post-new-thread", params("fid", "2", "title", "河边烧烤", "content", "周六中午")))
                .getJSONObject("data").getIntValue("tid");
        int pai = JSON.parseObject(api(author, "side/create", params("content", "湖边的小屋")))
                .getJSONObject("data").getIntValue("id");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");

        Activity post = ForumTest.openThread(ForumTest.openForum(leaveStarted(main), "社区生活", "灌水闲聊"), "河边烧烤");
        ForumTest.pageLoaded(post, ForumTest.threadPage(post));
        post.findViewById(R.id.rl_collect).performClick();
        waitFor("thread collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        leaveStarted(main).findViewById(R.id.ll_pai).performClick();
        // The Pai tab counts as shown once its 24h topic view exists.
        waitFor("Pai tab", () -> main.findViewById(R.id.ll_topic_24h) != null);
        Activity detail = PaiTest.openFromLatest(leaveStarted(main), "湖边的小屋");
        // The collect label has text only once the detail has loaded, so the tap lands on a loaded
        // post.
        waitFor("Pai shown", () -> ((TextView) detail.findViewById(R.id.tv_collect)).getText().length() > 0);
        detail.findViewById(R.id.tv_collect).performClick();
        waitFor("Pai collected", () -> PaiArea.board(backend.state()).isCollected(user.uid, pai));

        main.findViewById(R.id.tv_collect).performClick();
        Activity mine = startNext(main, MyCollectionActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.listView);
        waitFor("collections", () -> {
            UploadAndDraftTest.layout(list);
            return findText(list, "湖边的小屋") != null;
        });
        // The list holds one extra item beyond the entries, so two collections give three items.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        ForumTest.rowView(findText(list, "河边烧烤")).findViewById(R.id.all_container).performClick();
        assertEquals(String.valueOf(tid), nextStarted(mine, PostActivity.class).getStringExtra("tid"));

        // Each removal is checked on the server: first the Pai's collection flag, then the user's
        // thread collections.
        remove(list, "湖边的小屋");
        waitFor("Pai removed", () -> !PaiArea.board(backend.state()).isCollected(user.uid, pai));
        remove(list, "河边烧烤");
        waitFor("thread removed", () -> ForumArea.records(backend.state()).collections(user.uid).isEmpty());
        main.findViewById(R.id.tv_collect).performClick();
        Activity again = startNext(main, MyCollectionActivity.class);
        AppDriver.idle(500);
        // A newly opened list holds only its extra item: no collection remains on the server.
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.listView)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void whatIReadShowsInMyHistoryNewestFirstUntilCleared() throws Exception {
        State.User author = newUser(backend, "secret2");
        State.User user = newUser(backend, "secret1");
        int tid = JSON.parseObject(api(author, "forum/post-new-thread", params("fid", "2", "title", "周末去哪儿玩", "content", "求推荐")))
                .getJSONObject("data").getIntValue("tid");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // My own Pai is read first and the thread second, so the history lists the thread first.
        PaiTest.publishPai(main, UploadAndDraftTest.photo("cat.jpg", 40, 30), "小巷的猫");
        read(main, "小巷的猫");
        Activity post = ForumTest.openThread(ForumTest.openForum(leaveStarted(main), "社区生活", "灌水闲聊"), "周末去哪儿玩");
        ForumTest.pageLoaded(post, ForumTest.threadPage(post));

        Activity history = openHistory(main);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        UploadAndDraftTest.layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("周末去哪儿玩", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("小巷的猫", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // The first row opens the thread with its tid; the second opens the Pai detail with its
        // id.
        list.getChildAt(0).performClick();
        assertEquals(String.valueOf(tid), nextStarted(history, PostActivity.class).getStringExtra("tid"));
        list.getChildAt(1).performClick();
        int cat = 0;
        for (UploadArea.PaiPost pai : UploadArea.store(backend.state()).pais()) {
            // The id of my Pai with that text; the last match in the store wins.
            cat = "小巷的猫".equals(pai.content) && pai.uid == user.uid ? pai.id : cat;
        }
        assertEquals(String.valueOf(cat), nextStarted(history, PaiDetailActivity.class).getStringExtra("id"));

        history.findViewById(R.id.rl_clear_msg).performClick();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        UploadAndDraftTest.layout(list);
        assertEquals(0, list.getChildCount());
        assertEquals(0, ((RecyclerView) openHistory(main).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyNameIsRefused() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);
        profile.findViewById(R.id.nickname_view).performClick();
        RemarkDialog name = (RemarkDialog) ShadowDialog.getLatestDialog();
        // Only spaces count as empty: the dialog stays open with a toast.
        name.getRemarkEdit().setText("  ");
        name.getConfirmButton().performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        AppDriver.idle(500);
        // After idling, the nickname is still what a new user starts with, its username.
        assertEquals(user.username, user.nickname);
    }

    // ---------------------------------------------------------------- helpers

    /** The drawer's head: my profile. */
    static Activity openProfile(Activity main) {
        main.findViewById(R.id.ll_left_userinfo).performClick();
        Activity profile = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(PersonDetailActivity.class, profile.getClass());
        // Lets the profile load its fields before the caller reads or taps them.
        AppDriver.idle(300);
        return profile;
    }

    /** My profile's phone row: my current phone is verified with the code sent to it; returns the new phone's form. */
    private Activity verifyOldPhone(Activity profile, State.User user) {
        profile.findViewById(R.id.phone_view).performClick();
        Activity verify = startNext(profile, VerifyBindPhoneActivity.class);
        // The verify screen shows my phone as formatted by ResourceUtil.formatPhoneNumber.
        assertEquals(ResourceUtil.formatPhoneNumber(user.phone), text(verify, R.id.tv_phone));
        verify.findViewById(R.id.btn_send_sms).performClick();
        waitFor("code to my phone", () -> backend.state().smsCode(user.phone) != null);
        type(verify, R.id.et_sms_code, backend.state().smsCode(user.phone));
        verify.findViewById(R.id.btn_next).performClick();
        // Waiting for the verify screen to finish makes sure it started the bind screen, which is
        // picked from its started screens.
        waitFor("verified", verify::isFinishing);
        Activity bind = startNext(verify, BindPhoneActivity.class);
        AppDriver.idle(300);
        return bind;
    }

    private static String wrong(String code) {
        // Gives a six-digit code that differs from the one sent: 000000, or 111111 when the sent
        // code is 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Opens the Pai from the latest feed and waits until its detail shows it (has loaded it). */
    private static void read(Activity main, String text) {
        Activity detail = PaiTest.openFromLatest(leaveStarted(main), text);
        // The text found anywhere in the detail's window shows that the Pai has loaded, which
        // counts as reading it.
        waitFor("read " + text, () -> findText(detail.getWindow().getDecorView(), text) != null);
    }

    /** Swipes the row's menu open, taps its "删除" and waits for the row to leave. */
    private static void remove(RecyclerView list, String text) {
        SwipeMenuLayout row = (SwipeMenuLayout) ForumTest.rowView(findText(list, text));
        row.smoothOpenRightMenu(1);
        AppDriver.idle(100);
        // Runs the menu's scroll to its end at once, so the right menu reads as open.
        row.computeScroll();
        assertTrue(row.isRightMenuOpen());
        View delete = findText(row, "删除");
        // The delete label may sit inside the view that takes the click, so parents are climbed
        // until one has a click listener.
        while (!delete.hasOnClickListeners()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        waitFor("removed " + text, () -> {
            UploadAndDraftTest.layout(list);
            return findText(list, text) == null;
        });
    }

    /** A call of the app's API as the user, from another phone (a new session of his). */
    private String api(State.User user, String path, JSONObject params) throws Exception {
        JSONObject data = new JSONObject();
        data.put("params", params);
        // Each call logs the user in afresh on the server, a second session beside the app's; the
        // params go inside a data JSON, URL-encoded in the form body.
        String answer = WebPagesTest.fetch("http://127.0.0.1:" + backend.port() + "/v2_3/" + path, null, "user_id=" + user.uid
                + "&login_token=" + backend.state().login(user) + "&data=" + URLEncoder.encode(data.toJSONString(), "UTF-8"));
        // Any answer with a ret other than 0 fails the test, with the whole answer as the message.
        assertEquals(answer, 0, JSON.parseObject(answer).getIntValue("ret"));
        return answer;
    }

    private static JSONObject params(String... pairs) {
        // An ordered JSON object keeps the keys in the order given; pairs are read as key, value,
        // so an odd count throws on the last key.
        JSONObject params = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** The drawer's settings, then the browsing history. */
    private static Activity openHistory(Activity main) {
        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = AppDriver.start(shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.setting_read_history).performClick();
        Activity history = AppDriver.start(shadowOf(settings).getNextStartedActivity());
        assertEquals(ViewHistoryActivity.class, history.getClass());
        return history;
    }

    /** My profile's "next": the dating profile editor. */
    static Activity openDatingProfile(Activity main) {
        Activity profile = openProfile(main);
        profile.findViewById(R.id.btn_next).performClick();
        Activity editor = AppDriver.start(shadowOf(profile).getNextStartedActivity());
        assertEquals(EditPersonInfoActivity.class, editor.getClass());
        return editor;
    }

    /** Starts the screen of this type that the screen asked for last (the earlier asks go unanswered). */
    static Activity startNext(Activity screen, Class<? extends Activity> type) {
        // Earlier started screens of other types are dropped along the way.
        return AppDriver.start(nextStarted(screen, type));
    }

    static Intent nextStarted(Activity screen, Class<? extends Activity> type) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Skips started screens of other types; if none matches, next ends as null and the
        // assertion fails.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started", next);
        return next;
    }

    /**
     * Makes the screen ready for a tap that opens another: leaves aside the screens asked for so far, and lets
     * a second pass (the tabs and lists take no tap within a second of the last one).
     */
    static Activity leaveStarted(Activity screen) {
        // Drops every screen started so far, idling 10 ms between reads, so the next tap's screen
        // is the next one out.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            AppDriver.idle(10);
        }
        try {
            // 1.1 s of real time, just past the one-second window in which the tabs and lists
            // ignore a second tap.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return screen;
    }

    /** Taps the row and picks the option of the list it opens. */
    static void choose(Activity screen, int row, String option) {
        screen.findViewById(row).performClick();
        // The options list of the dialog the row just opened.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                AppDriver.idle(100);
                // Only two rows are told apart: the stature row is checked against its own text,
                // any other row against the education text.
                assertEquals(option, text(screen, row == R.id.rl_stature ? R.id.tv_stature : R.id.tv_education));
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Taps the grid's item the way a finger does (the grid reads touches, not clicks). */
    static void tap(RecyclerView grid, int position) {
        // Positions are child indexes after a layout, so only items laid out on screen can be
        // tapped.
        UploadAndDraftTest.layout(grid);
        View item = grid.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A press and a release at the item's centre 50 ms apart make a tap for the grid's touch
        // handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(100);
    }

    /**
     * Does the system's part for the upload service the app started. The editor waits for the upload by
     * posting itself a message again and again, so the service's start must not wait for the main looper.
     */
    /** Saves the dating profile, lets the upload service send its photos, and declines sharing them as a Pai post. */
    private static void saveDatingProfile(Activity editor) {
        editor.findViewById(R.id.ll_save).performClick();
        startUploadService();
        // The save is done when the question about sharing as a Pai post shows; cancelling it
        // keeps the post unshared.
        waitFor("saved", () -> ShadowDialog.getLatestDialog() instanceof TitleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((TitleDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
    }

    static void startUploadService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
        // The service is built without its lifecycle, so onCreate and then onStartCommand are
        // called here with the started intent and a start id of 1.
        UpLoadService service = Robolectric.buildService(UpLoadService.class, started).get();
        service.onCreate();
        service.onStartCommand(started, 0, 1);
    }

    static String text(Activity screen, int id) {
        // Fails with a cast error if the id is not a text view on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
