/*
 * Builds a read-only summary of the library when the screen is created. loadStatistics fetches
 * every DVD once and uses that list for the total and the field-coverage counts. The genre and
 * location sections run their own grouped SQL queries instead of using the list. With an empty
 * library all three sections show a placeholder and no further queries run. The figures are
 * computed only in onCreate, so they are not refreshed while the screen stays open.
 */
package com.lorvovan;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

public class StatisticsActivity extends AppCompatActivity {
    
    private DatabaseHelper dbHelper;
    private TextView totalDVDsTextView;
    private TextView genreStatsTextView;
    private TextView locationStatsTextView;
    private TextView otherStatsTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        
        // Set up action bar
        if (getSupportActionBar() != null) {
            // Depending on the theme there may be no support action bar, so it is checked for null
            // before the title is set.
            getSupportActionBar().setTitle("Statistics");
        }
        
        dbHelper = new DatabaseHelper(this);
        
        initViews();
        loadStatistics();
    }
    
    private void initViews() {
        totalDVDsTextView = findViewById(R.id.totalDVDsTextView);
        genreStatsTextView = findViewById(R.id.genreStatsTextView);
        locationStatsTextView = findViewById(R.id.locationStatsTextView);
        otherStatsTextView = findViewById(R.id.otherStatsTextView);
    }
    
    private void loadStatistics() {
        List<DVD> allDVDs = dbHelper.getAllDVDs();
        int totalCount = allDVDs.size();
        
        totalDVDsTextView.setText(String.valueOf(totalCount));
        
        // Returning early skips the grouped queries, while the total above still shows 0.
        if (totalCount == 0) {
            genreStatsTextView.setText("No DVDs in collection");
            locationStatsTextView.setText("No DVDs in collection");
            otherStatsTextView.setText("No DVDs in collection");
            return;
        }
        
        // Genre statistics
        loadGenreStats(allDVDs);
        
        // Location statistics
        loadLocationStats(allDVDs);
        
        // Other statistics
        loadOtherStats(allDVDs);
    }
    
    private void loadGenreStats(List<DVD> dvds) {
        // getGenreCounts already drops blank genres and sorts by count, so the lines appear most
        // frequent first. For example, Drama 3 and Comedy 1 render as "Drama: 3" and then "Comedy:
        // 1".
        Map<String, Integer> genreCounts = dbHelper.getGenreCounts();
        // This can happen even when totalCount is above 0, if every DVD has a null or empty genre.
        if (genreCounts.isEmpty()) {
            genreStatsTextView.setText("No genre information");
            return;
        }
        
        StringBuilder genreText = new StringBuilder();
        for (Map.Entry<String, Integer> entry : genreCounts.entrySet()) {
            // A newline goes before every entry except the first, so the text has no trailing
            // blank line.
            if (genreText.length() > 0) genreText.append("\n");
            genreText.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        
        genreStatsTextView.setText(genreText.toString());
    }
    
    private void loadLocationStats(List<DVD> dvds) {
        Map<String, Integer> locationCounts = dbHelper.getLocationCounts();
        if (locationCounts.isEmpty()) {
            locationStatsTextView.setText("No location information");
            return;
        }
        
        StringBuilder locationText = new StringBuilder();
        for (Map.Entry<String, Integer> entry : locationCounts.entrySet()) {
            if (locationText.length() > 0) locationText.append("\n");
            // Each line starts with a pin, as in "📍 Shelf A: 4", and follows the count order from
            // getLocationCounts.
            locationText.append("📍 ").append(entry.getKey()).append(": ").append(entry.getValue());
        }
        
        locationStatsTextView.setText(locationText.toString());
    }
    
    private void loadOtherStats(List<DVD> dvds) {
        int withBarcode = 0;
        int withDirector = 0;
        int withActors = 0;
        int withPlot = 0;
        
        for (DVD dvd : dvds) {
            // A field counts when it is non-null and non-empty, so a value of only spaces still
            // counts. For example, 5 DVDs with 2 barcodes gives "With Barcode: 2".
            if (dvd.getBarcode() != null && !dvd.getBarcode().isEmpty()) withBarcode++;
            if (dvd.getDirector() != null && !dvd.getDirector().isEmpty()) withDirector++;
            if (dvd.getActors() != null && !dvd.getActors().isEmpty()) withActors++;
            if (dvd.getPlot() != null && !dvd.getPlot().isEmpty()) withPlot++;
        }
        
        StringBuilder otherStats = new StringBuilder();
        otherStats.append("With Barcode: ").append(withBarcode).append("\n");
        otherStats.append("With Director: ").append(withDirector).append("\n");
        otherStats.append("With Cast: ").append(withActors).append("\n");
        otherStats.append("With Plot: ").append(withPlot);
        
        otherStatsTextView.setText(otherStats.toString());
    }
}
