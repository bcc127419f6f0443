package com.torbevo.androidrandonaut.cmm;

/**
 * Preference keys for the app-open ad. OpenAdManager writes the last show time, and MyApplication
 * copies the unit ID and delay from remote config.
 */
public class RAConstants {
    public static final String PREF_OPEN_AD_SHOWED_TIME = "PREF_OPEN_AD_SHOWED_TIME";
    public static final String PREF_OPEN_AD_UNIT_ID = "PREF_OPEN_AD_UNIT_ID";
    public static final String PREF_OPEN_AD_DELAY_TIME = "PREF_OPEN_AD_DELAY_TIME";
}
