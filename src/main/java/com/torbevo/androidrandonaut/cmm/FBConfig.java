package com.torbevo.androidrandonaut.cmm;

/**
 * Remote config keys whose values MyApplication copies into preferences for the app-open ad.
 */
public class FBConfig {
    public static final String OPEN_AD_UNIT_ID = "open_ad_unit_id";
    public static final String OPEN_AD_DELAY_TIME = "open_ad_delay_time";
}
