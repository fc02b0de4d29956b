/*
 * Shows the film passed in the host activity's intent as a one-item list, and runs whatever a row
 * tap asks for: opening a torrent in an outside app or copying a link to the clipboard. Taps go to
 * FilmInfoListener, which stores the choice in the static item or url field and then calls
 * startAction. When Config.VERSION_TYPE is 0, a rewarded video ad comes first: if one is loaded it
 * is shown, and the action runs from onRewardedVideoAdClosed only if onRewarded set video_finish
 * before that. A failed ad load, or having no ad ready, lets the action run directly.
 */
package com.company.jaivra.filmtorrent.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.company.jaivra.filmtorrent.Config;
import com.company.jaivra.filmtorrent.Film;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.Trnt;
import com.company.jaivra.filmtorrent.activity.FilmActivity;
import com.company.jaivra.filmtorrent.adapter.FilmInfoAdapter;
import com.company.jaivra.filmtorrent.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FilmInfoFragment extends Fragment implements RewardedVideoAdListener {

    RewardedVideoAd rewardedVideoAd;
    private RecyclerView mRecyclerView;

    @Override
    public void onRewardedVideoAdLoaded() {
        // The click listener shows an ad only while this is true; otherwise it runs the pending
        // action at once.
        video_charge = true;
    }

    // The adapter for the RecyclerView
    private FilmInfoAdapter mAdapter;


    public static final int SUCCESS = 1;
    private FilmActivity activity;
    private FrameLayout frameLayout;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Holds just the one film read from the intent in createRecyclerView.
     */
    private ArrayList<Film> mModel = new ArrayList<>();
    public static final int TRNT_REQUEST = 993;
    public static String CLIPBOARD = "";
    public static String TORRENT = "";
    private boolean video_finish = false;
    /**
     * Static, so the flag is shared by every instance of this fragment rather than kept per
     * instance.
     */
    public static boolean video_charge = false;
    /**
     * item and url hold the action chosen by the last tap until it runs or is dropped. When both
     * are set, startAction takes item first.
     */
    private static Trnt item = null;
    private static String url = null;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    private RewardedVideoAd mRewardedVideoAd;
    public static final int MAGNET = 0;
    public static final int LINK = 1;

    public FilmInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_film_info, container, false);

        // The cast means this fragment works only inside a FilmActivity, which also supplies the
        // loading indicator and frame.
        activity = ((FilmActivity) getActivity());
        avLoadingIndicatorView = activity.getAvLoadingIndicatorView();
        frameLayout = activity.getFrameLayout();

        if (layout == null) {
            Log.e("SIIII", "NOOO");
        }

        // Fades the loading indicator in over 200 ms.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        avLoadingIndicatorView.setAnimation(inAnimation);


        // The film arrives in the activity's launch intent under the key "film".
        Film film = (Film) getActivity().getIntent().getSerializableExtra("film");
        createRecyclerView(layout, film);

        // Ads are set up only when VERSION_TYPE is 0. Every other use of mRewardedVideoAd checks
        // the same value, because the field is never assigned otherwise.
        if(Config.VERSION_TYPE == 0) {
            MobileAds.initialize(activity, Config.ID_ADS);

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            // With this listener set, the fragment gets the callbacks that set video_charge and
            // video_finish and trigger startAction.
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            loadRewardedVideoAd();
        }

        return layout;
    }

    private void createRecyclerView(View layout, Film film){
        // Lookup the recyclerview in the fragment layout
        mRecyclerView = layout.findViewById(R.id.recycler_view_episodes_list);

        mModel.add(film);

        // Create adapter passing in the film
        FilmInfoListener filmInfoListener = new FilmInfoListener(activity);
        mAdapter = new FilmInfoAdapter(mModel, activity, filmInfoListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("SIII:;", String.valueOf(newState));
            }
        });



        mAdapter.notifyDataSetChanged();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
    }
    /**
     * In the ad build the rewarded ad is released here, and again in onDestroy.
     */
    public void onBackPressed(){
        if(Config.VERSION_TYPE == 0)
            mRewardedVideoAd.destroy(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(Config.VERSION_TYPE == 0)
            mRewardedVideoAd.destroy(getContext());
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The shown ad is used up, and its reward is still to come.
        video_charge = false;
        video_finish = false;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The pending action runs only if the reward callback fired before the ad closed; else it
        // is dropped.
        if(!video_finish) {
            Utility.showToast(getActivity(), "Watch Video Ads to use this feature", 0);
            item = null;
            url = null;
        }
        else{
            // Runs the item or url stored by the tap that showed this ad.
            startAction();
            Log.e("çEFTTT", "SIII");
        }
    }

    /**
     * Runs at most one pending action, with a torrent in item taking priority over url. If neither
     * is set, nothing happens.
     */
    public void startAction(){
        if(item != null)
            openTrnt();
        else if(url != null)
            copyToClipBoard();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.e("QUAAA!", "CARICATO FINO ALLA FINE");
        // This flag is the only thing that lets onRewardedVideoAdClosed run the pending action
        // rather than discard it.
        video_finish = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // With no ad available, any pending action runs without one. If the tap already ran it,
        // item and url have already been cleared, so nothing repeats.
        video_charge = false;
        Log.e("ERRORORORORO:::",String.valueOf( i));
        startAction();
    }

    /**
     * One instance serves every row, and the clicked view's tag picks the action. A Trnt tag opens
     * a torrent; any other tag is cast to String as a link, so it must be a String or null, or the
     * cast throws.
     */
    public class FilmInfoListener implements View.OnClickListener{

        Activity parentActivity;
        public FilmInfoListener(Activity activity){
            parentActivity = activity;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();

            if(obj instanceof Trnt) {
                item = (Trnt) obj;
            }
            else {
                url = (String) obj;
            }

            // Example: in the ad build with an ad loaded, the ad is shown and the action waits for
            // the close callback. With no ad loaded, or when VERSION_TYPE is 1, startAction runs
            // right away.
            if(Config.VERSION_TYPE == 0 && video_charge)
                mRewardedVideoAd.show();
            if(Config.VERSION_TYPE == 1 ||!video_charge)
                startAction();

            // Asks for the next ad after every tap, so that video_charge can become true again.
            if(Config.VERSION_TYPE == 0)
                loadRewardedVideoAd();

           }
    }

    /**
     * Sends item's URL to any app that handles the bittorrent MIME type. FLAG_ACTIVITY_NO_HISTORY
     * keeps that app's screen from staying in the back stack once the user leaves it.
     */
    private void openTrnt(){
        Log.e("magnet:  ", item.getMagnet());
        Intent magnet = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(item.getUrl());
        magnet.setDataAndType(uri, "application/x-bittorrent");
        magnet.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);

        // resolveActivity returns null when no installed app matches, so a toast is shown in place
        // of a launch that would fail.
        if(magnet.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(magnet, TRNT_REQUEST);
        }
        else{
            Utility.showToast(activity, "You don't have a Torrent Client App", 3);
        }

        Log.e("link:  ", item.getUrl());
        // Cleared on both branches so that a later startAction cannot reopen the same torrent.
        item = null;
    }

    private void copyToClipBoard(){
        // A null or empty url is skipped and left in place; only a url that was actually copied
        // gets cleared.
        if(url != null && !url.equals("")) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("URL", url);
            clipboard.setPrimaryClip(clip);

            Utility.showToast(getActivity(), "Copy to Clipboard", 0);

            url = null;
        }
    }
}
