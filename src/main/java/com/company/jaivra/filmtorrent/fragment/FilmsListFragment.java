/*
 * Shows films in a three-column grid and reloads that grid when the fragment is created, when the
 * search text changes or is cleared, when a drawer category is tapped, and on back press. Every
 * list load runs through initHttpFilmsList, which cancels the request still running and shares the
 * single mModel list with the adapter. The loading overlay, touch blocking and search-bar progress
 * are switched together by showLoading and hideLoading. Tapping a grid item fetches that film's
 * details and opens FilmActivity with the result. The host must be a MainActivity that supplies
 * the search view.
 */
package com.company.jaivra.filmtorrent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.HttpFilmEng;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.activity.FilmActivity;
import com.company.jaivra.filmtorrent.activity.MainActivity;
import com.company.jaivra.filmtorrent.adapter.FilmsAdapter;
import com.company.jaivra.filmtorrent.utility.Utility;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Holds the films list screen; setRetainInstance keeps this instance and its fields across
 * configuration changes, while onCreateView rebuilds the views each time.
 */
public class FilmsListFragment extends Fragment {

    public final static int FILMS_LIST_ACTION = 1;
    public final static int FILM_INFO_ACTION = 2;

    private RecyclerView mRecyclerView;
    /**
     * The one list behind the grid: the adapter shows it and each list request is handed it, so it
     * is cleared before every new request and the adapter is notified after.
     */
    private ArrayList<Film> mModel = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    FloatingSearchView mSearchView;
    private MainActivity activity;
    private FilmsAdapter mAdapter;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Built in initDrawerLayout; code inside the click listener reaches it as
     * FilmsListFragment.this.result because a local variable there has the same name.
     */
    Drawer result;
    TextView info_search;

    private AVLoadingIndicatorView avLoadingIndicatorView;
    private FrameLayout frameLayout;

    HttpFilmEng httpFilmEng;
    RequestQueue requestQueue;
    public static int num_page_list = 1;

