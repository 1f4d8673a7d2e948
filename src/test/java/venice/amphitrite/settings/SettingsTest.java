/*
 * Tests the settings screen and the drawer actions of Amphitrite. choose opens settings from the
 * drawer and checks that the alternative entry is not listed. It then clicks the wanted entry and
 * passes the finished screen's result back to Amphitrite, which acts on its "request" extra:
 * signing in or out, starting a purchase, or opening the store. Clicks work on the RecyclerView of
 * the PreferenceFragmentCompat, which must be laid out before a row can be clicked. Other tests
 * cover the privacy, EULA and disclaimer entries, the about dialog, and CurrentTide's simulated
 * reading.
 */
package venice.amphitrite.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup.PreferencePositionCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collections;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.billing.PurchaseActivity;
import venice.amphitrite.activities.preferences.SettingsActivity;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.data.disk.billing.db.BillingDatabase;
import venice.amphitrite.data.network.icpsm.tides.CurrentTide;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Amphitrite amphitrite;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A fresh main activity for every test, built after the shared state is reset.
        amphitrite = Robolectric.buildActivity(Amphitrite.class).setup().get();
    }

    /** Opens the settings from the drawer, clicks key (hidden not shown), gives the result to Amphitrite. */
    private String choose(String key, String hidden) {
        // getPreferenceAdapterPosition returns -1 for a key that is not in the list. The return
        // value is the request extra, so callers can check which action was asked for.
        drawer(R.id.nav_settings);
        Intent started = shadowOf(amphitrite).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals(-1, position(settings, hidden));
        click(settings, key);
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        // Amphitrite acts on this result; in the purchase test, the next activity it starts is
        // PurchaseActivity.
        shadowOf(amphitrite).receiveResult(started, shadowOf(settings).getResultCode(), result);
        return result.getStringExtra("request");
    }

    private void drawer(int item) {
        NavigationView nav = amphitrite.findViewById(R.id.nav_view);
        amphitrite.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    private static RecyclerView list(SettingsActivity settings) {
        // The settings activity hosts its preference fragment as its first fragment.
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).getListView();
    }

    private static int position(SettingsActivity settings, String key) {
        return ((PreferencePositionCallback) list(settings).getAdapter()).getPreferenceAdapterPosition(key);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. So the list
     * scrolls to the row, then measures and lays itself out at its current size before the click.
     */
    private static void click(SettingsActivity settings, String key) {
        RecyclerView list = list(settings);
        int position = position(settings, key);
        assertTrue(key + " not shown", position >= 0);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAndLogoutAreShownByStateAndActedOn() {
        // Logged out, only login is listed, and choosing it signs a user in. Then only logout is
        // listed, and choosing it signs the user out.
        assertEquals("LOGIN", choose("login", "logout"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("LOGOUT", choose("logout", "login"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void purchaseWhenUnpaidAndCancelWhenSubscribed() throws Exception {
        assertEquals("BILLING_PURCHASE", choose("purchase", "cancel"));
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(amphitrite).getNextStartedActivity().getComponent().getClassName());

        SubscriptionStatus yearly = new SubscriptionStatus();
        yearly.sku = "freemium_yearly";
        yearly.isEntitlementActive = true;
        // The active yearly subscription is inserted on a separate thread, and the test joins that
        // thread before going on.
        Thread insert = new Thread(() -> BillingDatabase.getInstance(amphitrite).subscriptionStatusDao()
                .insertAll(Collections.singletonList(yearly)));
        insert.start();
        insert.join();
        // Waits until the repository's subscription list is no longer empty; only then does the
        // settings screen list cancel instead of purchase.
        TestSupport.idleUntil(() -> !((Neptune) amphitrite.getApplication()).getRepository()
                .getSubscriptions().getValue().isEmpty());

        assertEquals("BILLING_CANCEL", choose("cancel", "purchase"));
        Intent store = shadowOf(amphitrite).getNextStartedActivity();
        // The store Intent carries the subscription's sku and the app's package as query
        // parameters.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=freemium_yearly&package="
                + amphitrite.getPackageName(), store.getDataString());
    }

    @Test
    public void privacyOpensThePolicyAndEulaAndDisclaimerShowTheirTexts() throws Exception {
        // Built without an Intent; these entries act within the settings screen and do not finish
        // it with a result.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "privacy_policy");
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy-site.example/privacy-en.html", view.getDataString());

        for (String[] entry : new String[][] {{"eula", "EULA"}, {"disclaimer", "Disclaimer"}}) {
            click(settings, entry[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            try (InputStream in = settings.getAssets().open(entry[1])) {
                // Both sides are trimmed, so leading or trailing whitespace in the asset file does
                // not make the comparison fail.
                assertEquals(new String(in.readAllBytes(), "UTF-8").trim(),
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
            }
            dialog.dismiss();
        }
    }

    @Test
    public void aboutShowsNameVersionAndMailLinkedOnlyWithAMailApp() {
        drawer(R.id.nav_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Amphitrite 0.16.11", ((TextView) about.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.contact_mail_unlinked).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.contact_mail_linked).getVisibility());

        shadowOf(amphitrite.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), new ResolveInfo());
        drawer(R.id.nav_about);
        about = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, about.findViewById(R.id.contact_mail_linked).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.contact_mail_unlinked).getVisibility());
    }

    @Test
    public void simulatedTideReplacesTheLastReadingWhenOn() {
        // Stored as the string "95" and read back by getLast as the int 95.
        amphitrite.getMyPreferences().edit().putString("lastTide", "95").commit();
        assertEquals(95, new CurrentTide(amphitrite).getLast());

        // With the simulated tide mode on, the chosen type replaces the last reading: "80" gives
        // 80.
        amphitrite.getUserPreferences().edit().putBoolean("tide_mode_checkbox_preference", true)
                .putString("tide_type_preference", "80").commit();
        assertEquals(80, new CurrentTide(amphitrite).getLast());

        // The type "255" yields a random reading, checked only to lie between 0 and 199.
        amphitrite.getUserPreferences().edit().putString("tide_type_preference", "255").commit();
        int random = new CurrentTide(amphitrite).getLast();
        assertTrue(random >= 0 && random < 200);
    }
}
