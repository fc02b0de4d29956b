/*
 * Builds MainActivity against a FilmSite served from the catalogue file and prints the home grid's
 * titles. The site property must be set before the activity is built, and the main looper is
 * drained by hand until the load finishes.
 */
package com.company.jaivra.filmtorrent;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.company.jaivra.filmtorrent.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import filmsite.FilmSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does here: the film site's stand-in on a free loopback port, the app
 * pointed at it, and MainActivity under Robolectric. Prints the titles that the home grid shows
 * once it has loaded. This is the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; address() then reports the port actually
        // bound.
        FilmSite site = new FilmSite("stubs/filmsite/films.tsv", 0);
        System.setProperty("filmtorrent.site", site.address());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = main.findViewById(R.id.progressBarHolder);
        // Each pass sleeps so the load's network thread can post its reply, then runs the main
        // looper; the loop has no time limit and ends only when the holder stops being VISIBLE.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (loading.getVisibility() == View.VISIBLE);

        RecyclerView grid = main.findViewById(R.id.recycler_view_animes_list);
        // Only cards the RecyclerView has already laid out are printed.
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.film_title)).getText());
        site.stop();
    }
}
