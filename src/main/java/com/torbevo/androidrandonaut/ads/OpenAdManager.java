/*
 * Loads and shows an app-open ad when the app's process comes to the foreground, unless the user
 * has the pro subscription. ProcessLifecycleOwner calls onCreate once to start the first load, and
 * calls onStart on each return to the foreground to try a show. Activity callbacks keep
 * currentActivity pointing at the screen the ad is shown over. A load keeps one ad in appOpenAd, a
 * show records its time in preferences, and dismissal clears the ad and loads the next, so shows
 * are spaced by the delay stored in preferences.
 */
package com.torbevo.androidrandonaut.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torbevo.androidrandonaut.cmm.MyApplication;
import com.torbevo.androidrandonaut.cmm.RAConstants;
import com.torbevo.androidrandonaut.subscription.SubscriptionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.util.DateTimeUtils;
import com.google.firebase.util.PrefsUtils;

public class OpenAdManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver{
    /**
     * Holds the last loaded ad. It is null until a load succeeds, and null again after the ad is
     * dismissed.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private MyApplication myApplication;
    private Activity currentActivity;

    /**
     * Set when the ad goes full screen and cleared on dismissal, so an onStart that arrives during
     * a show does nothing.
     */
    private boolean isShowingAd = false;
    private static OpenAdManager mInstance;

    /**
     * Creates the instance on the first call and returns it afterwards. The app argument is
     * ignored once an instance exists.
     */
    public static OpenAdManager get(MyApplication app){
        if(mInstance == null){
            mInstance = new OpenAdManager(app);
        }
        return mInstance;
    }

    public OpenAdManager(MyApplication app){
        this.myApplication = app;

        // Activity callbacks track the foreground activity, and the process observer drives load
        // and show.
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && checkDelayTime();
    }

    public boolean isProVersion(){
        return SubscriptionManager.get().isProVersion();
    }

    /**
     * Allows a show once the time since the last show reaches the delay. With a delay of 3600000
     * and a last show at 1000, a show at 3601000 gives 3600000 >= 3600000, which is true. If no
     * delay is stored, the Integer.MIN_VALUE default lets the check pass for any ordinary stored
     * show time.
     */
    public boolean checkDelayTime(){
        long showedTime = PrefsUtils.getLong(RAConstants.PREF_OPEN_AD_SHOWED_TIME);
        long curTime = DateTimeUtils.getCurrentTimeMillis();
        long delayTime = PrefsUtils.getLong(RAConstants.PREF_OPEN_AD_DELAY_TIME, Integer.MIN_VALUE);
        return (curTime - showedTime) >= delayTime;
    }

    public void load(){
        if(isProVersion())
            return;
        // Skips loading while a loaded ad can still be shown. An ad held back by the delay is
        // replaced by a fresh load.
        if(isAdAvailable()){
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                // A failed load leaves appOpenAd as it was.
                appOpenAd = ad;
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError);
            }
        };

        // MyApplication copies this unit ID into preferences from remote config.
        String adId = PrefsUtils.getString(RAConstants.PREF_OPEN_AD_UNIT_ID);

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(myApplication, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Does nothing for pro users, while an ad is on screen, when no ad is loaded, or when the
     * delay has not passed.
     */
    public void show(){
        if(isProVersion())
            return;
        if(isShowingAd){
            return;
        }
        if(!isAdAvailable()){
            return;
        }

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
                // Storing the show time here starts the delay window that checkDelayTime reads.
                PrefsUtils.putLong(RAConstants.PREF_OPEN_AD_SHOWED_TIME, DateTimeUtils.getCurrentTimeMillis());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;

                // Clearing appOpenAd first lets load pass its isAdAvailable check and fetch the
                // next ad.
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }
        };
        // Uses the activity that was last started or resumed. That field is null after that
        // activity is destroyed.
        appOpenAd.show(currentActivity, fullScreenContentCallback);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Dispatched once for the process, so the first ad load starts with the app.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        this.load();
    }

    /**
     * Runs each time the app moves to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.show();
    }
}
