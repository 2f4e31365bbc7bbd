package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started from its launcher with the stand-in server running shows what the server answers. */
@RunWith(RobolectricTestRunner.class)
public class BackendStartTest {
    @Test
    public void startGetsBaseSettingsHomeAndForumsFromTheServer() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        JSONObject config = backend.state().config();
        final JSONObject expected = config.getJSONObject("base_setting");
        Activity screen = AppDriver.launch();
        assertEquals(MainTabActivity.class, screen.getClass());

        waitFor(new Check() {
            public boolean done() {
                return expected.getString("default_fname").equals(MyApplication.getInstance().getBaseSettingEntity().getDefault_fname());
            }
        });
        BaseSettingEntity.DataEntity setting = MyApplication.getInstance().getBaseSettingEntity();
        assertEquals(expected.getString("default_fname"), setting.getDefault_fname());
        assertEquals(expected.getIntValue("default_fid"), setting.getDefault_fid());
        assertEquals(expected.getString("gold_name"), setting.getGold_name());

        // The home tab got its list: its footer says "no more" (the server has no posts yet), not "load failed".
        final Activity main = screen;
        waitFor(new Check() {
            public boolean done() {
                return shown(main.getWindow().getDecorView(), R.id.tv_footer_nomore);
            }
        });
        assertTrue(shown(screen.getWindow().getDecorView(), R.id.tv_footer_nomore));
        String home = AppDriver.screenText(screen);
        assertFalse(home, home.contains("加载失败"));

        // The forum tab lists the forums of backend.json.
        screen.findViewById(R.id.ll_forum).performClick();
        final String lastParent = config.getJSONArray("forums").getJSONObject(config.getJSONArray("forums").size() - 1).getString("name");
        waitFor(new Check() {
            public boolean done() {
                return AppDriver.screenText(main).contains(lastParent);
            }
        });
        String forum = AppDriver.screenText(screen);
        for (Object parent : config.getJSONArray("forums")) {
            assertTrue(forum, forum.contains(((JSONObject) parent).getString("name")));
        }
        for (Object child : config.getJSONArray("forums").getJSONObject(0).getJSONArray("subforum")) {
            assertTrue(forum, forum.contains(((JSONObject) child).getString("name")));
        }
    }

    /** Whether some view with this id in the tree is shown. */
    private static boolean shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shown(group.getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private interface Check {
        boolean done();
    }

    /** Lets app time pass until the check holds, for at most about 10 s of real time. */
    private static void waitFor(Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            AppDriver.idle(200);
        }
    }
}
