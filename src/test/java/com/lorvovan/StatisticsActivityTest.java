/*
 * Tests StatisticsActivity, always opened through MainActivity's statistics button. The first test
 * checks the counts and their order. The second checks the messages shown for an empty library and
 * for rows whose genre and location are blank.
 */
package com.lorvovan;

import static com.lorvovan.Library.add;
import static com.lorvovan.Library.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void statisticsCountTheLibraryMostFrequentFirst() {
        add("Heat", "1995", "Crime", "Michael Mann", "Al Pacino", "Two men.", "Box");
        add("Alien", "1979", "Horror", "Ridley Scott", null, null, "Shelf A", "111");
        add("Scream", "1996", "Horror", null, null, null, "Shelf A");
        StatisticsActivity stats = open();

        assertEquals("Statistics", stats.getSupportActionBar().getTitle());
        assertEquals("3", text(stats, R.id.totalDVDsTextView));
        // Groups are listed by count, highest first: Horror 2, then Crime 1.
        assertEquals("Horror: 2\nCrime: 1", text(stats, R.id.genreStatsTextView));
        assertEquals("📍 Shelf A: 2\n📍 Box: 1", text(stats, R.id.locationStatsTextView));
        // Heat has a director, cast and plot. Alien has a director and a barcode. Scream has none
        // of these, giving 1, 2, 1 and 1.
        assertEquals("With Barcode: 1\nWith Director: 2\nWith Cast: 1\nWith Plot: 1",
                text(stats, R.id.otherStatsTextView));
    }

    @Test
    public void anEmptyLibraryAndDvdsWithoutGenreOrLocationSaySo() {
        StatisticsActivity stats = open();
        assertEquals("0", text(stats, R.id.totalDVDsTextView));
        assertEquals("No DVDs in collection", text(stats, R.id.genreStatsTextView));
        assertEquals("No DVDs in collection", text(stats, R.id.locationStatsTextView));
        assertEquals("No DVDs in collection", text(stats, R.id.otherStatsTextView));

        // Empty strings count as no information, so one DVD with a blank genre and location still
        // gets the "No ... information" messages.
        add("Heat", "1995", "", null, null, null, "");
        stats = open();
        assertEquals("No genre information", text(stats, R.id.genreStatsTextView));
        assertEquals("No location information", text(stats, R.id.locationStatsTextView));
    }

    /**
     * Opens statistics by pressing MainActivity's button, so the button's intent is tested as
     * well.
     */
    private static StatisticsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.statisticsButton).performClick();
        return Robolectric.buildActivity(StatisticsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
