/*
 * Shows the two subscription plans, monthly and yearly, and starts a purchase when one is tapped.
 * The billing lifecycle object comes from the Neptune application and is attached to this
 * activity's lifecycle. It publishes a map from product id to SkuDetails. Each update is stored in
 * mSkusWithSkuDetails and, when not null, fills in the prices, enables the plan buttons, may show
 * a discount badge and wires the legal links. A plan tap looks up the tapped product in that map
 * and hands it to the billing flow.
 */
package venice.amphitrite.activities.billing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;
import java.util.Map;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.utils.Converter;

public class PurchaseActivity extends AppCompatActivity implements Constants {

    public static final String TAG = "FreemiumFragmentTag";

    /**
     * Obtained from the Neptune application in onCreate; this activity drops its reference in
     * onDestroy.
     */
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Latest map from product id to SkuDetails sent by the billing observer; null until the first
     * update arrives and again whenever an update carries null. The keys read here are
     * "freemium_monthly" and "freemium_yearly".
     */
    private Map<String, SkuDetails> mSkusWithSkuDetails;

    public static final int RC_1_MONTH_FREEMIUM = 3841;
    public static final int RC_12_MONTH_FREEMIUM = 3858;

    private RelativeLayout rlOneMonthSub;
    private RelativeLayout rlTwelveMonthsSub;
    ProgressBar pbOneMonthProgress;
    ProgressBar pbOneYearProgress;
    private TextView tvOneMonthPrice;
    private TextView tvOneYearPrice;
    private TextView tvInfoSubscriptions;
    TextView tvLaunchingOffer;
    RelativeLayout rlLaunchOfferContainer;

    /**
     * Click handler shared by both plan layouts; the tapped view's id picks the product id, which
     * must match a key of mSkusWithSkuDetails.
     */
    private View.OnClickListener onFreemiumPlanPurchaseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the activated state of both plan layouts as soon as either one is tapped;
            // nothing in this class calls setButtonsActive(true).
            setButtonsActive(false);
            String productId;

            switch (view.getId()) {
                case R.id.layout_one_month_sub:
                    productId = "freemium_monthly";
                    break;
                case R.id.layout_twelve_months_sub:
                    productId = "freemium_yearly";
                    break;
                default:
                    // Only the two plan layouts register this listener, so any other id means the
                    // listener was attached to the wrong view.
                    throw new IllegalStateException("Unexpected value in onFreemiumPlanPurchaseClick product selection: " + view.getId());
            }

