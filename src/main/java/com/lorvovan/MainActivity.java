/*
 * Shows the DVD list, filters it as the user types, and opens the add, statistics and detail
 * screens. onCreate sets the layout, fills the view fields, creates the adapter and attaches
 * listeners before the first load, because later steps read the fields that earlier ones set.
 * loadDVDs and searchDVDs both get a list from DatabaseHelper, give it to the adapter and then
 * call updateUI with its size. onResume repeats whichever of the two matches the current search
 * text, so changes made on other screens appear on return.
 */
package com.lorvovan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

/**
 * Implementing this interface lets the adapter, which is built with this activity, send taps back
 * to onDVDClick.
 */
public class MainActivity extends AppCompatActivity implements DVDAdapter.OnDVDClickListener {
    
    private RecyclerView recyclerView;
    private DVDAdapter adapter;
    private DatabaseHelper dbHelper;
    private TextInputEditText searchEditText;
    private TextView emptyTextView;
    private TextView totalDVDsText;
    private FloatingActionButton fabAdd;
    private Button statisticsButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initViews, because findViewById finds nothing until the layout is
        // set.
        setContentView(R.layout.activity_main);
        
        // Initialize database
        dbHelper = new DatabaseHelper(this);
        
        // Initialize views
        initViews();
        // This must run before setupListeners and loadDVDs, because both use the adapter it
        // creates.
        setupRecyclerView();
        setupListeners();
        
        // Load initial data
        loadDVDs();
    }
    
    private void initViews() {
        recyclerView = findViewById(R.id.dvdRecyclerView);
        searchEditText = findViewById(R.id.searchEditText);
        emptyTextView = findViewById(R.id.emptyTextView);
        totalDVDsText = findViewById(R.id.totalDVDsText);
        fabAdd = findViewById(R.id.fabAdd);
        statisticsButton = findViewById(R.id.statisticsButton);
    }
    
    private void setupRecyclerView() {
        adapter = new DVDAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    
    private void setupListeners() {
        // FAB click listener
        fabAdd.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, AddDVDActivity.class);
            startActivity(intent);
        });
        
        // Statistics button click listener
        statisticsButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, StatisticsActivity.class);
            startActivity(intent);
        });
        
        // Search functionality
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only whitespace counts as empty and brings back the full list.
                // Other text goes to the search untrimmed, so its spaces become part of the LIKE
                // pattern. Every keystroke runs a fresh database query.
                if (s.toString().trim().isEmpty()) {
                    loadDVDs(); // Load all DVDs if search is empty
                } else {
                    searchDVDs(s.toString()); // Search DVDs
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    private void loadDVDs() {
        List<DVD> dvds = dbHelper.getAllDVDs();
        adapter.setDVDs(dvds);
        updateUI(dvds.size());
    }
    
    private void searchDVDs(String query) {
        List<DVD> dvds = dbHelper.searchDVDs(query);
        adapter.setDVDs(dvds);
        updateUI(dvds.size());
    }
    
    /**
     * With zero results the list is hidden and the empty message shown. The label shows the size
     * of the current list, which is the filtered count while a search is active. For example, 3
     * matches out of 40 shows "Total DVDs: 3".
     */
    private void updateUI(int dvdCount) {
        if (dvdCount == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        
        totalDVDsText.setText("Total DVDs: " + dvdCount);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the list when returning to MainActivity, keeping a search that is still typed
        String query = searchEditText.getText().toString();
        // This also runs right after onCreate, and again after returning from another screen, so
        // added, edited or deleted DVDs appear without a restart.
        if (query.trim().isEmpty()) {
            loadDVDs();
        } else {
            searchDVDs(query);
        }
    }
    
    @Override
    public void onDVDClick(DVD dvd) {
        Intent intent = new Intent(this, DVDDetailsActivity.class);
        // Only the long id is passed, under the key "dvd_id", not the DVD object.
        intent.putExtra("dvd_id", dvd.getId());
        startActivity(intent);
    }
}
