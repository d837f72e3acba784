package com.rt.picker;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric as the phone would: RTApplication, then the launcher activity
 * from the manifest, and prints what the screen shows. With -Dpicker.login=PHONE:PASSWORD it logs
 * in and prints the screen that follows. Without -Dpicker.api.url it starts the server in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends JobTest {
    private static final boolean EXTERNAL_SERVER = System.getProperty("picker.api.url") != null;

    @Override
    public void startServer() {
        if (!EXTERNAL_SERVER) {
            super.startServer();
        }
    }

    @Test
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HI98"); // the POS model that prints
        String login = System.getProperty("picker.login");
        Activity screen = login == null ? launch()
                : login(login.split(":")[0], login.split(":")[1]);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(JobTest.texts(screen.getWindow().getDecorView()));
    }
}
