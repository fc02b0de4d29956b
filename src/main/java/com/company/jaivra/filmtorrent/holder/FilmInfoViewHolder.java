/*
 * Binds one film's details into a detail row: the constructor looks up the year, vote, genre and
 * description text views and the three quality sections (720, 1080, 3D) once, and bind() fills
 * them from a Film. Each section has a copy button tagged with that quality's URL string and a
 * link button tagged with the quality object itself. All six buttons share the single
 * FilmInfoListener passed in, so the listener reads from the clicked view's tag what was tapped.
 */
package com.company.jaivra.filmtorrent.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.fragment.FilmInfoFragment;
import com.squareup.picasso.Picasso;

public class FilmInfoViewHolder extends RecyclerView.ViewHolder{
    private TextView year, vote, generes, description;

    /**
     * Each quality has a container that bind() shows when the film has that torrent, holding a
     * copy button and a link button.
     */
    private RelativeLayout sezione_720;
    private ImageButton   copy_720, link_720;
    private RelativeLayout sezione_1080;
    private ImageButton  copy_1080, link_1080;
    private RelativeLayout sezione_3D;
    private ImageButton  copy_3D, link_3D;

    Picasso picasso;
    FilmInfoFragment.FilmInfoListener filmInfoListener;
    private ProgressBar progressBar;
    Context context;

    public FilmInfoViewHolder(View itemView, Context context, FilmInfoFragment.FilmInfoListener filmInfoListener) {
        super(itemView);
        this.filmInfoListener = filmInfoListener;
        this.context = context;

        year = itemView.findViewById(R.id.film_info_year);
        vote = itemView.findViewById(R.id.film_info_vote);
        generes = itemView.findViewById(R.id.film_info_generes);
        description = itemView.findViewById(R.id.film_info_description);

        sezione_720 = itemView.findViewById(R.id.container_720);
        copy_720    = itemView.findViewById(R.id.copy_720);
        link_720    = itemView.findViewById(R.id.url_720);

        sezione_1080 = itemView.findViewById(R.id.container_1080);
        copy_1080    = itemView.findViewById(R.id.copy_1080);
        link_1080    = itemView.findViewById(R.id.url_1080);

        sezione_3D = itemView.findViewById(R.id.container_3D);
        copy_3D    = itemView.findViewById(R.id.copy_3D);
        link_3D    = itemView.findViewById(R.id.url_3D);
    }

    /**
     * position is not read; the row is built entirely from film.
     */
    public void bind(Film film, int position) {
        Log.e("SUCA", "SIIII");
        // Each label is prefixed with a bullet character and the value is appended by string
        // concatenation.
        year.setText("\u25CF  Year:    " + film.getAnno());
        vote.setText("\u25CF  Vote:    " + film.getVoto());
        generes.setText("\u25CF  Generes:    " + film.getGenere());
        description.setText(film.getDescrizione());

        // Only the visibility depends on hasTrnt720(); the listener and tags below are set either
        // way, so getQ720() must return a non-null object even when the film has no 720 torrent,
        // or getUrl() throws.
        if(film.hasTrnt720()) sezione_720.setVisibility(View.VISIBLE);
        copy_720.setOnClickListener(filmInfoListener);
        // The copy button gets the plain URL string while the link button gets the whole quality
        // object, so the shared listener receives a String from a copy tap and the quality object
        // from a link tap.
        copy_720.setTag(film.getQ720().getUrl());
        link_720.setOnClickListener(filmInfoListener);
        link_720.setTag(film.getQ720());

        if(film.hasTrnt1080()) sezione_1080.setVisibility(View.VISIBLE);
        copy_1080.setOnClickListener(filmInfoListener);
        copy_1080.setTag(film.getQ1080().getUrl());
        link_1080.setOnClickListener(filmInfoListener);
        link_1080.setTag(film.getQ1080());

        // Same pattern as the 720 and 1080 sections, so getQ3D() must also be non-null.
        if(film.hasTrnt3D()) sezione_3D.setVisibility(View.VISIBLE);
        copy_3D.setOnClickListener(filmInfoListener);
        copy_3D.setTag(film.getQ3D().getUrl());
        link_3D.setOnClickListener(filmInfoListener);
        link_3D.setTag(film.getQ3D());
    }
}
