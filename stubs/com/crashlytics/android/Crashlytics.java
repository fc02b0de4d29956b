package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the crash-report service, which is not rebuilt.
 */
public class Crashlytics {
}
