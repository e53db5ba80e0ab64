package com.lorvovan;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What the tests share: DVDs stored through the app's own DatabaseHelper, and typing into or reading a view.
 */
final class Library {

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Fields in the order title, year, genre, director, actors, plot, location, barcode; those left out stay null. */
    static long add(String... fields) {
        String[] f = Arrays.copyOf(fields, 8);
        DVD dvd = new DVD();
        dvd.setTitle(f[0]);
        dvd.setYear(f[1]);
        dvd.setGenre(f[2]);
        dvd.setDirector(f[3]);
        dvd.setActors(f[4]);
        dvd.setPlot(f[5]);
        dvd.setLocation(f[6]);
        dvd.setBarcode(f[7]);
        return db().addDVD(dvd);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
