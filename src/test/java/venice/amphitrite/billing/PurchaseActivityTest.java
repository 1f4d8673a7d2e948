/*
 * Drives PurchaseActivity under Robolectric. Fake store answers are posted to the SKU-details
 * event of the BillingClientLifecycle singleton, and the main looper is idled so the activity
 * receives them. The tests then read the price labels, the progress bars, the launch-offer banner
 * and the log line written when a plan is tapped. TestSupport.reset runs before each test so
 * earlier cases leave nothing behind.
 */
package venice.amphitrite.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.billing.BillingClientLifecycle;
import venice.amphitrite.activities.billing.PurchaseActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void storeAnswersShowPricesAndATapStartsTheFlowForThatPlan() throws Exception {
        try (ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup()) {
            PurchaseActivity a = c.get();
            // The store strings put the euro sign first, but the labels are expected with it last,
            // so the activity does not show the store text as given.
            answer("€39.99", 39_990_000);
            assertEquals("3.99€", text(a, R.id.tvOneMonthPrice));
            assertEquals("39.99€", text(a, R.id.tvOneYearPrice));
            assertEquals(View.GONE, a.findViewById(R.id.pbOneYearProgress).getVisibility());
            assertTrue(a.findViewById(R.id.layout_twelve_months_sub).isEnabled());

            // Each plan layout is paired with the SKU its click must launch. The log is cleared
            // before each click, so exactly one "sku" line is expected per plan.
            Map<Integer, String> plans = Map.of(R.id.layout_one_month_sub, "freemium_monthly",
                    R.id.layout_twelve_months_sub, "freemium_yearly");
            for (Map.Entry<Integer, String> plan : plans.entrySet()) {
                ShadowLog.clear();
                a.findViewById(plan.getKey()).performClick();
                assertEquals(List.of("launchBillingFlow: sku " + plan.getValue()), ShadowLog.getLogsForTag(
                        "BillingLifecycle").stream().map(l -> l.msg).filter(m -> m.contains("sku")).toList());
            }
            // Neither tap may raise a toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void launchOfferShowsFromAFifteenPercentYearlySaving() throws Exception {
        // Against a monthly price of 3.99, twelve months cost 47.88. At 39.99 the saving is about
        // 16.5%, and at 43.99 it is about 8.1%, so only the first price passes fifteen percent and
        // shows the banner with 15.
        for (long yearly : new long[] {39_990_000, 43_990_000}) {
            // yearly / 1e6 gives the 39.99 or 43.99 in the price string. The answer is posted
            // before the activity is built, so the activity finds the details already there when
            // it observes them.
            answer("€" + yearly / 1e6, yearly);
            try (ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup()) {
                // Advances the main looper by two seconds of fake time so delayed start-up work
                // has run before the banner is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                boolean offer = yearly == 39_990_000;
                assertEquals(offer ? c.get().getString(R.string.billing_launch_offer, 15) : "",
                        text(c.get(), R.id.tvLaunchingOffer));
                // A translationY of zero means the banner is in place. Without the offer it must
                // sit elsewhere.
                assertEquals(offer, c.get().findViewById(R.id.rlLaunchOfferContainer).getTranslationY() == 0f);
            }
        }
    }

    @Test
    public void withoutStoreAnswersPlansStayDisabledAndCloseFinishes() {
        try (ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup()) {
            PurchaseActivity a = c.get();
            // With no answer posted, idling leaves both plans disabled and both progress bars
            // visible.
            shadowOf(Looper.getMainLooper()).idle();
            for (int plan : new int[] {R.id.layout_one_month_sub, R.id.layout_twelve_months_sub})
                assertFalse(a.findViewById(plan).isEnabled());
            for (int bar : new int[] {R.id.pbOneMonthProgress, R.id.pbOneYearProgress})
                assertEquals(View.VISIBLE, a.findViewById(bar).getVisibility());

            // clickMenuItem returns true only when the item was handled, and the close action must
            // finish the activity.
            assertTrue(shadowOf(a).clickMenuItem(R.id.action_close));
            assertTrue(a.isFinishing());
        }
    }

    /**
     * postValue delivers on the main thread, so the looper must be idled before observers see the
     * map.
     */
    private static void answer(String yearly, long yearlyMicros) throws Exception {
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).skusWithSkuDetailsUpdateEvent
                .postValue(Map.of("freemium_monthly", sku("freemium_monthly", "€3.99", 3_990_000),
                        "freemium_yearly", sku("freemium_yearly", yearly, yearlyMicros)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds SkuDetails from the JSON the billing library parses: product id, type, display price,
     * price in micros and currency code.
     */
    private static SkuDetails sku(String id, String price, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"EUR\"}");
    }

    private static String text(PurchaseActivity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
