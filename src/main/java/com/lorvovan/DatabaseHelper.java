/*
 * Stores DVD records in one SQLite table and converts between table rows and DVD objects. onCreate
 * builds the schema, and onUpgrade drops and rebuilds it, so any version change discards every
 * row. Each public method opens its own handle with getWritableDatabase or getReadableDatabase,
 * runs one statement and closes the handle before returning, so callers never hold a connection
 * between calls. Queries that return rows share cursorToDVD, which reads columns by name, so they
 * rely on SELECT * or a null column list bringing back every column.
 */
package com.lorvovan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    private static final String DATABASE_NAME = "dvd_library.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes the whole library because there is no migration.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DVDS = "dvds";
    
    // Column names
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_YEAR = "year";
    private static final String COLUMN_GENRE = "genre";
    private static final String COLUMN_DIRECTOR = "director";
    private static final String COLUMN_ACTORS = "actors";
    private static final String COLUMN_PLOT = "plot";
    private static final String COLUMN_LOCATION = "location";
    private static final String COLUMN_BARCODE = "barcode";
    private static final String COLUMN_WATCHED = "watched";
    private static final String COLUMN_RATING = "rating";
    
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only title is NOT NULL, so inserting a DVD with a null title fails. watched is stored as
        // 0 or 1 and rating as REAL, and both default to 0. year is TEXT, so any sorting or
        // comparing of years is by string.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_DVDS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_TITLE + " TEXT NOT NULL,"
                + COLUMN_YEAR + " TEXT,"
                + COLUMN_GENRE + " TEXT,"
                + COLUMN_DIRECTOR + " TEXT,"
                + COLUMN_ACTORS + " TEXT,"
                + COLUMN_PLOT + " TEXT,"
                + COLUMN_LOCATION + " TEXT,"
                + COLUMN_BARCODE + " TEXT,"
                + COLUMN_WATCHED + " INTEGER DEFAULT 0,"
                + COLUMN_RATING + " REAL DEFAULT 0"
                + ")";
        db.execSQL(CREATE_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every row is lost here before onCreate rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DVDS);
        onCreate(db);
    }
    
    // Add a new DVD
    public long addDVD(DVD dvd) {
        // No id is put into the values, so SQLite assigns one through AUTOINCREMENT. insert
        // returns that new row id, or -1 on failure such as a null title, and the passed DVD
        // object keeps its old id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_TITLE, dvd.getTitle());
        values.put(COLUMN_YEAR, dvd.getYear());
        values.put(COLUMN_GENRE, dvd.getGenre());
        values.put(COLUMN_DIRECTOR, dvd.getDirector());
        values.put(COLUMN_ACTORS, dvd.getActors());
        values.put(COLUMN_PLOT, dvd.getPlot());
        values.put(COLUMN_LOCATION, dvd.getLocation());
        values.put(COLUMN_BARCODE, dvd.getBarcode());
        // The boolean is stored as 1 or 0, and cursorToDVD turns it back by testing for exactly 1.
        values.put(COLUMN_WATCHED, dvd.isWatched() ? 1 : 0);
        values.put(COLUMN_RATING, dvd.getRating());
        
        long id = db.insert(TABLE_DVDS, null, values);
        // Closing here is fine because the next helper call reopens the database through
        // getWritableDatabase or getReadableDatabase.
        db.close();
        return id;
    }
    
    // Get a single DVD
    public DVD getDVD(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a string argument. When no row matches, moveToFirst is false and the
        // method returns null, so callers must check for null.
        Cursor cursor = db.query(TABLE_DVDS, null, COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        
        DVD dvd = null;
        if (cursor != null && cursor.moveToFirst()) {
            dvd = cursorToDVD(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return dvd;
    }
    
    // Get all DVDs
    public List<DVD> getAllDVDs() {
        List<DVD> dvdList = new ArrayList<>();
        // SQLite's default BINARY collation sorts by byte value, so titles starting with an
        // uppercase letter come before lowercase ones.
        String selectQuery = "SELECT * FROM " + TABLE_DVDS + " ORDER BY " + COLUMN_TITLE + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // An empty table makes moveToFirst false, so the result is an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                dvdList.add(cursorToDVD(cursor));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return dvdList;
    }
    
    // Search DVDs
    public List<DVD> searchDVDs(String query) {
        List<DVD> dvdList = new ArrayList<>();
        // A row matches when any one of title, actors, director or genre contains the text. Plot,
        // location, year and barcode are not searched.
        String searchQuery = "SELECT * FROM " + TABLE_DVDS + " WHERE " +
                COLUMN_TITLE + " LIKE ? " +
                " OR " + COLUMN_ACTORS + " LIKE ? " +
                " OR " + COLUMN_DIRECTOR + " LIKE ? " +
                " OR " + COLUMN_GENRE + " LIKE ? " +
                " ORDER BY " + COLUMN_TITLE + " ASC";
        
        // The text is wrapped in % for a substring match, so "star" becomes "%star%" and matches
        // "Lone Star". A % or _ typed by the user is not escaped and acts as a wildcard.
        String searchPattern = "%" + query + "%";
        SQLiteDatabase db = this.getReadableDatabase();
        // The same pattern is bound four times, once for each ? in order.
        Cursor cursor = db.rawQuery(searchQuery, new String[]{searchPattern, searchPattern, searchPattern, searchPattern});
        
        if (cursor.moveToFirst()) {
            do {
                dvdList.add(cursorToDVD(cursor));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return dvdList;
    }
    
    // Update a DVD
    public int updateDVD(DVD dvd) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_TITLE, dvd.getTitle());
        values.put(COLUMN_YEAR, dvd.getYear());
        values.put(COLUMN_GENRE, dvd.getGenre());
        values.put(COLUMN_DIRECTOR, dvd.getDirector());
        values.put(COLUMN_ACTORS, dvd.getActors());
        values.put(COLUMN_PLOT, dvd.getPlot());
        values.put(COLUMN_LOCATION, dvd.getLocation());
        values.put(COLUMN_BARCODE, dvd.getBarcode());
        values.put(COLUMN_WATCHED, dvd.isWatched() ? 1 : 0);
        values.put(COLUMN_RATING, dvd.getRating());
        
        // Rows are matched on dvd.getId(), so the object must carry an id from the database, for
        // example one loaded through getDVD. Every column is overwritten, including unchanged
        // ones. The result is 0 when no row has that id.
        int rowsAffected = db.update(TABLE_DVDS, values, COLUMN_ID + "=?",
                new String[]{String.valueOf(dvd.getId())});
        db.close();
        return rowsAffected;
    }
    
    // Delete a DVD
    public boolean deleteDVD(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowsDeleted = db.delete(TABLE_DVDS, COLUMN_ID + "=?",
                new String[]{String.valueOf(id)});
        db.close();
        // This is true only when a row with that id existed and was removed.
        return rowsDeleted > 0;
    }
    
    // Get DVD count
    public int getDVDCount() {
        // The count is the cursor's row count over all rows, not the result of a COUNT(*) query.
        String countQuery = "SELECT * FROM " + TABLE_DVDS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
    
    // Get DVDs by location
    public List<DVD> getDVDsByLocation(String location) {
        List<DVD> dvdList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The location must equal the stored text exactly. Under the default collation this is
        // case-sensitive, so "shelf a" does not match "Shelf A".
        Cursor cursor = db.query(TABLE_DVDS, null, COLUMN_LOCATION + "=?",
                new String[]{location}, null, null, COLUMN_TITLE + " ASC");
        
        if (cursor.moveToFirst()) {
            do {
                dvdList.add(cursorToDVD(cursor));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return dvdList;
    }
    
    // Get all unique locations
    public List<String> getAllLocations() {
        List<String> locations = new ArrayList<>();
        // Null and empty locations are left out. DISTINCT keeps one entry per exact spelling, so
        // "Shelf A" and "shelf a" both appear.
        String query = "SELECT DISTINCT " + COLUMN_LOCATION + " FROM " + TABLE_DVDS + 
                      " WHERE " + COLUMN_LOCATION + " IS NOT NULL AND " + COLUMN_LOCATION + " != ''" +
                      " ORDER BY " + COLUMN_LOCATION + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
                locations.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return locations;
    }
    
    // Get genre counts, most frequent first
    public Map<String, Integer> getGenreCounts() {
        // LinkedHashMap keeps the count DESC order from the SQL when the map is iterated.
        Map<String, Integer> genreCounts = new LinkedHashMap<>();
        String query = "SELECT " + COLUMN_GENRE + ", COUNT(*) as count FROM " + TABLE_DVDS +
                      " WHERE " + COLUMN_GENRE + " IS NOT NULL AND " + COLUMN_GENRE + " != ''" +
                      " GROUP BY " + COLUMN_GENRE + " ORDER BY count DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position: 0 is the genre and 1 is the aliased count.
                String genre = cursor.getString(0);
                int count = cursor.getInt(1);
                genreCounts.put(genre, count);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return genreCounts;
    }
    
    // Get location counts, most frequent first
    public Map<String, Integer> getLocationCounts() {
        Map<String, Integer> locationCounts = new LinkedHashMap<>();
        // This works like getGenreCounts but groups by location and also skips null and empty
        // values.
        String query = "SELECT " + COLUMN_LOCATION + ", COUNT(*) as count FROM " + TABLE_DVDS +
                      " WHERE " + COLUMN_LOCATION + " IS NOT NULL AND " + COLUMN_LOCATION + " != ''" +
                      " GROUP BY " + COLUMN_LOCATION + " ORDER BY count DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor.moveToFirst()) {
            do {
                String location = cursor.getString(0);
                int count = cursor.getInt(1);
                locationCounts.put(location, count);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return locationCounts;
    }
    
    // Helper method to convert cursor to DVD object
    private DVD cursorToDVD(Cursor cursor) {
        // Each column is looked up by name with getColumnIndexOrThrow, so a cursor missing any of
        // these columns throws IllegalArgumentException instead of leaving a field unset.
        DVD dvd = new DVD();
        dvd.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        dvd.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
        dvd.setYear(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_YEAR)));
        dvd.setGenre(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GENRE)));
        dvd.setDirector(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DIRECTOR)));
        dvd.setActors(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACTORS)));
        dvd.setPlot(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLOT)));
        dvd.setLocation(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCATION)));
        dvd.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BARCODE)));
        // Only a stored 1 counts as watched; 0 or any other value reads as unwatched.
        dvd.setWatched(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WATCHED)) == 1);
        dvd.setRating(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_RATING)));
        return dvd;
    }
}
