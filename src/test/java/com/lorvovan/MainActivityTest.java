/*
 * Robolectric tests for MainActivity's list: the empty state, rows ordered by title, reloading
 * when the activity resumes, and the search box. Rows are stored with Library.add, and the list is
 * read through its laid-out child views.
 */
package com.lorvovan;

import static com.lorvovan.Library.add;
import static com.lorvovan.Library.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall screen qualifier gives room for every row to be laid out, since getChildAt only reaches
 * rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    @Test
    public void browsingListsEveryDvdByTitleAndReloadsOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no rows, the empty message is shown and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dvdRecyclerView).getVisibility());
        assertEquals("Total DVDs: 0", text(main, R.id.totalDVDsText));

        add("Zodiac", "2007", "Crime", null, null, null, "Shelf B");
        add("Alien", "1979", "Horror");
        // The rows were added after creation, so they appear only once pause and resume make the
        // screen reload.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, main.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals("Total DVDs: 2", text(main, R.id.totalDVDsText));
        RecyclerView list = main.findViewById(R.id.dvdRecyclerView);
        // Alien is first although it was added second, because rows are ordered by title.
        View alien = list.getChildAt(0);
        assertEquals("Alien", text(alien, R.id.titleTextView));
        assertEquals("1979", text(alien, R.id.yearTextView));
        assertEquals("Horror", text(alien, R.id.genreTextView));
        // A DVD without a location hides its location line instead of showing a bare pin.
        assertEquals(View.GONE, alien.findViewById(R.id.locationTextView).getVisibility());
        View zodiac = list.getChildAt(1);
        assertEquals("Zodiac", text(zodiac, R.id.titleTextView));
        assertEquals("📍 Shelf B", text(zodiac, R.id.locationTextView));
        assertEquals(View.VISIBLE, zodiac.findViewById(R.id.locationTextView).getVisibility());
    }

    @Test
    public void searchMatchesTitleActorsDirectorOrGenreAndClearingShowsAll() {
        add("Iron Man");
        add("Heat", null, null, "Michael Mann");
        add("Gattaca", null, null, null, "Uma Thurman");
        add("Notting Hill", null, "Romance");
        add("Alien", null, "Horror", "Ridley Scott", "Sigourney Weaver", "A man in space.");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        EditText search = main.findViewById(R.id.searchEditText);

        // "man" matches a title (Iron Man), a director (Michael Mann), an actor (Uma Thurman) and
        // a genre (Romance), ignoring case. Alien is left out although its plot contains "man", so
        // plot is not searched.
        search.setText("man");
        shadowOf(Looper.getMainLooper()).idle();
        // The total line counts the filtered rows, not the whole library.
        assertEquals("Total DVDs: 4", text(main, R.id.totalDVDsText));
        assertEquals(Arrays.asList("Gattaca", "Heat", "Iron Man", "Notting Hill"), titles(main));
        controller.pause().resume(); // back from a result's details, the query still typed
        shadowOf(Looper.getMainLooper()).idle();
        // The reload on resume keeps the typed query applied, so the list stays filtered.
        assertEquals("Total DVDs: 4", text(main, R.id.totalDVDsText));
        assertEquals(4, titles(main).size());

        // Clearing the query shows all five rows again.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total DVDs: 5", text(main, R.id.totalDVDsText));
        assertEquals(5, titles(main).size());
    }

    /**
     * Collects the titles of the laid-out rows in display order.
     */
    private static List<String> titles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.dvdRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.titleTextView));
        }
        return titles;
    }
}
