/*
 * Room data access for the `mesa` table, built around one RoomDatabase passed to the constructor
 * and shared by two entity adapters and three reusable SQL statements, all created once and reused
 * on every call. Writes run as suspending calls through CoroutinesRoom.execute, each inside an
 * explicit begin/commit/end transaction. Reads either run once on a cancellable cursor or are
 * exposed as Flows that re-query whenever the `mesa` table changes. Every read maps rows to
 * MesaEntity the same way, turning SQL NULL in DESCRICAO and FK_EMPRESA into null. The outbox
 * query links this table to `mesa_controle` rows whose synced flag is 0.
 */
package br.com.fentador.appmesas.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.MesaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MesaDao_Impl implements MesaDao {
  // Database that every adapter, shared statement and query below runs against; each write opens
  // and ends its own transaction on it.
  private final RoomDatabase __db;

  // Insert adapter for whole entities; because the SQL is INSERT OR REPLACE, a row that conflicts
  // on a unique key is replaced instead of aborting the batch.
  private final EntityInsertionAdapter<MesaEntity> __insertionAdapterOfMesaEntity;

  // Update adapter that locates the row by CODIGO; with UPDATE OR ABORT a constraint violation
  // aborts the statement and the exception reaches the caller.
  private final EntityDeletionOrUpdateAdapter<MesaEntity> __updateAdapterOfMesaEntity;

  // Compiled statements are held here and lent out with acquire() and returned with release(), so
  // each query string is prepared once and not on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfFecharAtomic;

  private final SharedSQLiteStatement __preparedStmtOfReabrirAtomic;

  public MesaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMesaEntity = new EntityInsertionAdapter<MesaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholders follow the column list, so bind positions 1 to 5 in bind() must keep
        // exactly this order.
        return "INSERT OR REPLACE INTO `mesa` (`CODIGO`,`DESCRICAO`,`SITUACAO`,`TOTAL`,`FK_EMPRESA`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MesaEntity entity) {
        statement.bindLong(1, entity.getCODIGO());
        // A null description is bound as SQL NULL; binding it as a string would need a non-null
        // value.
        if (entity.getDESCRICAO() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDESCRICAO());
        }
        statement.bindString(3, entity.getSITUACAO());
        statement.bindDouble(4, entity.getTOTAL());
        // FK_EMPRESA is a nullable Integer, so null becomes SQL NULL and any other value is
        // widened to long.
        if (entity.getFK_EMPRESA() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getFK_EMPRESA());
        }
      }
    };
    this.__updateAdapterOfMesaEntity = new EntityDeletionOrUpdateAdapter<MesaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The sixth placeholder is the WHERE key. Since position 1 and position 6 both receive the
        // same CODIGO, an update never changes a row's code: for CODIGO 7 it runs SET CODIGO = 7
        // ... WHERE CODIGO = 7.
        return "UPDATE OR ABORT `mesa` SET `CODIGO` = ?,`DESCRICAO` = ?,`SITUACAO` = ?,`TOTAL` = ?,`FK_EMPRESA` = ? WHERE `CODIGO` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MesaEntity entity) {
        statement.bindLong(1, entity.getCODIGO());
        if (entity.getDESCRICAO() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDESCRICAO());
        }
        statement.bindString(3, entity.getSITUACAO());
        statement.bindDouble(4, entity.getTOTAL());
        if (entity.getFK_EMPRESA() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getFK_EMPRESA());
        }
        // Key for the WHERE clause; it repeats the value bound at position 1.
        statement.bindLong(6, entity.getCODIGO());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM mesa";
        return _query;
      }
    };
    this.__preparedStmtOfFecharAtomic = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes the literal 'FECHADA' for one code; when no row has that CODIGO the update
        // changes zero rows and raises no error.
        final String _query = "UPDATE mesa SET SITUACAO = 'FECHADA' WHERE CODIGO = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReabrirAtomic = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same shape as the closing statement, but sets the literal 'OCUPADA'.
        final String _query = "UPDATE mesa SET SITUACAO = 'OCUPADA' WHERE CODIGO = ?";
        return _query;
      }
    };
  }

  @Override
  @Nullable
  public Object insertAll(@NonNull final List<MesaEntity> mesas,
      @NonNull final Continuation<? super Unit> $completion) {
    // Returns Object because this is a suspending function seen from Java: the value is either the
    // result or the coroutine-suspended marker, and the true flag runs the callable as a
    // transactional write.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The begin, setTransactionSuccessful, endTransaction order makes the batch
        // all-or-nothing: if insert throws, the success mark is skipped and endTransaction rolls
        // everything back. An empty list commits an empty transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMesaEntity.insert(mesas);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object update(@NonNull final MesaEntity mesa,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() reports how many rows changed, but that count is discarded here; an entity
          // whose CODIGO is not in the table leaves the table unchanged without error.
          __updateAdapterOfMesaEntity.handle(mesa);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object deleteAll(@NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the shared holder even when the delete or the commit throws.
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
  @Nullable
  public Object fecharAtomic(final int codigo, @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfFecharAtomic.acquire();
        // The code is bound before the try block; the int widens to long for bindLong, and the
        // binding is replaced on every call because the statement object is shared.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, codigo);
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
          __preparedStmtOfFecharAtomic.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object reabrirAtomic(final int codigo, @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfReabrirAtomic.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, codigo);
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
          __preparedStmtOfReabrirAtomic.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object getOutboxMesas(@NonNull final Continuation<? super List<MesaEntity>> $completion) {
    // Picks tables whose CODIGO appears as FK_MESA in some mesa_controle row with synced = 0. IN
    // tests membership, so a table with three unsynced control rows still appears once.
    final String _sql = "SELECT * FROM mesa WHERE CODIGO IN (SELECT FK_MESA FROM mesa_controle WHERE synced = 0)";
    // The second argument is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing this signal into both execute and query lets cancelling the calling coroutine abort
    // a running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, so it uses the query executor instead of
    // the transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MesaEntity>>() {
      @Override
      @NonNull
      public List<MesaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column indexes are resolved by name once per query instead of once per row; a missing
          // column throws at this point instead of producing misread rows.
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL");
          final int _cursorIndexOfFKEMPRESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_EMPRESA");
          // The list is pre-sized to the cursor's row count; no matching rows gives an empty list,
          // never null.
          final List<MesaEntity> _result = new ArrayList<MesaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _tmpFK_EMPRESA;
            // The explicit NULL test keeps a missing foreign key as null instead of letting it be
            // read as a number.
            if (_cursor.isNull(_cursorIndexOfFKEMPRESA)) {
              _tmpFK_EMPRESA = null;
            } else {
              _tmpFK_EMPRESA = _cursor.getInt(_cursorIndexOfFKEMPRESA);
            }
            _result.add(new MesaEntity(_cursor.getInt(_cursorIndexOfCODIGO),
                _cursor.isNull(_cursorIndexOfDESCRICAO) ? null : _cursor.getString(_cursorIndexOfDESCRICAO),
                _cursor.getString(_cursorIndexOfSITUACAO), _cursor.getDouble(_cursorIndexOfTOTAL),
                _tmpFK_EMPRESA));
          }
          return _result;
        } finally {
          // A one-shot query can release its statement as soon as the cursor is closed, unlike the
          // Flow methods, which reuse theirs on every re-query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public Flow<List<MesaEntity>> getAll() {
    // Ordered by CODIGO, so every emitted list is in ascending code order.
    final String _sql = "SELECT * FROM mesa ORDER BY CODIGO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the `mesa` table is observed: any committed write to it reruns call() and emits a new
    // list, while writes to other tables, mesa_controle included, trigger nothing.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"mesa"}, new Callable<List<MesaEntity>>() {
      @Override
      @NonNull
      public List<MesaEntity> call() throws Exception {
        // No cancellation signal here; the Flow's own collection lifecycle decides when queries
        // stop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL");
          final int _cursorIndexOfFKEMPRESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_EMPRESA");
          final List<MesaEntity> _result = new ArrayList<MesaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaEntity _item;
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final double _tmpTOTAL;
            _tmpTOTAL = _cursor.getDouble(_cursorIndexOfTOTAL);
            final Integer _tmpFK_EMPRESA;
            if (_cursor.isNull(_cursorIndexOfFKEMPRESA)) {
              _tmpFK_EMPRESA = null;
            } else {
              _tmpFK_EMPRESA = _cursor.getInt(_cursorIndexOfFKEMPRESA);
            }
            _item = new MesaEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpSITUACAO,_tmpTOTAL,_tmpFK_EMPRESA);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement has to live as long as the Flow, because each invalidation reruns it,
      // so it is released only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  @Nullable
  public Object getByCodigo(final int codigo,
      @NonNull final Continuation<? super MesaEntity> $completion) {
    // Looks up a single table by its code, with the code bound as parameter 1 and never
    // concatenated into the SQL.
    final String _sql = "SELECT * FROM mesa WHERE CODIGO = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MesaEntity>() {
      @Override
      @Nullable
      public MesaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL");
          final int _cursorIndexOfFKEMPRESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_EMPRESA");
          final MesaEntity _result;
          // If the cursor is empty, the result is null. If several rows share the code, only the
          // first is mapped.
          if (_cursor.moveToFirst()) {
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final double _tmpTOTAL;
            _tmpTOTAL = _cursor.getDouble(_cursorIndexOfTOTAL);
            final Integer _tmpFK_EMPRESA;
            if (_cursor.isNull(_cursorIndexOfFKEMPRESA)) {
              _tmpFK_EMPRESA = null;
            } else {
              _tmpFK_EMPRESA = _cursor.getInt(_cursorIndexOfFKEMPRESA);
            }
            _result = new MesaEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpSITUACAO,_tmpTOTAL,_tmpFK_EMPRESA);
          } else {
            // The method's result is declared nullable, so callers must handle a code with no
            // matching row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public Flow<MesaEntity> observe(final int codigo) {
    final String _sql = "SELECT * FROM mesa WHERE CODIGO = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, codigo);
    // The Flow watches the whole `mesa` table, so it re-emits after writes to any table row, not
    // just this code, and emits null once the row is deleted.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"mesa"}, new Callable<MesaEntity>() {
      @Override
      @Nullable
      public MesaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCODIGO = CursorUtil.getColumnIndexOrThrow(_cursor, "CODIGO");
          final int _cursorIndexOfDESCRICAO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL");
          final int _cursorIndexOfFKEMPRESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_EMPRESA");
          final MesaEntity _result;
          if (_cursor.moveToFirst()) {
            final int _tmpCODIGO;
            _tmpCODIGO = _cursor.getInt(_cursorIndexOfCODIGO);
            final String _tmpDESCRICAO;
            if (_cursor.isNull(_cursorIndexOfDESCRICAO)) {
              _tmpDESCRICAO = null;
            } else {
              _tmpDESCRICAO = _cursor.getString(_cursorIndexOfDESCRICAO);
            }
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final double _tmpTOTAL;
            _tmpTOTAL = _cursor.getDouble(_cursorIndexOfTOTAL);
            final Integer _tmpFK_EMPRESA;
            if (_cursor.isNull(_cursorIndexOfFKEMPRESA)) {
              _tmpFK_EMPRESA = null;
            } else {
              _tmpFK_EMPRESA = _cursor.getInt(_cursorIndexOfFKEMPRESA);
            }
            _result = new MesaEntity(_tmpCODIGO,_tmpDESCRICAO,_tmpSITUACAO,_tmpTOTAL,_tmpFK_EMPRESA);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same lifetime rule as in getAll: the statement bound to this code is reused on every
      // re-query and is released only on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to an integer, text or real SQLite
  // value, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
