/*
 * Checks SplashScreenPassword, which asks for storage write permission as it opens. The accepted
 * password, from the Okay button or Enter, opens MainActivity and finishes; empty or wrong text
 * sets an error and the screen stays; Cancel closes without starting anything; and the system bars
 * are hidden again when shown.
 */
package com.elsaria.robinsonpriceverifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenPasswordTest {

    /**
     * Extra naming the requested permissions in the intent Robolectric records for a permission
     * request.
     */
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Opens the screen and takes its permission request off the list of started activities. */
    private SplashScreenPassword open() {
        SplashScreenPassword activity = Robolectric.buildActivity(SplashScreenPassword.class).setup().get();
        // Taking this intent here means later getNextStartedActivity calls see only what the
        // buttons start.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PERMISSIONS));
        return activity;
    }

    @Test
    public void okayWithPasswordOpensMainScreen() {
        SplashScreenPassword activity = open();
        EditText passwordText = activity.findViewById(R.id.passwordText);

        // An empty field fails the check like a wrong password.
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals("Incorrect Password!", passwordText.getError());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        passwordText.setText("123");
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterRunsTheSameCheck() {
        SplashScreenPassword activity = open();
        EditText passwordText = activity.findViewById(R.id.passwordText);

        // A prefix of the accepted password is rejected, so a partial entry does not pass.
        passwordText.setText("12");
        passwordText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Incorrect Password!", passwordText.getError());
        assertFalse(activity.isFinishing());

        passwordText.setText("123");
        // Enter alone, with no ACTION_UP, is enough to run the check.
        passwordText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutMainScreen() {
        SplashScreenPassword activity = open();
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void keepsSystemBarsHidden() {
        SplashScreenPassword activity = open();
        View decorView = activity.getWindow().getDecorView();
        // After the bars are made visible, one second of main-looper time is enough for the
        // activity to hide them again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decorView.getSystemUiVisibility() & hidden);
    }
}
