package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.logIn;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.type;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.pelmevex.app174478.activity.My.CropImageActivity;
import com.pelmevex.app174478.activity.My.PersonDetailActivity;
import com.pelmevex.app174478.activity.My.SignatureActivity;
import com.pelmevex.app174478.wedgit.ThreeTextDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiOperateDialog;
import com.pelmevex.app174478.wedgit.dialog.RemarkDialog;

import backend.Backend;
import backend.State;
import backend.UploadArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * My account and profile (issue 14) from the launcher: the drawer's head opens my profile, whose edits
 * the server keeps and the drawer shows; then the checks the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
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
        waitFor("signature saved", signature::isFinishing);
        assertEquals("天天向上", user.sign);
        assertEquals("天天向上", text(main, R.id.tv_signature));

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
        File photo = UploadAndDraftTest.photo("me.jpg", 60, 60);
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);

        profile.findViewById(R.id.avatar_view).performClick();
        ((PaiOperateDialog) ShadowDialog.getLatestDialog()).getGalleryButton().performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        Activity cropper = AppDriver.start(crop.intent);
        assertEquals(CropImageActivity.class, cropper.getClass());
        cropper.findViewById(R.id.btn_ok).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        UploadAndDraftTest.runStartedUploadService();

        waitFor("avatar set", () -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.faceurl, user.faceurl.startsWith("http://127.0.0.1:" + backend.port() + "/file/"));
        assertEquals(user.faceurl, MyApplication.getInstance().getUserDataEntity().getFaceurl());
        assertEquals("image/jpeg", UploadArea.store(backend.state()).files().get(
                UploadArea.store(backend.state()).files().size() - 1).mimeType);
    }

    @Test
    public void anEmptyNameIsRefused() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity profile = openProfile(main);
        profile.findViewById(R.id.nickname_view).performClick();
        RemarkDialog name = (RemarkDialog) ShadowDialog.getLatestDialog();
        name.getRemarkEdit().setText("  ");
        name.getConfirmButton().performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        AppDriver.idle(500);
        assertEquals(user.username, user.nickname);
    }

    // ---------------------------------------------------------------- helpers

    /** The drawer's head: my profile. */
    static Activity openProfile(Activity main) {
        main.findViewById(R.id.ll_left_userinfo).performClick();
        Activity profile = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(PersonDetailActivity.class, profile.getClass());
        AppDriver.idle(300);
        return profile;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
