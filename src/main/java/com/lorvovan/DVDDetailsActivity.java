/*
 * Shows one stored DVD read-only, looked up by the "dvd_id" extra. Optional fields that are null
 * or empty are hidden. Edit opens AddDVDActivity in edit mode for the same id, and delete asks for
 * confirmation before removing the row and closing. onResume reloads the record, so changes saved
 * on the edit screen show on return.
 */
package com.lorvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class DVDDetailsActivity extends AppCompatActivity {

    private TextView titleTextView;
    private TextView yearTextView;
    private TextView genreTextView;
    private TextView directorTextView;
    private TextView actorsTextView;
    private TextView plotTextView;
    private TextView locationTextView;
    private TextView barcodeTextView;

    private CardView directorCard;
    private CardView actorsCard;
    private CardView plotCard;
    private CardView barcodeCard;

    private Button editButton;
    private Button deleteButton;

    private DatabaseHelper dbHelper;
    private DVD dvd;
    private long dvdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvd_details);

        dbHelper = new DatabaseHelper(this);
        dvdId = getIntent().getLongExtra("dvd_id", -1);

        // Without an id there is nothing to load, so the screen closes before binding any views.
        if (dvdId == -1) {
            Toast.makeText(this, "Error loading DVD", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();
        loadDVD();
        setupListeners();
    }

    private void initViews() {
        titleTextView = findViewById(R.id.titleTextView);
        yearTextView = findViewById(R.id.yearTextView);
        genreTextView = findViewById(R.id.genreTextView);
        directorTextView = findViewById(R.id.directorTextView);
        actorsTextView = findViewById(R.id.actorsTextView);
        plotTextView = findViewById(R.id.plotTextView);
        locationTextView = findViewById(R.id.locationTextView);
        barcodeTextView = findViewById(R.id.barcodeTextView);

        directorCard = findViewById(R.id.directorCard);
        actorsCard = findViewById(R.id.actorsCard);
        plotCard = findViewById(R.id.plotCard);
        barcodeCard = findViewById(R.id.barcodeCard);

        editButton = findViewById(R.id.editButton);
        deleteButton = findViewById(R.id.deleteButton);
    }

    private void loadDVD() {
        dvd = dbHelper.getDVD(dvdId);
        // If the row no longer exists, the screen closes instead of showing empty views. This also
        // applies when a reload from onResume finds nothing.
        if (dvd == null) {
            Toast.makeText(this, "DVD not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        titleTextView.setText(dvd.getTitle());

        // Year
        if (dvd.getYear() != null && !dvd.getYear().isEmpty()) {
            yearTextView.setText(dvd.getYear());
            yearTextView.setVisibility(View.VISIBLE);
        } else {
            yearTextView.setVisibility(View.GONE);
        }

        // Genre
        if (dvd.getGenre() != null && !dvd.getGenre().isEmpty()) {
            genreTextView.setText(dvd.getGenre());
            genreTextView.setVisibility(View.VISIBLE);
        } else {
            genreTextView.setVisibility(View.GONE);
        }

        // Location
        if (dvd.getLocation() != null && !dvd.getLocation().isEmpty()) {
            // Uses the same pin prefix as the list rows.
            locationTextView.setText("📍 " + dvd.getLocation());
            locationTextView.setVisibility(View.VISIBLE);
        } else {
            locationTextView.setVisibility(View.GONE);
        }

        // Director
        if (dvd.getDirector() != null && !dvd.getDirector().isEmpty()) {
            directorTextView.setText(dvd.getDirector());
            directorCard.setVisibility(View.VISIBLE);
        } else {
            directorCard.setVisibility(View.GONE);
        }

        // Actors
        if (dvd.getActors() != null && !dvd.getActors().isEmpty()) {
            actorsTextView.setText(dvd.getActors());
            actorsCard.setVisibility(View.VISIBLE);
        } else {
            actorsCard.setVisibility(View.GONE);
        }

        // Plot
        if (dvd.getPlot() != null && !dvd.getPlot().isEmpty()) {
            plotTextView.setText(dvd.getPlot());
            plotCard.setVisibility(View.VISIBLE);
        } else {
            plotCard.setVisibility(View.GONE);
        }

        // Barcode
        if (dvd.getBarcode() != null && !dvd.getBarcode().isEmpty()) {
            barcodeTextView.setText(dvd.getBarcode());
            barcodeCard.setVisibility(View.VISIBLE);
        } else {
            barcodeCard.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        editButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDVDActivity.class);
            // Passing the id is what puts AddDVDActivity in edit mode instead of add mode.
            intent.putExtra("dvd_id", dvdId);
            startActivity(intent);
        });

        deleteButton.setOnClickListener(v -> {
            showDeleteConfirmation();
        });
    }

    private void showDeleteConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle("Delete DVD")
                .setMessage("Are you sure you want to delete \"" + dvd.getTitle() + "\"?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    deleteDVD();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void deleteDVD() {
        boolean success = dbHelper.deleteDVD(dvdId);
        // On success the screen closes back to the previous one; on failure it stays open with the
        // record still shown.
        if (success) {
            Toast.makeText(this, "DVD deleted successfully", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "Error deleting DVD", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDVD(); // Refresh DVD details when returning
    }
}
