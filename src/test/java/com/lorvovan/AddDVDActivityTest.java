package com.lorvovan;

import static com.lorvovan.Library.db;
import static com.lorvovan.Library.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDVDActivityTest {

    @Test
    public void addingByHandStoresEveryFieldAndTheListShowsIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.fabAdd).performClick();
        AddDVDActivity add = Robolectric.buildActivity(AddDVDActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("Add DVD", add.getSupportActionBar().getTitle());

        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getDVDCount());
        assertFalse(add.isFinishing());

        type(add, R.id.titleEditText, " Heat ");
        type(add, R.id.yearEditText, "1995");
        type(add, R.id.genreEditText, "Crime");
        type(add, R.id.directorEditText, "Michael Mann");
        type(add, R.id.actorsEditText, "Al Pacino");
        type(add, R.id.plotEditText, "Two men.");
        type(add, R.id.locationEditText, "Shelf A");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("DVD added successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        DVD stored = db().getAllDVDs().get(0);
        assertEquals("Heat", stored.getTitle());
        assertEquals("1995", stored.getYear());
        assertEquals("Crime", stored.getGenre());
        assertEquals("Michael Mann", stored.getDirector());
        assertEquals("Al Pacino", stored.getActors());
        assertEquals("Two men.", stored.getPlot());
        assertEquals("Shelf A", stored.getLocation());
        assertNull(stored.getBarcode());

        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total DVDs: 1", text(main.get(), R.id.totalDVDsText));
        assertEquals("Heat", text(main.get(), R.id.titleTextView));
    }

    @Test
    public void cancelFinishesWithoutStoring() {
        AddDVDActivity add = Robolectric.buildActivity(AddDVDActivity.class).setup().get();
        type(add, R.id.titleEditText, "Heat");
        add.findViewById(R.id.cancelButton).performClick();
        assertTrue(add.isFinishing());
        assertEquals(0, db().getDVDCount());
    }

    static void type(AddDVDActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }
}
