package venice.amphitrite.data.disk.tide.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.activities.tiers.TiersFragment;

/**
 * Simple tiers database access helper class. Defines the basic CRUD operations
 * for tiers, and gives the ability to list all tiers as well as
 * retrieve or modify a specific tier.
 */
public class TiersDatabaseAdapter implements Constants {
    private SQLiteDatabase mDb;

    public TiersDatabaseAdapter(Application application) {
        open(application);
    }

    public void open(Application application) {
        mDb = ((Neptune) application).getTideDatabase();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }

    public long addTier(TiersFragment.Tier newTier) {
        return createTier(
                newTier.getTierName(),
                newTier.getTierAltitude()
        );
    }

    /**
     * Create a new tier using the title and value provided. If the tier is
     * successfully created return the new rowId for that tier, otherwise return
     * a -1 to indicate failure.
     * 
     * @param title the title of the tier
     * @param value the altitude of the tier
     * @return rowId or -1 if failed
     */
    public long createTier(String title, int value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TideDatabase.KEY_PLACE_TIER_TITLE, title);
        initialValues.put(TideDatabase.KEY_PLACE_TIER_VALUE, value);
        return mDb.insert(TideDatabase.DATABASE_TIERS_TABLE, null, initialValues);
    }

    /**
     * Delete the tier with the given rowId
     * 
     * @param rowId id of tier to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteTier(long rowId) {

        return mDb.delete(TideDatabase.DATABASE_TIERS_TABLE, TideDatabase.KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all tiers in the database
     * 
     * @return Cursor over all tiers
     */
    public Cursor fetchAllTiers() {

        return mDb.query(TideDatabase.DATABASE_TIERS_TABLE, new String[]{TideDatabase.KEY_ROWID, TideDatabase.KEY_PLACE_TIER_TITLE,
                TideDatabase.KEY_PLACE_TIER_VALUE}, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the tier that matches the given rowId
     * 
     * @param rowId id of tier to retrieve
     * @return Cursor positioned to matching tier, if found
     * @throws SQLException if the query fails
     */
    public Cursor fetchTier(long rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, TideDatabase.DATABASE_TIERS_TABLE, new String[]{TideDatabase.KEY_ROWID,
                                TideDatabase.KEY_PLACE_TIER_TITLE, TideDatabase.KEY_PLACE_TIER_VALUE}, TideDatabase.KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Update the tier using the details provided. The tier to be updated is
     * specified using the rowId, and it is altered to use the title and value
     * values passed in
     * 
     * @param rowId id of tier to update
     * @param title value to set tier title to
     * @param value value to set tier value to
     * @return true if the tier was successfully updated, false otherwise
     */
    public boolean updateTier(long rowId, String title, int value) {
        ContentValues args = new ContentValues();
        args.put(TideDatabase.KEY_PLACE_TIER_TITLE, title);
        args.put(TideDatabase.KEY_PLACE_TIER_VALUE, value);

        return mDb.update(TideDatabase.DATABASE_TIERS_TABLE, args, TideDatabase.KEY_ROWID + "=" + rowId, null) > 0;
    }
}
