/*
 * Checks that each paid-only feature follows the subscription rows in the billing database. These
 * features are the tab ad banners and call to action in Amphitrite, the purchase and cancel
 * preferences in SettingsActivity, and interstitial loads in DetailsActivity and MoseActivity.
 * Each test observes the unpaid state first. Then markPaid inserts an active row on a worker
 * thread and waits until the subscriptions LiveData of the repository is non-empty before the paid
 * state is checked. The repository comes from the application cast to Neptune.
 */
package venice.amphitrite.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import icpsm.stub.IcpsmServer;
import venice.amphitrite.Amphitrite;
import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.TabFragment;
import venice.amphitrite.activities.forecasts.DetailsActivity;
import venice.amphitrite.activities.forecasts.ForecastEventParcelable;
import venice.amphitrite.activities.forecasts.MoseActivity;
import venice.amphitrite.activities.forecasts.NavigationChannel;
import venice.amphitrite.activities.preferences.SettingsActivity;
import venice.amphitrite.data.disk.billing.DataRepository;
import venice.amphitrite.data.disk.billing.db.BillingDatabase;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataRepository repository;

    @Before
    public void setUp() {
        TestSupport.reset();
        repository = ((Neptune) app).getRepository();
    }

    @Test
    public void tabsBannersAndCallToActionShowUnpaidAndHideForSubscriber() throws Exception {
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            Amphitrite a = c.get();
            // Waits until all three tab fragments have views and the repository has delivered its
            // first subscription list, so the unpaid state is not checked before the data arrives.
            TestSupport.idleUntil(() -> adViews(a).size() == 3 && repository.getSubscriptions().getValue() != null);
            for (View ad : adViews(a)) assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.freemium_cta_layout).getVisibility());

            // After the insert, the call to action turning GONE shows the paid state has reached
            // the UI. The banners are then checked at once.
            markPaid("freemium_monthly");
            TestSupport.idleUntil(() -> a.findViewById(R.id.freemium_cta_layout).getVisibility() == View.GONE);
            for (View ad : adViews(a)) assertEquals(View.GONE, ad.getVisibility());
        }
    }

    @Test
    public void settingsOfferPurchaseUnpaidAndCancelToSubscriber() throws Exception {
        try (ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            // The first fragment of the settings screen is taken to be its preference fragment.
            PreferenceFragmentCompat settings =
                    (PreferenceFragmentCompat) c.get().getSupportFragmentManager().getFragments().get(0);
            Preference purchase = settings.findPreference("purchase");
            Preference cancel = settings.findPreference("cancel");
            // Purchase shows once the unpaid state is known, and cancel stays hidden until a
            // subscription exists.
            TestSupport.idleUntil(purchase::isVisible);
            assertFalse(cancel.isVisible());

            markPaid("freemium_yearly");
            TestSupport.idleUntil(cancel::isVisible);
            assertFalse(purchase.isVisible());
        }
    }

    @Test
    public void detailsAndMoseLoadAnInterstitialOnlyUnpaid() throws Exception {
        // Points the ICPSM requests of the app at an empty stub server. The finally block stops
        // the server and clears the property, so later tests see neither.
        IcpsmServer icpsm = new IcpsmServer(Map.of()).start();
        System.setProperty("icpsm.base.url", icpsm.baseUrl());
        try {
            // One interstitial load is expected for each of the two activities while unpaid, and
            // none once paid.
            assertEquals(2, interstitialsLoadedOpeningDetailsAndMose());
            markPaid("freemium_monthly");
            assertEquals(0, interstitialsLoadedOpeningDetailsAndMose());
        } finally {
            icpsm.stop();
            System.clearProperty("icpsm.base.url");
        }
    }

    private void markPaid(String sku) throws InterruptedException {
        // The insert runs on its own thread, and join waits for it, so the row is stored before
        // the repository is polled.
        Thread insert = new Thread(() -> BillingDatabase.getInstance(app).subscriptionStatusDao()
                .insertAll(List.of(BillingUtilitiesTest.active(sku))));
        insert.start();
        insert.join();
        // The test waits for a non-empty list, not just a non-null one, because the value already
        // held may be the empty list from before the insert.
        TestSupport.idleUntil(() -> repository.getSubscriptions().getValue() != null
                && !repository.getSubscriptions().getValue().isEmpty());
    }

    private long interstitialsLoadedOpeningDetailsAndMose() {
        ShadowLog.clear();
        // The forecast event travels as the "fep" extra. The controller closes once the
        // chart-loading layout is visible.
        Intent details = new Intent(app, DetailsActivity.class).putExtra("fep", forecastEvent());
        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, details).setup()) {
            TestSupport.idleUntil(() -> c.get().findViewById(R.id.loading_chart_layout).getVisibility() == View.VISIBLE);
        }
        // MoseActivity gets a one-item channel list under "ncp" and is set up and closed straight
        // away.
        ArrayList<NavigationChannel> channels = new ArrayList<>(List.of(
                new NavigationChannel(1, "", 0, "", 0, "LIDO", "Lido")));
        Robolectric.buildActivity(MoseActivity.class,
                new Intent(app, MoseActivity.class).putParcelableArrayListExtra("ncp", channels)).setup().close();
        // Counts the "Ads" log lines starting with InterstitialAd.loadAd written since the log was
        // cleared at the top.
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("InterstitialAd.loadAd")).count();
    }

    private static ForecastEventParcelable forecastEvent() {
        // Writes four ints, a six-entry string array and three six-entry int arrays for the
        // creator to read. setDataPosition(0) rewinds the parcel so reading starts at the first
        // int.
        Parcel p = Parcel.obtain();
        for (int n : new int[] {14, 1, 2025, 1}) p.writeInt(n);
        p.writeStringArray(new String[] {"massimo", null, null, null, null, null});
        for (int n : new int[] {95, 5, 10}) p.writeIntArray(new int[] {n, 0, 0, 0, 0, 0});
        p.setDataPosition(0);
        return ForecastEventParcelable.CREATOR.createFromParcel(p);
    }

    private static List<View> adViews(Amphitrite a) {
        // Only TabFragments that already have a view contribute, which is why the first test waits
        // for a count of three.
        List<View> ads = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TabFragment && f.getView() != null) ads.add(f.getView().findViewById(R.id.adView));
        return ads;
    }
}
