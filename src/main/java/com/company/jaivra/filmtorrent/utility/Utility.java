/*
 * Static helpers shared across screens for toggling a progress bar, blocking or restoring touch
 * input on an activity's window, and showing short MDToast messages. Two public static flags hold
 * global state that any class can read or set.
 */
package com.company.jaivra.filmtorrent.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.valdesekamdem.library.mdtoast.MDToast;

public class Utility {

    /**
     * Both start false and nothing here changes them; being static, one value is shared by all
     * callers in the process.
     */
    public static boolean CHARGE_ACTIVE_ANIME       = false;
    public static boolean CHARGE_ACTIVE_EPISODIO    = false;

    public static void showProgressBar(ProgressBar progressBar){
        progressBar.setVisibility(View.VISIBLE);
    }

    public static void hideProgressBar(ProgressBar progressBar){
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift the surrounding
        // views.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public static void disableTouch(Activity thisActivity){
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until enableTouch clears it, so each
        // disableTouch needs a matching enableTouch, including on error paths.
        thisActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void enableTouch(Activity thisActivity){
        thisActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Both overloads do the same thing; an Activity argument picks this one as the more specific
     * type, and color is passed as MDToast's fourth argument.
     */
    public static void showToast(Activity thisActivity, String text, int color){
        MDToast mdToast = MDToast.makeText(thisActivity, text, MDToast.LENGTH_SHORT, color);
        mdToast.show();
    }

    public static void showToast(Context thisContext, String text, int color){
        MDToast mdToast = MDToast.makeText(thisContext, text, MDToast.LENGTH_SHORT, color);
        mdToast.show();
    }
}
