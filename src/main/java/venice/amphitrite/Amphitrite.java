/*
 * Main activity of the app. It binds its layout through data binding with a SubscriptionViewModel,
 * ties the app-wide billing connection to its own lifecycle, and wires up the toolbar, the
 * navigation drawer and a three-tab pager. Drawer items open the settings or notification screens
 * for a result. onActivityResult turns the returned "request" string into a sign-in, a sign-out,
 * the purchase screen or the store's subscription page. It also builds the alert dialogs for the
 * error keys, and it exposes two preference files: its private one and the default one.
 */
package venice.amphitrite;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;
import java.util.TimeZone;

import venice.amphitrite.activities.TabFragment;
import venice.amphitrite.activities.billing.BillingUtilities;
import venice.amphitrite.activities.billing.PurchaseActivity;
import venice.amphitrite.activities.forecasts.ForecastFragment;
import venice.amphitrite.activities.places.PlacesFragment;
import venice.amphitrite.activities.preferences.About;
import venice.amphitrite.activities.preferences.Notifications;
import venice.amphitrite.activities.preferences.SettingsActivity;
import venice.amphitrite.activities.tiers.TiersFragment;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.databinding.ActivityAmphitriteBinding;
import venice.amphitrite.ui.SubscriptionViewModel;

/**
 * The main screen: a toolbar, the navigation drawer and the three tabs
 * (forecasts, places, tiers).
 */
