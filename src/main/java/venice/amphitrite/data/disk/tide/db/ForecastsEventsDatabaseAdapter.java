/*
 * Writes tide forecasts into the forecasts_tides table, one row per tide, and reads or clears that
 * table. Each instance takes its SQLiteDatabase from the Neptune application's getTideDatabase in
 * the constructor, and the other methods all use that handle, so open must have run first; an
 * Application that is not a Neptune makes the cast throw.
 */
package venice.amphitrite.data.disk.tide.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.activities.forecasts.ForecastFragment;
import venice.amphitrite.activities.forecasts.Tide;

public class ForecastsEventsDatabaseAdapter implements Constants {
    /**
     * Set by open; after close the other methods cannot use it until open runs again.
     */
    private SQLiteDatabase mDb;

    public ForecastsEventsDatabaseAdapter(Application application) {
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

    /**
     * Flattens one forecast into its tides: day name, nick, year, month and day are repeated on
     * every row, while hour, minute, type and value come from each tide. For a forecast with 4
     * tides the result holds 4 row ids, ids[i] belonging to tides[i], with -1 where that insert
     * failed; no tides gives an empty array.
     */
    public long[] addForecastEventExtended(ForecastFragment.ForecastEventExtended newForecastEventExtended) {
        Vector<Tide> tides = newForecastEventExtended.getForecastEvent().getTides();
        long[] ids = new long[tides.size()];
        for (int i = 0; i < tides.size(); i++) {
            Tide tide = tides.elementAt(i);
            ids[i] = createForecastEvent(
                    newForecastEventExtended.getDayName(),
                    newForecastEventExtended.getDayNick(),
                    newForecastEventExtended.getForecastEvent().getYear(),
                    newForecastEventExtended.getForecastEvent().getMonth(),
                    newForecastEventExtended.getForecastEvent().getDay(),
                    tide.getHour(),
                    tide.getMinute(),
                    tide.getType(),
                    tide.getValue()
            );
        }

        return ids;
    }

    /**
     * Create a new forecast-event using the parameters provided. If the
     * forecast-event is
     * successfully created return the new rowId for that forecast, otherwise
     * return
     * a -1 to indicate failure.
     */
    public long createForecastEvent(String name, String nick, int year, int month, int day, int hour, int minute, String type, int value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TideDatabase.KEY_FORECAST_NAME, name);
        initialValues.put(TideDatabase.KEY_FORECAST_NICK, nick);
        initialValues.put(TideDatabase.KEY_FORECAST_YEAR, year);
        initialValues.put(TideDatabase.KEY_FORECAST_MONTH, month);
        initialValues.put(TideDatabase.KEY_FORECAST_DAY, day);
        initialValues.put(TideDatabase.KEY_FORECAST_HOUR, hour);
        initialValues.put(TideDatabase.KEY_FORECAST_MINUTE, minute);
        initialValues.put(TideDatabase.KEY_FORECAST_TYPE, type);
        initialValues.put(TideDatabase.KEY_FORECAST_VALUE, value);
        // insert returns the new row id, or -1 when SQLite rejects the row, for example a null
        // name or nick against the not-null columns.
        return mDb.insert(TideDatabase.DATABASE_FORECASTS_TIDES_TABLE, null, initialValues);
    }


    /**
     * Return a Cursor over the list of all forecast-events in the database
     *
     * @return Cursor over all forecast-events
     */
    public Cursor fetchAllForecastEvents() {
        // No selection, grouping or ordering is given, so every row comes back in SQLite's own
        // order; the caller owns the returned Cursor and must close it.
        return mDb.query(
                TideDatabase.DATABASE_FORECASTS_TIDES_TABLE,
                new String[]{
                        TideDatabase.KEY_ROWID,
                        TideDatabase.KEY_FORECAST_NAME,
                        TideDatabase.KEY_FORECAST_NICK,
                        TideDatabase.KEY_FORECAST_YEAR,
                        TideDatabase.KEY_FORECAST_MONTH,
                        TideDatabase.KEY_FORECAST_DAY,
                        TideDatabase.KEY_FORECAST_HOUR,
                        TideDatabase.KEY_FORECAST_MINUTE,
                        TideDatabase.KEY_FORECAST_TYPE,
                        TideDatabase.KEY_FORECAST_VALUE},
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Delete all forecast-events
     *
     * @return number of deleted rows
     */
    public int deleteAllForecastEvents() {
        // Passing "1" as the where clause matches every row and makes delete return how many rows
        // it removed.
        return mDb.delete(TideDatabase.DATABASE_FORECASTS_TIDES_TABLE, "1", null);
    }
}