            // The buttons stay disabled until the first non-null map arrives, but a later null
            // update can clear the map, so it is checked here; on null the user sees a toast and
            // Crashlytics gets a log line instead of the app crashing.
            if (mSkusWithSkuDetails != null) {
                billingClientLifecycle.launchBillingFlow(PurchaseActivity.this, mSkusWithSkuDetails.get(productId));
            } else {
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.billing_bad_purchase_signature_error), Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().log("mSkusWithSkuDetails is NULL in " + "onFreemiumPlanPurchaseClick method call");
            }
        }
    };

    /***** Initialization and lifecycle methods *****/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freemium_fragment);

        // Views must be looked up first, because setupPurchaseOptionsLayout styles rlOneMonthSub
        // and rlTwelveMonthsSub and would fail on null fields.
        setupPurchaseOptionsViews();
        setupPurchaseOptionsLayout();

        billingClientLifecycle = ((Neptune)getApplication()).getBillingClientLifecycle();
        // Adding it as an observer lets the billing object receive this activity's lifecycle
        // events.
        getLifecycle().addObserver(billingClientLifecycle);

        // The callback is registered with this activity as its owner; a null map is stored but
        // does not redraw anything, so the prices already shown stay on screen.
        billingClientLifecycle.skusWithSkuDetailsUpdateEvent.observe(this, skusWithSkuDetails -> {
            // Because the list of SKUs has changed, we need to generate a new set of
            // product detail view objects for our UI.
            this.mSkusWithSkuDetails = skusWithSkuDetails;
            if (skusWithSkuDetails != null) {
                setupPurchaseOptions();
            }
        });

        TextView tvManageSubscriptions = findViewById(R.id.tvManageSubscriptions);
        tvManageSubscriptions.setOnClickListener(view -> openSubscriptionManagementPage());
    }

    /**
     * Tries the Play Store app first by pinning the intent to its package; if that app is missing,
     * the ActivityNotFoundException branch opens the same address with no package restriction.
     */
    private void openSubscriptionManagementPage() {
        try {
            //Try to open the Subscription Management from within the Google Play Mobile app
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            //Open the Subscription Management in your Browser...
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and colour are applied again on every resume.
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingClientLifecycle = null;
    }

    /***** Util methods *****/
    protected void setupPurchaseOptions() {

        // Requires a non-null map that holds both product ids; the observer calls this only after
        // its null check, and a missing key would throw NullPointerException on the next lines.
        SkuDetails oneMonthSubDetails = mSkusWithSkuDetails.get("freemium_monthly");
        SkuDetails twelveMonthsSubDetails = mSkusWithSkuDetails.get("freemium_yearly");

        // getPriceAmountMicros is the price times one million, so 4990000 micros becomes 4.99
        // after the division below.
        final float priceO = Float.parseFloat(String.valueOf(oneMonthSubDetails.getPriceAmountMicros()));
        final float priceT = Float.parseFloat(String.valueOf(twelveMonthsSubDetails.getPriceAmountMicros()));
        // The currency text is whatever is left of the formatted monthly price once digits, dots
        // and commas are stripped, so "4,99 €" gives " €"; both prices reuse the monthly symbol.
        String currency =  oneMonthSubDetails.getPrice().replaceAll("[\\d.,]", "");

        final float priceOneMonth = priceO / 1000000;
        final float priceAnnual = priceT / 1000000;

        // %.2f formats with the default locale, so the decimal separator may come out as a comma.
        String priceOut1 = String.format("%.2f", priceOneMonth);
        String priceOut2 = String.format("%.2f", priceAnnual);

        tvOneMonthPrice.setText(priceOut1 + currency);
        tvOneYearPrice.setText(priceOut2 + currency);

        // hide progress bars after prices have been generated and assigned
        pbOneMonthProgress.setVisibility(View.GONE);
        pbOneYearProgress.setVisibility(View.GONE);

        // enable selection buttons
        rlOneMonthSub.setEnabled(true);
        rlTwelveMonthsSub.setEnabled(true);

        // Yearly price as a percentage of twelve monthly payments, with that total cut to whole
        // units: monthly 4.99 and yearly 39.99 give 3999 / 59 = 67.7, stored as 67.
        int similarAnnualPriceInc = (int) (100*priceAnnual / (int) (priceOneMonth * 12));
        // Rounds the percentage down to a multiple of five and takes the rest as the discount: 67
        // becomes 65, so offer is 35.
        int offer = (100-(((similarAnnualPriceInc / 5)) * 5));

        // The badge appears only for a discount of at least 15 percent; its container slides down
        // by 75 dp, converted to pixels.
        if (offer >= 15) {
            tvLaunchingOffer.setText(String.format(getString(R.string.billing_launch_offer), offer));
            rlLaunchOfferContainer.animate().translationYBy(Converter.dpToPx(getResources(), 75));
        }

        // The call-to-action string receives the monthly price, the app name, the yearly price and
        // then the app name twice more, in that order.
        tvInfoSubscriptions
                .setText(String.format(getString(R.string.billing_call_to_action_4), priceOut1 + currency,
                        getString(R.string.app_name), priceOut2 + currency,
                        getString(R.string.app_name), getString(R.string.app_name)));

        String termsOfServiceUrl;
        String privacyPolicyUrl;
        // An Italian device language selects the Italian terms and privacy pages; every other
        // language selects the English ones.
        if (Locale.getDefault().getLanguage().equals("it")) {
            termsOfServiceUrl = "https://legal.example/app/terms-it.html";
            privacyPolicyUrl = "https://legal.example/app/privacy-it.html";
        }
        else {
            termsOfServiceUrl = "https://legal.example/app/terms-en.html";
            privacyPolicyUrl = "https://legal.example/app/privacy-en.html";
        }
        // These listeners are set again on every non-null price update, and each one replaces the
        // previous listener.
        TextView tvT = findViewById(R.id.tvTerms);
        tvT.setOnClickListener(view -> {
            Uri webpage = Uri.parse(termsOfServiceUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        });
        TextView tvP = findViewById(R.id.tvPrivacy);
        tvP.setOnClickListener(view -> {
            Uri webpage = Uri.parse(privacyPolicyUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        });

    }

    /**
     * Changes the activated state, not the enabled state; the null check covers calls made before
     * setupPurchaseOptionsViews has run.
     */
    protected void setButtonsActive(boolean isActive) {
        if (rlOneMonthSub != null && rlTwelveMonthsSub != null) {
            rlOneMonthSub.setActivated(isActive);
            rlTwelveMonthsSub.setActivated(isActive);
        }
    }

    /**
     * Both plan layouts start disabled, so no purchase can begin before the prices load;
     * setupPurchaseOptions enables them.
     */
    private void setupPurchaseOptionsViews() {
        rlOneMonthSub = findViewById(R.id.layout_one_month_sub);
        rlOneMonthSub.setOnClickListener(onFreemiumPlanPurchaseClick);
        rlOneMonthSub.setEnabled(false);

        rlTwelveMonthsSub = findViewById(R.id.layout_twelve_months_sub);
        rlTwelveMonthsSub.setOnClickListener(onFreemiumPlanPurchaseClick);
        rlTwelveMonthsSub.setEnabled(false);

        tvOneMonthPrice = findViewById(R.id.tvOneMonthPrice);
        tvOneYearPrice = findViewById(R.id.tvOneYearPrice);

        pbOneMonthProgress = findViewById(R.id.pbOneMonthProgress);
        pbOneYearProgress = findViewById(R.id.pbOneYearProgress);
        tvLaunchingOffer = findViewById(R.id.tvLaunchingOffer);
        rlLaunchOfferContainer = findViewById(R.id.rlLaunchOfferContainer);
        tvInfoSubscriptions = findViewById(R.id.tvInfoSubscriptions);
    }

    /**
     * The monthly plan gets a transparent background with a 1 px outline, and the yearly plan gets
     * a filled primary-colour background; both use 14 px corners.
     */
    private void setupPurchaseOptionsLayout() {
        GradientDrawable bluebutton1 = new GradientDrawable();
        bluebutton1.setCornerRadius(14f);
        bluebutton1.setColor(getResources().getColor(R.color.transparent));
        bluebutton1.setStroke(1, getResources().getColor(R.color.stroke_blue));
        rlOneMonthSub.setBackground(bluebutton1);

        GradientDrawable bluebutton2 = new GradientDrawable();
        bluebutton2.setCornerRadius(14f);
        bluebutton2.setColor(getResources().getColor(R.color.colorPrimary));
        rlTwelveMonthsSub.setBackground(bluebutton2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.purchase, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        // Called from onResume; it assumes the theme provides a support action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setTitle(getString(R.string.billing_call_to_action_1));
    }

}
