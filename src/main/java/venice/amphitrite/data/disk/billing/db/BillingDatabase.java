/*
 * Keeps one Room database per process that holds the subscriptions table. It is built on the first
 * request from the application context and shared after that, and its DAO is how callers read and
 * write SubscriptionStatus rows.
 */
package venice.amphitrite.data.disk.billing.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import venice.amphitrite.data.disk.billing.SubscriptionStatus;

@Database(entities = {SubscriptionStatus.class}, version = 1, exportSchema = false)
public abstract class BillingDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "billing_data";

    // It is volatile so that a thread that skips the lock still sees a fully built instance.
    private static volatile BillingDatabase INSTANCE;

    public static BillingDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BillingDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            BillingDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract SubscriptionStatusDao subscriptionStatusDao();

}
