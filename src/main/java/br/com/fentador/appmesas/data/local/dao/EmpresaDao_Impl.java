/*
 * Stores and clears company records in the `empresa` table through Room, with each operation
 * taking a Continuation and running its work through CoroutinesRoom.execute on the database given
 * to the constructor. The insertion adapter and the shared DELETE statement are built once in the
 * constructor and reused by every call. Each write runs inside its own transaction. No read method
 * exists here.
 */
package br.com.fentador.appmesas.data.local.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.fentador.appmesas.data.local.entity.EmpresaEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmpresaDao_Impl implements EmpresaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmpresaEntity> __insertionAdapterOfEmpresaEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmpresaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmpresaEntity = new EntityInsertionAdapter<EmpresaEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE makes a conflicting row replace the stored one instead of raising an
        // error; the four placeholders follow the bind order below.
        return "INSERT OR REPLACE INTO `empresa` (`CODIGO`,`FANTASIA`,`RAZAO`,`CNPJ`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final EmpresaEntity entity) {
        // CODIGO is bound as a primitive number and never as NULL, while each of the three text
        // columns binds NULL when its getter returns null.
        statement.bindLong(1, entity.getCODIGO());
        if (entity.getFANTASIA() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFANTASIA());
        }
        if (entity.getRAZAO() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRAZAO());
        }
        if (entity.getCNPJ() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCNPJ());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM empresa";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final EmpresaEntity empresa, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful runs only if insert returns normally; if insert throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEmpresaEntity.insert(empresa);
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
        // The pooled statement is acquired outside the transaction and released in the outer
        // finally, so it goes back to the pool even when the delete or the commit throws.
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
   * No type converters are needed because every bound column is a number or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
