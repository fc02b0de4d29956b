/*
 * Supplies a RecyclerView with one row per Film in the list it is given. Each row inflates
 * simple_film_info_layout and is bound through a FilmInfoViewHolder. The context and the click
 * listener passed in at construction go to every holder it creates, so taps on any row reach the
 * same FilmInfoListener.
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
import com.company.jaivra.filmtorrent.fragment.FilmInfoFragment;
import com.company.jaivra.filmtorrent.holder.FilmInfoViewHolder;

import java.util.List;

public class FilmInfoAdapter extends RecyclerView.Adapter<FilmInfoViewHolder> {

    /**
     * Only the reference is stored, not a copy, so later changes to the caller's list show here
     * once the adapter is notified.
     */
    private List<Film> mModel;
    Context context;
    FilmInfoFragment.FilmInfoListener filmInfoListener;

    public FilmInfoAdapter(List<Film> mModel, Context context ,FilmInfoFragment.FilmInfoListener filmInfoListener) {
        this.mModel = mModel;
        this.context = context;
        this.filmInfoListener = filmInfoListener;
    }

    @Override
    public FilmInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_film_info_layout, parent, false);

        FilmInfoViewHolder vh = new FilmInfoViewHolder(layout, context, filmInfoListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilmInfoViewHolder filmInfoViewHolder, int position) {
        Log.e("SUCAAA", "SICUU");
        // The position indexes mModel directly, so the RecyclerView must only ask for positions
        // below getItemCount().
        filmInfoViewHolder.bind(mModel.get(position), position);

    }


    @Override
    public int getItemCount() {
        return mModel.size();
    }


}
