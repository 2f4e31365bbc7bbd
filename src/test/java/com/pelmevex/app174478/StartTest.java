package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesMainTabWithFiveTabs() {
        Activity screen = AppDriver.launch();
        assertEquals(MainTabActivity.class, screen.getClass());
        int[] tabs = {R.id.ll_home, R.id.ll_forum, R.id.ll_pai, R.id.ll_chat, R.id.ll_discovery};
        for (int tab : tabs) {
            assertTrue(screen.getResources().getResourceEntryName(tab), screen.findViewById(tab).isShown());
        }
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_maintab).isVisible());
    }

    @Test
    public void drawerShowsTheDecodedDefaultAvatar() {
        Activity screen = AppDriver.launch();
        Uri avatar = Uri.parse("res://" + screen.getPackageName() + "/" + R.mipmap.img_pinned_01dd);
        for (int i = 0; i < 50 && !Fresco.getImagePipeline().isInBitmapMemoryCache(avatar); i++) {
            AppDriver.idle(100);
        }
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(avatar));
    }
}
