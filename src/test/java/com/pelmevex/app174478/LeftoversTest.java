package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.openLogin;
import static com.pelmevex.app174478.LoginTest.smsPage;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.AuthCodeArea;
import backend.Backend;
import backend.State;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieManager;
import java.net.HttpCookie;

/**
 * Issue 18 from the start: the picture code before an SMS is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoversTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        LoginTest.openClickDebounce();
    }

    @Test
    public void smsLoginAsksForThePictureCodeAndRefusesAWrongOne() {
        State.User user = newUser(backend, "secret1");
        JSONObject account = backend.state().config().getJSONObject("account");
        account.put("image_verify_code", 1);
        try {
            View page = smsPage(openLogin(AppDriver.launch()));
            final ImageView picture = (ImageView) page.findViewById(R.id.imv_check);
            waitFor("picture code", () -> picture.getDrawable() != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_check).getVisibility());
            String shown = AuthCodeArea.code(backend.state(), device());

            ((EditText) page.findViewById(R.id.et_phone)).setText(user.phone);
            ((EditText) page.findViewById(R.id.et_check)).setText(shown.equals("0000") ? "1111" : "0000");
            page.findViewById(R.id.btn_sms).performClick();
            waitFor("refusal", () -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(backend.state().smsCode(user.phone));

            // A tap on the picture shows a new code.
            picture.setImageDrawable(null);
            picture.performClick();
            waitFor("new picture", () -> picture.getDrawable() != null);
            shown = AuthCodeArea.code(backend.state(), device());
            ((EditText) page.findViewById(R.id.et_check)).setText(shown);
            page.findViewById(R.id.btn_sms).performClick();
            waitFor("SMS code", () -> backend.state().smsCode(user.phone) != null);
        } finally {
            account.put("image_verify_code", 0);
        }
    }

    /** The device cookie that the app's HTTP client got with the picture. */
    private static String device() {
        CookieManager cookies = (CookieManager) ImageLoader.createClient().getCookieHandler();
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            if (cookie.getName().equals("device")) {
                return cookie.getValue();
            }
        }
        throw new AssertionError("no device cookie");
    }
}
