/*
 * Reads and writes the vendedor table through Room on coroutines. Inserts go through an insertion
 * adapter that binds each VendedorEntity's three columns, and the delete reuses one shared
 * statement; both run inside a transaction. Both reads bind a fresh RoomSQLiteQuery and hand it to
 * readRows. readRows maps each cursor row back into a VendedorEntity, then closes the cursor and
 * releases the query, so each query object serves one read.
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

import br.com.fentador.appmesas.data.local.entity.VendedorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendedorDao_Impl implements VendedorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VendedorEntity> __insertionAdapterOfVendedorEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VendedorDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that collides on a unique key replace the existing row instead
    // of failing, so loading the same sellers again overwrites them. Placeholders 1 to 3 follow
    // the column order CODIGO, NOME, ATIVO.
    this.__insertionAdapterOfVendedorEntity = new EntityInsertionAdapter<VendedorEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `vendedor` (`CODIGO`,`NOME`,`ATIVO`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VendedorEntity entity) {
        statement.bindLong(1, entity.getCODIGO());
        // A null NOME or ATIVO is written as SQL NULL, and readRows turns NULL back into null.
        if (entity.getNOME() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNOME());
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
        final String _query = "DELETE FROM vendedor";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<VendedorEntity> vendedores,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the block as a write. The explicit transaction makes the list
    // all-or-nothing: if any row throws, setTransactionSuccessful is skipped and endTransaction
    // rolls every row back. An empty list commits an empty transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVendedorEntity.insert(vendedores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<VendedorEntity>> $completion) {
    // In SQLite's ascending order, rows with a NULL NOME come before all others.
    final String _sql = "SELECT * FROM vendedor ORDER BY NOME";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement, new ArrayList<VendedorEntity>(), $completion);
  }

  @Override
  public Object getByCodigo(final int codigo,
      final Continuation<? super VendedorEntity> $completion) {
    final String _sql = "SELECT * FROM vendedor WHERE CODIGO = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    // The list is sized for one row because only the first row is returned; no match gives null
    // rather than an exception.
    final List<VendedorEntity> _rows = new ArrayList<VendedorEntity>(1);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VendedorEntity>() {
      @Override
      public VendedorEntity call() throws Exception {
        readRows(_statement, _rows, _cancellationSignal);
        return _rows.isEmpty() ? null : _rows.get(0);
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back for reuse even when the delete or the commit throws.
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

  /**
   * Used by the list read: it fills the caller's list and returns that same list. It runs as a
   * read (false), with a cancellation signal that lets a cancelled coroutine abort the query.
   */
  private Object query(final RoomSQLiteQuery _statement, final List<VendedorEntity> _result,
      final Continuation<? super List<VendedorEntity>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VendedorEntity>>() {
      @Override
      public List<VendedorEntity> call() throws Exception {
        readRows(_statement, _result, _cancellationSignal);
        return _result;
      }
    }, $completion);
  }

  private void readRows(final RoomSQLiteQuery _statement, final List<VendedorEntity> _result,
      final CancellationSignal _cancellationSignal) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
    try {
      // Column indices are looked up once by name, so a missing column throws before any row is
      // read rather than partway through the list.
      final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
      final int _cursorIndexOfNOME = CursorUtil.getColumnIndexOrThrow(_cursor, "NOME");
      final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
      while (_cursor.moveToNext()) {
        final int _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
        final String _tmpNOME = _cursor.isNull(_cursorIndexOfNOME) ? null : _cursor.getString(_cursorIndexOfNOME);
        final String _tmpATIVO = _cursor.isNull(_cursorIndexOfATIVO) ? null : _cursor.getString(_cursorIndexOfATIVO);
        _result.add(new VendedorEntity(_tmpCODIGO, _tmpNOME, _tmpATIVO));
      }
    } finally {
      // The cursor is closed and the query released even if mapping a row throws; once released,
      // the query must not be bound or run again.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
