/*
 * Declares the binding type for the tiers tab layout, with the same five views as the places
 * binding (ad, floating button, list, coordinator layout and swipe-refresh layout) plus the
 * SubscriptionViewModel its subclass sets. Every inflate and bind factory resolves to
 * ViewDataBinding.inflateInternal or bind with layout tab_tiers. The overloads without a component
 * use DataBindingUtil's default one.
 */
package venice.amphitrite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import venice.amphitrite.ui.SubscriptionViewModel;

public abstract class TabTiersBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final ListView list;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    /**
     * Holds the model last passed to the subclass setter, and getSubscriptionViewModel returns it,
     * or null if none was set.
     */
    @Bindable
    protected SubscriptionViewModel mSubscriptionViewModel;

    /**
     * The local field count from the implementing class sets how many observed fields
     * ViewDataBinding tracks; the views are stored unchanged.
     */
    protected TabTiersBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.gms.ads.AdView adView,
            FloatingActionButton fab, ListView list, CoordinatorLayout mainContent,
            SwipeRefreshLayout swiperefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.fab = fab;
        this.list = list;
        this.mainContent = mainContent;
        this.swiperefresh = swiperefresh;
    }

    public abstract void setSubscriptionViewModel(@Nullable SubscriptionViewModel subscriptionViewModel);

    @Nullable
    public SubscriptionViewModel getSubscriptionViewModel() {
        return mSubscriptionViewModel;
    }

    @NonNull
    public static TabTiersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TabTiersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the root only supplies layout params; with true the inflated
        // view is added to it.
        return ViewDataBinding.<TabTiersBinding>inflateInternal(inflater, venice.amphitrite.R.layout.tab_tiers, root, attachToRoot, component);
    }
    @NonNull
    public static TabTiersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TabTiersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TabTiersBinding>inflateInternal(inflater, venice.amphitrite.R.layout.tab_tiers, null, false, component);
    }
    @NonNull
    public static TabTiersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TabTiersBinding bind(@NonNull View view, @Nullable Object component) {
        return (TabTiersBinding)bind(component, view, venice.amphitrite.R.layout.tab_tiers);
    }
}
