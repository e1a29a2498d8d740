/*
 * Writes and reads product groups in the `grupo` table through Room, with each operation taking a
 * Continuation and running through CoroutinesRoom.execute. insertAll and deleteAll each run in
 * their own transaction, while getAll reads without one and maps each cursor row into a
 * GrupoEntity. The insertion adapter and the DELETE statement are built once in the constructor
 * and reused, and deleteAll borrows the pooled statement through acquire and release.
 */
package br.com.fentador.appmesas.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.GrupoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GrupoDao_Impl implements GrupoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GrupoEntity> __insertionAdapterOfGrupoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GrupoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGrupoEntity = new EntityInsertionAdapter<GrupoEntity>(__db) {
      @Override
      protected String createQuery() {
        // Conflicting rows replace the stored ones instead of failing; ATIVO is written as text,
        // and the three placeholders follow the bind order below.
        return "INSERT OR REPLACE INTO `grupo` (`CODIGO`,`DESCRICAO`,`ATIVO`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final GrupoEntity entity) {
        // Only DESCRICAO and ATIVO can be bound as NULL; CODIGO comes from a primitive int and is
        // widened to long for binding.
        statement.bindLong(1, entity.getCODIGO());
        if (entity.getDESCRICAO() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDESCRICAO());
        }
        if (entity.getATIVO() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getATIVO());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM grupo";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<GrupoEntity> grupos, final Continuation<? super Unit> $completion) {
    // The true argument asks Room to run the callable as a transactional write.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
          // skipped and no row of the batch is kept; an empty list commits without writing
          // anything.
          __insertionAdapterOfGrupoEntity.insert(grupos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is released in the outer finally, after endTransaction, so it
        // returns to the pool even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<GrupoEntity>> $completion) {
    // Every group is returned, active or not. NULL descriptions sort first under SQLite's
    // ascending order.
    final String _sql = "SELECT * FROM grupo ORDER BY DESCRICAO";
    // The query has zero bind arguments; the RoomSQLiteQuery comes from a pool and is released in
    // the finally below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets Room abort the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GrupoEntity>>() {
      @Override
      public List<GrupoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Columns are found by name, so the SELECT * result can come back in any column order; a
          // missing column throws here instead of yielding an index of -1.
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
          // The list is presized to the row count; with no rows the method returns an empty list
          // rather than null.
          final List<GrupoEntity> _result = new ArrayList<GrupoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GrupoEntity _item;
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            // Each text column is checked with isNull first so that a NULL is kept as a Java null.
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpATIVO;
            if (_cursor.isNull(_cursorIndexOfATIVO)) {
              _tmpATIVO = null;
            } else {
              _tmpATIVO = _cursor.getString(_cursorIndexOfATIVO);
            }
            _item = new GrupoEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpATIVO);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No converters are required because every column maps to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
