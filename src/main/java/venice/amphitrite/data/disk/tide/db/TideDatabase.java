/*
 * Defines the SQLite schema of the venice_data database and creates or rebuilds it through
 * SQLiteOpenHelper callbacks. Places and tiers share one column layout (_id, name, altitude), and
 * forecasts_tides holds one row per tide with its date, time, type and value. onCreate makes all
 * three tables, and onUpgrade drops all three and calls onCreate, so any rise in DATABASE_VERSION
 * discards every stored row. getInstance lazily builds one shared helper per process.
 */
package venice.amphitrite.data.disk.tide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import venice.amphitrite.Constants;
import venice.amphitrite.utils.Logger;

public class TideDatabase extends SQLiteOpenHelper implements Constants {
    public static final String TAG = "DatabaseHelper";

    /**
     * Row id column name shared by all three tables; the adapters build their where clauses on it.
     */
    public static final String KEY_ROWID = "_id";

    /**
     * Place/Tier
     */
    public static final String KEY_PLACE_TIER_TITLE = "name";
    public static final String KEY_PLACE_TIER_VALUE = "altitude";
    public static final String DATABASE_PLACES_TABLE = "places";
    public static final String DATABASE_TIERS_TABLE = "tiers";
    /**
     * autoincrement keeps the ids of deleted places from being handed out again, and if not exists
     * makes running the statement a second time harmless.
     */
    public static final String TABLE_PLACES_CREATE =
            "create table if not exists " + DATABASE_PLACES_TABLE + " ("
                    + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_PLACE_TIER_TITLE + " text not null, "
                    + KEY_PLACE_TIER_VALUE + " int not null);";

    public static final String TABLE_TIERS_CREATE =
            "create table if not exists " + DATABASE_TIERS_TABLE + " ("
                    + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_PLACE_TIER_TITLE + " text not null, "
                    + KEY_PLACE_TIER_VALUE + " int not null);";

    /**
     * Forecasts
     */
    public static final String KEY_FORECAST_NAME = "name";
    public static final String KEY_FORECAST_NICK = "nick";
    public static final String KEY_FORECAST_YEAR = "year";
    public static final String KEY_FORECAST_MONTH = "month";
    public static final String KEY_FORECAST_DAY = "day";
    public static final String KEY_FORECAST_HOUR = "hour";
    public static final String KEY_FORECAST_MINUTE = "minute";
    public static final String KEY_FORECAST_TYPE = "type";
    public static final String KEY_FORECAST_VALUE = "value";
    public static final String DATABASE_FORECASTS_TIDES_TABLE = "forecasts_tides";

    /**
     * Unlike the other two tables, _id here is a plain integer primary key without autoincrement,
     * so SQLite may reuse the id of a deleted highest row.
     */
    public static final String TABLE_FORECASTS_CREATE =
            "create table if not exists " + DATABASE_FORECASTS_TIDES_TABLE + " ("
                    + KEY_ROWID + " integer primary key, "
                    + KEY_FORECAST_NAME + " text not null, "
                    + KEY_FORECAST_NICK + " text not null, "
                    + KEY_FORECAST_YEAR + " int not null, "
                    + KEY_FORECAST_MONTH + " int not null, "
                    + KEY_FORECAST_DAY + " int not null, "
                    + KEY_FORECAST_HOUR + " int not null, "
                    + KEY_FORECAST_MINUTE + " int not null, "
                    + KEY_FORECAST_TYPE + " text not null, "
                    + KEY_FORECAST_VALUE + " int not null);";

    public static final String DATABASE_NAME = "venice_data";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, which wipes all
     * three tables.
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile TideDatabase INSTANCE;

    public TideDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building a helper. Only the first caller's context is used, converted to its
     * application context.
     */
    public static TideDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (TideDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TideDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_FORECASTS_CREATE);
        db.execSQL(TABLE_PLACES_CREATE);
        db.execSQL(TABLE_TIERS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.printLog(Log.WARN, TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drops happen whatever oldVersion is, so upgrading from version 1 and from version 4
        // both end with empty, freshly created tables.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_FORECASTS_TIDES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_PLACES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TIERS_TABLE);
        onCreate(db);
    }
}
