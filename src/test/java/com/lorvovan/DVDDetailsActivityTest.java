/*
 * Robolectric tests for DVDDetailsActivity, opened either by tapping a list row or directly with a
 * dvd_id extra. Rows are put straight into the database with Library.add before any activity is
 * built. Editing goes through AddDVDActivity, started from the details screen, and a pause and
 * resume of the details screen must show the saved changes. Deleting goes through a confirmation
 * dialog whose two buttons are each checked.
 */
package com.lorvovan;

import static com.lorvovan.Library.add;
import static com.lorvovan.Library.db;
import static com.lorvovan.Library.text;
import static com.lorvovan.Library.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DVDDetailsActivityTest {

    @Test
    public void tappingARowShowsItsStoredValuesAndHidesEmptyCards() {
        // Actors is an empty string and the barcode is left null; both of their cards must be
        // hidden, so blank and missing count the same.
        add("Heat", "1995", "Crime", "Michael Mann", "", "Two men.", "Shelf A");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so the RecyclerView lays out its first row before getChildAt(0) is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.dvdRecyclerView)).getChildAt(0).performClick();
        DVDDetailsActivity details = Robolectric.buildActivity(DVDDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Heat", text(details, R.id.titleTextView));
        assertEquals("1995", text(details, R.id.yearTextView));
        assertEquals("Crime", text(details, R.id.genreTextView));
        // The location is shown with a pin prefix; the other fields are shown exactly as stored.
        assertEquals("📍 Shelf A", text(details, R.id.locationTextView));
        assertEquals("Michael Mann", text(details, R.id.directorTextView));
        assertEquals("Two men.", text(details, R.id.plotTextView));
        assertEquals(View.VISIBLE, details.findViewById(R.id.directorCard).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.plotCard).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.actorsCard).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.barcodeCard).getVisibility());
    }

    @Test
    public void withoutAnIdItShowsAnErrorAndFinishes() {
        // Only created, not set up: with no dvd_id extra, the error toast and finish already
        // happen during creation.
        DVDDetailsActivity details = Robolectric.buildActivity(DVDDetailsActivity.class).create().get();
        assertEquals("Error loading DVD", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void editingUpdatesTheRowAndTheDetailsOnReturn() {
        // The barcode is the eighth argument, so actors, plot and location are passed as explicit
        // nulls to reach it.
        long id = add("Heat", "1995", "Crime", "Michael Mann", null, null, null, "0123456789");
        ActivityController<DVDDetailsActivity> details = open(id);
        details.get().findViewById(R.id.editButton).performClick();
        AddDVDActivity edit = Robolectric.buildActivity(AddDVDActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup().get();

        // When started from details, the form is in edit mode: it is retitled and prefilled. The
        // scan button is disabled and shows the stored barcode, so the barcode cannot be rescanned
        // while editing.
        assertEquals("Edit DVD", edit.getSupportActionBar().getTitle());
        assertEquals("Heat", text(edit, R.id.titleEditText));
        assertEquals("Michael Mann", text(edit, R.id.directorEditText));
        Button scan = edit.findViewById(R.id.scanBarcodeButton);
        assertFalse(scan.isEnabled());
        assertEquals("Barcode: 0123456789", scan.getText().toString());

        type(edit, R.id.titleEditText, "Heat (1995)");
        // A director cleared to empty is saved as empty, which hides the director card on the
        // details screen afterwards.
        type(edit, R.id.directorEditText, "");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals("DVD updated successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The count stays 1, so the save updated the existing row rather than inserting a second
        // one.
        assertEquals(1, db().getDVDCount());

        // Resuming the details screen reloads it from the database. The barcode, which the edit
        // did not touch, is still there.
        details.pause().resume();
        assertEquals("Heat (1995)", text(details.get(), R.id.titleTextView));
        assertEquals(View.GONE, details.get().findViewById(R.id.directorCard).getVisibility());
        assertEquals("0123456789", text(details.get(), R.id.barcodeTextView));
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheDvd() {
        long id = add("Heat");
        DVDDetailsActivity details = open(id).get();

        details.findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message quotes the DVD's title.
        assertEquals("Are you sure you want to delete \"Heat\"?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the dismissal and any posted work run before the row's survival is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(db().getDVD(id));
        assertFalse(details.isFinishing());

        details.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DVD deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        assertNull(db().getDVD(id));
    }

    /**
     * Opens details for a stored row through the same dvd_id extra the edit and row-tap paths use.
     */
    private static ActivityController<DVDDetailsActivity> open(long id) {
        return Robolectric.buildActivity(DVDDetailsActivity.class,
                new Intent().putExtra("dvd_id", id)).setup();
    }
}
