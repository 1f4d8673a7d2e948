/*
 * Declares an empty class with no fields or methods.
 */
package venice.amphitrite.activities.billing.utils;

public class SubscriptionUtilities {
}
