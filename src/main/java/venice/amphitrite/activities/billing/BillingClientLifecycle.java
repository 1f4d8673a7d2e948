/*
 * A single app-wide observer that holds one BillingClient at a time: an owner's create builds and
 * connects it, and its destroy ends it and drops the reference. Once setup succeeds, it asks the
 * store for the details of the two freemium skus and for the user's subscription purchases. The
 * async answers return to this same object through the listener interfaces and are posted to
 * LiveData; DataRepository observes the purchases. Store-side purchase updates trigger a fresh
 * purchases query instead of being published as they arrive. launchBillingFlow starts a purchase
 * with the current client.
 */
package venice.amphitrite.activities.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import venice.amphitrite.Constants;
import venice.amphitrite.utils.Logger;

/**
 * Keeps the connection to the store's billing service while its owner (the main or the purchase screen) lives:
 * connects on create, ends the connection on destroy. Publishes the details of the subscriptions on sale
 * and the purchases that the store reports.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener {

    private static final String TAG = "BillingLifecycle";

    /**
     * The only skus asked about; both are queried as SUBS products.
     */
    private static final List<String> LIST_OF_SKUS = Arrays.asList(Constants.SKU_FREEMIUM_1, Constants.SKU_FREEMIUM_12);

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * The purchases the store reports (all of the user's subscriptions).
     */
    private final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    /**
     * The details of the subscriptions on sale, by sku.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetailsUpdateEvent = new MutableLiveData<>();

    /**
     * The Application is kept instead of an activity, so the single instance does not hold on to a
     * destroyed screen.
     */
    private final Application app;
    /**
     * Null between an owner's destroy and the next create. Each method that touches it checks for
     * null first.
     */
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each building one. Only the first call's
     * app is used.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Exposed as read-only LiveData, so only this class posts values.
     */
    public LiveData<List<Purchase>> getPurchases() {
        return purchases;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Logger.printLog(Log.DEBUG, TAG, "ON_CREATE");
        // A client whose connection was ended cannot be reused: build a new one
        if (billingClient == null) {
            // The listener is this object, so store purchase updates arrive at onPurchasesUpdated.
            // enablePendingPurchases lets the client accept purchases that complete later;
            // DataRepository skips them until they are PURCHASED.
            billingClient = BillingClient.newBuilder(app)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // Skipped when the client is already connected, so a repeated create does not start a
        // second connection.
        if (!billingClient.isReady()) {
            Logger.printLog(Log.DEBUG, TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Logger.printLog(Log.DEBUG, TAG, "ON_DESTROY");
        if (billingClient != null) {
            Logger.printLog(Log.DEBUG, TAG, "BillingClient can only be used once -- closing connection");
            // An ended client cannot reconnect, so the reference is cleared and the next onCreate
            // builds a new one.
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Logger.printLog(Log.DEBUG, TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // The two queries are sent only after a successful setup. On any other code nothing more
        // happens here.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next owner's creation connects again
        Logger.printLog(Log.DEBUG, TAG, "onBillingServiceDisconnected");
    }

    /**
     * Asks the store for the details of the subscriptions on sale.
     */
    public void querySkuDetails() {
        // Without a connected client the request is dropped with a warning, and nothing is posted.
        if (billingClient == null || !billingClient.isReady()) {
            Logger.printLog(Log.WARN, TAG, "querySkuDetails: BillingClient is not ready");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(LIST_OF_SKUS)
                .build();
        // The answer arrives at onSkuDetailsResponse on this object.
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        // A failed response or a null list leaves the previously published map unchanged.
        if (responseCode != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
            Logger.printLog(Log.WARN, TAG, "onSkuDetailsResponse: " + responseCode + " " + billingResult.getDebugMessage());
            return;
        }
        // Keyed by sku, so a duplicate sku keeps the last entry. postValue is used because this
        // callback may run off the main thread.
        Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
        for (SkuDetails skuDetails : skuDetailsList) {
            newSkusDetailList.put(skuDetails.getSku(), skuDetails);
        }
        Logger.printLog(Log.INFO, TAG, "onSkuDetailsResponse: count " + newSkusDetailList.size());
        skusWithSkuDetailsUpdateEvent.postValue(newSkusDetailList);
    }

    /**
     * Asks the store for all of the user's subscriptions.
     */
    public void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            Logger.printLog(Log.WARN, TAG, "queryPurchases: BillingClient is not ready");
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this);
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchasesList) {
        int responseCode = billingResult.getResponseCode();
        // On failure the last published purchases stay as they were, so DataRepository does not
        // rewrite its table.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.printLog(Log.WARN, TAG, "onQueryPurchasesResponse: " + responseCode + " " + billingResult.getDebugMessage());
            return;
        }
        processPurchases(purchasesList);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
        int responseCode = billingResult.getResponseCode();
        Logger.printLog(Log.DEBUG, TAG, "onPurchasesUpdated: " + responseCode + " " + billingResult.getDebugMessage());
        // ITEM_ALREADY_OWNED is treated like OK, because the user holds the item either way. A
        // cancellation or an error triggers no query.
        if (responseCode == BillingClient.BillingResponseCode.OK
                || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The update holds only the new purchases: read them all again
            queryPurchases();
        }
    }

    private void processPurchases(List<Purchase> purchasesList) {
        Logger.printLog(Log.DEBUG, TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
        // Even an empty list is posted. DataRepository then clears its subscriptions table, since
        // it rebuilds the table from this list.
        purchases.postValue(purchasesList);
    }

    /**
     * Starts the store's purchase flow for the given subscription.
     *
     * @return the response code of the store, or BillingResponseCode.ERROR without details or connection
     */
    public int launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        // Returns ERROR without calling the store when the details or the current client are
        // missing, for example between an owner's destroy and the next create.
        if (skuDetails == null || billingClient == null) {
            Logger.printLog(Log.WARN, TAG, "launchBillingFlow: no sku details or no BillingClient");
            return BillingClient.BillingResponseCode.ERROR;
        }
        Logger.printLog(Log.INFO, TAG, "launchBillingFlow: sku " + skuDetails.getSku());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The returned code only tells whether the flow started. The purchase itself arrives later
        // through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        Logger.printLog(Log.DEBUG, TAG, "launchBillingFlow: " + responseCode + " " + billingResult.getDebugMessage());
        return responseCode;
    }

}
