/*
 * Drives CloseProgramActivity the way a user reaches it, through Back on MainActivity, and checks
 * its background picture, its password check from the Okay button and from Enter, Back's return to
 * the main screen, and the system bars it hides. The accepted password finishes it without
 * starting another activity, which closes the program; a wrong one sets an error on the field and
 * keeps it open.
 */
package com.elsaria.robinsonpriceverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CloseProgramActivityTest {

    /** Back on the main screen, as the user reaches this screen. */
    private CloseProgramActivity open() {
        ShadowBuild.setSerial(Service.serialArray.get(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CloseProgramActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent onBackPressed produced, so the activity gets the same extras as
        // after a real Back.
        return Robolectric.buildActivity(CloseProgramActivity.class, intent).setup().get();
    }

    @Test
    public void passwordWithOkayClosesProgram() throws IOException {
        // The picture is read from this folder under external storage; an 8 by 8 PNG written
        // before open() must show in imageView at that width.
        File folder = new File(Environment.getExternalStorageDirectory(), "Price Verifier/Background Image");
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "shop.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CloseProgramActivity activity = open();
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        assertEquals(8, picture.getBitmap().getWidth());

        EditText passwordText = activity.findViewById(R.id.passwordText);
        passwordText.setText("123");
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals("Incorrect Password!", passwordText.getError());
        assertFalse(activity.isFinishing());

        passwordText.setText("isd");
        activity.findViewById(R.id.btnOkay).performClick();
        assertTrue(activity.isFinishing());
        // No activity follows, so the program ends here instead of going back to MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enterChecksPasswordAndBackReturnsToMainScreen() {
        CloseProgramActivity activity = open();
        // Without a file in the picture folder the image view stays empty.
        assertNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        EditText passwordText = activity.findViewById(R.id.passwordText);

        passwordText.setText("isx");
        // Only ACTION_DOWN of Enter is sent; that is enough to run the check.
        passwordText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Incorrect Password!", passwordText.getError());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterWithPasswordClosesProgram() {
        CloseProgramActivity activity = open();
        EditText passwordText = activity.findViewById(R.id.passwordText);
        passwordText.setText("isd");
        passwordText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsSystemBarsHiddenUntilDestroyed() {
        // Built without an intent, since only the system bars are checked.
        ActivityController<CloseProgramActivity> controller = Robolectric.buildActivity(CloseProgramActivity.class).setup();
        View decorView = controller.get().getWindow().getDecorView();
        // Makes the bars visible; a second later the activity must have hidden the navigation bar
        // and gone fullscreen again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decorView.getSystemUiVisibility() & hidden);

        controller.pause().stop().destroy();
        // After destroy the same change is no longer undone, so the re-hiding stops with the
        // activity.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, decorView.getSystemUiVisibility() & hidden);
    }
}
