/*
 * Reads and writes a single configuration row in the Room table mesas_cfg, covering online mode,
 * local database connection settings and printer details. Writes go through one insertion adapter,
 * built in the constructor and shared by every call, whose INSERT OR REPLACE turns each save into
 * an upsert inside a transaction. Reads always select the row with id 1, either once through a
 * suspending call or as a Flow that re-queries whenever the table changes. Both read paths map the
 * cursor columns to a MesasCfgEntity the same way and yield null when that row does not exist.
 */
package br.com.fentador.appmesas.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MesasCfgDao_Impl implements MesasCfgDao {
  // Shared by every method here: it runs the write transaction, the one-shot read and the
  // table-change tracking behind the Flow.
  private final RoomDatabase db;

  // Built once so every upsert reuses the same INSERT statement and bind logic instead of
  // rebuilding it per call.
  private final EntityInsertionAdapter<MesasCfgEntity> __insertionAdapterOfMesasCfgEntity;

  public MesasCfgDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfMesasCfgEntity = new EntityInsertionAdapter<MesasCfgEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes an insert with an existing id replace that row, which is what lets
        // upsert both create and update. The nine placeholders follow the column list, so bind
        // below must use indexes 1 to 9 in this same order.
        return "INSERT OR REPLACE INTO `mesas_cfg` (`id`,`MODO_ONLINE`,`LOCAL_DB_HOST`,`LOCAL_DB_PORT`,`LOCAL_DB_PATH`,`LOCAL_DB_USER`,`LOCAL_DB_PASSWORD`,`PRINTER_MAC`,`PRINTER_NAME`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MesasCfgEntity entity) {
        // Indexes are 1-based and match the placeholder order; the int id is widened to long for
        // bindLong.
        statement.bindLong(1, entity.getId());
        // MODO_ONLINE is bound with no null check, unlike every column after it.
        statement.bindString(2, entity.getMODO_ONLINE());
        // Each nullable column writes SQL NULL when the field is null and its value otherwise, so
        // a saved null reads back as null.
        if (entity.getLOCAL_DB_HOST() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLOCAL_DB_HOST());
        }
        if (entity.getLOCAL_DB_PORT() == null) {
          statement.bindNull(4);
        } else {
          // The Integer port is unboxed to long here only after the null check, so a null port
          // never reaches bindLong.
          statement.bindLong(4, entity.getLOCAL_DB_PORT());
        }
        if (entity.getLOCAL_DB_PATH() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLOCAL_DB_PATH());
        }
        if (entity.getLOCAL_DB_USER() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLOCAL_DB_USER());
        }
        if (entity.getLOCAL_DB_PASSWORD() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLOCAL_DB_PASSWORD());
        }
        if (entity.getPRINTER_MAC() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPRINTER_MAC());
        }
        if (entity.getPRINTER_NAME() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPRINTER_NAME());
        }
      }
    };
  }

  @Override
  public Object upsert(final MesasCfgEntity cfg, final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a write transaction on Room's transaction executor; the
    // returned value is the suspend result for the given continuation.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        db.beginTransaction();
        try {
          __insertionAdapterOfMesasCfgEntity.insert(cfg);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a stream of the id 1 row, re-emitted each time mesas_cfg is modified.
  @Override
  public Flow<MesasCfgEntity> observe() {
    // The id is fixed at 1, so rows saved under any other id are never returned by observe or get.
    final String _sql = "SELECT * FROM mesas_cfg WHERE id = 1";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which table to watch: after an upsert invalidates mesas_cfg, the
    // callable runs again and the Flow emits the new row. False means the read is not wrapped in a
    // transaction.
    return CoroutinesRoom.createFlow(db, false, new String[] {"mesas_cfg"}, new Callable<MesasCfgEntity>() {
      @Override
      @Nullable
      public MesasCfgEntity call() throws Exception {
        // No cancellation signal is passed, so each re-query runs to completion once started.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Indexes are looked up by name rather than position, and a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMODOONLINE = CursorUtil.getColumnIndexOrThrow(_cursor, "MODO_ONLINE");
          final int _cursorIndexOfLOCALDBHOST = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_HOST");
          final int _cursorIndexOfLOCALDBPORT = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PORT");
          final int _cursorIndexOfLOCALDBPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PATH");
          final int _cursorIndexOfLOCALDBUSER = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_USER");
          final int _cursorIndexOfLOCALDBPASSWORD = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PASSWORD");
          final int _cursorIndexOfPRINTERMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "PRINTER_MAC");
          final int _cursorIndexOfPRINTERNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "PRINTER_NAME");
          final MesasCfgEntity _result;
          // moveToFirst is false when no row has id 1, for example on a fresh database before the
          // first upsert, and the Flow then emits null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMODO_ONLINE;
            _tmpMODO_ONLINE = _cursor.getString(_cursorIndexOfMODOONLINE);
            final String _tmpLOCAL_DB_HOST;
            // isNull is checked before reading so an SQL NULL stays null instead of becoming an
            // empty or zero value.
            if (_cursor.isNull(_cursorIndexOfLOCALDBHOST)) {
              _tmpLOCAL_DB_HOST = null;
            } else {
              _tmpLOCAL_DB_HOST = _cursor.getString(_cursorIndexOfLOCALDBHOST);
            }
            final Integer _tmpLOCAL_DB_PORT;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPORT)) {
              _tmpLOCAL_DB_PORT = null;
            } else {
              // getInt returns a primitive that is boxed into the Integer port only after the NULL
              // check.
              _tmpLOCAL_DB_PORT = _cursor.getInt(_cursorIndexOfLOCALDBPORT);
            }
            final String _tmpLOCAL_DB_PATH;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPATH)) {
              _tmpLOCAL_DB_PATH = null;
            } else {
              _tmpLOCAL_DB_PATH = _cursor.getString(_cursorIndexOfLOCALDBPATH);
            }
            final String _tmpLOCAL_DB_USER;
            if (_cursor.isNull(_cursorIndexOfLOCALDBUSER)) {
              _tmpLOCAL_DB_USER = null;
            } else {
              _tmpLOCAL_DB_USER = _cursor.getString(_cursorIndexOfLOCALDBUSER);
            }
            final String _tmpLOCAL_DB_PASSWORD;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPASSWORD)) {
              _tmpLOCAL_DB_PASSWORD = null;
            } else {
              _tmpLOCAL_DB_PASSWORD = _cursor.getString(_cursorIndexOfLOCALDBPASSWORD);
            }
            final String _tmpPRINTER_MAC;
            if (_cursor.isNull(_cursorIndexOfPRINTERMAC)) {
              _tmpPRINTER_MAC = null;
            } else {
              _tmpPRINTER_MAC = _cursor.getString(_cursorIndexOfPRINTERMAC);
            }
            final String _tmpPRINTER_NAME;
            if (_cursor.isNull(_cursorIndexOfPRINTERNAME)) {
              _tmpPRINTER_NAME = null;
            } else {
              _tmpPRINTER_NAME = _cursor.getString(_cursorIndexOfPRINTERNAME);
            }
            // Argument order must match the entity constructor, which here follows the table's
            // column order.
            _result = new MesasCfgEntity(_tmpId,_tmpMODO_ONLINE,_tmpLOCAL_DB_HOST,_tmpLOCAL_DB_PORT,_tmpLOCAL_DB_PATH,_tmpLOCAL_DB_USER,_tmpLOCAL_DB_PASSWORD,_tmpPRINTER_MAC,_tmpPRINTER_NAME);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run, but the statement is kept because the Flow may run
          // this query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is garbage collected, since it stays
        // reusable for as long as the Flow can re-query.
        _statement.release();
      }
    });
  }

  // Reads the id 1 row once, suspending until the result is available, and returns null if the row
  // is absent.
  @Override
  public Object get(final Continuation<? super MesasCfgEntity> $completion) {
    final String _sql = "SELECT * FROM mesas_cfg WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means a plain read, not a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<MesasCfgEntity>() {
      @Override
      @Nullable
      public MesasCfgEntity call() throws Exception {
        // Passing the signal here is what connects coroutine cancellation to the actual SQLite
        // query.
        final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMODOONLINE = CursorUtil.getColumnIndexOrThrow(_cursor, "MODO_ONLINE");
          final int _cursorIndexOfLOCALDBHOST = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_HOST");
          final int _cursorIndexOfLOCALDBPORT = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PORT");
          final int _cursorIndexOfLOCALDBPATH = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PATH");
          final int _cursorIndexOfLOCALDBUSER = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_USER");
          final int _cursorIndexOfLOCALDBPASSWORD = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCAL_DB_PASSWORD");
          final int _cursorIndexOfPRINTERMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "PRINTER_MAC");
          final int _cursorIndexOfPRINTERNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "PRINTER_NAME");
          final MesasCfgEntity _result;
          // Same mapping as in observe: no row gives null, and nullable columns keep NULL as null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMODO_ONLINE;
            _tmpMODO_ONLINE = _cursor.getString(_cursorIndexOfMODOONLINE);
            final String _tmpLOCAL_DB_HOST;
            if (_cursor.isNull(_cursorIndexOfLOCALDBHOST)) {
              _tmpLOCAL_DB_HOST = null;
            } else {
              _tmpLOCAL_DB_HOST = _cursor.getString(_cursorIndexOfLOCALDBHOST);
            }
            final Integer _tmpLOCAL_DB_PORT;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPORT)) {
              _tmpLOCAL_DB_PORT = null;
            } else {
              // A stored port such as 5432 comes back as Integer 5432, and a NULL port comes back
              // as null.
              _tmpLOCAL_DB_PORT = _cursor.getInt(_cursorIndexOfLOCALDBPORT);
            }
            final String _tmpLOCAL_DB_PATH;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPATH)) {
              _tmpLOCAL_DB_PATH = null;
            } else {
              _tmpLOCAL_DB_PATH = _cursor.getString(_cursorIndexOfLOCALDBPATH);
            }
            final String _tmpLOCAL_DB_USER;
            if (_cursor.isNull(_cursorIndexOfLOCALDBUSER)) {
              _tmpLOCAL_DB_USER = null;
            } else {
              _tmpLOCAL_DB_USER = _cursor.getString(_cursorIndexOfLOCALDBUSER);
            }
            final String _tmpLOCAL_DB_PASSWORD;
            if (_cursor.isNull(_cursorIndexOfLOCALDBPASSWORD)) {
              _tmpLOCAL_DB_PASSWORD = null;
            } else {
              _tmpLOCAL_DB_PASSWORD = _cursor.getString(_cursorIndexOfLOCALDBPASSWORD);
            }
            final String _tmpPRINTER_MAC;
            if (_cursor.isNull(_cursorIndexOfPRINTERMAC)) {
              _tmpPRINTER_MAC = null;
            } else {
              _tmpPRINTER_MAC = _cursor.getString(_cursorIndexOfPRINTERMAC);
            }
            final String _tmpPRINTER_NAME;
            if (_cursor.isNull(_cursorIndexOfPRINTERNAME)) {
              _tmpPRINTER_NAME = null;
            } else {
              _tmpPRINTER_NAME = _cursor.getString(_cursorIndexOfPRINTERNAME);
            }
            _result = new MesasCfgEntity(_tmpId,_tmpMODO_ONLINE,_tmpLOCAL_DB_HOST,_tmpLOCAL_DB_PORT,_tmpLOCAL_DB_PATH,_tmpLOCAL_DB_USER,_tmpLOCAL_DB_PASSWORD,_tmpPRINTER_MAC,_tmpPRINTER_NAME);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike observe, this statement is used once, so it is released right after the cursor
          // closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists the type converters this DAO needs from the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to an int, Integer or String with no conversion.
    return Collections.emptyList();
  }
}
