/*
 * Declares the binding for the activity_amphitrite layout, which holds a DrawerLayout, a
 * NavigationView and one bindable SubscriptionViewModel variable. Each inflate overload that takes
 * no component passes DataBindingUtil's default component to its matching overload, which inflates
 * R.layout.activity_amphitrite through ViewDataBinding.inflateInternal. The bind overloads take
 * the same route for an already inflated view. ActivityAmphitriteBindingImpl supplies the setter
 * and the rebinding logic.
 */
package venice.amphitrite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import venice.amphitrite.R;
import venice.amphitrite.ui.SubscriptionViewModel;

@SuppressWarnings("unused, deprecation")
public abstract class ActivityAmphitriteBinding extends ViewDataBinding {

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navView;

    /**
     * Only subclasses assign this, through setSubscriptionViewModel; until then it is null, and so
     * is the getter's result.
     */
    @Bindable
    protected SubscriptionViewModel mSubscriptionViewModel;

    /**
     * The views are found by the subclass and passed in already cast; _localFieldCount is the
     * number of observable fields the base class tracks.
     */
    protected ActivityAmphitriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        DrawerLayout drawerLayout, NavigationView navigationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navView = navigationView;
    }

    public abstract void setSubscriptionViewModel(@Nullable SubscriptionViewModel subscriptionViewModel);

    public SubscriptionViewModel getSubscriptionViewModel() {
        return mSubscriptionViewModel;
    }

    @NonNull
    public static ActivityAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        // root and attachToRoot go to the inflater unchanged, so a null root leaves the new view
        // without layout parameters from a parent.
        return ViewDataBinding.<ActivityAmphitriteBinding>inflateInternal(inflater, R.layout.activity_amphitrite, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static ActivityAmphitriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // No parent is given and nothing is attached, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<ActivityAmphitriteBinding>inflateInternal(inflater, R.layout.activity_amphitrite, null, false, _bindingComponent);
    }

    public static ActivityAmphitriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAmphitriteBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The cast assumes the view was inflated from activity_amphitrite; a binding of another
        // type would throw ClassCastException here.
        return (ActivityAmphitriteBinding)bind(_bindingComponent, view, R.layout.activity_amphitrite);
    }
}
