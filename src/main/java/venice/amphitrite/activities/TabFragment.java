/*
 * Builds the fragment's content from one of three data-bound tab layouts, each given the
 * fragment-scoped SubscriptionViewModel. uiInflatingAndViewModelBinding reads the section number
 * and dispatches to a create method, which inflates the layout without attaching it, makes this
 * fragment the binding's lifecycle owner, sets the model and returns the root view.
 */
package venice.amphitrite.activities;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import venice.amphitrite.Constants;
import venice.amphitrite.R;
import venice.amphitrite.databinding.TabForecastsBinding;
import venice.amphitrite.databinding.TabPlacesBinding;
import venice.amphitrite.databinding.TabTiersBinding;
import venice.amphitrite.ui.SubscriptionViewModel;

/**
 * Shows one of three views, chosen by the section number passed in as an argument: <ol>
 *
 * <li> The forecasts
 *
 * <li> The places
 *
 * <li> The tiers
 * </ol>
 * Any other number falls back to the forecasts view.
 */
public class TabFragment extends ListFragment implements Constants {

    private static final String TAG = "TabFragment";

    /**
     * Inflates the screen
     * @return the view inflated
     */
    protected View uiInflatingAndViewModelBinding(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup container) {

        // ViewModelProvider(this) scopes the model to this fragment, so repeated calls for the
        // same fragment return the same instance.
        final SubscriptionViewModel mSubscriptionViewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);

        // Get the fragment number
        final int i = getArguments().getInt(ARG_SECTION_NUMBER);
        final View v;

        // The arguments must be set or getArguments() is null and the read throws; a missing key
        // reads as 0. Example: 2 picks places, while 0 or 4 logs an error and shows forecasts.
        switch (i) {

            case 1:
                v = createForecastsView(inflater, container, mSubscriptionViewModel);
                break;

            case 2:
                v = createPlacesView(inflater, container, mSubscriptionViewModel);
                break;

            case 3:
                v = createTiersView(inflater, container, mSubscriptionViewModel);
                break;

            default:
                Log.e(TAG, "Unrecognized fragment index");
                v = createForecastsView(inflater, container, mSubscriptionViewModel);
        }
        return v;
    }

    private View createForecastsView(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup container,
                                  @NonNull SubscriptionViewModel mSubscriptionViewModel) {
        // attachToRoot is false: container only supplies layout parameters and the caller adds the
        // returned root.
        final TabForecastsBinding binding = DataBindingUtil.inflate(inflater, R.layout.tab_forecasts, container, false);
        // The lifecycle owner lets bound LiveData observe this fragment's lifecycle; without it
        // such values would not refresh the views.
        binding.setLifecycleOwner(this);
        binding.setSubscriptionViewModel(mSubscriptionViewModel);
        return binding.getRoot();
    }

    private View createPlacesView(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup container,
                                  @NonNull SubscriptionViewModel mSubscriptionViewModel) {
        // Same steps as the forecasts view, differing only in layout and binding type.
        TabPlacesBinding binding = DataBindingUtil.inflate(inflater, R.layout.tab_places, container, false);
        binding.setLifecycleOwner(this);
        binding.setSubscriptionViewModel(mSubscriptionViewModel);
        return binding.getRoot();
    }

    private View createTiersView(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup container,
                                  @NonNull SubscriptionViewModel mSubscriptionViewModel) {
        final TabTiersBinding binding = DataBindingUtil.inflate(inflater, R.layout.tab_tiers, container, false);
        binding.setLifecycleOwner(this);
        binding.setSubscriptionViewModel(mSubscriptionViewModel);
        return binding.getRoot();
    }
}
