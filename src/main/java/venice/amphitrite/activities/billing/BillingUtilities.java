package venice.amphitrite.activities.billing;

import venice.amphitrite.Constants;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;

public class BillingUtilities {

    /**
     * Whether the status gives the monthly freemium subscription now.
     */
    public static boolean isFreemium1(SubscriptionStatus subscription) {
        return isActive(subscription, Constants.SKU_FREEMIUM_1);
    }

    /**
     * Whether the status gives the yearly freemium subscription now.
     */
    public static boolean isFreemium12(SubscriptionStatus subscription) {
        return isActive(subscription, Constants.SKU_FREEMIUM_12);
    }

    // An entitlement for the sku that is active, not on account hold and not past its end (when that is known)
    private static boolean isActive(SubscriptionStatus subscription, String sku) {
        return subscription != null
                && sku.equals(subscription.sku)
                && subscription.isEntitlementActive
                && !subscription.isAccountHold
                && (subscription.activeUntilMillisec == null
                        || subscription.activeUntilMillisec > System.currentTimeMillis());
    }

}
