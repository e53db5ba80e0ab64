/*
 * A plain mutable record for one DVD, built with the no-argument constructor and filled through
 * setters, which is how the tests' add helper prepares one before handing it to
 * DatabaseHelper.addDVD. Rows read back through getAllDVDs or getDVD come out as the same type.
 */
package com.lorvovan;

/**
 * One DVD of the library, as stored in a row of DatabaseHelper's table.
 */
public class DVD {

    /**
     * The row id. The tests read it from a stored DVD and pass it as the dvd_id extra that opens
     * the details screen.
     */
    private long id;
    private String title;
    /**
     * Kept as text, so a typed value such as "1995", or a blank, round-trips unchanged.
     */
    private String year;
    private String genre;
    private String director;
    private String actors;
    private String plot;
    private String location;
    private String barcode;
    /**
     * Primitive fields start as false and 0.0f on a new DVD, while every text field starts null.
     */
    private boolean watched;
    private float rating;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }

    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }

    public String getActors() { return actors; }
    public void setActors(String actors) { this.actors = actors; }

    public String getPlot() { return plot; }
    public void setPlot(String plot) { this.plot = plot; }

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }

    public boolean isWatched() { return watched; }
    public void setWatched(boolean watched) { this.watched = watched; }

    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
}
