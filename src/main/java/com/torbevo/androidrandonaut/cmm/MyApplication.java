/*
 * Sets up app-wide services at startup: preferences, the subscription manager, remote config, the
 * ad managers and the app-open ad manager. Remote config is fetched with a one-hour minimum
 * interval. When the fetch completes, the ad delay and unit ID are copied into preferences, where
 * OpenAdManager reads them, and another ad load starts. The static application field and
 * getBilling give other code access to this instance and its billing object.
 */
package com.torbevo.androidrandonaut.cmm;

import a.a.a.TheInstance;

import android.app.Application;

import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.ads.AdMobManager;
import com.torbevo.androidrandonaut.ads.OpenAdManager;
import com.torbevo.androidrandonaut.subscription.SubscriptionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.util.PrefsUtils;

import org.solovyev.android.checkout.Billing;

public class MyApplication extends Application {
    public static MyApplication application;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Billing is configured with the key that getPublicKey returns.
     */
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm14ydObSjgZn8C4OUxAKMrvVnKqDUCxx75hocuPRN5YIwRo2QfwEFyOkT4GXMV0UVxC+1wqrGHih2y4TwbG40PWQnoR+zIFPicL8XwU83CB/SltF0l3qnqSq9yCu4yMvS6PN/6hrnVkI5ZYchw+1rw2z9YYN9eE2XpQv0qsVEAO+inn3/X7zUwyK/zcoh4Cwbi8e4nhZN1oAiSNJyNVjZf4qPCJclR8xcty8Ov39yGQWLO7SA8+3gcjFypozMvJnLqvoX+c3pHFefroWXc81dVv7Txj15naXNljvNjrtwGPrdMJWgP2QIWzoGJye65ASbuFZ5nCRiNXcDSPuJOLXeQIDAQAB";
        }
    });

    public Billing getBilling() {
        return mBilling;
    }

    private OpenAdManager openAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // Must run before anything that reads or writes preferences, including SubscriptionManager
        // and the remote config listener.
        PrefsUtils.initPrefsIfNeed(this);

        SubscriptionManager.get().initialize(getApplicationContext(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm14ydObSjgZn8C4OUxAKMrvVnKqDUCxx75hocuPRN5YIwRo2QfwEFyOkT4GXMV0UVxC+1wqrGHih2y4TwbG40PWQnoR+zIFPicL8XwU83CB/SltF0l3qnqSq9yCu4yMvS6PN/6hrnVkI5ZYchw+1rw2z9YYN9eE2XpQv0qsVEAO+inn3/X7zUwyK/zcoh4Cwbi8e4nhZN1oAiSNJyNVjZf4qPCJclR8xcty8Ov39yGQWLO7SA8+3gcjFypozMvJnLqvoX+c3pHFefroWXc81dVv7Txj15naXNljvNjrtwGPrdMJWgP2QIWzoGJye65ASbuFZ5nCRiNXcDSPuJOLXeQIDAQAB");


        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Values from this XML resource apply until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        PrefsUtils.putLong(RAConstants.PREF_OPEN_AD_DELAY_TIME, mFirebaseRemoteConfig.getLong(FBConfig.OPEN_AD_DELAY_TIME));
                        PrefsUtils.putString(RAConstants.PREF_OPEN_AD_UNIT_ID, mFirebaseRemoteConfig.getString(FBConfig.OPEN_AD_UNIT_ID));
                        openAdManager.load();
                    }
                });

        TheInstance.initialize(this, TheTracker.class, REVTheDecoder.class);
        AdMobManager.get().initialize(this);

        // Built last. Its constructor triggers the first load() right away, so that load can run
        // before the listener above has stored the unit ID and delay; the listener loads again.
        openAdManager = new OpenAdManager(this);
    }

}
