/*
 * Binds the forecasts tab layout to a SubscriptionViewModel. A static table gives each of 90 view
 * ids a slot, and the constructor maps the inflated tree into a 91-slot array, hands each slot to
 * the superclass fields, then marks everything dirty. Setting the view model, or a change in its
 * subscriptions LiveData, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock, re-registers the LiveData observer and passes its
 * current list to SubscriptionBindingAdapter.updateAdViews together with the root
 * SwipeRefreshLayout. mDirtyFlags is the state the setters, the observer callback and the binding
 * pass share, and each read or write of it after construction holds this binding's monitor.
 */
package venice.amphitrite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import venice.amphitrite.R;

/**
 * Fills the view fields declared in TabForecastsBinding and implements its view-model variable,
 * with one observed local field (id 0) that tracks the subscriptions LiveData.
 */
public class TabForecastsBindingImpl extends TabForecastsBinding {

    /**
     * There are no included layouts, so mapBindings receives null here and places views only
     * through the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its index in the bindings array; slots 1..90 are taken here and slot 0
     * is left for the root view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each day block takes 25 consecutive slots: table, label, semaphore, status and row, then
        // five per forecast (icon, arrow, content, value, hour_minute). So today's forecast k has
        // its icon at 19 + 5(k-1); for example, forecast 3 lands at 29.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mose_table, 1);
        sViewsWithIds.put(R.id.mose_row, 2);
        sViewsWithIds.put(R.id.mose_status_label, 3);
        sViewsWithIds.put(R.id.mose_status, 4);
        sViewsWithIds.put(R.id.separator_title_1, 5);
        sViewsWithIds.put(R.id.right_text, 6);
        sViewsWithIds.put(R.id.current_forecast_row_1, 7);
        sViewsWithIds.put(R.id.current_forecast_arrow, 8);
        sViewsWithIds.put(R.id.current_forecast_level, 9);
        sViewsWithIds.put(R.id.current_forecast_row_2, 10);
        sViewsWithIds.put(R.id.current_forecast_status, 11);
        sViewsWithIds.put(R.id.separator_title, 12);
        sViewsWithIds.put(R.id.scroll_forecasts, 13);
        // The today block spans 14..38, tomorrow starts at 39 and the day after at 64, each offset
        // by exactly 25 from the one before.
        sViewsWithIds.put(R.id.today_table, 14);
        sViewsWithIds.put(R.id.today_forecast_label, 15);
        sViewsWithIds.put(R.id.today_forecast_semaphore, 16);
        sViewsWithIds.put(R.id.today_forecast_status, 17);
        sViewsWithIds.put(R.id.today_forecast_row, 18);
        sViewsWithIds.put(R.id.today_forecast_1_icon, 19);
        sViewsWithIds.put(R.id.today_forecast_arrow_1, 20);
        sViewsWithIds.put(R.id.today_forecast_1_content, 21);
        sViewsWithIds.put(R.id.today_forecast_value_1, 22);
        sViewsWithIds.put(R.id.today_forecast_hour_minute_1, 23);
        sViewsWithIds.put(R.id.today_forecast_2_icon, 24);
        sViewsWithIds.put(R.id.today_forecast_arrow_2, 25);
        sViewsWithIds.put(R.id.today_forecast_2_content, 26);
        sViewsWithIds.put(R.id.today_forecast_value_2, 27);
        sViewsWithIds.put(R.id.today_forecast_hour_minute_2, 28);
        sViewsWithIds.put(R.id.today_forecast_3_icon, 29);
        sViewsWithIds.put(R.id.today_forecast_arrow_3, 30);
        sViewsWithIds.put(R.id.today_forecast_3_content, 31);
        sViewsWithIds.put(R.id.today_forecast_value_3, 32);
        sViewsWithIds.put(R.id.today_forecast_hour_minute_3, 33);
        sViewsWithIds.put(R.id.today_forecast_4_icon, 34);
        sViewsWithIds.put(R.id.today_forecast_arrow_4, 35);
        sViewsWithIds.put(R.id.today_forecast_4_content, 36);
        sViewsWithIds.put(R.id.today_forecast_value_4, 37);
        sViewsWithIds.put(R.id.today_forecast_hour_minute_4, 38);
        sViewsWithIds.put(R.id.tomorrow_table, 39);
        sViewsWithIds.put(R.id.tomorrow_forecast_label, 40);
        sViewsWithIds.put(R.id.tomorrow_forecast_semaphore, 41);
        sViewsWithIds.put(R.id.tomorrow_forecast_status, 42);
        sViewsWithIds.put(R.id.tomorrow_forecast_row, 43);
        sViewsWithIds.put(R.id.tomorrow_forecast_1_icon, 44);
        sViewsWithIds.put(R.id.tomorrow_forecast_arrow_1, 45);
        sViewsWithIds.put(R.id.tomorrow_forecast_1_content, 46);
        sViewsWithIds.put(R.id.tomorrow_forecast_value_1, 47);
        sViewsWithIds.put(R.id.tomorrow_forecast_hour_minute_1, 48);
        sViewsWithIds.put(R.id.tomorrow_forecast_2_icon, 49);
        sViewsWithIds.put(R.id.tomorrow_forecast_arrow_2, 50);
        sViewsWithIds.put(R.id.tomorrow_forecast_2_content, 51);
        sViewsWithIds.put(R.id.tomorrow_forecast_value_2, 52);
        sViewsWithIds.put(R.id.tomorrow_forecast_hour_minute_2, 53);
        sViewsWithIds.put(R.id.tomorrow_forecast_3_icon, 54);
        sViewsWithIds.put(R.id.tomorrow_forecast_arrow_3, 55);
        sViewsWithIds.put(R.id.tomorrow_forecast_3_content, 56);
        sViewsWithIds.put(R.id.tomorrow_forecast_value_3, 57);
        sViewsWithIds.put(R.id.tomorrow_forecast_hour_minute_3, 58);
        sViewsWithIds.put(R.id.tomorrow_forecast_4_icon, 59);
        sViewsWithIds.put(R.id.tomorrow_forecast_arrow_4, 60);
        sViewsWithIds.put(R.id.tomorrow_forecast_4_content, 61);
        sViewsWithIds.put(R.id.tomorrow_forecast_value_4, 62);
        sViewsWithIds.put(R.id.tomorrow_forecast_hour_minute_4, 63);
        sViewsWithIds.put(R.id.dayaftertomorrow_table, 64);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_label, 65);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_semaphore, 66);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_status, 67);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_row, 68);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_1_icon, 69);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_arrow_1, 70);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_1_content, 71);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_value_1, 72);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_hour_minute_1, 73);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_2_icon, 74);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_arrow_2, 75);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_2_content, 76);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_value_2, 77);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_hour_minute_2, 78);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_3_icon, 79);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_arrow_3, 80);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_3_content, 81);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_value_3, 82);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_hour_minute_3, 83);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_4_icon, 84);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_arrow_4, 85);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_4_content, 86);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_value_4, 87);
        sViewsWithIds.put(R.id.dayaftertomorrow_forecast_hour_minute_4, 88);
        // This is the platform's list id from android.R, not the app's R, so the ListView is found
        // under the framework id.
        sViewsWithIds.put(android.R.id.list, 89);
        sViewsWithIds.put(R.id.adView, 90);
    }

    /**
     * mapBindings walks the root and returns 91 slots (0..90), one per table entry plus slot 0;
     * the private constructor then casts them to view types.
     */
    public TabForecastsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 91, sIncludes, sViewsWithIds));
    }
    /**
     * The super call matches arguments by position only, so their order must follow the
     * TabForecastsBinding constructor's parameters exactly.
     */
    private TabForecastsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, matching the single LiveData observed at id 0. Each cast
        // picks a slot by its table index: bindings[90] is adView, bindings[8] is
        // current_forecast_arrow, and bindings[0] is the root SwipeRefreshLayout. If the layout
        // changes a view's class, its cast here throws ClassCastException.
        super(bindingComponent, root, 1
            , (com.google.android.gms.ads.AdView) bindings[90]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TableRow) bindings[7]
            , (android.widget.TableRow) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[76]
            , (android.widget.LinearLayout) bindings[74]
            , (android.widget.LinearLayout) bindings[81]
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.LinearLayout) bindings[86]
            , (android.widget.LinearLayout) bindings[84]
            , (android.widget.ImageView) bindings[70]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.ImageView) bindings[85]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TableRow) bindings[68]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TableLayout) bindings[64]
            , (android.widget.ListView) bindings[89]
            , (android.widget.TableRow) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TableLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TableLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[61]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TableRow) bindings[43]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TableLayout) bindings[39]
            );
        // Clears the plain tag the root carried into mapping, leaving the view without it once it
        // has been placed in slot 0.
        this.swiperefresh.setTag(null);
        // Stores this binding on the root view so that a later bind or lookup on that view finds
        // this instance instead of creating another.
        setRootTag(root);
        // Forces a first pass even though no model is set yet; with a null model, executeBindings
        // passes a null list to updateAdViews.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, because executeBindings reacts to any bit in 0x7 and so bit 0x4
     * alone still rereads everything. From the constructor, this also replaces the all-ones
     * initial value of mDirtyFlags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, for example 0x2 after setSubscriptionViewModel and
     * before executeBindings clears it. There are no included child bindings to consult.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 1 routes to setSubscriptionViewModel and returns true, while any other id leaves state
     * unchanged and returns false. A non-null variable of another type makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setSubscriptionViewModel((venice.amphitrite.ui.SubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting bit 0x2, so the next executeBindings reads the new value.
     * notifyPropertyChanged uses the same id 1 as setVariable to tell property listeners.
     */
    @Override
    public void setSubscriptionViewModel(@Nullable venice.amphitrite.ui.SubscriptionViewModel SubscriptionViewModel) {
        this.mSubscriptionViewModel = SubscriptionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it, so several changes in a row are handled
        // by one pass.
        super.requestRebind();
    }

    /**
     * Called when a registered local field changes. Only localFieldId 0, the subscriptions
     * LiveData registered in executeBindings, is handled; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubscriptionViewModelSubscriptions((androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1 and returns true so that a rebind follows; other field ids
     * change nothing and return false.
     */
    private boolean onChangeSubscriptionViewModelSubscriptions(androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>> SubscriptionViewModelSubscriptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock, so a change arriving during this pass sets
     * fresh bits and gets a pass of its own.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus> subscriptionViewModelSubscriptionsGetValue = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        venice.amphitrite.ui.SubscriptionViewModel subscriptionViewModel = mSubscriptionViewModel;
        androidx.lifecycle.LiveData<java.util.List<venice.amphitrite.data.disk.billing.SubscriptionStatus>> subscriptionViewModelSubscriptions = null;

        // Mask 0x7 covers all three bits, so whichever change happened (model, LiveData or full
        // invalidation), the whole chain is reread. For example, dirtyFlags 0x1 from a LiveData
        // emission still rereads the model reference.
        if ((dirtyFlags & 0x7L) != 0) {



                if (subscriptionViewModel != null) {
                    // read subscriptionViewModel.subscriptions
                    subscriptionViewModelSubscriptions = subscriptionViewModel.subscriptions;
                }
                // Registering before reading keeps slot 0 observing whichever LiveData the current
                // model holds; passing null when the model is null drops the earlier observation.
                updateLiveDataRegistration(0, subscriptionViewModelSubscriptions);


                // A null model and a LiveData that has no value yet both leave the list null, and
                // that null is what reaches updateAdViews.
                if (subscriptionViewModelSubscriptions != null) {
                    // read subscriptionViewModel.subscriptions.getValue()
                    subscriptionViewModelSubscriptionsGetValue = subscriptionViewModelSubscriptions.getValue();
                }
        }
        // Uses the same mask as above, so updateAdViews runs in exactly the passes where the
        // values were read, targeting the root SwipeRefreshLayout.
        if ((dirtyFlags & 0x7L) != 0) {

            venice.amphitrite.ui.SubscriptionBindingAdapter.updateAdViews(this.swiperefresh, subscriptionViewModelSubscriptionsGetValue);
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
