/*
 * Provides a form screen for adding a new DVD record or editing an existing one. In onCreate, a
 * "dvd_id" extra of -1 or no extra selects add mode, and any other id selects edit mode, which
 * prefills the form from DatabaseHelper. A barcode scan needs camera permission. After a scan, a
 * dialog asks for a title, SearchMovieTask fetches movie JSON over HTTP in the background, and
 * fillMovieDetails copies its fields into the form. saveDVD reads the trimmed fields plus
 * scannedBarcode and either inserts a row or updates the edited one.
 */
package com.lorvovan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDVDActivity extends AppCompatActivity {

    private TextInputEditText titleEditText;
    private TextInputEditText yearEditText;
    private TextInputEditText genreEditText;
    private TextInputEditText directorEditText;
    private TextInputEditText actorsEditText;
    private TextInputEditText plotEditText;
    private TextInputEditText locationEditText;
    private Button scanBarcodeButton;
    private Button searchOnlineButton;
    private Button saveButton;
    private Button cancelButton;

    private DatabaseHelper dbHelper;
    /**
     * Set by a completed scan or by loadDVD in edit mode, and written to the record as-is, so it
     * stays null when nothing was scanned.
     */
    private String scannedBarcode = null;
    /**
     * -1 is the sentinel for a new record, and isEditMode is derived from it in onCreate.
     */
    private long dvdId = -1;
    private boolean isEditMode = false;

    private static final String OMDB_API_KEY = "YOUR_OMDB_API_KEY";
    /**
     * Lets onRequestPermissionsResult tell the camera request apart from any other permission
     * answer.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 100;

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * starts. getContents() is null when the user backs out of the scanner, so a cancelled scan
     * neither changes scannedBarcode nor opens the dialog.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                if (result.getContents() != null) {
                    scannedBarcode = result.getContents();
                    showSearchDialog();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dvd);

        dbHelper = new DatabaseHelper(this);

        // For example, opening from the details screen with id 7 gives edit mode, while starting
        // without the extra gives -1 and add mode.
        dvdId = getIntent().getLongExtra("dvd_id", -1);
        isEditMode = dvdId != -1;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isEditMode ? "Edit DVD" : "Add DVD");
        }

        // Views must be bound before setupListeners and loadDVD use the fields.
        initViews();
        setupListeners();

        if (isEditMode) {
            loadDVD();
        }
    }

    private void initViews() {
        titleEditText = findViewById(R.id.titleEditText);
        yearEditText = findViewById(R.id.yearEditText);
        genreEditText = findViewById(R.id.genreEditText);
        directorEditText = findViewById(R.id.directorEditText);
        actorsEditText = findViewById(R.id.actorsEditText);
        plotEditText = findViewById(R.id.plotEditText);
        locationEditText = findViewById(R.id.locationEditText);
        scanBarcodeButton = findViewById(R.id.scanBarcodeButton);
        searchOnlineButton = findViewById(R.id.searchOnlineButton);
        saveButton = findViewById(R.id.saveButton);
        cancelButton = findViewById(R.id.cancelButton);
    }

    private void setupListeners() {
        scanBarcodeButton.setOnClickListener(v -> {
            // With permission already granted, the scanner opens at once; otherwise the request's
            // answer arrives in onRequestPermissionsResult, which starts the scanner on grant.
            if (checkCameraPermission()) {
                startBarcodeScanner();
            } else {
                requestCameraPermission();
            }
        });

        searchOnlineButton.setOnClickListener(v -> {
            String title = titleEditText.getText().toString().trim();
            if (title.isEmpty()) {
                Toast.makeText(this, "Please enter a movie title first", Toast.LENGTH_SHORT).show();
            } else {
                searchMovieByTitle(title);
            }
        });

        saveButton.setOnClickListener(v -> saveDVD());

        cancelButton.setOnClickListener(v -> finish());
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.CAMERA },
                CAMERA_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grantResults array, as after an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBarcodeScanner();
            } else {
                Toast.makeText(this, "Camera permission required for scanning", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startBarcodeScanner() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
        options.setPrompt("Scan DVD barcode");
        options.setCameraId(0);
        options.setBeepEnabled(true);
        options.setBarcodeImageEnabled(true);
        options.setOrientationLocked(true);
        barcodeLauncher.launch(options);
    }

    private void loadDVD() {
        DVD dvd = dbHelper.getDVD(dvdId);
        if (dvd != null) {
            titleEditText.setText(dvd.getTitle());
            yearEditText.setText(dvd.getYear());
            genreEditText.setText(dvd.getGenre());
            directorEditText.setText(dvd.getDirector());
            actorsEditText.setText(dvd.getActors());
            plotEditText.setText(dvd.getPlot());
            locationEditText.setText(dvd.getLocation());
            // In edit mode, the stored barcode is kept and the scan button is disabled. A save
            // therefore writes back the same barcode, and the label reads "Barcode: None" when it
            // is null.
            scannedBarcode = dvd.getBarcode();

            scanBarcodeButton.setEnabled(false);
            scanBarcodeButton.setText("Barcode: " + (scannedBarcode != null ? scannedBarcode : "None"));
        } else {
            Toast.makeText(this, "Error loading DVD", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Barcode Scanned");
        // The barcode is only displayed; the lookup uses the title typed into the dialog.
        builder.setMessage("Barcode: " + scannedBarcode + "\n\nEnter movie title to search online:");

        final EditText input = new EditText(this);
        input.setHint("Movie title");
        builder.setView(input);

        builder.setPositiveButton("Search", (dialog, which) -> {
            String title = input.getText().toString().trim();
            // A blank title skips the network call and leaves the form for manual entry.
            if (!title.isEmpty()) {
                searchMovieByTitle(title);
            } else {
                Toast.makeText(this, "Enter details manually", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {
            Toast.makeText(this, "Enter details manually", Toast.LENGTH_SHORT).show();
        });

        builder.show();
    }

    private void searchMovieByTitle(String title) {
        // Each search creates a new task, because an AsyncTask instance can be executed only once.
        new SearchMovieTask().execute(title);
    }

    private class SearchMovieTask extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the form is blocked until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(AddDVDActivity.this);
            progressDialog.setMessage("Searching online...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String title = params[0];
            HttpURLConnection connection = null;
            try {
                // The title is URL-encoded so spaces and symbols survive, e.g. "Up & Away" becomes
                // "Up+%26+Away". type=movie limits matches to films. The "omdb.url" setting can
                // point the lookup at another server, such as the stand-in in stubs/.
                String urlString = System.getProperty("omdb.url", "https://www.omdbapi.com/") + "?apikey=" + OMDB_API_KEY + "&t="
                        + URLEncoder.encode(title, "UTF-8") + "&type=movie";
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // 10000 ms applies separately to connecting and to each read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing tolerates.
                    response.append(line);
                }
                reader.close();

                JSONObject jsonResponse = new JSONObject(response.toString());
                // A reply such as {"Response":"False"} or one lacking the field falls through to
                // null, which onPostExecute reports as "Movie not found".
                if (jsonResponse.has("Response") && jsonResponse.getString("Response").equals("True")) {
                    return jsonResponse;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the connection on failures too, not only after a full read.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A screen closed or rotated meanwhile has no window for the dialog and no form to fill.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // onPostExecute runs on the main thread, so it may touch the form views.
            if (result != null) {
                fillMovieDetails(result);
            } else {
                Toast.makeText(AddDVDActivity.this, "Movie not found. Please enter details manually.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void fillMovieDetails(JSONObject movieData) {
        try {
            // Values of "N/A" are skipped, so whatever the user already typed in that field stays.
            // For example, a reply with Plot "N/A" leaves the plot box unchanged. Location is
            // never filled from the lookup.
            if (movieData.has("Title") && !movieData.getString("Title").equals("N/A")) {
                titleEditText.setText(movieData.getString("Title"));
            }
            if (movieData.has("Year") && !movieData.getString("Year").equals("N/A")) {
                yearEditText.setText(movieData.getString("Year"));
            }
            if (movieData.has("Genre") && !movieData.getString("Genre").equals("N/A")) {
                genreEditText.setText(movieData.getString("Genre"));
            }
            if (movieData.has("Director") && !movieData.getString("Director").equals("N/A")) {
                directorEditText.setText(movieData.getString("Director"));
            }
            if (movieData.has("Actors") && !movieData.getString("Actors").equals("N/A")) {
                actorsEditText.setText(movieData.getString("Actors"));
            }
            if (movieData.has("Plot") && !movieData.getString("Plot").equals("N/A")) {
                plotEditText.setText(movieData.getString("Plot"));
            }

            Toast.makeText(this, "Movie details loaded!", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Toast.makeText(this, "Error parsing movie data", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveDVD() {
        String title = titleEditText.getText().toString().trim();
        // Title is the only required field; the others may be saved as empty strings.
        if (title.isEmpty()) {
            Toast.makeText(this, "Please enter a title", Toast.LENGTH_SHORT).show();
            return;
        }

        DVD dvd = new DVD();
        if (isEditMode) {
            // The id is set only when editing, so updateDVD targets that row, while a new record
            // leaves it unset for addDVD.
            dvd.setId(dvdId);
        }
        dvd.setTitle(title);
        dvd.setYear(yearEditText.getText().toString().trim());
        dvd.setGenre(genreEditText.getText().toString().trim());
        dvd.setDirector(directorEditText.getText().toString().trim());
        dvd.setActors(actorsEditText.getText().toString().trim());
        dvd.setPlot(plotEditText.getText().toString().trim());
        dvd.setLocation(locationEditText.getText().toString().trim());
        dvd.setBarcode(scannedBarcode);

        if (isEditMode) {
            int result = dbHelper.updateDVD(dvd);
            // Any update count above zero is treated as success and closes the screen; otherwise
            // the form stays open for another try.
            if (result > 0) {
                Toast.makeText(this, "DVD updated successfully!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Error updating DVD", Toast.LENGTH_SHORT).show();
            }
        } else {
            long id = dbHelper.addDVD(dvd);
            // An id of zero or less is treated as a failed insert, and the form stays open.
            if (id > 0) {
                Toast.makeText(this, "DVD added successfully!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Error adding DVD", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
