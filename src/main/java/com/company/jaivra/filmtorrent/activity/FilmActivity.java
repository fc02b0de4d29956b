/*
 * Shows one film's detail screen. It reads the Film passed under the "film" Intent extra, loads
 * its image into the collapsing header and shows its title in the toolbar. It hosts a
 * FilmInfoFragment in R.id.container. The loader views are exposed through getters so other code
 * can reach them, and back presses go to the fragment before the normal handling runs.
 */
package com.company.jaivra.filmtorrent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.adapter.FilmInfoAdapter;
import com.company.jaivra.filmtorrent.fragment.FilmInfoFragment;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FilmActivity extends AppCompatActivity {

    FilmInfoFragment filmInfoFragment;
    private FrameLayout frameLayout;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    private ArrayList<Film> mModel = new ArrayList<>();
    private FilmInfoAdapter mAdapter;
    RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);


        Intent intent = getIntent();
        this.frameLayout = findViewById(R.id.progressBarHolder);
        this.avLoadingIndicatorView = findViewById(R.id.episode_loader);
        // The starting Intent has to carry a Film under the "film" key, because the lines below
        // call its getters directly.
        Film filmSerializable = (Film) intent.getSerializableExtra("film");
        ImageView backdrop = findViewById(R.id.backdrop);
        Picasso.with(this).load(filmSerializable.getImmagine()).noFade().into(backdrop);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        collapsingToolbarLayout.setTitle(filmSerializable.getTitolo());

        FragmentManager fm2 = getSupportFragmentManager();
        // A recreated activity gets its restored fragment back instead of adding another.
        this.filmInfoFragment = (FilmInfoFragment) fm2.findFragmentById(R.id.container);
        if (this.filmInfoFragment == null) {
            this.filmInfoFragment= new FilmInfoFragment();
            FragmentTransaction fragmentTransaction2 = fm2.beginTransaction();
            fragmentTransaction2.add(R.id.container, this.filmInfoFragment);
            fragmentTransaction2.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SIIII", "NOOOO");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
      // The fragment gets the back event first, and the activity then always runs the default back
      // handling afterwards.
      this.filmInfoFragment.onBackPressed();

        super.onBackPressed();
    }

    /**
     * The loader views are looked up in onCreate, so these getters return null if called before
     * it.
     */
    public AVLoadingIndicatorView getAvLoadingIndicatorView() {
        return avLoadingIndicatorView;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }
}
