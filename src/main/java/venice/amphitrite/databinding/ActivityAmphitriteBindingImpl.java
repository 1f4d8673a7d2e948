/*
 * Implements the activity binding by nesting the app_bar_amphitrite binding inside the drawer root
 * and passing the SubscriptionViewModel down to it. mDirtyFlags uses bit 0x1 for "view model
 * replaced" and bit 0x2 for "rebind everything". executeBindings clears those bits, hands the view
 * model to the nested binding if either was set, and then runs the nested binding in the same
 * pass. This binding observes no LiveData of its own; that work belongs to
 * AppBarAmphitriteBindingImpl.
 */
package venice.amphitrite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.navigation.NavigationView;

import venice.amphitrite.R;
import venice.amphitrite.ui.SubscriptionViewModel;

@SuppressWarnings("unused, deprecation")
public class ActivityAmphitriteBindingImpl extends ActivityAmphitriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 for the root drawer, 1 for the included app bar binding, 2 for the
        // navigation view; the include under slot 0 is placed in slot 1 with layout
        // app_bar_amphitrite.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"app_bar_amphitrite"}, new int[] {1}, new int[] {R.layout.app_bar_amphitrite});
        // The navigation view is located by its id and stored in slot 2, matching the slot count
        // of 3 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_view, 2);
    }
    /**
     * Starts with every bit set so that any check before the constructor's invalidateAll still
     * sees pending work.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private final AppBarAmphitriteBinding mboundView0;

    public ActivityAmphitriteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityAmphitriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields is consistent with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , (NavigationView) bindings[2]
            );
        this.drawerLayout.setTag(null);
        this.mboundView0 = (AppBarAmphitriteBinding) bindings[1];
        // Registers the app bar binding as a child of this one, so it is rebound through this
        // binding's executeBindings.
        setContainedBinding(this.mboundView0);
        // Attaches this binding to the root view, so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough here, because executeBindings treats 0x2 as
                // covering the view model bit as well.
                mDirtyFlags = 0x2L;
        }
        // The nested binding keeps its own flags, so it must be invalidated separately.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the generated id of the subscriptionViewModel variable
        if (1 == variableId) {
            // A value that is not a SubscriptionViewModel throws ClassCastException here rather
            // than being ignored.
            setSubscriptionViewModel((SubscriptionViewModel) variable);
        }
        else {
            // Any other id returns false, so the caller can tell that this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionViewModel(@Nullable SubscriptionViewModel SubscriptionViewModel) {
        this.mSubscriptionViewModel = SubscriptionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id that setVariable accepts, so observers of this binding
        // learn of the new view model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding can observe the view model's LiveData under the same
        // lifecycle.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter running at the same time
            // sets bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SubscriptionViewModel subscriptionViewModel = mSubscriptionViewModel;
        // 0x3 matches either bit: after setSubscriptionViewModel, 0x1 & 0x3 = 1, so the new model
        // reaches the app bar; a null model is passed on as null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setSubscriptionViewModel(subscriptionViewModel);
        }
        // Runs the nested binding's pending bindings now instead of waiting for its own scheduled
        // rebind.
        executeBindingsOn(mboundView0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
