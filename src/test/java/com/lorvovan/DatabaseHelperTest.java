/*
 * Checks DatabaseHelper's queries on rows inserted through Library.add. getDVDsByLocation matches
 * the exact, case-sensitive value and returns rows ordered by title, so Alien comes before Zodiac
 * although Zodiac was added first. getAllLocations returns the two distinct spellings, leaving out
 * the empty and null locations. getDVDCount still counts all five rows.
 */
package com.lorvovan;

import static com.lorvovan.Library.add;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void locationQueriesMatchExactlyAndCountEveryDvd() {
        add("Zodiac", null, null, null, null, null, "Shelf A");
        add("Alien", null, null, null, null, null, "Shelf A");
        add("Heat", null, null, null, null, null, "shelf a");
        add("Big", null, null, null, null, null, "");
        add("Up");
        DatabaseHelper db = Library.db();

        List<String> titles = new ArrayList<>();
        for (DVD dvd : db.getDVDsByLocation("Shelf A")) {
            titles.add(dvd.getTitle());
        }
        assertEquals(Arrays.asList("Alien", "Zodiac"), titles);
        assertEquals(Arrays.asList("Shelf A", "shelf a"), db.getAllLocations());
        assertEquals(5, db.getDVDCount());
    }
}
