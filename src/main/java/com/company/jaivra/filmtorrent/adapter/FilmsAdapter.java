/*
 * Supplies a RecyclerView with one row per Film, inflating simple_film_layout and binding each
 * film and its position through a FilmsViewHolder. Every holder it creates gets the same context
 * and FilmListener given to the constructor, so one listener handles taps on all rows.
 */
package com.company.jaivra.filmtorrent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.fragment.FilmsListFragment;
import com.company.jaivra.filmtorrent.holder.FilmsViewHolder;

import java.util.List;

public class FilmsAdapter extends RecyclerView.Adapter<FilmsViewHolder> {

    /**
     * Only the reference is stored, so the adapter sees the caller's later edits after a notify
     * call.
     */
    private List<Film> mModel;
    Context context;
    FilmsListFragment.FilmListener filmListener;

    public FilmsAdapter(List<Film> mModel, Context context , FilmsListFragment.FilmListener filmListener) {
        this.mModel = mModel;
        this.context = context;
        this.filmListener = filmListener;
    }

    @Override
    public FilmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_film_layout, parent, false);

        FilmsViewHolder vh = new FilmsViewHolder(layout, context, filmListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilmsViewHolder filmsViewHolder, int position) {
        Log.e("SUCAAA", "SICUU");
        // The position reads straight from mModel, so it has to stay below the size returned by
        // getItemCount().
        filmsViewHolder.bind(mModel.get(position), position);

    }


    @Override
    public int getItemCount() {
        return mModel.size();
    }


}
