/*
 * Implements the app bar binding by observing two LiveData fields of the SubscriptionViewModel,
 * loading and subscriptions, as local fields 0 and 1. mDirtyFlags uses 0x1 for loading changed,
 * 0x2 for subscriptions changed, 0x4 for view model replaced and 0x8 for rebind everything.
 * LiveData changes reach onFieldChange, which sets the matching bit. executeBindings then re-reads
 * only the affected values and calls SubscriptionBindingAdapter: updateFreemiumView receives the
 * subscription list and the AppBarLayout, and loadingProgressBar receives the loading flag and the
 * ProgressBar. A lifecycle owner must be set for the LiveData observation to work.
 */
package venice.amphitrite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import venice.amphitrite.R;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.ui.SubscriptionBindingAdapter;
import venice.amphitrite.ui.SubscriptionViewModel;

@SuppressWarnings("unused, deprecation")
public class AppBarAmphitriteBindingImpl extends AppBarAmphitriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings only fills view slots.
        sIncludes = null;
        // Slots 3 to 6 are found by id; slots 0 to 2 (root, AppBarLayout, ProgressBar) are filled
        // by mapBindings without an id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.freemium_cta_layout, 4);
        sViewsWithIds.put(R.id.freemium_cta_message_1, 5);
        sViewsWithIds.put(R.id.freemium_cta_message_2, 6);
    }
    /**
     * All bits set, so work is pending before invalidateAll runs in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView2;

    public AppBarAmphitriteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AppBarAmphitriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, matching the two updateLiveDataRegistration ids 0 and 1 used in
        // executeBindings.
        super(bindingComponent, root, 2
            , (AppBarLayout) bindings[1]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (Toolbar) bindings[3]
            );
        this.appBarLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The progress bar is kept privately because the abstract class exposes no field for it.
        this.mboundView2 = (ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls within both the 0xd and the 0xe masks, so a full invalidation rebinds
                // both values.
                mDirtyFlags = 0x8L;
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
        // 1 is the generated id of the subscriptionViewModel variable
        if (1 == variableId) {
            setSubscriptionViewModel((SubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionViewModel(@Nullable SubscriptionViewModel SubscriptionViewModel) {
        this.mSubscriptionViewModel = SubscriptionViewModel;
        synchronized(this) {
            // 0x4 also appears in both masks, because a new view model may change both LiveData
            // sources.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id given to updateLiveDataRegistration, so 0 is loading
        // and 1 is subscriptions; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSubscriptionViewModelLoading((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeSubscriptionViewModelSubscriptions((LiveData<List<SubscriptionStatus>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubscriptionViewModelLoading(LiveData<Boolean> SubscriptionViewModelLoading, int fieldId) {
        // field id 0 means any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true after setting the bit tells the base class that a rebind is
                    // needed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubscriptionViewModelSubscriptions(LiveData<List<SubscriptionStatus>> SubscriptionViewModelSubscriptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks only the subscriptions branch, so the loading bar is not touched.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so changes that arrive during the
            // pass are kept for the next one.
            mDirtyFlags = 0;
        }
        SubscriptionViewModel subscriptionViewModel = mSubscriptionViewModel;
        boolean subscriptionViewModelLoadingGetValueInt0 = false;
        List<SubscriptionStatus> subscriptionViewModelSubscriptionsGetValue = null;
        LiveData<Boolean> subscriptionViewModelLoading = null;
        LiveData<List<SubscriptionStatus>> subscriptionViewModelSubscriptions = null;
        Boolean subscriptionViewModelLoadingGetValue = null;

        // 0xf is the union of all four bits, so a pass with no bits set skips every read.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 | 0x4 | 0x8: for example, a loading change alone gives 0x1 & 0xd = 1,
            // while 0x1 & 0xe = 0 skips the subscriptions branch.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (subscriptionViewModel != null) {
                        // read subscriptionViewModel.loading
                        subscriptionViewModelLoading = subscriptionViewModel.loading;
                    }
                    // Moves the observer for field 0 onto the current LiveData, or drops it when
                    // the view model or its loading field is null.
                    updateLiveDataRegistration(0, subscriptionViewModelLoading);

                    if (subscriptionViewModelLoading != null) {
                        // read subscriptionViewModel.loading.getValue()
                        subscriptionViewModelLoadingGetValue = subscriptionViewModelLoading.getValue();
                    }


                    // read safeUnbox(subscriptionViewModel.loading.getValue())
                    subscriptionViewModelLoadingGetValueInt0 = ViewDataBinding.safeUnbox(subscriptionViewModelLoadingGetValue);
            }
            // 0xe is 0x2 | 0x4 | 0x8: a subscriptions change alone gives 0x2 & 0xe = 2, and 0x2 &
            // 0xd = 0 leaves loading alone.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (subscriptionViewModel != null) {
                        // read subscriptionViewModel.subscriptions
                        subscriptionViewModelSubscriptions = subscriptionViewModel.subscriptions;
                    }
                    // Re-points the observer for field 1 the same way, so a replaced view model
                    // stops the old list from being observed.
                    updateLiveDataRegistration(1, subscriptionViewModelSubscriptions);

                    if (subscriptionViewModelSubscriptions != null) {
                        // read subscriptionViewModel.subscriptions.getValue()
                        subscriptionViewModelSubscriptionsGetValue = subscriptionViewModelSubscriptions.getValue();
                    }
            }
        }
        // The same mask as the read, so a missing view model or LiveData still calls the adapter,
        // with a null list.
        if ((dirtyFlags & 0xeL) != 0) {
            SubscriptionBindingAdapter.updateFreemiumView(this.appBarLayout, subscriptionViewModelSubscriptionsGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // safeUnbox turns a null loading value into false before it reaches the progress bar
            // adapter.
            SubscriptionBindingAdapter.loadingProgressBar(this.mboundView2, subscriptionViewModelLoadingGetValueInt0);
        }
    }
}
