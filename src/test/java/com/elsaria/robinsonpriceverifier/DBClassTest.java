/*
 * Checks DBClass's list of file names: each insert returns true, a repeated name gets its own row,
 * the list keeps insertion order, and deleteFromDB removes every row with that name.
 */
package com.elsaria.robinsonpriceverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBClassTest {

    @Test
    public void fileNamesAreStoredListedAndDeleted() {
        DBClass db = new DBClass(RuntimeEnvironment.getApplication());
        assertTrue(db.insertToDB("a.png"));
        assertTrue(db.insertToDB("b.png"));
        assertTrue(db.insertToDB("a.png"));
        assertEquals(Arrays.asList("a.png", "b.png", "a.png"), db.getDataFromDB());

        db.deleteFromDB("a.png");
        assertEquals(Arrays.asList("b.png"), db.getDataFromDB());
    }
}
