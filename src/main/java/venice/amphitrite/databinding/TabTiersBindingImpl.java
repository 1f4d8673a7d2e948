/*
 * Binds the tiers tab layout to a SubscriptionViewModel. It observes the model's subscriptions
 * LiveData and, on each change, passes the current list to
 * SubscriptionBindingAdapter.updateAdViews on the root LinearLayout, which hides or shows every
 * AdView below it. Changes are recorded as bits in mDirtyFlags under the object's lock.
 * requestRebind schedules a pass, and executeBindings takes and clears the bits before it reads
 * the model.
 */
package venice.amphitrite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import venice.amphitrite.R;

public class TabTiersBindingImpl extends TabTiersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array that mapBindings fills; slot 0 is the
        // root, so there are six slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adView, 1);
        sViewsWithIds.put(R.id.main_content, 2);
        sViewsWithIds.put(R.id.swiperefresh, 3);
        sViewsWithIds.put(android.R.id.list, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TabTiersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TabTiersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, since only the subscriptions LiveData, at
        // local id 0, is observed.
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.ListView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so the initial all-ones value is narrowed to the
                // 0x4 bit, which still forces a full pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (1 == variableId) {
            setSubscriptionViewModel((venice.amphitrite.ui.SubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionViewModel(@Nullable venice.amphitrite.ui.SubscriptionViewModel SubscriptionViewModel) {
        this.mSubscriptionViewModel = SubscriptionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property id 1 and schedules a pass that rereads subscriptions from the new
        // model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubscriptionViewModelSubscriptions((androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubscriptionViewModelSubscriptions(androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>> SubscriptionViewModelSubscriptions, int fieldId) {
        // Only field id 0 marks the binding dirty; any other id returns false and schedules
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus> subscriptionViewModelSubscriptionsGetValue = null;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a change that arrives during this
            // pass sets new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        venice.amphitrite.ui.SubscriptionViewModel subscriptionViewModel = mSubscriptionViewModel;
        androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>> subscriptionViewModelSubscriptions = null;

        // 0x7 covers all three flags, so any one of them makes the pass reread the LiveData.
        if ((dirtyFlags & 0x7L) != 0) {



                if (subscriptionViewModel != null) {
                    // read subscriptionViewModel.subscriptions
                    subscriptionViewModelSubscriptions = subscriptionViewModel.subscriptions;
                }
                // Moves the observer to the current LiveData and drops it from any earlier model's
                // LiveData; a null LiveData just removes it.
                updateLiveDataRegistration(0, subscriptionViewModelSubscriptions);


                // With no model, or no value yet, null is passed on, and the adapter treats null
                // as not subscribed, so the ads stay visible.
                if (subscriptionViewModelSubscriptions != null) {
                    // read subscriptionViewModel.subscriptions.getValue()
                    subscriptionViewModelSubscriptionsGetValue = subscriptionViewModelSubscriptions.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            venice.amphitrite.ui.SubscriptionBindingAdapter.updateAdViews(this.mboundView0, subscriptionViewModelSubscriptionsGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionViewModel.subscriptions
        flag 1 (0x2L): subscriptionViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