    public FilmsListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_films_list, container, false);

        // The cast fails with ClassCastException if the fragment is hosted by any other activity,
        // and getmSearchView below depends on it.
        activity = (MainActivity) getActivity();

        avLoadingIndicatorView = layout.findViewById(R.id.episode_loader);
        frameLayout = layout.findViewById(R.id.progressBarHolder);
        // Fades from fully transparent to opaque over 200 ms; showLoading reuses this animation
        // for the overlay.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        avLoadingIndicatorView.setAnimation(inAnimation);

        // The search view belongs to the activity, not this layout, so the listeners set in
        // createToolbar live on the activity's view.
        mSearchView = activity.getmSearchView();
        info_search = layout.findViewById(R.id.info_search);

        // createRecyclerView must run first because it creates mAdapter, which the request
        // callbacks and the query listener use; createToolbar needs mSearchView assigned above.
        createRecyclerView(layout);
        createToolbar();
        initDrawerLayout();

        initFilmHome();

        return layout;
    }

    /**
     * Loads the default list: a GET_FILMS_ACTION request with an empty query, into a freshly
     * cleared model.
     */
    private void initFilmHome() {
        mModel.clear();
        initHttpFilmsList().startExecute(HttpFilmEng.GET_FILMS_ACTION, "");
    }

    /**
     * Builds a fresh request for each list load and cancels the earlier one first, so only the
     * newest request updates the grid.
     */
    private HttpFilmEng initHttpFilmsList() {
        if(httpFilmEng != null && !httpFilmEng.isCancelled())
            httpFilmEng.cancel(true);

        httpFilmEng = new HttpFilmEng(mModel){

            @Override
            public void startExecute(String... params) {
                // The overlay goes up before the request starts, so touch is blocked for as long
                // as it runs.
                showLoading();
                execute(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // A cancelled request changes nothing, so it cannot hide the overlay or refresh
                // the grid for the newer request that replaced it.
                if(!isCancelled()){
                    mAdapter.notifyDataSetChanged();
                    hideLoading();
                    // A result equal to HttpFilmEng.ERROR still refreshes the grid and hides the
                    // overlay, then adds a toast.
                    if(result.equals(HttpFilmEng.ERROR))
                        Utility.showToast(FilmsListFragment.this.activity, "Film not available", 3);
                    // An empty model after a load shows the info_search message; the query
                    // listener and onBackPressed hide it again.
                    if(mModel.size() == 0)
                        info_search.setVisibility(View.VISIBLE);
                }
            }
        };
        return httpFilmEng;
    }

    /**
     * Reports loading from the overlay's visibility, so it follows showLoading, hideLoading and
     * the query listener's direct visibility change.
     */
    public final boolean isShowLoading(){
        return (frameLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows the search bar's progress, blocks touch through Utility and fades the overlay in; each
     * call needs a matching hideLoading or touch stays disabled.
     */
    public final void showLoading(){
        mSearchView.showProgress();
        Utility.disableTouch(activity);
        frameLayout.setAnimation(inAnimation);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes each step of showLoading in the same order.
     */
    public final void hideLoading(){
        mSearchView.hideProgress();
        Utility.enableTouch(activity);
        frameLayout.setAnimation(outAnimation);
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the category drawer: a title item, a divider and 26 category items whose tags carry
     * the ids used in category requests.
     */
    private void initDrawerLayout() {
        // Create categoria element
        PrimaryDrawerItem name_categoria = new PrimaryDrawerItem().withName(R.string.name_categoria)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag("-1")
                .withIdentifier(-1)
                .withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE));

        SecondaryDrawerItem categoria1 = new SecondaryDrawerItem().withName(R.string.categoria1)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria1_id))
                .withIdentifier(1);

        SecondaryDrawerItem categoria2 = new SecondaryDrawerItem().withName(R.string.categoria2)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria2_id))
                .withIdentifier(2);

        SecondaryDrawerItem categoria3 = new SecondaryDrawerItem().withName(R.string.categoria3)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria3_id))
                .withIdentifier(3);

        SecondaryDrawerItem categoria4 = new SecondaryDrawerItem().withName(R.string.categoria4)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria4_id))
                .withIdentifier(4);

        SecondaryDrawerItem categoria5 = new SecondaryDrawerItem().withName(R.string.categoria5)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria5_id))
                .withIdentifier(5);

        SecondaryDrawerItem categoria6 = new SecondaryDrawerItem().withName(R.string.categoria6)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria6_id))
                .withIdentifier(6);

        SecondaryDrawerItem categoria7 = new SecondaryDrawerItem().withName(R.string.categoria7)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria7_id))
                .withIdentifier(7);

        SecondaryDrawerItem categoria8 = new SecondaryDrawerItem().withName(R.string.categoria8)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria8_id))
                .withIdentifier(8);

        SecondaryDrawerItem categoria9 = new SecondaryDrawerItem().withName(R.string.categoria9)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria9_id))
                .withIdentifier(9);

        SecondaryDrawerItem categoria10 = new SecondaryDrawerItem().withName(R.string.categoria10)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria10_id))
                .withIdentifier(10);

        SecondaryDrawerItem categoria11 = new SecondaryDrawerItem().withName(R.string.categoria11)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria11_id))
                .withIdentifier(11);

        SecondaryDrawerItem categoria12 = new SecondaryDrawerItem().withName(R.string.categoria12)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria12_id))
                .withIdentifier(12);

        SecondaryDrawerItem categoria13 = new SecondaryDrawerItem().withName(R.string.categoria13)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria13_id))
                .withIdentifier(13);

        SecondaryDrawerItem categoria14 = new SecondaryDrawerItem().withName(R.string.categoria14)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria14_id))
                .withIdentifier(14);

        SecondaryDrawerItem categoria15 = new SecondaryDrawerItem().withName(R.string.categoria15)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria15_id))
                .withIdentifier(15);

        SecondaryDrawerItem categoria16 = new SecondaryDrawerItem().withName(R.string.categoria16)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria16_id))
                .withIdentifier(16);

        SecondaryDrawerItem categoria17 = new SecondaryDrawerItem().withName(R.string.categoria17)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria17_id))
                .withIdentifier(17);

        SecondaryDrawerItem categoria18 = new SecondaryDrawerItem().withName(R.string.categoria18)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria18_id))
                .withIdentifier(18);

        SecondaryDrawerItem categoria19 = new SecondaryDrawerItem().withName(R.string.categoria19)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria19_id))
                .withIdentifier(19);

        SecondaryDrawerItem categoria20 = new SecondaryDrawerItem().withName(R.string.categoria20)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria20_id))
                .withIdentifier(20);

        SecondaryDrawerItem categoria21 = new SecondaryDrawerItem().withName(R.string.categoria21)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria21_id))
                .withIdentifier(21);

        SecondaryDrawerItem categoria22 = new SecondaryDrawerItem().withName(R.string.categoria22)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria22_id))
                .withIdentifier(22);

        SecondaryDrawerItem categoria23 = new SecondaryDrawerItem().withName(R.string.categoria23)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria23_id))
                .withIdentifier(23);

        SecondaryDrawerItem categoria24 = new SecondaryDrawerItem().withName(R.string.categoria24)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria24_id))
                .withIdentifier(24);

        SecondaryDrawerItem categoria25 = new SecondaryDrawerItem().withName(R.string.categoria25)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria25_id))
                .withIdentifier(25);

        SecondaryDrawerItem categoria26 = new SecondaryDrawerItem().withName(R.string.categoria26)
                .withTextColorRes(R.color.md_dark_primary_text)
                .withTag(getString(R.string.categoria26_id))
                .withIdentifier(26);

        // The drawer header shows a 300 dp background image and draws under a translucent status
        // bar.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(R.drawable.icon_drawer)
                .withHeightDp(300)
                .withTranslucentStatusBar(true)
                .build();

        // Category items get identifiers 1 to 26 in the same order as their string resources.
        // Their tags are the category ids sent with GET_FILMS_CATEGORY_ACTION.
        result = new DrawerBuilder()
                .withActivity(activity)
                .withSliderBackgroundColorRes(R.color.background_drawer)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        name_categoria,
                        new DividerDrawerItem(),
                        categoria1, categoria2, categoria3, categoria4, categoria5,
                        categoria6, categoria7, categoria8, categoria9, categoria10,
                        categoria11, categoria12, categoria13, categoria14, categoria15,
                        categoria16, categoria17, categoria18, categoria19, categoria20,
                        categoria21, categoria22, categoria23, categoria24, categoria25,
                        categoria26
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Stays false for the heading and the footer, so true is returned only
                        // when a category request was started.
                        boolean result = false;
                        // Every item added here has a String tag, so this cast holds for them.
                        String url_temp = (String) drawerItem.getTag();

                        // Tag "-1" is shared by the heading and the sticky footer, so tapping
                        // either loads nothing.
                        if(!url_temp.equals("-1")){
                            showLoading();
                            // The model is cleared before the category request so its films
                            // replace the current list rather than mixing with it.
                            mModel.clear();
                            initHttpFilmsList().startExecute(HttpFilmEng.GET_FILMS_CATEGORY_ACTION, url_temp);
                            // The drawer closes once the category request has started.
                            FilmsListFragment.this.result.closeDrawer();
                            result = true;
                        }

                        return result;
                    }
                })
                .build();

        // The app-name footer starts selected and carries tag "-1", so tapping it leaves the
        // current list in place.
        result.addStickyFooterItem(new PrimaryDrawerItem().withName(R.string.app_name).withSetSelected(true).withTag("-1").withIdentifier(-1));
    }

    /**
     * Wires the activity's search view: clearing the search reloads the default list, the left
     * button opens the drawer and text changes start a search.
     */
    private void createToolbar() {
        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                initFilmHome();
            }
        });

        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                // The left button opens the drawer, and the search view's own menu is closed again
                // right away.
                FilmsListFragment.this.result.openDrawer();
                mSearchView.closeMenu(true);
            }

            @Override
            public void onMenuClosed() {

            }
        });

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // Each text change empties the grid and starts a new request; initHttpFilmsList
                // cancels the previous one, so typing "a" then "ab" leaves only the "ab" results.
                mModel.clear();
                mAdapter.notifyDataSetChanged();
                mSearchView.showProgress();
                // The overlay is made visible directly here, and startExecute then calls
                // showLoading as well.
                frameLayout.setVisibility(View.VISIBLE);
                info_search.setVisibility(View.INVISIBLE);

                // An empty query sends "", the same request as initFilmHome.
                if(newQuery.length() == 0) {
                    initHttpFilmsList().startExecute(HttpFilmEng.GET_FILMS_ACTION, "");
                }
                else{
                    initHttpFilmsList().startExecute(HttpFilmEng.GET_FILMS_ACTION, newQuery);
                }
            }
        });
    }

    /**
     * Closes the search view's menu, then hides the soft keyboard when some view holds focus; with
     * no focused view there is no window token to pass.
     */
    public void closeKeyboard(){
        mSearchView.closeMenu(true);
        View view = activity.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard to be hidden without any special hide mode.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void createRecyclerView(View layout){
        mRecyclerView = layout.findViewById(R.id.recycler_view_animes_list);
        // Three columns of items that scroll vertically.
        gridLayoutManager = new GridLayoutManager(getContext(),3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // The adapter receives this listener for item clicks; each clicked view must carry its
        // Film as its tag, as FilmListener.onClick expects.
        FilmListener filmListener = new FilmListener(activity);
        mAdapter = new FilmsAdapter(mModel, getContext(), filmListener);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs each scroll state change at error level under the tag "SIII:;".
                Log.e("SIII:;", String.valueOf(newState));
            }


        });

        // The retained instance keeps mModel and the running request across configuration changes;
        // onCreateView still rebuilds the views and starts a new default load.
        setRetainInstance(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the back press was consumed: first by dismissing a film-detail load, then
     * by clearing a non-empty search; otherwise returns false.
     */
    public boolean onBackPressed(){
        // The flag is set only while a film-detail request is running, so this back press clears
        // it and removes the overlay.
        if(Utility.CHARGE_ACTIVE_ANIME) {
            Utility.CHARGE_ACTIVE_ANIME = false;
            hideLoading();
            return true;
        }

        // Both a null and an empty query count as no search, and the method falls through to
        // return false.
        if(mSearchView.getQuery() != null && !mSearchView.getQuery().equals("")) {
            mSearchView.clearQuery();
            initFilmHome();
            info_search.setVisibility(View.INVISIBLE);
            return true;
        }

        return false;
    }

    /**
     * An inner class, so it can call closeKeyboard, showLoading and hideLoading on the fragment
     * that made it.
     */
    public class FilmListener implements View.OnClickListener {
        Activity parentActivity;

        public FilmListener(Activity activity) {
            parentActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // Relies on the adapter putting the row's Film in the view tag; any other tag would
            // fail this cast.
            Film item = (Film) view.getTag();
            // Marks a detail load in progress so onBackPressed can dismiss its overlay.
            Utility.CHARGE_ACTIVE_ANIME = true;
            closeKeyboard();
            showLoading();
            // This request is not stored in httpFilmEng, so initHttpFilmsList never cancels it and
            // it always finishes through its own onPostExecute.
            new HttpFilmEng(item){

                @Override
                public void startExecute(String... params) {
                    showLoading();
                    execute(params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    // The flag is cleared and the overlay hidden on every outcome, before the
                    // result is checked.
                    Utility.CHARGE_ACTIVE_ANIME = false;
                    hideLoading();
                    // Any result that is not a Film, including an error marker, only shows a toast
                    // and no screen opens.
                    if(!(result instanceof Film)) {
                        Utility.showToast(parentActivity, "Film not available", 3);
                    }
                    else{
                        Film item = (Film) result;
                        Intent filmActivity = new Intent(parentActivity, FilmActivity.class);
                        // This putExtra overload compiles only if Film is Parcelable or
                        // Serializable; FilmActivity can read the extra under the key "film".
                        filmActivity.putExtra("film", item);
                        parentActivity.startActivity(filmActivity);
                    }
                }
            }.startExecute(HttpFilmEng.GET_FILM_INFO_ACTION);
        }
    }
}
