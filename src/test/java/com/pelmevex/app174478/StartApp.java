package com.pelmevex.app174478;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: runs the app from its launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        Activity screen = AppDriver.launch();
        System.out.println("== " + screen.getClass().getName());
        System.out.print(AppDriver.screenText(screen));
    }
}
