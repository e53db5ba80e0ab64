/*
 * Robolectric tests that drive AddDVDActivity through saving, cancelling, online lookup, barcode
 * scanning and the camera permission. Before any test runs, a separate JVM starts a small HTTP
 * server that answers OMDb-style queries from stubs/films.tsv, and its address is handed to the
 * app through the omdb.url system property. Lookups finish in the background and report back with
 * a toast. The lookUp and awaitToast helpers therefore clear the last toast, then poll for a new
 * one while idling the main looper so the posted result can run.
 */
package com.lorvovan;

import static com.lorvovan.Library.db;
import static com.lorvovan.Library.text;
import static com.lorvovan.Library.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class AddDVDActivityTest {

    /**
     * The child JVM serving lookups; every test in the class shares it, and it is killed after the
     * last one.
     */
    private static Process omdb;

    @BeforeClass
    public static void startOmdbStandIn() throws Exception {
        // Runs the server's source file with the java launcher of the JDK running the tests;
        // argument 0 makes it bind any free port. Stderr is merged into stdout, so a startup error
        // reaches the readLine below instead of sitting unread.
        omdb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/OmdbStandIn.java", "0").redirectErrorStream(true).start();
        String started = new BufferedReader(new InputStreamReader(omdb.getInputStream())).readLine();
        System.setProperty("omdb.url", started.substring(started.indexOf("http")));
    }

    @AfterClass
    public static void stopOmdbStandIn() {
        omdb.destroy();
    }

    @Test
    public void addingByHandStoresEveryFieldAndTheListShowsIt() {
        // Building and setting up the activity takes it through create, start and resume, so its
        // views exist and its click listeners are wired.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.fabAdd).performClick();
        // Robolectric only records the intent MainActivity started, so the add screen is built
        // here from that intent.
        AddDVDActivity add = Robolectric.buildActivity(AddDVDActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("Add DVD", add.getSupportActionBar().getTitle());

        // With an empty title the save is refused with a toast; nothing is stored and the screen
        // stays open.
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getDVDCount());
        assertFalse(add.isFinishing());

        // The padded title checks that saving trims it: " Heat " is stored as "Heat".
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
        // Nothing was scanned, so the stored barcode is null rather than an empty string.
        assertNull(stored.getBarcode());

        // Pausing and resuming makes MainActivity reload from the database. Idling the main looper
        // then lets the list lay out its row before it is read.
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

    @Test
    public void lookingATitleUpOnlineFillsTheFormButKeepsFieldsOmdbLacks() throws Exception {
        // The controller is kept so the activity can be destroyed while a lookup is still pending,
        // at the end of the test.
        ActivityController<AddDVDActivity> controller = Robolectric.buildActivity(AddDVDActivity.class).setup();
        AddDVDActivity add = controller.get();
        // With no title the lookup is refused with a toast, before any request is sent.
        add.findViewById(R.id.searchOnlineButton).performClick();
        assertEquals("Please enter a movie title first", ShadowToast.getTextOfLatestToast());

        type(add, R.id.titleEditText, "the matrix");
        // "the matrix" matches the film's row whatever the case, and the title field is rewritten
        // in the stored form, "The Matrix".
        assertEquals("Movie details loaded!", lookUp(add));
        assertEquals("The Matrix", text(add, R.id.titleEditText));
        assertEquals("1999", text(add, R.id.yearEditText));
        assertEquals("Action, Sci-Fi", text(add, R.id.genreEditText));
        assertEquals("Lana Wachowski, Lilly Wachowski", text(add, R.id.directorEditText));
        assertEquals("Keanu Reeves, Laurence Fishburne, Carrie-Anne Moss", text(add, R.id.actorsEditText));
        assertEquals("A hacker learns that his world is a simulation.", text(add, R.id.plotEditText));

        // The asserts below show that only fields present in the answer are overwritten. The year
        // changes to 1958, while the earlier director and the hand-typed plot survive.
        type(add, R.id.titleEditText, "Home Movies of the Harbour");
        type(add, R.id.plotEditText, "Our own notes");
        assertEquals("Movie details loaded!", lookUp(add));
        assertEquals("1958", text(add, R.id.yearEditText));
        assertEquals("Lana Wachowski, Lilly Wachowski", text(add, R.id.directorEditText));
        assertEquals("Our own notes", text(add, R.id.plotEditText));

        // A title the server doesn't know gets a "Response":"False" answer. The form keeps what
        // was typed and asks for manual entry.
        type(add, R.id.titleEditText, "No Such Film");
        assertEquals("Movie not found. Please enter details manually.", lookUp(add));
        assertEquals("No Such Film", text(add, R.id.titleEditText));

        // The screen is closed while the lookup runs: its answer is dropped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the executor override, the background work runs inline during the click, so only
        // its delivery to the main looper is still pending when the activity is destroyed. The
        // asserts show that delivery then changes nothing.
        type(add, R.id.titleEditText, "the matrix");
        // Clears the earlier toasts so the null check below can only fail on a toast from this
        // lookup.
        ShadowToast.reset();
        add.findViewById(R.id.searchOnlineButton).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("the matrix", text(add, R.id.titleEditText));
    }

    @Test
    public void aScannedBarcodeOffersALookupAndIsSavedWithTheDvd() throws Exception {
        // With CAMERA already granted, the scan button opens the scanner at once instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddDVDActivity add = Robolectric.buildActivity(AddDVDActivity.class).setup().get();

        add.findViewById(R.id.scanBarcodeButton).performClick();
        // The scanner is the zxing-android-embedded CaptureActivity, started for a result.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan returns no data and must not open the barcode dialog.
        shadowOf(add).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        add.findViewById(R.id.scanBarcodeButton).performClick();
        scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // The scanned code comes back in the SCAN_RESULT extra. The dialog's message begins with
        // it on its own line.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5050582721287"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Barcode Scanned", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Barcode: 5050582721287\n"));
        ((EditText) shadowOf(dialog).getView()).setText("alien");
        // Clears the old toasts so awaitToast stops only on the answer to this lookup.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Movie details loaded!", awaitToast());
        assertEquals("Ridley Scott", text(add, R.id.directorEditText));

        // The save keeps both the looked-up title, "Alien", and the scanned barcode. The details
        // screen then shows that barcode.
        add.findViewById(R.id.saveButton).performClick();
        DVD stored = db().getAllDVDs().get(0);
        assertEquals("Alien", stored.getTitle());
        assertEquals("5050582721287", stored.getBarcode());
        DVDDetailsActivity details = Robolectric.buildActivity(DVDDetailsActivity.class,
                new Intent().putExtra("dvd_id", stored.getId())).setup().get();
        assertEquals("5050582721287", text(details, R.id.barcodeTextView));
    }

    @Test
    public void withoutTheCameraPermissionScanningAsksAndARefusalSaysItIsNeeded() {
        AddDVDActivity add = Robolectric.buildActivity(AddDVDActivity.class).setup().get();
        add.findViewById(R.id.scanBarcodeButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);
        // Drains the permission prompt recorded as a started activity, so the final null check
        // sees only a scanner launch.
        shadowOf(add).getNextStartedActivityForResult(); // the system's permission prompt, not the scanner

        // The denial is delivered by hand with the request code the activity chose. It must answer
        // with a toast and not start the scanner.
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("Camera permission required for scanning", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
    }

    /** Presses "Search online" and waits for the lookup's answer, which comes back as a toast. */
    static String lookUp(AddDVDActivity add) throws InterruptedException {
        // Clears the last toast first, so an older toast cannot end the wait early.
        ShadowToast.reset();
        add.findViewById(R.id.searchOnlineButton).performClick();
        return awaitToast();
    }

    /**
     * Polls up to 200 times, 50 ms apart, about 10 seconds in all. Each round sleeps so the HTTP
     * request can progress, then idles the main looper so the posted result runs. Returns null if
     * no toast appears in time.
     */
    static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
