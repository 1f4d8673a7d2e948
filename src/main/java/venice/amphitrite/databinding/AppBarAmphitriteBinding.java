/*
 * Declares the binding for the app_bar_amphitrite layout, exposing its AppBarLayout, a
 * RelativeLayout for a freemium call to action with two message TextViews, and a Toolbar. It holds
 * one bindable SubscriptionViewModel that the activity binding passes down. The inflate and bind
 * overloads tie every binding to R.layout.app_bar_amphitrite, and the ones without a component use
 * DataBindingUtil's default. AppBarAmphitriteBindingImpl implements the setter and turns the view
 * model's LiveData into view updates.
 */
package venice.amphitrite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import venice.amphitrite.R;
import venice.amphitrite.ui.SubscriptionViewModel;

@SuppressWarnings("unused, deprecation")
public abstract class AppBarAmphitriteBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final RelativeLayout freemiumCtaLayout;

    @NonNull
    public final TextView freemiumCtaMessage1;

    @NonNull
    public final TextView freemiumCtaMessage2;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Stays null until setSubscriptionViewModel is called; the getter returns this field directly.
     */
    @Bindable
    protected SubscriptionViewModel mSubscriptionViewModel;

    /**
     * The constructor parameters are assigned positionally: relativeLayout becomes
     * freemiumCtaLayout, and textView1 and textView2 become the first and second freemium
     * messages.
     */
    protected AppBarAmphitriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      AppBarLayout appBarLayout, RelativeLayout relativeLayout, TextView textView1, TextView textView2,
                                      Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.freemiumCtaLayout = relativeLayout;
        this.freemiumCtaMessage1 = textView1;
        this.freemiumCtaMessage2 = textView2;
        this.toolbar = toolbar;
    }

    public abstract void setSubscriptionViewModel(@Nullable SubscriptionViewModel subscriptionViewModel);

    public SubscriptionViewModel getSubscriptionViewModel() {
        return mSubscriptionViewModel;
    }

    @NonNull
    public static AppBarAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AppBarAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        // The layout id is fixed, so the returned binding always describes app_bar_amphitrite
        // whatever root is given.
        return ViewDataBinding.<AppBarAmphitriteBinding>inflateInternal(inflater, R.layout.app_bar_amphitrite, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static AppBarAmphitriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AppBarAmphitriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // Inflates without a parent and without attaching, leaving placement of the root view to
        // the caller.
        return ViewDataBinding.<AppBarAmphitriteBinding>inflateInternal(inflater, R.layout.app_bar_amphitrite, null, false, _bindingComponent);
    }

    public static AppBarAmphitriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AppBarAmphitriteBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The cast fails with ClassCastException if the view maps to a binding of another type.
        return (AppBarAmphitriteBinding)bind(_bindingComponent, view, R.layout.app_bar_amphitrite);
    }
}
