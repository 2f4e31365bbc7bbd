package com.pelmevex.app174478;

import android.app.Activity;

import backend.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: runs the app from its launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Backend.start(Backend.DEFAULT_PORT);
        List<Activity> screens = new ArrayList<>();
        Activity screen = AppDriver.launch(screens);
        for (Activity shown : screens) {
            System.out.println("== " + shown.getClass().getName());
        }
        System.out.print(AppDriver.screenText(screen));
    }
}
