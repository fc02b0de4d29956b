/*
 * Drives MainActivity and FilmActivity under Robolectric against one FilmSite that serves the
 * whole class on loopback, covering the home grid, search, drawer categories, film details,
 * torrent links, ad gating, the pro purchase and an unreachable site. Config.setFull runs before
 * each test; tests of the free version store it in preferences before their first activity starts.
 * Network replies arrive on other threads, so the helpers poll, idling the main looper, until the
 * list fragment stops loading or a started intent appears. openFilm builds FilmActivity from the
 * intent that MainActivity started.
 */
package com.company.jaivra.filmtorrent.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.company.jaivra.filmtorrent.Config;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.fragment.FilmInfoFragment;
import com.company.jaivra.filmtorrent.utilBilling.IabHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import filmsite.FilmSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmTorrentTest {

    /**
     * Read relative to the working directory; each line becomes one film on the served site.
     */
    private static final String CATALOGUE = "stubs/filmsite/films.tsv";
    /**
     * The home grid's titles in on-screen order. The site sorts by year and reverses the list
     * unless the request asks for "oldest", so this is the order an oldest-first request returns.
     */
    private static final List<String> HOME = Arrays.asList("Paper Lanterns", "The Clockwork Fox", "Moonlit Harbor");
    /**
     * Torrent paths that Moonlit Harbor's film page links to; the site puts its own address in
     * front of them, so expected links are site.address() plus one of these.
     */
    private static final String MOONLIT_720 = "/torrent/download/F2F99648A3731F9A5B03DE464955DD4ED320FE86";
    private static final String MOONLIT_1080 = "/torrent/download/1E3ED807EADF151F492CFF66CE727C3AFD12C971";

    /**
     * Shared by all tests. unreachableSiteGivesFilmNotAvailable stops it and replaces it with a
     * new server on the same port, so the address in the system property stays valid.
     */
    private static FilmSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new FilmSite(CATALOGUE, 0);
        // Must be set before any activity starts, because the app takes the site's address from
        // this property.
        System.setProperty("filmtorrent.site", site.address());
    }

    @Before
    public void fullVersion() {
        Config.setFull();
    }

    @Test
    public void startShowsTheAnimationFilmsOldestFirst() {
        // setup takes the activity through create, start and resume, which begins the first list
        // load that waitForGrid waits out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForGrid(controller.get());
        assertEquals(HOME, titles(controller.get()));

        // A rotation keeps the one list in the container.
        MainActivity turned = controller.recreate().get();
        waitForGrid(turned);
        // A count of 2 would mean that the restored fragment and a newly added one both sit in the
        // container.
        assertEquals(1, inContainer(turned));
        assertEquals(HOME, titles(turned));
    }

    @Test
    public void searchListsMatchingTitlesAndClearingBringsHomeBack() {
        MainActivity main = start();
        TextView input = main.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.requestFocus();
        // Upper case still matches "The Clockwork Fox", because the site lower-cases both the
        // query and each title before it checks with contains.
        input.setText("FOX");
        waitForGrid(main);
        assertEquals(Arrays.asList("The Clockwork Fox"), titles(main));

        // No title contains this text, so the site returns an empty page and the no-result notice
        // info_search becomes visible.
        input.setText("nothing like it");
        waitForGrid(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_search).getVisibility());

        // Clearing the query brings the home list back and hides the notice as INVISIBLE, not
        // GONE.
        main.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).performClick();
        waitForGrid(main);
        assertEquals(HOME, titles(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.info_search).getVisibility());

        input.setText("lantern");
        waitForGrid(main);
        // While a query is present, back returns to the home list and does not leave the app.
        main.onBackPressed();
        waitForGrid(main);
        assertEquals(HOME, titles(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerCategoryListsItsFilmsLatestFirst() {
        MainActivity main = start();
        // Opening the Categories group reveals its items; picking "Film Torrent" then shows the
        // home list without starting a new load.
        pickInDrawer(main, "Categories");
        pickInDrawer(main, "Film Torrent");
        assertFalse(main.filmsListFragment.isShowLoading());
        assertEquals(HOME, titles(main));

        // The site lists a genre newest year first unless the request says "oldest", so this
        // expected order runs newest first.
        pickInDrawer(main, "Action");
        waitForGrid(main);
        assertEquals(Arrays.asList("Iron Meridian", "Dust Road Riders"), titles(main));
    }

    @Test
    public void tappedCardOpensTheFilmsDetails() {
        MainActivity main = start();
        FilmActivity film = openFilm(main, "Moonlit Harbor");
        assertEquals("Moonlit Harbor", ((CollapsingToolbarLayout) film.findViewById(R.id.collapsingToolbar)).getTitle());
        // The bullet and the spacing come from the app's labels. The year and the genres come from
        // the film page, which joins the genres with " / ".
        assertEquals("\u25CF  Year:    2014", text(film, R.id.film_info_year));
        assertEquals("\u25CF  Vote:    6.5/10", text(film, R.id.film_info_vote));
        assertEquals("\u25CF  Generes:    animation / fantasy", text(film, R.id.film_info_generes));
        assertTrue(text(film, R.id.film_info_description).startsWith("A lighthouse keeper's cat"));
        // The film page links only 720 and 1080 torrents for this film, so the 3D row stays GONE.
        assertEquals(View.VISIBLE, film.findViewById(R.id.container_720).getVisibility());
        assertEquals(View.VISIBLE, film.findViewById(R.id.container_1080).getVisibility());
        assertEquals(View.GONE, film.findViewById(R.id.container_3D).getVisibility());
        // A second FilmActivity, built from the same intent and then recreated, must still hold
        // exactly one fragment in its container.
        FilmActivity turned = Robolectric.buildActivity(FilmActivity.class, film.getIntent()).setup().recreate().get();
        assertEquals(1, inContainer(turned));

        // The finished load leaves back to its usual work: with no query it leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void linkButtonHandsTheTorrentToAClient() {
        FilmActivity film = openFilm(start(), "Moonlit Harbor");
        // No activity answers the torrent's view intent yet, so the app shows its no-client toast.
        film.findViewById(R.id.url_720).performClick();
        assertEquals("You don't have a Torrent Client App", toast());

        // Registers a resolver for exactly the intent the app builds (the 720 link with the
        // bittorrent type), so the same click now finds a client.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(site.address() + MOONLIT_720), "application/x-bittorrent");
        ResolveInfo client = new ResolveInfo();
        client.activityInfo = new ActivityInfo();
        client.activityInfo.packageName = "torrent.client";
        client.activityInfo.name = "torrent.client.Open";
        shadowOf(film.getPackageManager()).addResolveInfoForIntent(view, client);
        film.findViewById(R.id.url_720).performClick();
        // The app starts the client for a result, so the intent is read from the for-result queue.
        Intent sent = shadowOf(film).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(view.getData(), sent.getData());
        assertEquals("application/x-bittorrent", sent.getType());
    }

    @Test
    public void copyButtonPutsTheTorrentOnTheClipboard() {
        FilmActivity film = openFilm(start(), "Moonlit Harbor");
        film.findViewById(R.id.copy_720).performClick();
        // The copied link is absolute because the film page writes the site's base address in
        // front of each torrent path.
        assertEquals(site.address() + MOONLIT_720, clipboard(film));
        assertEquals("Copy to Clipboard", toast());
    }

    @Test
    public void freeVersionRunsTheActionWithoutAnAdOrAfterAWatchedOne() {
        // Stored before start because the app reads the version from preferences when it launches;
        // the next assertion checks that Config followed it.
        storeVersion(Config.FREE_VERSION);
        FilmActivity film = openFilm(start(), "Moonlit Harbor");
        assertEquals(Config.FREE_VERSION, Config.VERSION_TYPE);
        // Every rewarded-video load fails here with no fill, so no ad is ready and the copy runs
        // at once.
        film.findViewById(R.id.copy_720).performClick();
        assertEquals(site.address() + MOONLIT_720, clipboard(film));

        // An ad closed early refuses the torrent; after the next ad, watched, the link is copied.
        watchAd(film, R.id.url_720, false);
        assertEquals("Watch Video Ads to use this feature", toast());
        watchAd(film, R.id.copy_1080, true);
        assertEquals(site.address() + MOONLIT_1080, clipboard(film));

        // A click before the next ad loads runs at once.
        film.findViewById(R.id.url_1080).performClick();
        // This test registers no resolver, so the action that runs shows the no-client toast.
        assertEquals("You don't have a Torrent Client App", toast());
    }

    @Test
    public void proActionStaysFreeUntilPaid() {
        storeVersion(Config.FREE_VERSION);
        MainActivity main = start();
        // The billing helper answers with an error unless told otherwise, so this purchase fails
        // and the app stays free.
        proAction(main).performClick();
        assertEquals("Error, Try Later", toast());
        assertEquals(Config.FREE_VERSION, Config.VERSION_TYPE);

        // Purchases from here on succeed and come with a Purchase, so the next click upgrades the
        // app.
        main.mHelper.setPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
        proAction(main).performClick();
        assertEquals(Config.FULL_VERSION, PreferenceManager.getDefaultSharedPreferences(main)
                .getInt(Config.SHARED_PREFERENCES_VERSION, Config.FREE_VERSION));
        assertEquals(Config.FULL_VERSION, Config.VERSION_TYPE);
        // After the upgrade, the search bar's menu no longer shows the pro action.
        assertNull(proAction(main));
    }

    @Test
    public void unreachableSiteGivesFilmNotAvailable() throws Exception {
        MainActivity main = start();
        // The port is kept so that the finally block can restart the site at the address the
        // system property still names.
        int port = URI.create(site.address()).getPort();
        site.stop();
        try {
            card(main, "Paper Lanterns").performClick();
            // The film load has begun and shows loading; back then cancels that state without
            // leaving the app.
            assertTrue(main.filmsListFragment.isShowLoading());
            main.onBackPressed();
            assertFalse(main.filmsListFragment.isShowLoading());
            assertFalse(main.isFinishing());
            // The failure toast comes only after the refused connection reaches the app, so the
            // test polls for it.
            waitFor(() -> toast() != null);
            assertEquals("Film not available", toast());
            assertNull(shadowOf(main).getNextStartedActivity());

            // Cleared so that the next assertion sees only the toast from the new activity's
            // failed home load.
            ShadowToast.reset();
            MainActivity again = start();
            assertEquals("Film not available", toast());
            assertEquals(View.VISIBLE, again.findViewById(R.id.info_search).getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests still find a site at the same
            // address.
            site = new FilmSite(CATALOGUE, port);
        }
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForGrid(main);
        return main;
    }

    private static FilmActivity openFilm(MainActivity main, String title) {
        card(main, title).performClick();
        // The film page is fetched off the main thread, so the started intent appears only after
        // polling.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, intent).setup().get();
        // Runs the work that FilmActivity's setup posted to the main looper before the caller
        // reads the views.
        idle();
        return film;
    }

    /**
     * Plays the ad service: an ad loads, the button is clicked, and the ad opens and closes,
     * rewarded only when it is watched to its end.
     */
    private static void watchAd(FilmActivity film, int button, boolean toTheEnd) {
        FilmInfoFragment info = film.filmInfoFragment;
        // These fragment callbacks are called directly, because the ad here never loads, opens or
        // rewards by itself.
        info.onRewardedVideoAdLoaded();
        film.findViewById(button).performClick();
        info.onRewardedVideoAdOpened();
        if (toTheEnd)
            info.onRewarded(null);
        info.onRewardedVideoAdClosed();
    }

    private static long inContainer(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.container).count();
    }

    private static void storeVersion(int version) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(Config.SHARED_PREFERENCES_VERSION, version).commit();
    }

    private static void waitForGrid(MainActivity main) {
        // The grid counts as ready once the list fragment leaves its loading state, whether the
        // load succeeded or failed.
        waitFor(() -> !main.filmsListFragment.isShowLoading());
    }

    private static void waitFor(BooleanSupplier done) {
        // Runs up to 500 rounds of idling plus a 20 ms sleep, about 10 s, before the test fails.
        // The check runs right after each idle, so a condition already met returns without
        // sleeping.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean())
                return;
            try {
                // The sleep gives network threads time to post their results to the main looper
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recycler_view_animes_list);
        List<String> titles = new ArrayList<>();
        // Counts only the children the RecyclerView has laid out, in display order.
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.film_title)).getText().toString());
        return titles;
    }

    private static View card(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.recycler_view_animes_list);
        // A title that is not among the laid-out cards gives index -1, and getChildAt returns null
        // for that index.
        return grid.getChildAt(titles(main).indexOf(title));
    }

    /**
     * Opens the drawer with the search bar's menu button and clicks the drawer item that shows the
     * text, drawing frames for the drawer's slides, which Robolectric does not do by itself.
     */
    private static void pickInDrawer(MainActivity main, String text) {
        main.findViewById(com.arlib.floatingsearchview.R.id.left_action).performClick();
        drawFrames(main);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view that shows the text and climbs to its nearest ancestor with a click
        // listener, since a label inside a row need not be the clickable view.
        View item = found.get(0);
        while (!item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
        drawFrames(main);
    }

    private static void drawFrames(MainActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Draws 20 frames, each followed by 20 ms of looper time, so about 400 ms of drawer
        // animation runs.
        for (int i = 0; i < 20; i++) {
            main.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static View proAction(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the action by its content description; null means the menu no longer shows it.
        main.getmSearchView().findViewsWithText(found, main.getString(R.string.action_pro_version),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(FilmActivity film, int id) {
        return ((TextView) film.findViewById(id)).getText().toString();
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown. The cast holds because the toasts here use a bare
        // TextView as their whole view.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
