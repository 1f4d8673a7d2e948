/*
 * Launches the Amphitrite activity under Robolectric and checks its start state: three tabs and
 * pages, the Places tab showing a status from a stored tide, a three-item drawer, a bound
 * subscription view model, and a freemium call-to-action that opens PurchaseActivity.
 */
package venice.amphitrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import venice.amphitrite.activities.billing.PurchaseActivity;
import venice.amphitrite.activities.places.PlacesFragment;
import venice.amphitrite.databinding.ActivityAmphitriteBinding;

@RunWith(RobolectricTestRunner.class)
public class AmphitriteTest {

    @Before
    public void setUp() {
        // Clears the app's singletons so that this test's new application builds its own databases
        // and repository.
        TestSupport.reset();
    }

    @Test
    public void startsWithTabsDrawerAndBoundAppBar() {
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            Amphitrite a = c.get();
            // Runs the work posted to the main looper during setup, such as LiveData updates,
            // before anything is checked.
            shadowOf(Looper.getMainLooper()).idle();

            TabLayout tabs = a.findViewById(R.id.tabs);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Forecasts", String.valueOf(tabs.getTabAt(0).getText()));
            assertEquals("Tiers", String.valueOf(tabs.getTabAt(2).getText()));
            ViewPager pager = a.findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getCount());

            // a tide that arrives after the start shows when the Places tab is selected
            a.getMyPreferences().edit().putString(Constants.LAST_TIDE, "110").commit();
            // The tide is stored with commit, which writes synchronously, before the switch; false
            // switches without animation, so idling once is enough.
            pager.setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View places = null;
            // Searches every fragment the manager holds; if no PlacesFragment is attached, places
            // stays null and the next line fails.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof PlacesFragment) places = f.getView();
            TextView status = places.findViewById(R.id.praticability_status);
            assertEquals("Normal", String.valueOf(status.getText()));

            NavigationView nav = a.findViewById(R.id.nav_view);
            assertEquals(3, nav.getMenu().size());
            assertNotNull(nav.getMenu().findItem(R.id.nav_about));

            // getBinding returns the binding attached to the drawer layout view, so a null model
            // here means the activity never set one.
            ActivityAmphitriteBinding binding = DataBindingUtil.getBinding(a.findViewById(R.id.drawer_layout));
            assertNotNull(binding.getSubscriptionViewModel());
            assertNotNull(a.getSupportActionBar());
            // unpaid: the call-to-action shows
            assertEquals(View.VISIBLE, a.findViewById(R.id.freemium_cta_layout).getVisibility());
            a.findViewById(R.id.freemium_cta_layout).performClick();
            // Robolectric records started intents instead of launching them, so the click is
            // checked through the next started activity.
            assertEquals(PurchaseActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
