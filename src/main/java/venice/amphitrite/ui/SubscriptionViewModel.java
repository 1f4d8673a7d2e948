package venice.amphitrite.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import venice.amphitrite.Neptune;
import venice.amphitrite.data.disk.billing.DataRepository;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;

/**
 * The subscription state that the layouts bind to.
 */
public class SubscriptionViewModel extends AndroidViewModel {

    /**
     * True while the subscriptions are being updated.
     */
    public LiveData<Boolean> loading;

    /**
     * The user's subscriptions.
     */
    public LiveData<List<SubscriptionStatus>> subscriptions;

    public SubscriptionViewModel(@NonNull Application application) {
        super(application);
        DataRepository repository = ((Neptune) application).getRepository();
        loading = repository.getLoading();
        subscriptions = repository.getSubscriptions();
    }

}
