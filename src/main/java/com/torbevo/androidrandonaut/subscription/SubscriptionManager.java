/*
 * Keeps the app-wide purchase state. A lazily created single instance holds flags for an active
 * monthly subscription and for a lifetime in-app purchase; other screens read these flags, and
 * InAppActivity also sets them after a purchase. initialize must be called first: it stores the
 * context and starts the billing connection. Once billing is ready, updateIAP turns ads on, asks
 * the store about both products, turns ads off for each one owned and broadcasts the result
 * locally under the SUBSCRIPTION_STATUS action.
 */
package com.torbevo.androidrandonaut.subscription;

import a.a.a.TheInstance;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbevo.androidrandonaut.cmm.MyApplication;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.RequestListener;

public class SubscriptionManager {
    /**
     * Both flags start false and stay false until the asynchronous store queries in updateIAP
     * answer, so reads made right after initialize see no purchase.
     */
    public boolean isSubscription = false;
    public boolean isLifeTime = false;
    public boolean isOneTimePurchaseSupported = false;
    public boolean isSubscriptionUpdateSupported = false;

    /**
     * Extra keys and the action name used in the local broadcasts; receivers must read the boolean
     * extras under these keys.
     */
    public static final String SUBSCRIPTION_STATUS_VALUE = "SUBSCRIPTION_STATUS_VALUE";
    public static final String LIFE_TIME_VALUE = "LIFE_TIME_VALUE";
    public static final String LIFE_TIME_STATUS = "LIFE_TIME_STATUS";
    public static final String SUBS_PURCHASE_STATUS = "SUBSCRIPTION_STATUS";

    private Context mContext;

    private static SubscriptionManager mInstance = null;

    /**
     * Built when the single instance is constructed, so MyApplication.application must already be
     * set before the first call to get().
     */
    private final Checkout mCheckout = Checkout.forApplication(MyApplication.application.getBilling());

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SubscriptionManager get() {
        if (mInstance == null) {
            mInstance = new SubscriptionManager();
        }
        return mInstance;
    }

    public static final String SUBS_ONE_MONTH_PID = "com.randonauting.adventure.subs.onemonth";
    public static final String SUBS_ONE_YEAR_PID = "com.randonauting.adventure.subs.oneyear";
    public static final String LIFE_TIME_PID = "com.randonauting.adventure.subs.lifetime1";

    public void initialize(Context context, String license) {

        mContext = context;
        mCheckout.start(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests, @Nonnull final String product,
                         boolean billingSupported) {
                super.onReady(requests, product, billingSupported);
                updateIAP(requests);
                // Both support flags are set only after updateIAP has sent its queries, and both
                // come from the single billingSupported value.
                isSubscriptionUpdateSupported = billingSupported;
                isOneTimePurchaseSupported = billingSupported;
            }
        });
    }

    private void updateIAP(BillingRequests requests) {

        // One intent is shared by both queries: each callback adds its own extra and sends it, so
        // whichever answer arrives second is broadcast with both extras.
        final Intent intent = new Intent(SubscriptionManager.SUBS_PURCHASE_STATUS);

        // Ads are switched on before the queries so that they stay on unless a callback finds an
        // owned product and switches them off.
        TheInstance.turnAdOn(mContext);

        requests.isPurchased(ProductTypes.SUBSCRIPTION,
                SubscriptionManager.SUBS_ONE_MONTH_PID, new RequestListener<Boolean>() {
                    @Override
                    public void onSuccess(@Nonnull Boolean result) {
                        if (result) {
                            isSubscription = true;
                            TheInstance.turnAdOff(mContext);
                        } else {
                            isSubscription = false;
                        }
                        intent.putExtra(SUBSCRIPTION_STATUS_VALUE, isSubscription);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    }

                    @Override
                    public void onError(int response, @Nonnull Exception e) {
                        // A failed query counts as not subscribed, and the broadcast still goes
                        // out so listeners are not left without an answer.
                        isSubscription = false;
                        intent.putExtra(SUBSCRIPTION_STATUS_VALUE, isSubscription);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


                    }
                });
        requests.isPurchased(ProductTypes.IN_APP,
                SubscriptionManager.LIFE_TIME_PID, new RequestListener<Boolean>() {
                    @Override
                    public void onSuccess(@Nonnull Boolean result) {
                        if (result) {
                            isLifeTime = true;
                            TheInstance.turnAdOff(mContext);
                        } else {
                            isLifeTime = false;
                        }
                        intent.putExtra(LIFE_TIME_VALUE, isLifeTime);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(int response, @Nonnull Exception e) {
                        isLifeTime = false;
                        intent.putExtra(LIFE_TIME_VALUE, isLifeTime);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
    }

    /**
     * True when either the lifetime product or the monthly subscription is owned.
     */
    public boolean isProVersion() {
        return isLifeTime || isSubscription;
    }
}
