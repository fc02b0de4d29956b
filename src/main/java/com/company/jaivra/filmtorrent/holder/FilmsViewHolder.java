/*
 * Holds and fills one card in the film list: the constructor finds the card, poster image and
 * three text views, and bind() writes the film's title, year and vote and loads its poster. The
 * Film is stored as the card's tag and the shared FilmListener is its click handler, so a tap
 * hands the listener a view whose tag is the bound film.
 */
package com.company.jaivra.filmtorrent.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.fragment.FilmsListFragment;
import com.squareup.picasso.Picasso;

public class FilmsViewHolder extends RecyclerView.ViewHolder {
    private CardView cardView;
    private ImageView mImage;
    private TextView title, year, vote;

    Picasso picasso;
    FilmsListFragment.FilmListener filmListener;
    private ProgressBar progressBar;
    Context context;

    public FilmsViewHolder(View itemView, Context context, FilmsListFragment.FilmListener filmListener) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        mImage = itemView.findViewById(R.id.image_film);
        title = itemView.findViewById(R.id.film_title);
        year = itemView.findViewById(R.id.film_year);
        vote = itemView.findViewById(R.id.film_vote);

        this.filmListener = filmListener;
        this.context = context;
    }

    public void bind(Film film, int position) {
        Log.e("SUCA", "SIIII");

        title.setText(film.getTitolo());
        // getAnno() and getVoto() go straight to setText, so they must return text; an int would
        // select the resource-id overload and be looked up as a string resource.
        year.setText(film.getAnno());
        vote.setText(film.getVoto());
        cardView.setTag(film);
        cardView.setOnClickListener(filmListener);

        // Glide loads getImmagine() asynchronously, crops it to fill the view, and cancels any
        // earlier load into the same ImageView when a recycled holder is rebound.
        Glide.with(context)
                .load(film.getImmagine())
                .centerCrop()
                .into(mImage);
    }
}
