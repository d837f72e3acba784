/*
 * Checks that the app starts under its own RTApplication, which must also be the instance x.app()
 * returns. It then checks that the launcher activity is the login screen, with username and
 * password fields and both login buttons.
 */
package com.rt.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.rt.lib.core.xutils.x;
import com.rt.picker.base.RTApplication;
import com.rt.picker.main.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends JobTest {
    @Test
    public void startsOnTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RTApplication);
        // An identity check, not equals, so the library must hold the very application object
        // Robolectric created.
        assertTrue(x.app() == RuntimeEnvironment.getApplication());
        Activity first = launch();
        assertEquals(LoginActivity.class, first.getClass());
        assertTrue(first.findViewById(R.id.username) instanceof EditText);
        assertTrue(first.findViewById(R.id.password) instanceof EditText);
        assertNotNull((Button) first.findViewById(R.id.loginButton));
        assertNotNull((Button) first.findViewById(R.id.firstLoginBtn));
    }
}
