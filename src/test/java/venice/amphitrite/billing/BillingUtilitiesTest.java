/*
 * Checks the subscription predicates isFreemium1 and isFreemium12 against SubscriptionStatus
 * records built by active, changing one field at a time to show which conditions turn an
 * entitlement off.
 */
package venice.amphitrite.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static venice.amphitrite.activities.billing.BillingUtilities.isFreemium1;
import static venice.amphitrite.activities.billing.BillingUtilities.isFreemium12;

import org.junit.Test;

import venice.amphitrite.data.disk.billing.SubscriptionStatus;

public class BillingUtilitiesTest {

    /**
     * Sets only the SKU and the active-entitlement flag. SubscriptionStateTest reuses it to insert
     * paid rows into the billing database.
     */
    static SubscriptionStatus active(String sku) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = sku;
        status.isEntitlementActive = true;
        return status;
    }

    @Test
    public void entitlementIsForItsSkuWhileActiveNotOnHoldAndNotExpired() {
        SubscriptionStatus monthly = active("freemium_monthly");
        SubscriptionStatus yearly = active("freemium_yearly");
        assertTrue(isFreemium1(monthly) && !isFreemium12(monthly));
        assertTrue(isFreemium12(yearly) && !isFreemium1(yearly));
        assertFalse(isFreemium1(null));

        // An expiry one minute ahead still counts as active, while one minute in the past does
        // not.
        yearly.activeUntilMillisec = System.currentTimeMillis() + 60_000;
        assertTrue(isFreemium12(yearly));
        yearly.activeUntilMillisec = System.currentTimeMillis() - 60_000;
        assertFalse("expired", isFreemium12(yearly));

        monthly.isAccountHold = true;
        assertFalse("account hold", isFreemium1(monthly));
        monthly.isAccountHold = false;
        monthly.isEntitlementActive = false;
        assertFalse("entitlement not active", isFreemium1(monthly));
    }
}
