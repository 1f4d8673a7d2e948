/*
 * Room DAO for the subscriptions table: a bulk insert, a wipe, and an observed read of every row.
 */
package venice.amphitrite.data.disk.billing.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import venice.amphitrite.data.disk.billing.SubscriptionStatus;

@Dao
public interface SubscriptionStatusDao {

    /**
     * A row whose primaryKey already exists is replaced, while a primaryKey of 0 gets a new
     * generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SubscriptionStatus> comments);

    @Query("DELETE FROM subscriptions")
    void deleteAll();

    @Query("SELECT * FROM subscriptions")
    LiveData<List<SubscriptionStatus>> getAll();

}
