/*
 * Robolectric checks of the app's start: the launcher path ends on MainTabActivity with its five
 * tabs and a visible fragment, and the drawer's default avatar is decoded into Fresco's bitmap
 * memory cache. The splash is also taken through refusing its permissions, following its dialog
 * out, granting the permissions, and resuming, after which it must start one of the app's own
 * screens.
 */
package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelmevex.app174478.activity.GuideActivity;
import com.pelmevex.app174478.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesMainTabWithFiveTabs() {
        Activity screen = AppDriver.launch();
        assertEquals(MainTabActivity.class, screen.getClass());
        int[] tabs = {R.id.ll_home, R.id.ll_forum, R.id.ll_pai, R.id.ll_chat, R.id.ll_discovery};
        for (int tab : tabs) {
            // The resource entry name is the failure message, so a missing tab is named.
            assertTrue(screen.getResources().getResourceEntryName(tab), screen.findViewById(tab).isShown());
        }
        // The main tab container must hold a fragment that is visible.
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_maintab).isVisible());
    }

    @Test
    public void drawerShowsTheDecodedDefaultAvatar() {
        Activity screen = AppDriver.launch();
        Uri avatar = Uri.parse("res://" + screen.getPackageName() + "/" + R.mipmap.img_pinned_01dd);
        // Polls at most 50 times with 100 ms of idle each, about 5 seconds, until the avatar is
        // decoded into the memory cache.
        for (int i = 0; i < 50 && !Fresco.getImagePipeline().isInBitmapMemoryCache(avatar); i++) {
            AppDriver.idle(100);
        }
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(avatar));
    }

    @Test
    public void splashGoesOnOnceAPermissionRefusedAtFirstIsAllowedInTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        // setup() runs the splash through create, start and resume, so its permission request is
        // already made.
        ActivityController<StartActivity> starting = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        StartActivity splash = starting.get();
        // The user refuses the first permission the splash asks for, and its dialog takes him to the app's settings.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(asked);
        // Answers every permission asked for as denied, one result per requested permission.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        // Leaving for the system settings pauses and stops the splash.
        starting.pause().stop();
        // There he allows what the app asks for, and comes back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Coming back restarts and resumes it with the permissions now granted. The 2000 ms idle
        // covers its delay before moving on.
        starting.restart().resume();
        AppDriver.idle(2000);
        Intent next;
        Intent own = null;
        // Drains every started intent and keeps the last one aimed at a component of this app,
        // skipping those with no component or another package.
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                own = next;
            }
        }
        assertNotNull("the splash stays", own);
        String opened = own.getComponent().getClassName();
        // Either the main screen or the guide is accepted as the splash's next step.
        assertTrue(opened, opened.equals(MainTabActivity.class.getName()) || opened.equals(GuideActivity.class.getName()));
    }
}
