/*
 * Persists SubscriptionStatus rows in the Room table subscriptions through three operations: a
 * batch insert-or-replace, a delete of every row, and an observable read. The constructor builds
 * one insertion adapter and one shared delete statement on the given RoomDatabase, and both write
 * methods run inside a transaction on that database. Column order ties bind, the INSERT text and
 * the cursor reads in getAll together: the twelve placeholders are filled in the order the columns
 * are listed. Booleans are stored as the integers 1 or 0, and null strings and a null
 * activeUntilMillisec are stored as SQL NULL.
 */
package venice.amphitrite.data.disk.billing.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import venice.amphitrite.data.disk.billing.SubscriptionStatus;

@SuppressWarnings("unchecked")
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  /**
   * Database that supplies the transactions, the invalidation tracker and the compiled statements
   * used below.
   */
  private final RoomDatabase __db;

  /**
   * Turns each SubscriptionStatus into one execution of the INSERT OR REPLACE statement, filling
   * its placeholders through bind.
   */
  private final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  /**
   * Reusable compiled DELETE statement; deleteAll acquires it and must release it after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final SubscriptionStatus value) {
        // Because the SQL wraps this placeholder in nullif(?, 0), a primaryKey of 0 is stored as
        // NULL rather than 0, while any other key is written as given.
        stmt.bindLong(1, value.primaryKey);
        if (value.subscriptionStatusJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.subscriptionStatusJson);
        }
        final int _tmp;
        // Each boolean column is written as 1 for true and 0 for false, e.g. subAlreadyOwned true
        // binds 1 at index 3.
        _tmp = value.subAlreadyOwned ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.sku == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sku);
        }
        if (value.purchaseToken == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.purchaseToken);
        }
        final int _tmp_2;
        _tmp_2 = value.isEntitlementActive ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.willRenew ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // activeUntilMillisec is boxed and may be null, and unboxing null for bindLong would
        // throw, so null is bound as SQL NULL instead.
        if (value.activeUntilMillisec == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.activeUntilMillisec);
        }
        final int _tmp_4;
        _tmp_4 = value.isFreeTrial ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isGracePeriod ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isAccountHold ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
      }

      @Override
      protected String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a unique key takes that
        // row's place instead of failing the insert.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SubscriptionStatus> comments) {
    // Room check that fails when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction: if any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the whole list back; an empty list commits with no rows written.
      __insertionAdapterOfSubscriptionStatus.insert(comments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally so it returns to the shared pool even when
    // the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row; the affected-row count it returns is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriptionStatus>> getAll() {
    final String _sql = "SELECT * FROM subscriptions";
    // The query has no bind arguments, hence 0; it is acquired once here and reused by every run
    // of the Callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns the Callable whenever the subscriptions table is reported changed, so
    // observers get a fresh list after insertAll or deleteAll; false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscriptions"}, false, new Callable<List<SubscriptionStatus>>() {
      @Override
      public List<SubscriptionStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name on each run, so the mapping does not depend on
          // the column order of SELECT *; a missing column throws.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfSubscriptionStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatusJson");
          final int _cursorIndexOfSubAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "subAlreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "willRenew");
          final int _cursorIndexOfActiveUntilMillisec = CursorUtil.getColumnIndexOrThrow(_cursor, "activeUntilMillisec");
          final int _cursorIndexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeTrial");
          final int _cursorIndexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "isGracePeriod");
          final int _cursorIndexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountHold");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            _item = new SubscriptionStatus();
            _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            if (_cursor.isNull(_cursorIndexOfSubscriptionStatusJson)) {
              _item.subscriptionStatusJson = null;
            } else {
              _item.subscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
            // Any nonzero stored value reads back as true, so 1 becomes true and 0 becomes false.
            _item.subAlreadyOwned = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _item.isLocalPurchase = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _item.sku = null;
            } else {
              _item.sku = _cursor.getString(_cursorIndexOfSku);
            }
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _item.purchaseToken = null;
            } else {
              _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _item.isEntitlementActive = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
            _item.willRenew = _tmp_3 != 0;
            // Checked before getLong so a stored NULL comes back as null instead of as a number.
            if (_cursor.isNull(_cursorIndexOfActiveUntilMillisec)) {
              _item.activeUntilMillisec = null;
            } else {
              _item.activeUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            }
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
            _item.isFreeTrial = _tmp_4 != 0;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            _item.isGracePeriod = _tmp_5 != 0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            _item.isAccountHold = _tmp_6 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every run, including when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query goes back to Room's pool only when this Callable is garbage-collected,
        // since every run reuses it.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps to an int, boolean, String or Long field, none of which needs
   * a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
