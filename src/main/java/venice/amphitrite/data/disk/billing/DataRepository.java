/*
 * Keeps the subscription rows of the billing database in step with the purchases that
 * BillingClientLifecycle publishes. The single instance observes those purchases for the rest of
 * the process. For each list it builds one SubscriptionStatus per sku of each completed purchase,
 * then replaces the whole table inside a transaction on the disk executor. getSubscriptions
 * returns the table's own LiveData, which an empty observer keeps active, and a loading flag
 * tracks rewrites in flight.
 */
package venice.amphitrite.data.disk.billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import venice.amphitrite.AppExecutors;
import venice.amphitrite.activities.billing.BillingClientLifecycle;
import venice.amphitrite.data.disk.billing.db.BillingDatabase;
import venice.amphitrite.utils.Logger;

/**
 * The single source of the subscription state: the table {@code subscriptions}, rewritten from the purchases
 * that billing reports.
 */
public class DataRepository {

    private static final String TAG = "DataRepository";

    /**
     * volatile for the double-checked locking in getInstance. Arguments passed after the first
     * call are ignored.
     */
    private static volatile DataRepository INSTANCE;

    private final AppExecutors executors;
    private final BillingDatabase database;

    private final LiveData<List<SubscriptionStatus>> subscriptions;

    // Rewrites queued or running on the disk executor
    private final AtomicInteger pendingRewrites = new AtomicInteger();
    /**
     * Starts false and is set with postValue from both the caller's thread and the disk thread. It
     * reads true while pendingRewrites is above zero.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    private DataRepository(AppExecutors executors, BillingDatabase database,
                           BillingClientLifecycle billingClientLifecycle) {
        this.executors = executors;
        this.database = database;
        subscriptions = database.subscriptionStatusDao().getAll();

        // LiveData observers must be added on the main thread
        Runnable observe = () -> {
            // Screens read getSubscriptions().getValue() directly: keep the table's LiveData active and current
            subscriptions.observeForever(statuses -> { });
            // Neither observer is ever removed, so both last as long as the process.
            billingClientLifecycle.getPurchases().observeForever(this::updateSubscriptionsFromPurchases);
        };
        // When the instance is built off the main thread, the observers are added in a posted
        // task. LiveData still hands the latest purchases to the observer once it is added.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(observe);
        }
    }

    public static DataRepository getInstance(AppExecutors executors, BillingDatabase database,
                                             BillingClientLifecycle billingClientLifecycle) {
        if (INSTANCE == null) {
            synchronized (DataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataRepository(executors, database, billingClientLifecycle);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The rows of the table {@code subscriptions}.
     */
    public LiveData<List<SubscriptionStatus>> getSubscriptions() {
        return subscriptions;
    }

    /**
     * True while the table is being rewritten.
     */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Replaces the table's rows with one row per subscription of the given purchases.
     */
    private void updateSubscriptionsFromPurchases(List<Purchase> purchases) {
        // Null leaves the table untouched, whereas an empty list clears it.
        if (purchases == null) {
            return;
        }
        final List<SubscriptionStatus> statuses = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // A pending purchase gives no entitlement yet
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // A purchase that covers two skus gives two rows sharing its token and JSON. For
            // example, one monthly purchase gives one row with isEntitlementActive true and
            // willRenew taken from isAutoRenewing.
            for (String sku : purchase.getSkus()) {
                SubscriptionStatus status = new SubscriptionStatus();
                status.subscriptionStatusJson = purchase.getOriginalJson();
                status.isLocalPurchase = true;
                status.sku = sku;
                status.purchaseToken = purchase.getPurchaseToken();
                status.isEntitlementActive = true;
                status.willRenew = purchase.isAutoRenewing();
                statuses.add(status);
            }
        }

        // Counted before the task is queued, so loading turns true at once. With two rewrites
        // queued the count goes 1, 2, 1, 0, and loading turns false only at 0.
        loading.postValue(pendingRewrites.incrementAndGet() > 0);
        executors.diskIO.execute(() -> {
            try {
                // Delete and insert run in one transaction, so readers never see the cleared table
                // between the two steps.
                database.runInTransaction(() -> {
                    database.subscriptionStatusDao().deleteAll();
                    database.subscriptionStatusDao().insertAll(statuses);
                });
                Logger.printLog(Log.DEBUG, TAG, "Subscriptions rewritten: " + statuses.size());
            } finally {
                // In finally, so the count drops even when the transaction throws and loading
                // cannot stay true after a failure.
                loading.postValue(pendingRewrites.decrementAndGet() > 0);
            }
        });
    }

}
