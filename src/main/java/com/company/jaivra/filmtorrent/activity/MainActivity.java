/*
 * Home screen: it sets up the floating search bar, crash reporting, the stored edition and, for
 * the free edition, in-app billing, then hosts FilmsListFragment in R.id.container. The edition is
 * kept in default SharedPreferences and mirrored in Config.VERSION_TYPE. A purchase started from
 * the search menu's pro item goes through IabHelper. A completed or already-owned purchase stores
 * the full edition and inflates the full menu. Billing results return through onActivityResult,
 * which hands them to the helper.
 */
package com.company.jaivra.filmtorrent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.company.jaivra.filmtorrent.Config;
import com.company.jaivra.filmtorrent.R;
import com.company.jaivra.filmtorrent.RequestSingleton;
import com.company.jaivra.filmtorrent.fragment.FilmsListFragment;
import com.company.jaivra.filmtorrent.utilBilling.IabHelper;
import com.company.jaivra.filmtorrent.utilBilling.IabResult;
import com.company.jaivra.filmtorrent.utilBilling.Purchase;
import com.company.jaivra.filmtorrent.utility.Utility;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private FloatingSearchView mSearchView;
    private FrameLayout frameLayout;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    FilmsListFragment filmsListFragment;
    private AdView mAdView;

    SharedPreferences sharedPreferences;

    static final String ITEM_SKU = "com.torrentmovies.removeads";
    IabHelper mHelper;

    /**
     * Static, so its value outlives any single activity instance. Only the setup callback sets it,
     * and showBilling reads it to choose between retrying setup and launching a purchase.
     */
    public static boolean billingLoad = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSearchView = findViewById(R.id.floating_search_view);
        // Routes the search bar's pro-version menu item to the purchase flow and ignores every
        // other item.
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_pro_version:
                        showBilling();
                        break;

                    default:
                        break;
                }
            }
        });

        initFabric();

        // Has to run after mSearchView is found, since setVersionFull inflates its menu, and
        // before the free-edition check below so that check sees the stored edition.
        setVersion();

        if (Config.VERSION_TYPE == Config.FREE_VERSION) {
            initBilling();
        }
        RequestSingleton.initInstance(this);

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity gets its retained fragment back instead of adding another.
        this.filmsListFragment = (FilmsListFragment) fm.findFragmentById(R.id.container);
        if (this.filmsListFragment == null) {
            this.filmsListFragment = new FilmsListFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, this.filmsListFragment);
            fragmentTransaction.commit();
        }

    }

    public void setVersion() {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Falls back to the current VERSION_TYPE when nothing is stored, so a first launch keeps
        // Config's FULL_VERSION. A stored value other than the two editions leaves Config
        // unchanged.
        int type_version = this.sharedPreferences.getInt(Config.SHARED_PREFERENCES_VERSION, Config.VERSION_TYPE);
        switch (type_version) {
            case Config.FREE_VERSION:
                setVersionFree();
                Log.e("VERSION::", " FREE");
                break;
            case Config.FULL_VERSION:
                setVersionFull();
                Log.e("VERSION::", " FULL");
                break;
            default:
                break;
        }
    }

    private void setVersionFree() {
        Config.setFree();
    }

    private void setVersionFull() {
        Config.setFull();
        // Only the full edition gets this overflow menu inflated from code.
        mSearchView.inflateOverflowMenu(R.menu.menu_main_full);
    }

    private void makeVersionFull() {
        // Stores the full edition before updating the UI; commit() writes synchronously, so the
        // flag is saved before this method returns.
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(Config.SHARED_PREFERENCES_VERSION, Config.FULL_VERSION);
        editor.commit();
        if (this.mAdView != null) {
            this.mAdView.setVisibility(View.INVISIBLE);
        }
        setVersionFull();
    }

    private void initBilling() {


        // Setup is asynchronous, so billingLoad stays false until the callback reports success and
        // purchases are refused until then.
        this.mHelper = new IabHelper(this, Config.base64EncodedPublicKey);
        this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    billingLoad = false;
                    Log.e("BILLING", "In-app Billing setup failed: " + result);
                } else {
                    // Hooray, IAB is fully set up!
                    billingLoad = true;
                    Log.e("BILLING", "In-app Billing is set up OK");

                }
            }
        });
    }

    private void showBilling() {

        if (!MainActivity.billingLoad) {
            initBilling();
            // While setup has not succeeded, tapping the pro item retries setup and tells the user
            // to try later instead of starting a purchase.
            Utility.showToast(MainActivity.this, "Try Later", 0);

        } else {

            IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                    Log.e("RESULTTTTTT MESSAGE", String.valueOf(result.getResponse()));

                    if (result.getResponse() == 7) { // item already owned
                        Utility.showToast(MainActivity.this.getApplication(), "Perfect!! use this app without ads", Toast.LENGTH_LONG);

                        makeVersionFull();

                    } else if (result.getResponse() != 1 && result.getResponse() != -1005) {
                        // skipped when the user cancelled the purchase
                        if (result.isFailure()) {
                            Utility.showToast(MainActivity.this.getApplication(), "Error, Try Later", 3);
                        } else if (result.isSuccess()) {
                            //turn on premium
                            Utility.showToast(MainActivity.this.getApplication(), "Perfect!! use this app without ads", Toast.LENGTH_LONG);
                            makeVersionFull();
                            return;
                        }
                        // Reached after a failure, or after a result that is neither a failure nor
                        // a success; billing is set up again before the next attempt.
                        initBilling();
                    }
                }
            };

            try {
                // 10001 is passed as the request code, and the last argument is the payload string
                // sent with the purchase.
                mHelper.launchPurchaseFlow(this, MainActivity.ITEM_SKU, 10001, mPurchaseFinishedListener, "mypurchasetoken");
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // When there is no helper, the result is not passed to super either.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper is disposed only while the edition is still free, and the field is cleared in
        // every case.
        if (Config.VERSION_TYPE == Config.FREE_VERSION && this.mHelper != null) {

            try {
                this.mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        this.mHelper = null;
    }

    public AVLoadingIndicatorView getAvLoadingIndicatorView() {
        return avLoadingIndicatorView;
    }

    public FloatingSearchView getmSearchView() {
        return mSearchView;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume the back press, and the activity closes only when it returns
        // false.
        if (!this.filmsListFragment.onBackPressed())
            super.onBackPressed();
    }

}
