/*
 * Keeps one RequestQueue in a static field; initInstance builds it only while that field is null,
 * so calls after the first ignore whatever context they pass.
 */
package com.company.jaivra.filmtorrent;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue, made from the application context on the first call.
 */
public class RequestSingleton {

    private static RequestQueue requestQueue;

    public static void initInstance(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
}
