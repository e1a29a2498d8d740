/*
 * Maps rows of the SQLite table mesa_controle to MesaControleEntity objects and back, implementing
 * MesaControleDao on top of a RoomDatabase. Every write runs through CoroutinesRoom.execute inside
 * its own transaction. Reads come in two forms: one-shot suspend queries, and Flow queries that
 * run again whenever mesa_controle changes. Two columns tie the methods together. The
 * synced/cloudId pair is read by getPendentes and countPendentes (synced = 0), set by markSynced
 * (synced = 1 plus a cloudId) and cleared by deleteSynced and deleteByMesaSynced (synced = 1
 * only). SITUACAO holds the text states 'ATIVO', 'INATIVO' and 'EXCLUIDO', which the per-mesa
 * queries and desativarByMesa filter or rewrite.
 */
package br.com.fentador.appmesas.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.MesaControleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MesaControleDao_Impl implements MesaControleDao {
  // Database that every adapter, shared statement and query in this class runs against; the write
  // methods also open and close their transactions on it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement for a whole entity; it is used by both insert and
  // insertAll.
  private final EntityInsertionAdapter<MesaControleEntity> __insertionAdapterOfMesaControleEntity;

  // Builds and binds the full-row UPDATE keyed on id; it is used only by update.
  private final EntityDeletionOrUpdateAdapter<MesaControleEntity> __updateAdapterOfMesaControleEntity;

  // The single-purpose write statements below are kept as SharedSQLiteStatement fields so each
  // compiled statement can be reused across calls through acquire and release, instead of being
  // recompiled every time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMesa;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSynced;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMesaSynced;

  private final SharedSQLiteStatement __preparedStmtOfDesativarByMesa;

  // Only declares the SQL and binding rules for each adapter and shared statement; nothing is
  // executed against the database here.
  public MesaControleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMesaControleEntity = new EntityInsertionAdapter<MesaControleEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh rowid. For example, an
        // entity built with id 0 gets the next free id, while one with id 7 is stored as 7. If 7
        // already exists, OR ABORT makes the insert fail with a constraint exception instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `mesa_controle` (`id`,`DATA`,`HORA`,`FK_PRODUTO`,`DESCRICAO_PRODUTO`,`QUANTIDADE`,`UNIDADE`,`VALOR_UNITARIO`,`VALOR_TOTAL`,`FK_MESA`,`FK_VENDEDOR`,`SITUACAO`,`synced`,`cloudId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, MesaControleEntity value) {
        // Bind positions must follow the column order in the INSERT text above; position 1 is the
        // id that nullif examines.
        stmt.bindLong(1, value.getId());
        // Only UNIDADE and cloudId are checked for null before binding; every other object field
        // is passed straight to bindString or bindLong.
        stmt.bindString(2, value.getDATA());
        stmt.bindString(3, value.getHORA());
        stmt.bindLong(4, value.getFK_PRODUTO());
        stmt.bindString(5, value.getDESCRICAO_PRODUTO());
        stmt.bindDouble(6, value.getQUANTIDADE());
        if (value.getUNIDADE() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUNIDADE());
        }
        stmt.bindDouble(8, value.getVALOR_UNITARIO());
        stmt.bindDouble(9, value.getVALOR_TOTAL());
        stmt.bindLong(10, value.getFK_MESA());
        stmt.bindLong(11, value.getFK_VENDEDOR());
        stmt.bindString(12, value.getSITUACAO());
        // The boolean is stored as the integer 1 or 0, which is the form the synced = 0 and synced
        // = 1 filters in this class compare against.
        final int _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        // A null cloudId is stored as SQL NULL rather than a number, so queries such as
        // getExcluidosByMesaComCloudId can tell "no cloud id yet" apart from any real value.
        if (value.getCloudId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getCloudId());
        }
      }
    };
    this.__updateAdapterOfMesaControleEntity = new EntityDeletionOrUpdateAdapter<MesaControleEntity>(__db) {
      @Override
      protected String createQuery() {
        // The id is both set and matched: position 1 rewrites it and position 15 selects the row.
        // If no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `mesa_controle` SET `id` = ?,`DATA` = ?,`HORA` = ?,`FK_PRODUTO` = ?,`DESCRICAO_PRODUTO` = ?,`QUANTIDADE` = ?,`UNIDADE` = ?,`VALOR_UNITARIO` = ?,`VALOR_TOTAL` = ?,`FK_MESA` = ?,`FK_VENDEDOR` = ?,`SITUACAO` = ?,`synced` = ?,`cloudId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, MesaControleEntity value) {
        // Positions 1 to 14 mirror the insert binding exactly, so a column added to one binding
        // has to be added to the other as well.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getDATA());
        stmt.bindString(3, value.getHORA());
        stmt.bindLong(4, value.getFK_PRODUTO());
        stmt.bindString(5, value.getDESCRICAO_PRODUTO());
        stmt.bindDouble(6, value.getQUANTIDADE());
        if (value.getUNIDADE() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUNIDADE());
        }
        stmt.bindDouble(8, value.getVALOR_UNITARIO());
        stmt.bindDouble(9, value.getVALOR_TOTAL());
        stmt.bindLong(10, value.getFK_MESA());
        stmt.bindLong(11, value.getFK_VENDEDOR());
        stmt.bindString(12, value.getSITUACAO());
        final int _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getCloudId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getCloudId());
        }
        // This fifteenth binding feeds the WHERE clause, so the row is found by the entity's
        // current id.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most one row, because id is the key the insert assigns.
        final String _query = "DELETE FROM mesa_controle WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the cloud id and the second is the local id, so markSynced must
        // bind them in that order.
        final String _query = "UPDATE mesa_controle SET synced = 1, cloudId = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMesa = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row of a mesa, whatever its SITUACAO or synced value.
        final String _query = "DELETE FROM mesa_controle WHERE FK_MESA = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears all rows already marked synced, across every mesa; rows still at synced = 0 are
        // kept.
        final String _query = "DELETE FROM mesa_controle WHERE synced = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMesaSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the previous delete but limited to one mesa; unsynced rows of that mesa survive.
        final String _query = "DELETE FROM mesa_controle WHERE FK_MESA = ? AND synced = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDesativarByMesa = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows that are currently 'ATIVO' change, so rows already 'INATIVO' or 'EXCLUIDO'
        // keep their state. Once this runs, the mesa's rows no longer show up in getByMesa,
        // getAtivosByMesa, getTotalMesa or getTotaisPorMesa.
        final String _query = "UPDATE mesa_controle SET SITUACAO = 'INATIVO' WHERE FK_MESA = ? AND SITUACAO = 'ATIVO'";
        return _query;
      }
    };
  }

  // Suspends until the row is written and then resumes with the new row id. Passing true to
  // CoroutinesRoom.execute runs the callable on Room's transaction executor rather than on the
  // calling thread.
  @Override
  public Object insert(final MesaControleEntity item,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid SQLite assigned, which is the freshly chosen id when the entity's id
          // was 0.
          final Long _result = __insertionAdapterOfMesaControleEntity.insertAndReturnId(item);
          // The transaction commits only if this line runs. If the insert throws, it is skipped
          // and endTransaction in the finally block rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the whole list in one transaction. If any element aborts, for example because its id is
  // already taken, the exception skips setTransactionSuccessful and none of the batch is kept. An
  // empty list commits an empty transaction.
  @Override
  public Object insertAll(final List<MesaControleEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMesaControleEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites every column of the row whose id matches the item. The affected-row count from
  // handle is dropped, so an update of a missing row finishes silently.
  @Override
  public Object update(final MesaControleEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMesaControleEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes one row by its local id; an id that matches nothing still completes normally.
  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared compiled statement, binds the id and only then opens the transaction.
        // The outer finally gives the statement back with release even when the delete throws, so
        // the next call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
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
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Records that a local row was accepted remotely: it sets synced to 1 and stores the cloud id in
  // one statement, so a row is never left synced without its cloudId or the other way round.
  @Override
  public Object markSynced(final long localId, final int cloudId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
        int _argIndex = 1;
        // Position 1 is the SET cloudId placeholder and position 2 is the WHERE id placeholder.
        // Swapping these two lines would write the local id as the cloud id and match the wrong
        // row.
        _stmt.bindLong(_argIndex, cloudId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, localId);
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
          __preparedStmtOfMarkSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Hard-deletes all rows of one mesa inside a transaction, releasing the shared statement
  // afterwards whatever the outcome.
  @Override
  public Object deleteByMesa(final int fkMesa, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMesa.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, fkMesa);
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
          __preparedStmtOfDeleteByMesa.release(_stmt);
        }
      }
    }, $completion);
  }

  // Takes no arguments, so nothing is bound before the statement runs; it removes synced rows for
  // every mesa at once.
  @Override
  public Object deleteSynced(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSynced.acquire();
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
          __preparedStmtOfDeleteSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes only the rows of this mesa that are already synced, so lines still waiting at synced =
  // 0 stay available to getPendentes.
  @Override
  public Object deleteByMesaSynced(final int fkMesa, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMesaSynced.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, fkMesa);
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
          __preparedStmtOfDeleteByMesaSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Changes the state from 'ATIVO' to 'INATIVO' instead of deleting rows, so the lines stay in the
  // table and keep their synced and cloudId values.
  @Override
  public Object desativarByMesa(final int fkMesa, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDesativarByMesa.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, fkMesa);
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
          __preparedStmtOfDesativarByMesa.release(_stmt);
        }
      }
    }, $completion);
  }

  // The query is acquired and bound once, when the Flow is created, and that same bound statement
  // is reused every time the Flow runs again. For that reason it is released in finalize rather
  // than after each run, unlike the one-shot queries below. ORDER BY id lists lines in the order
  // their ids were assigned.
  @Override
  public Flow<List<MesaControleEntity>> getByMesa(final int fkMesa) {
    final String _sql = "SELECT * FROM mesa_controle WHERE FK_MESA = ? AND SITUACAO = 'ATIVO' ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkMesa);
    // Observing the table name means any committed write to mesa_controle, such as insert,
    // markSynced or desativarByMesa, makes the Flow run the query again and emit a new list.
    // Passing false means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"mesa_controle"}, new Callable<List<MesaControleEntity>>() {
      @Override
      public List<MesaControleEntity> call() throws Exception {
        // Passes false for copying the cursor and no cancellation signal, so each run reads
        // straight from the live cursor, which is closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. If a column is missing from the
          // result, getColumnIndexOrThrow throws instead of silently reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA");
          final int _cursorIndexOfHORA = CursorUtil.getColumnIndexOrThrow(_cursor, "HORA");
          final int _cursorIndexOfFKPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_PRODUTO");
          final int _cursorIndexOfDESCRICAOPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO_PRODUTO");
          final int _cursorIndexOfQUANTIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfVALORUNITARIO = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_UNITARIO");
          final int _cursorIndexOfVALORTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_TOTAL");
          final int _cursorIndexOfFKMESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_MESA");
          final int _cursorIndexOfFKVENDEDOR = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_VENDEDOR");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          // Presizes the list to the cursor's row count, so an empty result gives an empty list
          // rather than null.
          final List<MesaControleEntity> _result = new ArrayList<MesaControleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaControleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDATA;
            _tmpDATA = _cursor.getString(_cursorIndexOfDATA);
            final String _tmpHORA;
            _tmpHORA = _cursor.getString(_cursorIndexOfHORA);
            final int _tmpFK_PRODUTO;
            _tmpFK_PRODUTO = _cursor.getInt(_cursorIndexOfFKPRODUTO);
            final String _tmpDESCRICAO_PRODUTO;
            _tmpDESCRICAO_PRODUTO = _cursor.getString(_cursorIndexOfDESCRICAOPRODUTO);
            final double _tmpQUANTIDADE;
            _tmpQUANTIDADE = _cursor.getDouble(_cursorIndexOfQUANTIDADE);
            final String _tmpUNIDADE;
            // A NULL UNIDADE stays null in the entity instead of being turned into some other
            // value.
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpVALOR_UNITARIO;
            _tmpVALOR_UNITARIO = _cursor.getDouble(_cursorIndexOfVALORUNITARIO);
            final double _tmpVALOR_TOTAL;
            _tmpVALOR_TOTAL = _cursor.getDouble(_cursorIndexOfVALORTOTAL);
            final int _tmpFK_MESA;
            _tmpFK_MESA = _cursor.getInt(_cursorIndexOfFKMESA);
            final int _tmpFK_VENDEDOR;
            _tmpFK_VENDEDOR = _cursor.getInt(_cursorIndexOfFKVENDEDOR);
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any non-zero stored value counts as synced, which matches the 1 and 0 that the
            // insert and update bindings write.
            _tmpSynced = _tmp != 0;
            final Integer _tmpCloudId;
            // Without the isNull check, a NULL cloudId would be read back as 0; with it, rows that
            // were never synced keep a null cloudId.
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getInt(_cursorIndexOfCloudId);
            }
            // Arguments are passed in the entity constructor's positional order, which matches the
            // column order used by the insert binding.
            _item = new MesaControleEntity(_tmpId,_tmpDATA,_tmpHORA,_tmpFK_PRODUTO,_tmpDESCRICAO_PRODUTO,_tmpQUANTIDADE,_tmpUNIDADE,_tmpVALOR_UNITARIO,_tmpVALOR_TOTAL,_tmpFK_MESA,_tmpFK_VENDEDOR,_tmpSITUACAO,_tmpSynced,_tmpCloudId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected and returns the bound query object held for
      // the Flow's whole lifetime.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of every row still at synced = 0, from any mesa and in any SITUACAO, with no
  // ORDER BY. The cancellation signal lets a cancelled coroutine interrupt the query while it
  // runs.
  @Override
  public Object getPendentes(
      final Continuation<? super List<MesaControleEntity>> $completion) {
    final String _sql = "SELECT * FROM mesa_controle WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read outside a transaction. The statement is released in the finally
    // block because this query runs only once.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MesaControleEntity>>() {
      @Override
      public List<MesaControleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA");
          final int _cursorIndexOfHORA = CursorUtil.getColumnIndexOrThrow(_cursor, "HORA");
          final int _cursorIndexOfFKPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_PRODUTO");
          final int _cursorIndexOfDESCRICAOPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO_PRODUTO");
          final int _cursorIndexOfQUANTIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfVALORUNITARIO = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_UNITARIO");
          final int _cursorIndexOfVALORTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_TOTAL");
          final int _cursorIndexOfFKMESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_MESA");
          final int _cursorIndexOfFKVENDEDOR = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_VENDEDOR");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final List<MesaControleEntity> _result = new ArrayList<MesaControleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaControleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDATA;
            _tmpDATA = _cursor.getString(_cursorIndexOfDATA);
            final String _tmpHORA;
            _tmpHORA = _cursor.getString(_cursorIndexOfHORA);
            final int _tmpFK_PRODUTO;
            _tmpFK_PRODUTO = _cursor.getInt(_cursorIndexOfFKPRODUTO);
            final String _tmpDESCRICAO_PRODUTO;
            _tmpDESCRICAO_PRODUTO = _cursor.getString(_cursorIndexOfDESCRICAOPRODUTO);
            final double _tmpQUANTIDADE;
            _tmpQUANTIDADE = _cursor.getDouble(_cursorIndexOfQUANTIDADE);
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpVALOR_UNITARIO;
            _tmpVALOR_UNITARIO = _cursor.getDouble(_cursorIndexOfVALORUNITARIO);
            final double _tmpVALOR_TOTAL;
            _tmpVALOR_TOTAL = _cursor.getDouble(_cursorIndexOfVALORTOTAL);
            final int _tmpFK_MESA;
            _tmpFK_MESA = _cursor.getInt(_cursorIndexOfFKMESA);
            final int _tmpFK_VENDEDOR;
            _tmpFK_VENDEDOR = _cursor.getInt(_cursorIndexOfFKVENDEDOR);
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            final Integer _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getInt(_cursorIndexOfCloudId);
            }
            _item = new MesaControleEntity(_tmpId,_tmpDATA,_tmpHORA,_tmpFK_PRODUTO,_tmpDESCRICAO_PRODUTO,_tmpQUANTIDADE,_tmpUNIDADE,_tmpVALOR_UNITARIO,_tmpVALOR_TOTAL,_tmpFK_MESA,_tmpFK_VENDEDOR,_tmpSITUACAO,_tmpSynced,_tmpCloudId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the number of unsynced rows and emits again after each write to the table. For example,
  // three pending rows give 3, and one markSynced call then leads to 2.
  @Override
  public Flow<Integer> countPendentes() {
    final String _sql = "SELECT COUNT(*) FROM mesa_controle WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"mesa_controle"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so the fallback to 0 only guards against an empty
          // cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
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

  // Same filter as getByMesa but as a single suspend read without ORDER BY, so the order of rows
  // is not fixed.
  @Override
  public Object getAtivosByMesa(final int fkMesa,
      final Continuation<? super List<MesaControleEntity>> $completion) {
    final String _sql = "SELECT * FROM mesa_controle WHERE FK_MESA = ? AND SITUACAO = 'ATIVO'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkMesa);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MesaControleEntity>>() {
      @Override
      public List<MesaControleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA");
          final int _cursorIndexOfHORA = CursorUtil.getColumnIndexOrThrow(_cursor, "HORA");
          final int _cursorIndexOfFKPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_PRODUTO");
          final int _cursorIndexOfDESCRICAOPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO_PRODUTO");
          final int _cursorIndexOfQUANTIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfVALORUNITARIO = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_UNITARIO");
          final int _cursorIndexOfVALORTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_TOTAL");
          final int _cursorIndexOfFKMESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_MESA");
          final int _cursorIndexOfFKVENDEDOR = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_VENDEDOR");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final List<MesaControleEntity> _result = new ArrayList<MesaControleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaControleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDATA;
            _tmpDATA = _cursor.getString(_cursorIndexOfDATA);
            final String _tmpHORA;
            _tmpHORA = _cursor.getString(_cursorIndexOfHORA);
            final int _tmpFK_PRODUTO;
            _tmpFK_PRODUTO = _cursor.getInt(_cursorIndexOfFKPRODUTO);
            final String _tmpDESCRICAO_PRODUTO;
            _tmpDESCRICAO_PRODUTO = _cursor.getString(_cursorIndexOfDESCRICAOPRODUTO);
            final double _tmpQUANTIDADE;
            _tmpQUANTIDADE = _cursor.getDouble(_cursorIndexOfQUANTIDADE);
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpVALOR_UNITARIO;
            _tmpVALOR_UNITARIO = _cursor.getDouble(_cursorIndexOfVALORUNITARIO);
            final double _tmpVALOR_TOTAL;
            _tmpVALOR_TOTAL = _cursor.getDouble(_cursorIndexOfVALORTOTAL);
            final int _tmpFK_MESA;
            _tmpFK_MESA = _cursor.getInt(_cursorIndexOfFKMESA);
            final int _tmpFK_VENDEDOR;
            _tmpFK_VENDEDOR = _cursor.getInt(_cursorIndexOfFKVENDEDOR);
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            final Integer _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getInt(_cursorIndexOfCloudId);
            }
            _item = new MesaControleEntity(_tmpId,_tmpDATA,_tmpHORA,_tmpFK_PRODUTO,_tmpDESCRICAO_PRODUTO,_tmpQUANTIDADE,_tmpUNIDADE,_tmpVALOR_UNITARIO,_tmpVALOR_TOTAL,_tmpFK_MESA,_tmpFK_VENDEDOR,_tmpSITUACAO,_tmpSynced,_tmpCloudId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the mesa's rows in state 'EXCLUIDO' that already carry a cloud id. Rows excluded
  // before they ever got a cloudId are left out.
  @Override
  public Object getExcluidosByMesaComCloudId(final int fkMesa,
      final Continuation<? super List<MesaControleEntity>> $completion) {
    final String _sql = "SELECT * FROM mesa_controle WHERE FK_MESA = ? AND SITUACAO = 'EXCLUIDO' AND cloudId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkMesa);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MesaControleEntity>>() {
      @Override
      public List<MesaControleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA");
          final int _cursorIndexOfHORA = CursorUtil.getColumnIndexOrThrow(_cursor, "HORA");
          final int _cursorIndexOfFKPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_PRODUTO");
          final int _cursorIndexOfDESCRICAOPRODUTO = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRICAO_PRODUTO");
          final int _cursorIndexOfQUANTIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE");
          final int _cursorIndexOfUNIDADE = CursorUtil.getColumnIndexOrThrow(_cursor, "UNIDADE");
          final int _cursorIndexOfVALORUNITARIO = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_UNITARIO");
          final int _cursorIndexOfVALORTOTAL = CursorUtil.getColumnIndexOrThrow(_cursor, "VALOR_TOTAL");
          final int _cursorIndexOfFKMESA = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_MESA");
          final int _cursorIndexOfFKVENDEDOR = CursorUtil.getColumnIndexOrThrow(_cursor, "FK_VENDEDOR");
          final int _cursorIndexOfSITUACAO = CursorUtil.getColumnIndexOrThrow(_cursor, "SITUACAO");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final List<MesaControleEntity> _result = new ArrayList<MesaControleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaControleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDATA;
            _tmpDATA = _cursor.getString(_cursorIndexOfDATA);
            final String _tmpHORA;
            _tmpHORA = _cursor.getString(_cursorIndexOfHORA);
            final int _tmpFK_PRODUTO;
            _tmpFK_PRODUTO = _cursor.getInt(_cursorIndexOfFKPRODUTO);
            final String _tmpDESCRICAO_PRODUTO;
            _tmpDESCRICAO_PRODUTO = _cursor.getString(_cursorIndexOfDESCRICAOPRODUTO);
            final double _tmpQUANTIDADE;
            _tmpQUANTIDADE = _cursor.getDouble(_cursorIndexOfQUANTIDADE);
            final String _tmpUNIDADE;
            if (_cursor.isNull(_cursorIndexOfUNIDADE)) {
              _tmpUNIDADE = null;
            } else {
              _tmpUNIDADE = _cursor.getString(_cursorIndexOfUNIDADE);
            }
            final double _tmpVALOR_UNITARIO;
            _tmpVALOR_UNITARIO = _cursor.getDouble(_cursorIndexOfVALORUNITARIO);
            final double _tmpVALOR_TOTAL;
            _tmpVALOR_TOTAL = _cursor.getDouble(_cursorIndexOfVALORTOTAL);
            final int _tmpFK_MESA;
            _tmpFK_MESA = _cursor.getInt(_cursorIndexOfFKMESA);
            final int _tmpFK_VENDEDOR;
            _tmpFK_VENDEDOR = _cursor.getInt(_cursorIndexOfFKVENDEDOR);
            final String _tmpSITUACAO;
            _tmpSITUACAO = _cursor.getString(_cursorIndexOfSITUACAO);
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp != 0;
            final Integer _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getInt(_cursorIndexOfCloudId);
            }
            _item = new MesaControleEntity(_tmpId,_tmpDATA,_tmpHORA,_tmpFK_PRODUTO,_tmpDESCRICAO_PRODUTO,_tmpQUANTIDADE,_tmpUNIDADE,_tmpVALOR_UNITARIO,_tmpVALOR_TOTAL,_tmpFK_MESA,_tmpFK_VENDEDOR,_tmpSITUACAO,_tmpSynced,_tmpCloudId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Adds up VALOR_TOTAL over the mesa's 'ATIVO' rows only. For example, active totals of 10.5 and
  // 4.5 give 15.0. A mesa with no active rows gets SUM of nothing, which SQLite returns as NULL,
  // and the caller receives null rather than 0.
  @Override
  public Object getTotalMesa(final int fkMesa, final Continuation<? super Double> $completion) {
    final String _sql = "SELECT SUM(VALOR_TOTAL) FROM mesa_controle WHERE FK_MESA = ? AND SITUACAO = 'ATIVO'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkMesa);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Double _result;
          // The aggregate always yields one row; the isNull check is what separates "no active
          // rows" from a real total.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
            }
          } else {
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

  // Returns one row for each mesa that has at least one 'ATIVO' line, paired with that mesa's
  // summed VALOR_TOTAL. A mesa whose lines are all 'INATIVO' or 'EXCLUIDO' does not appear in the
  // list at all.
  @Override
  public Object getTotaisPorMesa(
      final Continuation<? super List<MesaTotalRow>> $completion) {
    final String _sql = "SELECT FK_MESA as fkMesa, SUM(VALOR_TOTAL) as total FROM mesa_controle WHERE SITUACAO = 'ATIVO' GROUP BY FK_MESA";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MesaTotalRow>>() {
      @Override
      public List<MesaTotalRow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<MesaTotalRow> _result = new ArrayList<MesaTotalRow>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaTotalRow _item;
            final int _tmpFkMesa;
            // Values are read by position: column 0 is the fkMesa alias and column 1 is the total
            // alias, so reordering the SELECT list would mix the two fields.
            _tmpFkMesa = _cursor.getInt(0);
            final double _tmpTotal;
            _tmpTotal = _cursor.getDouble(1);
            _item = new MesaTotalRow(_tmpFkMesa,_tmpTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports that no type converters are needed, since every field maps to a plain SQLite type and
  // the boolean is converted inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
