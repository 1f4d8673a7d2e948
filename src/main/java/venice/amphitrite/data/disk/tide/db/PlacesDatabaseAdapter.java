package venice.amphitrite.data.disk.tide.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.activities.places.PlacesFragment;

/**
 * Simple places database access helper class. Defines the basic CRUD operations
 * for places, and gives the ability to list all places as well as
 * retrieve or modify a specific place.
 */
public class PlacesDatabaseAdapter implements Constants {
    private SQLiteDatabase mDb;

    public PlacesDatabaseAdapter(Application application) {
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

    public long addPlace(PlacesFragment.Place newPlace) {
        return createPlace(
                newPlace.getPlaceName(),
                newPlace.getPlaceAltitude()
        );
    }

    /**
     * Create a new place using the title and value provided. If the place is
     * successfully created return the new rowId for that place, otherwise return
     * a -1 to indicate failure.
     * 
     * @param title the title of the place
     * @param value the altitude of the place
     * @return rowId or -1 if failed
     */
    public long createPlace(String title, int value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TideDatabase.KEY_PLACE_TIER_TITLE, title);
        initialValues.put(TideDatabase.KEY_PLACE_TIER_VALUE, value);
        return mDb.insert(TideDatabase.DATABASE_PLACES_TABLE, null, initialValues);
    }

    /**
     * Delete the place with the given rowId
     * 
     * @param rowId id of place to delete
     * @return true if deleted, false otherwise
     */
    public boolean deletePlace(long rowId) {

        return mDb.delete(TideDatabase.DATABASE_PLACES_TABLE, TideDatabase.KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all places in the database
     * 
     * @return Cursor over all places
     */
    public Cursor fetchAllPlaces() {

        return mDb.query(TideDatabase.DATABASE_PLACES_TABLE, new String[]{TideDatabase.KEY_ROWID, TideDatabase.KEY_PLACE_TIER_TITLE,
                TideDatabase.KEY_PLACE_TIER_VALUE}, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the place that matches the given rowId
     * 
     * @param rowId id of place to retrieve
     * @return Cursor positioned to matching place, if found
     * @throws SQLException if the query fails
     */
    public Cursor fetchPlace(long rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, TideDatabase.DATABASE_PLACES_TABLE, new String[]{TideDatabase.KEY_ROWID,
                                TideDatabase.KEY_PLACE_TIER_TITLE, TideDatabase.KEY_PLACE_TIER_VALUE}, TideDatabase.KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Update the place using the details provided. The place to be updated is
     * specified using the rowId, and it is altered to use the title and value
     * values passed in
     * 
     * @param rowId id of place to update
     * @param title value to set place title to
     * @param value value to set place value to
     * @return true if the place was successfully updated, false otherwise
     */
    public boolean updatePlace(long rowId, String title, int value) {
        ContentValues args = new ContentValues();
        args.put(TideDatabase.KEY_PLACE_TIER_TITLE, title);
        args.put(TideDatabase.KEY_PLACE_TIER_VALUE, value);

        return mDb.update(TideDatabase.DATABASE_PLACES_TABLE, args, TideDatabase.KEY_ROWID + "=" + rowId, null) > 0;
    }
}
