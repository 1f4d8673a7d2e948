package venice.amphitrite.data.disk.billing;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One subscription known to the app: a row of the local table {@code subscriptions}.
 */
@Entity(tableName = "subscriptions")
public class SubscriptionStatus {

    // Local fields
    @PrimaryKey(autoGenerate = true)
    public int primaryKey = 0;
    public String subscriptionStatusJson;
    public boolean subAlreadyOwned;
    public boolean isLocalPurchase;

    // Subscription fields
    public String sku;
    public String purchaseToken;
    public boolean isEntitlementActive;
    public boolean willRenew;
    public Long activeUntilMillisec; // null when the end of the period is not known
    public boolean isFreeTrial;
    public boolean isGracePeriod;
    public boolean isAccountHold;

}
