/*
 * Robolectric tests that drive the app against a local Backend through five flows: the picture
 * code that must come before an SMS login code, QR scanning in CaptureActivity, a WebFragment's
 * JavaScript bridge, saving an image from the image viewer, and reactions to a connectivity
 * broadcast and to registering a known phone. Each test launches the app through AppDriver and
 * acts on real views. It then checks backend state, started intents, toasts and the JavaScript the
 * app evaluated. Waits, login pages and bridge calls come from LoginTest and WebPagesTest. The
 * static helpers webTab, page and showQrCode can be called from other test classes.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.openLogin;
import static com.pelmevex.app174478.LoginTest.smsPage;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static com.pelmevex.app174478.WebPagesTest.bridge;
import static com.pelmevex.app174478.WebPagesTest.find;
import static com.pelmevex.app174478.WebPagesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.AuthCodeArea;
import backend.Backend;
import backend.State;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.photo.CaptureActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveChatActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.wedgit.PhoneBindDialog;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.fragment.WebFragment;
import com.pelmevex.app174478.wedgit.dialog2.WebviewShareDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * From the start: the picture code before an SMS is sent; the QR scan; a web tab's bridge;
 * saving an image that a web page shows; events that screens wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class CodesWebAndEventsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A backend is started before every test so that the app's HTTP calls have a server to
        // answer them.
        backend = Backend.start(Backend.DEFAULT_PORT);
        LoginTest.openClickDebounce();
    }

    @Test
    public void smsLoginAsksForThePictureCodeAndRefusesAWrongOne() {
        State.User user = newUser(backend, "secret1");
        // The account section of the backend config is a live JSONObject, so setting
        // image_verify_code to 1 makes the SMS page demand a picture code. The finally block sets
        // it back to 0, so the setting ends with this test even when an assertion fails.
        JSONObject account = backend.state().config().getJSONObject("account");
        account.put("image_verify_code", 1);
        try {
            View page = smsPage(openLogin(AppDriver.launch()));
            final ImageView picture = (ImageView) page.findViewById(R.id.imv_check);
            // The picture arrives asynchronously, so the test waits for the ImageView to hold a
            // drawable before it asks the backend which code it issued.
            waitFor("picture code", () -> picture.getDrawable() != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_check).getVisibility());
            // The backend keeps one picture code per device cookie; device() reads that cookie
            // from the app's HTTP client, so this is the code the picture shows.
            String shown = AuthCodeArea.code(backend.state(), device());

            ((EditText) page.findViewById(R.id.et_phone)).setText(user.phone);
            ((EditText) page.findViewById(R.id.et_check)).setText(shown.equals("0000") ? "1111" : "0000");
            // The code typed above is chosen to differ from the one shown: 0000 becomes 1111 and
            // any other code becomes 0000, so the request has to be refused.
            page.findViewById(R.id.btn_sms).performClick();
            waitFor("refusal", () -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A refused picture code must stop the request before the backend issues an SMS code
            // for the phone.
            assertNull(backend.state().smsCode(user.phone));

            // A tap on the picture shows a new code.
            picture.setImageDrawable(null);
            // Clearing the drawable first lets the wait below tell the reloaded picture apart from
            // the old one.
            picture.performClick();
            waitFor("new picture", () -> picture.getDrawable() != null);
            // The code is read again because the tap made the backend issue a new one for the same
            // device.
            shown = AuthCodeArea.code(backend.state(), device());
            ((EditText) page.findViewById(R.id.et_check)).setText(shown);
            page.findViewById(R.id.btn_sms).performClick();
            waitFor("SMS code", () -> backend.state().smsCode(user.phone) != null);
        } finally {
            account.put("image_verify_code", 0);
        }
    }

    @Test
    public void discoverTabScansAQrCodeAndOpensItsLink() throws Exception {
        Activity main = AppDriver.launch();
        // Opening the discover tab and idling 300 ms lets the tab's views, scan_btn among them,
        // come up before the tap.
        main.findViewById(R.id.ll_discovery).performClick();
        AppDriver.idle(300);
        main.findViewById(R.id.scan_btn).performClick();
        // The scan button asks for runtime permissions; only after they are granted does the
        // activity start CaptureActivity.
        AppDriver.grantRequestedPermissions(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        Activity scanner = AppDriver.start(next);

        // One frame is enough: the scanner decodes it, finishes, releases the camera and starts
        // WebviewActivity with the decoded text as its url extra.
        Camera camera = showQrCode(scanner, "http://127.0.0.1:8765/wap/mall");
        waitFor("scanned", scanner::isFinishing);
        assertTrue(shadowOf(camera).isReleased());
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/wap/mall", page.getStringExtra("url"));
    }

    @Test
    public void webTabSharesWhatThePageSetAndGetsTheScanResult() throws Exception {
        Activity main = AppDriver.launch();
        WebFragment tab = webTab(main);
        android.webkit.WebView page = page(tab);
        View share = tab.getView().findViewById(R.id.icon_share);
        assertEquals(View.VISIBLE, share.getVisibility());

        // Installing a package with the share target's name in the shadow package manager is what
        // lets openShare start an ACTION_SEND intent aimed at that package.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        // Each letter of the types string types one argument, here four strings and a number. The
        // second string, left empty, is absent from the EXTRA_TEXT checked below, which joins
        // title, description and link with newlines.
        bridge(page, "setShareInfo", "SSSSF", "春季特卖", "", "全场八折", "http://127.0.0.1:8765/wap/mall?id=7", 1);
        bridge(page, "openShare", "N", 1);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("春季特卖\n全场八折\nhttp://127.0.0.1:8765/wap/mall?id=7", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The tab's own share icon opens the share dialog instead of sending anything.
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebviewShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After setMenu is called with 1, the share icon is GONE.
        bridge(page, "setMenu", "N", 1);
        assertEquals(View.GONE, share.getVisibility());

        // The camera permission is granted beforehand, so jumpScan starts the scanner without a
        // permission step.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The 2 passed to jumpScan comes back as the first argument of QFH5.callback, which ties
        // the answer to this call.
        bridge(page, "jumpScan", "F", 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        Activity scanner = AppDriver.start(next);
        showQrCode(scanner, "票号 2024-0007");
        waitFor("scanned", scanner::isFinishing);
        // Unlike the discover tab's scan, the decoded text goes back to the page as JavaScript:
        // callback id 2, then 0 and 1, then an object holding the result.
        assertEquals("QFH5.callback(2,0,1,{\"result\":\"票号 2024-0007\"});", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void imageViewerOfAWebPageSavesTheImageShown() throws Exception {
        Activity main = AppDriver.launch();
        android.webkit.WebView page = page(webTab(main));
        // The image URL is the backend's picture-code endpoint, which serves a PNG; that is why
        // the saved bytes can be checked against the PNG signature below.
        String image = "http://127.0.0.1:8765/v2_3/user/authcode";
        // NO types a number and an object, here a one-element list of image URLs.
        bridge(page, "viewImages", "NO", 0, Arrays.asList(image));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoSeeAndSaveChatActivity.class.getName(), next.getComponent().getClassName());
        Activity viewer = AppDriver.start(next);

        // The file name comes from FileNameUtils.toFileName applied to the URL. Deleting the file
        // first means the read below proves a fresh save.
        File saved = new File(AppConfig.imagesDir, FileNameUtils.toFileName(image));
        saved.delete();
        WebPagesTest.findText(viewer.getWindow().getDecorView(), "保存").performClick();
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // A PNG file starts with the byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // are compared.
        assertEquals("PNG", new String(bytes, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void registeringAPhoneThatHasAnAccountTurnsTheLoginScreenToSmsLogin() {
        State.User user = newUser(backend, "secret1");
        Activity login = openLogin(AppDriver.launch());
        ViewPager pages = (ViewPager) login.findViewById(R.id.vp_content);
        // The login screen opens on page 0 of its ViewPager; the dialog's OK button must move it
        // to page 1.
        assertEquals(0, pages.getCurrentItem());
        login.findViewById(R.id.tv_regist).performClick();
        Activity verify = AppDriver.start(shadowOf(login).getNextStartedActivity());

        ((EditText) verify.findViewById(R.id.phone)).setText(user.phone);
        // Asking for an SMS code for a phone that already has an account brings up a
        // PhoneBindDialog rather than sending a code.
        verify.findViewById(R.id.sms).performClick();
        waitFor("705 dialog", () -> ShadowDialog.getLatestDialog() instanceof PhoneBindDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((PhoneBindDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void losingWifiRemovesAnUnfinishedUpdateFile() throws Exception {
        AppDriver.launch();
        // A short APK file is written into AppConfig.apkDir as an unfinished update download.
        File apk = new File(AppConfig.apkDir, "app_9.9.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the CONNECTIVITY_ACTION broadcast is how the app learns the
        // connection is gone; the 300 ms idle lets its receiver run and delete the file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(300);
        assertFalse(apk.exists());
    }

    /** The discover tab as MainTabActivity.initFragments builds it when discover_fragment_url is set. */
    static WebFragment webTab(Activity main) {
        WebFragment tab = WebFragment.newInstance("http://127.0.0.1:8765/wap/mall", "发现", true);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(R.id.fl_maintab, tab).commitNow();
        final android.webkit.WebView page = page(tab);
        // The tab loads its URL on its own; waiting for the first loaded URL makes the page ready
        // for bridge calls.
        until(() -> shadowOf(page).getLastLoadedUrl() != null);
        return tab;
    }

    static android.webkit.WebView page(WebFragment tab) {
        // find locates the SDK WebView wrapper, and its getView gives the android.webkit.WebView
        // that Robolectric shadows.
        return (android.webkit.WebView) find(tab.getView(), WebView.class).getView();
    }

    /**
     * Plays the device: the scanner's preview surface comes up, then the camera delivers a frame that
     * shows the text as a QR code (NV21: a brightness plane, then neutral colour).
     */
    static Camera showQrCode(Activity scanner, String text) throws Exception {
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The scanner keeps the camera it opened in its field named camera. Reading it with
        // setAccessible lets the frame go to that same camera.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // surfaceCreated must have started the preview; without a running preview no preview
        // callback would take the frame.
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Example: a 640x480 preview gives a 460-pixel code drawn at offset 10, leaving a 10-pixel
        // white margin on every side that bounds it.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 uses width*height luma bytes plus half that for chroma: 640x480 gives 307200 +
        // 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The luma plane stays 255 (white) and the chroma half is set to 128, so the frame has no
        // colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules become luma 0; the row-major index (y + 10) * width + x + 10
                    // shifts the code by the 10-pixel margin on both axes.
                    frame[(y + 10) * size.width + x + 10] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return camera;
    }

    /** The device cookie that the app's HTTP client got with the picture. */
    private static String device() {
        // The cookie handler of the client from ImageLoader.createClient is a
        // java.net.CookieManager. The device cookie in its store was set when the picture was
        // fetched.
        CookieManager cookies = (CookieManager) ImageLoader.createClient().getCookieHandler();
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            if (cookie.getName().equals("device")) {
                return cookie.getValue();
            }
        }
        // Without a device cookie no picture code can be looked up, so the test fails here.
        throw new AssertionError("no device cookie");
    }
}
