package venice.amphitrite.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.BindingAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import venice.amphitrite.R;
import venice.amphitrite.activities.billing.BillingUtilities;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;

/**
 * Binding adapters that show the subscription state in the layouts.
 */
public class SubscriptionBindingAdapter {

    /**
     * Shows the freemium call-to-action of the app bar unless the user is subscribed.
     */
    @BindingAdapter("updateFreemiumView")
    public static void updateFreemiumView(AppBarLayout appBar, List<SubscriptionStatus> subscriptions) {
        View freemiumCta = appBar.findViewById(R.id.freemium_cta_layout);
        if (freemiumCta != null) {
            freemiumCta.setVisibility(isSubscribed(subscriptions) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the progress bar while loading.
     */
    @BindingAdapter("loadingProgressBar")
    public static void loadingProgressBar(ProgressBar progressBar, boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the ad banners inside the view for subscribers, shows them otherwise.
     */
    @BindingAdapter("updateAdViews")
    public static void updateAdViews(View view, List<SubscriptionStatus> subscriptions) {
        setAdViewsVisibility(view, isSubscribed(subscriptions) ? View.GONE : View.VISIBLE);
    }

    private static void setAdViewsVisibility(View view, int visibility) {
        if (view instanceof AdView) {
            view.setVisibility(visibility);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAdViewsVisibility(group.getChildAt(i), visibility);
            }
        }
    }

    // Whether at least one of the subscriptions is an active freemium one
    private static boolean isSubscribed(List<SubscriptionStatus> subscriptions) {
        if (subscriptions != null) {
            for (SubscriptionStatus subscription : subscriptions) {
                if (BillingUtilities.isFreemium1(subscription) || BillingUtilities.isFreemium12(subscription)) {
                    return true;
                }
            }
        }
        return false;
    }

}
