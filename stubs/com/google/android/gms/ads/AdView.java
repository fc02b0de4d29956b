/*
 * Only the context constructor exists, and it never loads or shows a banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt: an empty view.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
