/*
 * Maps a product ID to the matching purchase flag in SubscriptionManager. The two IDs equal that
 * class's monthly and lifetime IDs, and any other ID, such as the yearly one, returns false.
 */
package com.torbevo.androidrandonaut.ui.inapp;

import com.torbevo.androidrandonaut.subscription.SubscriptionManager;

public class InAppMNG {
    public final static String inAppIDMonthly = "com.randonauting.adventure.subs.onemonth";
    public final static String inAppIDLifetime = "com.randonauting.adventure.subs.lifetime1";

    public static boolean didPurchased(String productID) {
        if (productID.compareTo(inAppIDMonthly) == 0) {
            return SubscriptionManager.get().isSubscription;
        } else if (productID.compareTo(inAppIDLifetime) == 0) {
            return SubscriptionManager.get().isLifeTime;
        } else {
            return false;
        }
    }
}
