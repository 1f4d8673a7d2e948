package venice.amphitrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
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
import venice.amphitrite.databinding.ActivityAmphitriteBinding;

@RunWith(RobolectricTestRunner.class)
public class AmphitriteTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startsWithTabsDrawerAndBoundAppBar() {
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            Amphitrite a = c.get();
            shadowOf(Looper.getMainLooper()).idle();

            TabLayout tabs = a.findViewById(R.id.tabs);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Forecasts", String.valueOf(tabs.getTabAt(0).getText()));
            assertEquals("Tiers", String.valueOf(tabs.getTabAt(2).getText()));
            ViewPager pager = a.findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getCount());

            NavigationView nav = a.findViewById(R.id.nav_view);
            assertEquals(3, nav.getMenu().size());
            assertNotNull(nav.getMenu().findItem(R.id.nav_about));

            ActivityAmphitriteBinding binding = DataBindingUtil.getBinding(a.findViewById(R.id.drawer_layout));
            assertNotNull(binding.getSubscriptionViewModel());
            assertNotNull(a.getSupportActionBar());
            // unpaid: the call-to-action shows
            assertEquals(View.VISIBLE, a.findViewById(R.id.freemium_cta_layout).getVisibility());
            a.findViewById(R.id.freemium_cta_layout).performClick();
            assertEquals(PurchaseActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
