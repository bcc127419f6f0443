/*
 * Paywall screen where the user picks one of two options and buys it through the Checkout library.
 * Tapping an option only highlights it and sets isChoosingLifetime; the buy button then starts
 * either the lifetime in-app purchase or the monthly subscription once billing is ready.
 * setupInapp starts the activity-bound Checkout and registers PurchaseListener as the purchase
 * flow. On success that listener updates the shared SubscriptionManager flags and broadcasts them,
 * and onActivityResult forwards store results back to Checkout. The back key is ignored, so the
 * close button, which shows an ad first, is the way out.
 */
package com.torbevo.androidrandonaut.ui.inapp;

import a.a.a.TheInstance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbevo.androidrandonaut.R;
import com.torbevo.androidrandonaut.cmm.MyApplication;
import com.torbevo.androidrandonaut.subscription.SubscriptionManager;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

public class InAppActivity extends AppCompatActivity {

    private TextView textLifetime;
    private TextView priceLifetime;
    private LinearLayout lifetime;
    private FrameLayout backgroundLifetime;
    private TextView text3Day;
    private TextView price3Day;
    private LinearLayout free3Day;
    private FrameLayout background3Day;

    private Handler handler = new Handler();

    /**
     * false selects the monthly subscription and true the lifetime product; onCreate starts with
     * false.
     */
    private boolean isChoosingLifetime = false;

    /**
     * Bound to this activity and created along with the field, so MyApplication.application must
     * be set before the activity is constructed; it is started in setupInapp and stopped in
     * onDestroy.
     */
    final ActivityCheckout mCheckout = Checkout.forActivity(this, MyApplication.application.getBilling());
    private Inventory mInventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        background3Day = findViewById(R.id.background3Day);
        backgroundLifetime = findViewById(R.id.backgroundLifetime);

        text3Day = findViewById(R.id.text3Day);
        price3Day = findViewById(R.id.price3Day);
        textLifetime = findViewById(R.id.textLifetime);
        priceLifetime = findViewById(R.id.priceLifetime);

        free3Day = findViewById(R.id.free3Day);
        lifetime = findViewById(R.id.lifetime);

        findViewById(R.id.close).setOnClickListener(v -> {
            TheInstance.showAd(InAppActivity.this);
            finish();
        });

        // Clears any pending delayed task, then makes the close button fully opaque after 2000 ms;
        // alpha does not affect clicks, so the listener set above already works before that.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> { findViewById(R.id.close).setAlpha(1.0f);
        }, 2000);

        free3Day.setOnClickListener(v -> {
            selectFree3Days();
        });

        lifetime.setOnClickListener(v -> {
            selectLifetime();
        });

        // Default selection, so the buy button always has a product chosen.
        selectFree3Days();

        findViewById(R.id.btBuy).setOnClickListener(v -> {
            // whenReady defers the request until the billing connection is up, and the result is
            // delivered to the purchase flow created in setupInapp; the non-lifetime choice buys
            // the monthly subscription ID.
            if (isChoosingLifetime) {
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests requests) {
                        requests.purchase(ProductTypes.IN_APP, InAppMNG.inAppIDLifetime, null, mCheckout.getPurchaseFlow());
                    }
                });

            } else {
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests requests) {
                        requests.purchase(ProductTypes.SUBSCRIPTION, InAppMNG.inAppIDMonthly, null, mCheckout.getPurchaseFlow());
                    }
                });
            }
        });

        findViewById(R.id.privacyPolicy).setOnClickListener(v -> {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://policies.example/privacy-policy.html"));
            startActivity(actionIntent);
        });
        findViewById(R.id.termOfUse).setOnClickListener(v -> {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://policies.example/terms-of-use.html"));
            startActivity(actionIntent);
        });

        setupInapp();

    }

    @Override
    protected void onResume() {
        TheInstance.loadAd(this);
        TheInstance.showAd(this);
        super.onResume();
    }

    /**
     * Returns both options to the inactive look; each select method calls it first, so only one
     * option is highlighted at a time.
     */
    private void resetAll() {
        background3Day.setBackgroundResource(R.drawable.bg_inapp_inactive);
        text3Day.setTextColor(getResources().getColor(R.color.white));

        backgroundLifetime.setBackgroundResource(R.drawable.bg_inapp_inactive);
        textLifetime.setTextColor(getResources().getColor(R.color.white));
    }

    private void selectLifetime() {
        resetAll();

        backgroundLifetime.setBackgroundResource(R.drawable.bg_inapp_active);
        textLifetime.setTextColor(getResources().getColor(R.color.black));
        isChoosingLifetime = true;
    }

    private void selectFree3Days() {
        resetAll();

        background3Day.setBackgroundResource(R.drawable.bg_inapp_active);
        text3Day.setTextColor(getResources().getColor(R.color.black));
        isChoosingLifetime = false;
    }

    /**
     * Milliseconds left in a 30-minute window (1,800,000 ms) that starts at the stored
     * Last_Generate_Time. For example, a saved 1,000,000 with now at 2,000,000 gives 800,000, and
     * a negative result means the window has passed. With nothing saved the start is 0, so the
     * result is far below zero.
     */
    public static long getTimeRemain(Context context) {
        SharedPreferences spref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        long endDate = spref.getLong("Last_Generate_Time", 0);
        long remain = endDate + (1000 * 60 * 30) - System.currentTimeMillis();
        return remain;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the store's result to Checkout so the purchase flow can finish and call
        // PurchaseListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty so the back key does nothing; leaving goes through the close button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Receives the outcome of purchases started by the buy button.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(final Purchase purchase) {
            // here you can process the loaded purchase
            new AlertDialog.Builder(InAppActivity.this)
                    .setMessage(R.string.purchase_completed)
                    .setTitle(R.string.congrats)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            InAppActivity.this.finish();
                        }
                    }).create().show();
            // The dialog is shown for every successful result, but the flags change only for the
            // PURCHASED state; any SKU other than the lifetime ID counts as the subscription.
            if (purchase.state == Purchase.State.PURCHASED) {
                if (purchase.sku.compareTo(InAppMNG.inAppIDLifetime)==0) {
                    SubscriptionManager.get().isLifeTime = true;
                } else {
                    SubscriptionManager.get().isSubscription = true;
                }

                //Update purchase status
                Intent intent = new Intent(SubscriptionManager.SUBS_PURCHASE_STATUS);
                // Both extras are sent, unlike the start-up queries, so receivers get the full
                // state in one broadcast.
                intent.putExtra(SubscriptionManager.SUBSCRIPTION_STATUS_VALUE, SubscriptionManager.get().isSubscription);
                intent.putExtra(SubscriptionManager.LIFE_TIME_VALUE, SubscriptionManager.get().isLifeTime);
                LocalBroadcastManager.getInstance(InAppActivity.this).sendBroadcast(intent);

            }
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {

            // A failure shows a message and keeps the screen open so the user can choose again.
            new AlertDialog.Builder(InAppActivity.this)
                    .setMessage(R.string.you_havnt_been_charge)
                    .setTitle(R.string.your_purchase_could_not_comp)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    }).create().show();
        }
    }

    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(@Nonnull Inventory.Products products) {
            // products has all requested products

        }
    }

    /**
     * Must run before any buy tap, because the buy handlers pass getPurchaseFlow, the flow created
     * here with PurchaseListener.
     */
    private void setupInapp() {
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());
    }

    @Override
    protected void onDestroy() {
        // Stops the activity-bound Checkout that setupInapp started.
        mCheckout.stop();
        super.onDestroy();
    }
}
