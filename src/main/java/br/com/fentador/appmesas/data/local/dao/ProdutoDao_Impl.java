/*
 * Stores and reads products in the SQLite table produto through Room, implementing ProdutoDao on
 * top of the RoomDatabase passed to the constructor. The writes insertAll and deleteAll are
 * suspend calls, and each runs inside its own transaction. The list queries return Flows that Room
 * re-runs whenever the produto table is invalidated, so a write through this class pushes fresh
 * lists to any open collector. All four reads map a cursor row to ProdutoEntity the same way and
 * keep null text and GRUPO columns as null. The three list queries return only rows whose ATIVO is
 * 'S', while getByCodigo looks a product up by code with no such filter.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.ProdutoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProdutoDao_Impl implements ProdutoDao {
  // Every query and write below uses this database for its executors, its transactions and the
  // invalidation tracking that drives the Flows.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertAll for every batch; it holds the INSERT
  // text and the way one entity's fields are bound.
  private final EntityInsertionAdapter<ProdutoEntity> __insertionAdapterOfProdutoEntity;

  // Pooled DELETE statement: acquire hands out a compiled statement and release returns it, so
  // deleteAll releases it in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProdutoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProdutoEntity = new EntityInsertionAdapter<ProdutoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a row that clashes with an existing row on a key replace that row,
        // instead of failing the whole batch, so re-importing the same products overwrites them.
        return "INSERT OR REPLACE INTO `produto` (`CODIGO`,`DESCRICAO`,`UNIDADE`,`PR_VENDA`,`ATIVO`,`GRUPO`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProdutoEntity entity) {
        // Placeholders are 1-based and follow the column order of the INSERT text. CODIGO and
        // PR_VENDA are primitives and are always bound; the other four fields are bound as SQL
        // NULL when they are absent.
        statement.bindLong(1, entity.getCODIGO());
        if (entity.getDESCRICAO() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDESCRICAO());
        }
        if (entity.getUNIDADE() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUNIDADE());
        }
        statement.bindDouble(4, entity.getPR_VENDA());
        if (entity.getATIVO() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getATIVO());
        }
        if (entity.getGRUPO() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getGRUPO());
        }
      }
    };
    // With no WHERE clause this removes every row, active or not.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM produto";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<ProdutoEntity> produtos,
      final Continuation<? super Unit> $completion) {
    // true runs the callable on Room's transaction executor; the suspend call completes with Unit
    // once the batch commits.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // One transaction makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call. An empty list commits with no changes.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProdutoEntity.insert(produtos);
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
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it returns to the pool even when the delete or the commit throws.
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
  public Flow<List<ProdutoEntity>> getAll() {
    // Rows that tie on DESCRICAO have no set order, and rows with a NULL DESCRICAO come first,
    // because SQLite sorts NULL before text in ascending order.
    final String _sql = "SELECT * FROM produto WHERE ATIVO = 'S' ORDER BY DESCRICAO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction is used. The table list makes Room run call() again and emit a
    // new list each time produto is invalidated, for example after insertAll or deleteAll.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"produto"}, new Callable<List<ProdutoEntity>>() {
      @Override
      @NonNull
      public List<ProdutoEntity> call() throws Exception {
        // Each emission re-runs this same bound statement, so the statement is released only in
        // finalize below, not when the cursor closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves the column order to the table, so indexes are looked up by name; a
          // missing column throws rather than reading the wrong one.
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfPRVENDA = CursorUtil.getColumnIndexOrThrow(_cursor, "PR_VENDA");
          final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
          final int _cursorIndexOfGRUPO = CursorUtil.getColumnIndexOrThrow(_cursor, "GRUPO");
          final List<ProdutoEntity> _result = new ArrayList<ProdutoEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result gives an empty list, never
          // null.
          while (_cursor.moveToNext()) {
            final ProdutoEntity _item;
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpPR_VENDA;
            _tmpPR_VENDA = _cursor.getDouble(_cursorIndexOfPRVENDA);
            final String _tmpATIVO;
            if (_cursor.isNull(_cursorIndexOfATIVO)) {
              _tmpATIVO = null;
            } else {
              _tmpATIVO = _cursor.getString(_cursorIndexOfATIVO);
            }
            final Integer _tmpGRUPO;
            // GRUPO is checked for NULL before getInt, so a missing group stays null and is not
            // read as 0.
            if (_cursor.isNull(_cursorIndexOfGRUPO)) {
              _tmpGRUPO = null;
            } else {
              _tmpGRUPO = _cursor.getInt(_cursorIndexOfGRUPO);
            }
            // The arguments must follow the parameter order of ProdutoEntity's constructor.
            _item = new ProdutoEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpUNIDADE,_tmpPR_VENDA,_tmpATIVO,_tmpGRUPO);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the garbage collector reclaims the callable, so the query goes back to Room's
      // pool only after this Flow can no longer re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<ProdutoEntity>> buscar(final String busca) {
    // busca fills all four placeholders. The WHERE clause keeps active rows whose code, as text,
    // starts with busca or whose DESCRICAO contains it. The CASE puts exact code matches first,
    // then code prefixes, then matches on the description only. With busca "12", CODIGO 12 ranks
    // 0, CODIGO 123 ranks 1, and CODIGO 45 with "12" in its DESCRICAO ranks 2; ties are ordered by
    // CODIGO and then by DESCRICAO.
    final String _sql = "\n"
            + "        SELECT * FROM produto\n"
            + "        WHERE ATIVO = 'S'\n"
            + "          AND (\n"
            + "            CAST(CODIGO AS TEXT) LIKE ? || '%'\n"
            + "            OR DESCRICAO LIKE '%' || ? || '%'\n"
            + "          )\n"
            + "        ORDER BY\n"
            + "          CASE\n"
            + "            WHEN CAST(CODIGO AS TEXT) = ? THEN 0\n"
            + "            WHEN CAST(CODIGO AS TEXT) LIKE ? || '%' THEN 1\n"
            + "            ELSE 2\n"
            + "          END,\n"
            + "          CODIGO ASC,\n"
            + "          DESCRICAO ASC\n"
            + "    ";
    // An empty busca matches the prefix test for every code, so all active rows come back, each
    // ranked 1. Because LIKE is used, a % or _ in busca acts as a wildcard, and SQLite's LIKE
    // ignores ASCII case when it matches DESCRICAO.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The same value is bound at positions 1 to 4, in the order the ? marks appear in the SQL.
    // Adding a placeholder means changing both the count passed to acquire and these binds.
    _statement.bindString(_argIndex, busca);
    _argIndex = 2;
    _statement.bindString(_argIndex, busca);
    _argIndex = 3;
    _statement.bindString(_argIndex, busca);
    _argIndex = 4;
    _statement.bindString(_argIndex, busca);
    // The binds above happen once, so every re-run of this Flow uses the same search text; the row
    // mapping is the same as in getAll.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"produto"}, new Callable<List<ProdutoEntity>>() {
      @Override
      @NonNull
      public List<ProdutoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfPRVENDA = CursorUtil.getColumnIndexOrThrow(_cursor, "PR_VENDA");
          final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
          final int _cursorIndexOfGRUPO = CursorUtil.getColumnIndexOrThrow(_cursor, "GRUPO");
          final List<ProdutoEntity> _result = new ArrayList<ProdutoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProdutoEntity _item;
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpPR_VENDA;
            _tmpPR_VENDA = _cursor.getDouble(_cursorIndexOfPRVENDA);
            final String _tmpATIVO;
            if (_cursor.isNull(_cursorIndexOfATIVO)) {
              _tmpATIVO = null;
            } else {
              _tmpATIVO = _cursor.getString(_cursorIndexOfATIVO);
            }
            final Integer _tmpGRUPO;
            if (_cursor.isNull(_cursorIndexOfGRUPO)) {
              _tmpGRUPO = null;
            } else {
              _tmpGRUPO = _cursor.getInt(_cursorIndexOfGRUPO);
            }
            _item = new ProdutoEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpUNIDADE,_tmpPR_VENDA,_tmpATIVO,_tmpGRUPO);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAll, the statement stays in use for as long as this Flow's callable exists.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<ProdutoEntity>> getByGrupo(final int grupo) {
    // Rows with a NULL GRUPO never match, because NULL = ? is not true in SQL.
    final String _sql = "SELECT * FROM produto WHERE ATIVO = 'S' AND GRUPO = ? ORDER BY DESCRICAO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, grupo);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"produto"}, new Callable<List<ProdutoEntity>>() {
      @Override
      @NonNull
      public List<ProdutoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfPRVENDA = CursorUtil.getColumnIndexOrThrow(_cursor, "PR_VENDA");
          final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
          final int _cursorIndexOfGRUPO = CursorUtil.getColumnIndexOrThrow(_cursor, "GRUPO");
          final List<ProdutoEntity> _result = new ArrayList<ProdutoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProdutoEntity _item;
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpPR_VENDA;
            _tmpPR_VENDA = _cursor.getDouble(_cursorIndexOfPRVENDA);
            final String _tmpATIVO;
            if (_cursor.isNull(_cursorIndexOfATIVO)) {
              _tmpATIVO = null;
            } else {
              _tmpATIVO = _cursor.getString(_cursorIndexOfATIVO);
            }
            final Integer _tmpGRUPO;
            if (_cursor.isNull(_cursorIndexOfGRUPO)) {
              _tmpGRUPO = null;
            } else {
              _tmpGRUPO = _cursor.getInt(_cursorIndexOfGRUPO);
            }
            _item = new ProdutoEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpUNIDADE,_tmpPR_VENDA,_tmpATIVO,_tmpGRUPO);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getByCodigo(final int codigo, final Continuation<? super ProdutoEntity> $completion) {
    // There is no ATIVO filter here, so inactive products are also found by their code.
    final String _sql = "SELECT * FROM produto WHERE CODIGO = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    // The signal lets cancellation of the calling coroutine abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProdutoEntity>() {
      @Override
      @Nullable
      public ProdutoEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfPRVENDA = CursorUtil.getColumnIndexOrThrow(_cursor, "PR_VENDA");
          final int _cursorIndexOfATIVO = CursorUtil.getColumnIndexOrThrow(_cursor, "ATIVO");
          final int _cursorIndexOfGRUPO = CursorUtil.getColumnIndexOrThrow(_cursor, "GRUPO");
          final ProdutoEntity _result;
          // Only the first row is read. When no row has this code the result is null, which is why
          // call() is marked @Nullable.
          if (_cursor.moveToFirst()) {
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpPR_VENDA;
            _tmpPR_VENDA = _cursor.getDouble(_cursorIndexOfPRVENDA);
            final String _tmpATIVO;
            if (_cursor.isNull(_cursorIndexOfATIVO)) {
              _tmpATIVO = null;
            } else {
              _tmpATIVO = _cursor.getString(_cursorIndexOfATIVO);
            }
            final Integer _tmpGRUPO;
            if (_cursor.isNull(_cursorIndexOfGRUPO)) {
              _tmpGRUPO = null;
            } else {
              _tmpGRUPO = _cursor.getInt(_cursorIndexOfGRUPO);
            }
            _result = new ProdutoEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpUNIDADE,_tmpPR_VENDA,_tmpATIVO,_tmpGRUPO);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement is used once, unlike the Flow queries, so it goes back to the pool as
          // soon as the cursor closes, even when an error occurs.
          _statement.release();
        }
      }
    }, $completion);
  }

  // The queries above need no type converter classes, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
