/*
 * Holds app-wide constants for the edition flags, build-stage codes, ad unit identifiers and the
 * billing public key. VERSION_TYPE is the only mutable field. setFree and setFull switch it at
 * runtime, and MainActivity reads it to decide whether billing is set up.
 */
package com.company.jaivra.filmtorrent;

public class Config {

    public final static int FREE_VERSION = 0x0000;
    public final static int FULL_VERSION = 0x0001;

    public final static String SHARED_PREFERENCES_VERSION = "version";

    public final static int SVILLUPPO_PROGRAMMAZIONE = 0x0000;
    public final static int SVILLUPPO_RELEASE = 0x0001;
    public final static int SVILLUPPO_AlPHA = 0x0002;
    public final static int SVILLUPPO_BETA = 0x0003;

    public static final String ID_ADS = "YOUR_ADMOB_APP_ID";

    public static final String ID_ADS_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";

    public static final String ID_ADS_VIDEO = "YOUR_ADMOB_VIDEO_UNIT_ID";

    public static final String ID_ADS_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    /**
     * Starts as the full edition until MainActivity.setVersion overwrites it from the stored
     * preference, and it is not final so setFree and setFull can change it.
     */
    public static int VERSION_TYPE = FULL_VERSION;

    public final static int SVILUPPO_TYPE = SVILLUPPO_RELEASE;

    public static void setFree() {
        Config.VERSION_TYPE = Config.FREE_VERSION;
    }

    public static void setFull() {
        Config.VERSION_TYPE = Config.FULL_VERSION;
    }

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
