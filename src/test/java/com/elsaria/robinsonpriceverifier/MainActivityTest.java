/*
 * Runs MainActivity on the first listed serial and sends scans through a DataWedge object made
 * before the activity, checking the three texts and the image's visibility after each step. Time
 * moves on through the main looper's idleFor, so the countdown runs without real waiting, and
 * items are stored either straight through DBClass or through the add dialog opened from the
 * options menu.
 */
package com.elsaria.robinsonpriceverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import device.DataWedge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private DataWedge dataWedge;
    private MainActivity activity;

    @Before
    public void openOnListedDevice() {
        ShadowBuild.setSerial(Service.serialArray.get(0));
        dataWedge = new DataWedge(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void scan(String code) {
        dataWedge.scan(code);
        // Idles the main looper so the handling of the scan has run before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertScreen(String description, String price, String notFound, int imageVisibility) {
        assertEquals(description, ((TextView) activity.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(price, ((TextView) activity.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals(notFound, ((TextView) activity.findViewById(R.id.txtNotFount)).getText().toString());
        assertEquals(imageVisibility, activity.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void scanShowsPriceUntilCountdownEnds() {
        new DBClass(activity).insertItem(new ListModel("5000112637922", "Cola 330ml", "1.25"));

        scan("5000112637922");
        assertScreen("Cola 330ml", "1.25", "", View.GONE);

        // First scan at 0 s, second at 6 s: its countdown ends at 16 s, so at 12 s the miss is
        // still shown and at 17 s the image is back, the message cleared and the dashes left as
        // they were.
        waitSeconds(6);
        scan("0000");
        assertScreen("-", "-", "Item not found!", View.GONE);

        // the first scan's countdown was cancelled: the second one runs its full time
        waitSeconds(6);
        assertScreen("-", "-", "Item not found!", View.GONE);
        waitSeconds(5);
        assertScreen("-", "-", "", View.VISIBLE);
    }

    @Test
    public void unlistedDeviceClosesMainScreen() {
        ShadowBuild.setSerial("00000000000000");
        // Only create() is run, since the activity finishes inside it.
        MainActivity unlisted = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(unlisted.isFinishing());
        assertEquals("This device is not licensed for Price Verifier", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedItemIsFoundAndKeepsItsFirstPrice() {
        // Opens the database before the reset, so the close-guard check below counts only what the
        // two saves leave open.
        activity.dbClass.getWritableDatabase();
        ShadowCloseGuard.reset();
        addItem("4006381333931", "Pen", "0.99");
        // Same code with another description and price; the scan below must still show the first.
        addItem("4006381333931", "Pencil", "0.50");
        // both saves, the new code and the stored one, close the cursor of their lookup
        assertEquals("[]", ShadowCloseGuard.getErrors().toString());

        scan("4006381333931");
        assertScreen("Pen", "0.99", "", View.GONE);
    }

    private void addItem(String code, String description, String price) {
        // The activity fills a menu of its own through onCreateOptionsMenu, and selecting add
        // opens the dialog as a tap on the menu would.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtaddbarcode)).setText(code);
        ((EditText) dialog.findViewById(R.id.edtadddescription)).setText(description);
        ((EditText) dialog.findViewById(R.id.edtaddprice)).setText(price);
        dialog.findViewById(R.id.btnsave).performClick();
        // The dialog closes only once the save has run.
        assertFalse(dialog.isShowing());
    }
}
