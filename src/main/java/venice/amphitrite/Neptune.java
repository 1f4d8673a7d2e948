package venice.amphitrite;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import venice.amphitrite.activities.billing.BillingClientLifecycle;
import venice.amphitrite.data.disk.billing.DataRepository;
import venice.amphitrite.data.disk.billing.db.BillingDatabase;
import venice.amphitrite.data.disk.tide.db.TideDatabase;

// The application: hands out the single instances the screens share
public class Neptune extends Application {

    private AppExecutors appExecutors;

    @Override
    public void onCreate() {
        super.onCreate();
        appExecutors = new AppExecutors();
    }

    // An open database of the tides' cache, places and tiers; the adapters close it on pause
    public SQLiteDatabase getTideDatabase() {
        return TideDatabase.getInstance(this).getWritableDatabase();
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

    public DataRepository getRepository() {
        return DataRepository.getInstance(appExecutors, BillingDatabase.getInstance(this), getBillingClientLifecycle());
    }
}
