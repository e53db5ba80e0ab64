/*
 * Feeds a RecyclerView with one row per DVD, showing title, year, genre and an optional location.
 * setDVDs replaces the whole list and redraws it, and taps on a row are passed to the
 * OnDVDClickListener given at construction.
 */
package com.lorvovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DVDAdapter extends RecyclerView.Adapter<DVDAdapter.DVDViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setDVDs is called. setDVDs stores the caller's list
     * reference rather than a copy.
     */
    private List<DVD> dvdList = new ArrayList<>();
    private OnDVDClickListener listener;

    public interface OnDVDClickListener {
        void onDVDClick(DVD dvd);
    }

    public DVDAdapter(OnDVDClickListener listener) {
        this.listener = listener;
    }

    public void setDVDs(List<DVD> dvds) {
        this.dvdList = dvds;
        // Redraws every row, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public DVDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dvd, parent, false);
        return new DVDViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DVDViewHolder holder, int position) {
        DVD dvd = dvdList.get(position);
        holder.bind(dvd);
    }

    @Override
    public int getItemCount() {
        return dvdList.size();
    }

    class DVDViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView yearTextView;
        private TextView genreTextView;
        private TextView locationTextView;

        public DVDViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            yearTextView = itemView.findViewById(R.id.yearTextView);
            genreTextView = itemView.findViewById(R.id.genreTextView);
            locationTextView = itemView.findViewById(R.id.locationTextView);

            // Set once per holder. The position is read at click time, so a recycled holder
            // reports its current item, and clicks during layout changes (NO_POSITION) are
            // ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onDVDClick(dvdList.get(position));
                }
            });
        }

        public void bind(DVD dvd) {
            titleTextView.setText(dvd.getTitle());
            // Null year and genre become empty text, so a reused row does not keep the previous
            // DVD's values.
            yearTextView.setText(dvd.getYear() != null ? dvd.getYear() : "");
            genreTextView.setText(dvd.getGenre() != null ? dvd.getGenre() : "");

            // Visibility is set in both branches because holders are reused. A hidden (GONE)
            // location collapses its space when the value is null or empty.
            if (dvd.getLocation() != null && !dvd.getLocation().isEmpty()) {
                locationTextView.setText("📍 " + dvd.getLocation());
                locationTextView.setVisibility(View.VISIBLE);
            } else {
                locationTextView.setVisibility(View.GONE);
            }
        }
    }
}