public class Amphitrite extends AppCompatActivity implements Constants,
        NavigationView.OnNavigationItemSelectedListener {

    // The time zone of the ICPSM forecasts and readings
    public static final TimeZone ICPSM_TIMEZONE = TimeZone.getTimeZone("Europe/Rome");

    /**
     * These request codes are passed to startActivityForResult. onActivityResult does not check
     * them and acts only on the returned request extra.
     */
    private static final int SETTINGS_REQUEST = 1;
    private static final int NOTIFICATIONS_REQUEST = 2;

    /**
     * Set in onCreate. The drawer handlers read its drawerLayout, so they rely on onCreate having
     * run.
     */
    private ActivityAmphitriteBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Right after this, REFRESHED_AT_STARTUP is reset with commit(), before the tabs further
        // down are created. When savedInstanceState is non-null, as after a rotation, the stored
        // value is left as it was, so the refresh is not repeated.
        super.onCreate(savedInstanceState);

        // The start-up refresh of the forecasts runs once per start
        if (savedInstanceState == null)
            getMyPreferences().edit().putBoolean(REFRESHED_AT_STARTUP, false).commit();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_amphitrite);
        // The view model comes from this activity's ViewModelProvider, so it survives recreation.
        // setLifecycleOwner lets the layout's LiveData bindings update while the activity is
        // active.
        binding.setSubscriptionViewModel(new ViewModelProvider(this).get(SubscriptionViewModel.class));
        binding.setLifecycleOwner(this);

        // Registers the app-wide BillingClientLifecycle as an observer. Its onCreate connects to
        // billing now, and its onDestroy ends the connection when this activity is destroyed. The
        // cast requires the application class to be Neptune.
        getLifecycle().addObserver(((Neptune) getApplication()).getBillingClientLifecycle());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle puts the drawer icon in the toolbar. It must be added as a drawer listener,
        // and syncState() called, so that the icon follows the drawer's open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        binding.navView.setNavigationItemSelectedListener(this);

        // The freemium call-to-action opens the purchase screen.
        findViewById(R.id.freemium_cta_layout).setOnClickListener(
                view -> startActivity(new Intent(this, PurchaseActivity.class)));

        ViewPager pager = findViewById(R.id.pager);
        // A limit of 2 keeps both other tabs alive beside the current one, so all three fragments
        // stay created while switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new SectionsPagerAdapter());
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabs.setupWithViewPager(pager);
    }

    // The app's own preferences
    public SharedPreferences getMyPreferences() {
        // A private file named by AMPHITRITE_ACTIVITY. It holds state such as REFRESHED_AT_STARTUP
        // and lastUpdate.
        return getSharedPreferences(AMPHITRITE_ACTIVITY, MODE_PRIVATE);
    }

    // The preferences the user sets in the settings
    public SharedPreferences getUserPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Settings and notifications come back through onActivityResult, while About shows itself
        // in place. The drawer closes for any item, and returning true marks the item as handled.
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS_REQUEST);
        } else if (id == R.id.nav_notifications) {
            startActivityForResult(new Intent(this, Notifications.class), NOTIFICATIONS_REQUEST);
        } else if (id == R.id.nav_about) {
            new About(this).showAbout();
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is shut does it leave the
        // activity.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    // Acts on the request that the settings or the notification preferences return
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the screen ended with RESULT_OK and set a non-null request extra. A
        // request string that matches no case is ignored.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("request") == null) return;

        switch (data.getStringExtra("request")) {
            case "LOGIN":
                FirebaseAuth.getInstance().signInAnonymously();
                break;
            case "LOGOUT":
                FirebaseAuth.getInstance().signOut();
                break;
            case "BILLING_PURCHASE":
                startActivity(new Intent(this, PurchaseActivity.class));
                break;
            case "BILLING_CANCEL":
                // Defaults to the monthly sku. If the cached rows hold an active monthly or yearly
                // entitlement, the last such row's sku is used; for example, an active yearly row
                // makes the link open the yearly subscription. getValue() is null before the
                // table's LiveData has loaded, which leaves the default.
                String sku = SKU_FREEMIUM_1;
                List<SubscriptionStatus> statuses = ((Neptune) getApplication()).getRepository().getSubscriptions().getValue();
                if (statuses != null) {
                    for (SubscriptionStatus status : statuses) {
                        if (BillingUtilities.isFreemium1(status) || BillingUtilities.isFreemium12(status))
                            sku = status.sku;
                    }
                }
                // Fills the sku and this app's package name into the store's subscription link,
                // then opens it with ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, sku, getPackageName()))));
                break;
        }
    }

    // The download errors that TidesRetriever shows
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each known error key maps to a title string and a message string. Any other id falls
        // through to the superclass, which returns null.
        int title, message;
        switch (id) {
            case IO_ERROR_DIALOG_KEY:
                title = R.string.alert_dialog_io_error_title;
                message = R.string.alert_dialog_io_error_message;
                break;
            case PARSING_ERROR_DIALOG_KEY:
                title = R.string.alert_dialog_parsing_error_title;
                message = R.string.alert_dialog_parsing_error_message;
                break;
            case CURRENT_TIDE_NOT_AVAILABLE_ERROR_DIALOG_KEY:
                title = R.string.alert_dialog_no_tide_available_error_title;
                message = R.string.alert_dialog_no_tide_available_error_message;
                break;
            case TIMEOUT_ERROR_DIALOG_KEY:
                title = R.string.alert_dialog_timeout_error_title;
                message = R.string.alert_dialog_timeout_error_message;
                break;
            case IO_CRITICAL_ERROR_DIALOG_KEY:
                title = R.string.alert_dialog_io_critical_error_title;
                message = R.string.alert_dialog_io_critical_error_message;
                break;
            default:
                return super.onCreateDialog(id);
        }
        // A plain alert whose OK button only dismisses it, since its listener is null.
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .create();
    }

    // The three tabs: forecasts, places and tiers
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT puts only the visible tab in the RESUMED state;
         * the others stop at STARTED.
         */
        SectionsPagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 1 gives places, 2 gives tiers, and 0 or any other value gives forecasts.
            // Each fragment gets a 1-based section number; for example, position 2 stores
            // ARG_SECTION_NUMBER 3.
            TabFragment fragment;
            if (position == 1) fragment = new PlacesFragment();
            else if (position == 2) fragment = new TiersFragment();
            else fragment = new ForecastFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three branches of getItem and the entries read from tab_titles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tab_titles by position, so the array needs at least three entries.
            return getResources().getStringArray(R.array.tab_titles)[position];
        }
    }
}
