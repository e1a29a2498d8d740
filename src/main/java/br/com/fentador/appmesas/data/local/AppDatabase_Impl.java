/*
 * Implements the app's Room database over seven tables: empresa, vendedor, produto, grupo, mesa,
 * mesa_controle and mesas_cfg. Room calls createOpenHelper, whose RoomOpenHelper delegate creates,
 * drops and validates these tables as SQLite reports create, open and migration events. onOpen
 * stores the live connection and starts the invalidation tracker that createInvalidationTracker
 * built over the same table list. clearAllTables empties every table in one transaction. The DAO
 * accessors build each DAO lazily, at most once per database instance, and share it across
 * threads. The table names and column definitions in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables must stay in step, or opening or
 * clearing the database fails.
 */
package br.com.fentador.appmesas.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import br.com.fentador.appmesas.data.local.dao.EmpresaDao;
import br.com.fentador.appmesas.data.local.dao.EmpresaDao_Impl;
import br.com.fentador.appmesas.data.local.dao.GrupoDao;
import br.com.fentador.appmesas.data.local.dao.GrupoDao_Impl;
import br.com.fentador.appmesas.data.local.dao.MesaControleDao;
import br.com.fentador.appmesas.data.local.dao.MesaControleDao_Impl;
import br.com.fentador.appmesas.data.local.dao.MesaDao;
import br.com.fentador.appmesas.data.local.dao.MesaDao_Impl;
import br.com.fentador.appmesas.data.local.dao.MesasCfgDao;
import br.com.fentador.appmesas.data.local.dao.MesasCfgDao_Impl;
import br.com.fentador.appmesas.data.local.dao.ProdutoDao;
import br.com.fentador.appmesas.data.local.dao.ProdutoDao_Impl;
import br.com.fentador.appmesas.data.local.dao.VendedorDao;
import br.com.fentador.appmesas.data.local.dao.VendedorDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances, each null until its accessor first runs. They are volatile so that the
  // unlocked first read in an accessor sees a fully built object published by another thread.
  private volatile ProdutoDao _produtoDao;

  private volatile VendedorDao _vendedorDao;

  private volatile MesaDao _mesaDao;

  private volatile MesaControleDao _mesaControleDao;

  private volatile EmpresaDao _empresaDao;

  private volatile GrupoDao _grupoDao;

  private volatile MesasCfgDao _mesasCfgDao;

  // Wraps the schema logic in a RoomOpenHelper callback and hands it to the SQLite helper factory
  // from the configuration. The returned helper opens no connection by itself; the callback runs
  // when a readable or writable database is first requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 4 is the schema version. RoomOpenHelper compares it with the file's stored version to
    // decide between create, migrate or destructive recreate. It checks the stored identity hash
    // against the first hash string passed after this delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs for a fresh database file and again after a destructive migration has dropped
        // everything. IF NOT EXISTS keeps a repeat run from failing on tables that are already
        // there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `empresa` (`CODIGO` INTEGER NOT NULL, `FANTASIA` TEXT, `RAZAO` TEXT, `CNPJ` TEXT, PRIMARY KEY(`CODIGO`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `vendedor` (`CODIGO` INTEGER NOT NULL, `NOME` TEXT, `ATIVO` TEXT, PRIMARY KEY(`CODIGO`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `produto` (`CODIGO` INTEGER NOT NULL, `DESCRICAO` TEXT, `UNIDADE` TEXT, `PR_VENDA` REAL NOT NULL, `ATIVO` TEXT, `GRUPO` INTEGER, PRIMARY KEY(`CODIGO`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `grupo` (`CODIGO` INTEGER NOT NULL, `DESCRICAO` TEXT, `ATIVO` TEXT, PRIMARY KEY(`CODIGO`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mesa` (`CODIGO` INTEGER NOT NULL, `DESCRICAO` TEXT, `SITUACAO` TEXT NOT NULL, `TOTAL` REAL NOT NULL, `FK_EMPRESA` INTEGER, PRIMARY KEY(`CODIGO`))");
        // id is AUTOINCREMENT, so SQLite assigns increasing row ids on insert. synced is a NOT
        // NULL integer column, while cloudId may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mesa_controle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATA` TEXT NOT NULL, `HORA` TEXT NOT NULL, `FK_PRODUTO` INTEGER NOT NULL, `DESCRICAO_PRODUTO` TEXT NOT NULL, `QUANTIDADE` REAL NOT NULL, `UNIDADE` TEXT, `VALOR_UNITARIO` REAL NOT NULL, `VALOR_TOTAL` REAL NOT NULL, `FK_MESA` INTEGER NOT NULL, `FK_VENDEDOR` INTEGER NOT NULL, `SITUACAO` TEXT NOT NULL, `synced` INTEGER NOT NULL, `cloudId` INTEGER)");
        // These two indexes must match the index set built in onValidateSchema by name, column and
        // order. Otherwise validation reports mesa_controle as changed on the next open.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_mesa_controle_FK_MESA` ON `mesa_controle` (`FK_MESA`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_mesa_controle_synced` ON `mesa_controle` (`synced`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mesas_cfg` (`id` INTEGER NOT NULL, `MODO_ONLINE` TEXT NOT NULL, `LOCAL_DB_HOST` TEXT, `LOCAL_DB_PORT` INTEGER, `LOCAL_DB_PATH` TEXT, `LOCAL_DB_USER` TEXT, `LOCAL_DB_PASSWORD` TEXT, `PRINTER_MAC` TEXT, `PRINTER_NAME` TEXT, PRIMARY KEY(`id`))");
        // The single row with id 42 records the schema identity hash. Its value must equal the
        // identity hash passed to RoomOpenHelper, or opening an existing file is rejected as a
        // schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d72017db7a7b0c7d06742f7cbff9c9f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // No table declares foreign keys, so the drop order does not matter. room_master_table is
        // left in place; its row is overwritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `empresa`");
        db.execSQL("DROP TABLE IF EXISTS `vendedor`");
        db.execSQL("DROP TABLE IF EXISTS `produto`");
        db.execSQL("DROP TABLE IF EXISTS `grupo`");
        db.execSQL("DROP TABLE IF EXISTS `mesa`");
        db.execSQL("DROP TABLE IF EXISTS `mesa_controle`");
        db.execSQL("DROP TABLE IF EXISTS `mesas_cfg`");
        // The callback list is read once into a local before iterating. Registered callbacks hear
        // about the destructive migration only after all seven tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables has run and the identity row is written.
        // Registered callbacks therefore see a complete, empty schema.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker is initialised and before
        // callbacks run. Both the tracker setup and callback code may use the database through
        // this instance.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any triggers whose names mark them as FTS content-sync triggers before migrations
        // run. None of the tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs rebuilding after a migration because the schema has no FTS tables or views.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // For each table, builds the expected TableInfo and reads the real one with TableInfo.read,
      // which queries SQLite's table, foreign key and index metadata. It compares the two and
      // returns at the first mismatch. RoomOpenHelper treats a false result as a failure to open.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsEmpresa = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null flag, primary key position (1 for the
        // first key column, 0 for none), default value and origin. For example, CODIGO is INTEGER,
        // NOT NULL and key position 1, matching its CREATE TABLE line.
        _columnsEmpresa.put("CODIGO", new TableInfo.Column("CODIGO", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("FANTASIA", new TableInfo.Column("FANTASIA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("RAZAO", new TableInfo.Column("RAZAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmpresa.put("CNPJ", new TableInfo.Column("CNPJ", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmpresa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmpresa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmpresa = new TableInfo("empresa", _columnsEmpresa, _foreignKeysEmpresa, _indicesEmpresa);
        final TableInfo _existingEmpresa = TableInfo.read(db, "empresa");
        if (!_infoEmpresa.equals(_existingEmpresa)) {
          // The message names the entity class and prints both the expected and the found
          // TableInfo. A failure therefore shows which column, flag or index differs.
          return new RoomOpenHelper.ValidationResult(false, "empresa(br.com.fentador.appmesas.data.local.entity.EmpresaEntity).\n"
                  + " Expected:\n" + _infoEmpresa + "\n"
                  + " Found:\n" + _existingEmpresa);
        }
        final HashMap<String, TableInfo.Column> _columnsVendedor = new HashMap<String, TableInfo.Column>(3);
        _columnsVendedor.put("CODIGO", new TableInfo.Column("CODIGO", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendedor.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendedor.put("ATIVO", new TableInfo.Column("ATIVO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendedor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVendedor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendedor = new TableInfo("vendedor", _columnsVendedor, _foreignKeysVendedor, _indicesVendedor);
        final TableInfo _existingVendedor = TableInfo.read(db, "vendedor");
        if (!_infoVendedor.equals(_existingVendedor)) {
          return new RoomOpenHelper.ValidationResult(false, "vendedor(br.com.fentador.appmesas.data.local.entity.VendedorEntity).\n"
                  + " Expected:\n" + _infoVendedor + "\n"
                  + " Found:\n" + _existingVendedor);
        }
        final HashMap<String, TableInfo.Column> _columnsProduto = new HashMap<String, TableInfo.Column>(6);
        _columnsProduto.put("CODIGO", new TableInfo.Column("CODIGO", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduto.put("DESCRICAO", new TableInfo.Column("DESCRICAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduto.put("UNIDADE", new TableInfo.Column("UNIDADE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // PR_VENDA is not-null here because the CREATE TABLE says REAL NOT NULL. Changing only one
        // of the two makes every later open fail validation.
        _columnsProduto.put("PR_VENDA", new TableInfo.Column("PR_VENDA", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduto.put("ATIVO", new TableInfo.Column("ATIVO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduto.put("GRUPO", new TableInfo.Column("GRUPO", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduto = new TableInfo("produto", _columnsProduto, _foreignKeysProduto, _indicesProduto);
        final TableInfo _existingProduto = TableInfo.read(db, "produto");
        if (!_infoProduto.equals(_existingProduto)) {
          return new RoomOpenHelper.ValidationResult(false, "produto(br.com.fentador.appmesas.data.local.entity.ProdutoEntity).\n"
                  + " Expected:\n" + _infoProduto + "\n"
                  + " Found:\n" + _existingProduto);
        }
        final HashMap<String, TableInfo.Column> _columnsGrupo = new HashMap<String, TableInfo.Column>(3);
        _columnsGrupo.put("CODIGO", new TableInfo.Column("CODIGO", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrupo.put("DESCRICAO", new TableInfo.Column("DESCRICAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrupo.put("ATIVO", new TableInfo.Column("ATIVO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGrupo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGrupo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGrupo = new TableInfo("grupo", _columnsGrupo, _foreignKeysGrupo, _indicesGrupo);
        final TableInfo _existingGrupo = TableInfo.read(db, "grupo");
        if (!_infoGrupo.equals(_existingGrupo)) {
          return new RoomOpenHelper.ValidationResult(false, "grupo(br.com.fentador.appmesas.data.local.entity.GrupoEntity).\n"
                  + " Expected:\n" + _infoGrupo + "\n"
                  + " Found:\n" + _existingGrupo);
        }
        final HashMap<String, TableInfo.Column> _columnsMesa = new HashMap<String, TableInfo.Column>(5);
        _columnsMesa.put("CODIGO", new TableInfo.Column("CODIGO", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesa.put("DESCRICAO", new TableInfo.Column("DESCRICAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // SITUACAO and TOTAL are flagged not-null to match their NOT NULL columns in the mesa
        // CREATE TABLE. FK_EMPRESA stays nullable.
        _columnsMesa.put("SITUACAO", new TableInfo.Column("SITUACAO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesa.put("TOTAL", new TableInfo.Column("TOTAL", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesa.put("FK_EMPRESA", new TableInfo.Column("FK_EMPRESA", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMesa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMesa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMesa = new TableInfo("mesa", _columnsMesa, _foreignKeysMesa, _indicesMesa);
        final TableInfo _existingMesa = TableInfo.read(db, "mesa");
        if (!_infoMesa.equals(_existingMesa)) {
          return new RoomOpenHelper.ValidationResult(false, "mesa(br.com.fentador.appmesas.data.local.entity.MesaEntity).\n"
                  + " Expected:\n" + _infoMesa + "\n"
                  + " Found:\n" + _existingMesa);
        }
        final HashMap<String, TableInfo.Column> _columnsMesaControle = new HashMap<String, TableInfo.Column>(14);
        // The key column is named id here, not CODIGO, and must keep that exact case to compare
        // equal with the table SQLite reports.
        _columnsMesaControle.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("DATA", new TableInfo.Column("DATA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("HORA", new TableInfo.Column("HORA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("FK_PRODUTO", new TableInfo.Column("FK_PRODUTO", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("DESCRICAO_PRODUTO", new TableInfo.Column("DESCRICAO_PRODUTO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("QUANTIDADE", new TableInfo.Column("QUANTIDADE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("UNIDADE", new TableInfo.Column("UNIDADE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("VALOR_UNITARIO", new TableInfo.Column("VALOR_UNITARIO", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("VALOR_TOTAL", new TableInfo.Column("VALOR_TOTAL", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("FK_MESA", new TableInfo.Column("FK_MESA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("FK_VENDEDOR", new TableInfo.Column("FK_VENDEDOR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("SITUACAO", new TableInfo.Column("SITUACAO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // synced is required and cloudId is optional, mirroring the NOT NULL and plain INTEGER
        // definitions at creation.
        _columnsMesaControle.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesaControle.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMesaControle = new HashSet<TableInfo.ForeignKey>(0);
        // Only mesa_controle expects indexes. Each entry is non-unique, covers one column in
        // ascending order and is named exactly as in the CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesMesaControle = new HashSet<TableInfo.Index>(2);
        _indicesMesaControle.add(new TableInfo.Index("index_mesa_controle_FK_MESA", false, Arrays.asList("FK_MESA"), Arrays.asList("ASC")));
        _indicesMesaControle.add(new TableInfo.Index("index_mesa_controle_synced", false, Arrays.asList("synced"), Arrays.asList("ASC")));
        final TableInfo _infoMesaControle = new TableInfo("mesa_controle", _columnsMesaControle, _foreignKeysMesaControle, _indicesMesaControle);
        final TableInfo _existingMesaControle = TableInfo.read(db, "mesa_controle");
        if (!_infoMesaControle.equals(_existingMesaControle)) {
          return new RoomOpenHelper.ValidationResult(false, "mesa_controle(br.com.fentador.appmesas.data.local.entity.MesaControleEntity).\n"
                  + " Expected:\n" + _infoMesaControle + "\n"
                  + " Found:\n" + _existingMesaControle);
        }
        final HashMap<String, TableInfo.Column> _columnsMesasCfg = new HashMap<String, TableInfo.Column>(9);
        // mesas_cfg uses a plain INTEGER primary key without AUTOINCREMENT, so rows are inserted
        // with explicit ids or take SQLite's default rowid assignment.
        _columnsMesasCfg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("MODO_ONLINE", new TableInfo.Column("MODO_ONLINE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("LOCAL_DB_HOST", new TableInfo.Column("LOCAL_DB_HOST", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("LOCAL_DB_PORT", new TableInfo.Column("LOCAL_DB_PORT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("LOCAL_DB_PATH", new TableInfo.Column("LOCAL_DB_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("LOCAL_DB_USER", new TableInfo.Column("LOCAL_DB_USER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("LOCAL_DB_PASSWORD", new TableInfo.Column("LOCAL_DB_PASSWORD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("PRINTER_MAC", new TableInfo.Column("PRINTER_MAC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesasCfg.put("PRINTER_NAME", new TableInfo.Column("PRINTER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMesasCfg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMesasCfg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMesasCfg = new TableInfo("mesas_cfg", _columnsMesasCfg, _foreignKeysMesasCfg, _indicesMesasCfg);
        final TableInfo _existingMesasCfg = TableInfo.read(db, "mesas_cfg");
        if (!_infoMesasCfg.equals(_existingMesasCfg)) {
          return new RoomOpenHelper.ValidationResult(false, "mesas_cfg(br.com.fentador.appmesas.data.local.entity.MesasCfgEntity).\n"
                  + " Expected:\n" + _infoMesasCfg + "\n"
                  + " Found:\n" + _existingMesasCfg);
        }
        // Reached only when all seven tables matched their expected column, foreign key and index
        // sets.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d72017db7a7b0c7d06742f7cbff9c9f", "7e1cb51160ab427c4e9cef555d107791");
    // The helper configuration takes the context and name from Room's configuration and routes
    // SQLite lifecycle events to the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views to translate. Observers
    // are keyed directly on the seven listed table names, and writes to them trigger invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "empresa","vendedor","produto","grupo","mesa","mesa_controle","mesas_cfg");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls everything back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `empresa`");
      _db.execSQL("DELETE FROM `vendedor`");
      _db.execSQL("DELETE FROM `produto`");
      _db.execSQL("DELETE FROM `grupo`");
      _db.execSQL("DELETE FROM `mesa`");
      _db.execSQL("DELETE FROM `mesa_controle`");
      _db.execSQL("DELETE FROM `mesas_cfg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even when a delete threw. The WAL checkpoint pushes committed pages into the
      // main file. VACUUM runs only outside a transaction, since SQLite refuses VACUUM inside an
      // open one, for example when the caller had already begun a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares. Room checks
    // these against the converters supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProdutoDao.class, ProdutoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VendedorDao.class, VendedorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MesaDao.class, MesaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MesaControleDao.class, MesaControleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmpresaDao.class, EmpresaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GrupoDao.class, GrupoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MesasCfgDao.class, MesasCfgDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations are provided. Moving from an older version to 4 depends on whatever
    // migrations or fallback the database builder configures.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking. The unlocked read returns the cached DAO cheaply after the first call,
  // and the second check inside the lock stops two racing threads from each building one.
  @Override
  public ProdutoDao produtoDao() {
    if (_produtoDao != null) {
      return _produtoDao;
    } else {
      synchronized(this) {
        if(_produtoDao == null) {
          _produtoDao = new ProdutoDao_Impl(this);
        }
        return _produtoDao;
      }
    }
  }

  // Same lazy pattern. Every accessor locks on this database instance, so concurrent first calls
  // to different DAOs briefly wait on each other.
  @Override
  public VendedorDao vendedorDao() {
    if (_vendedorDao != null) {
      return _vendedorDao;
    } else {
      synchronized(this) {
        if(_vendedorDao == null) {
          _vendedorDao = new VendedorDao_Impl(this);
        }
        return _vendedorDao;
      }
    }
  }

  // The MesaDao instance is constructed with this database and reused for the life of the
  // instance.
  @Override
  public MesaDao mesaDao() {
    if (_mesaDao != null) {
      return _mesaDao;
    } else {
      synchronized(this) {
        if(_mesaDao == null) {
          _mesaDao = new MesaDao_Impl(this);
        }
        return _mesaDao;
      }
    }
  }

  // Once the field is set, callers take only the volatile read and never enter the synchronized
  // block.
  @Override
  public MesaControleDao mesaControleDao() {
    if (_mesaControleDao != null) {
      return _mesaControleDao;
    } else {
      synchronized(this) {
        if(_mesaControleDao == null) {
          _mesaControleDao = new MesaControleDao_Impl(this);
        }
        return _mesaControleDao;
      }
    }
  }

  // Returns the shared EmpresaDao, creating it under the lock on the first call only.
  @Override
  public EmpresaDao empresaDao() {
    if (_empresaDao != null) {
      return _empresaDao;
    } else {
      synchronized(this) {
        if(_empresaDao == null) {
          _empresaDao = new EmpresaDao_Impl(this);
        }
        return _empresaDao;
      }
    }
  }

  // The return inside the synchronized block hands back the instance another thread may have just
  // stored.
  @Override
  public GrupoDao grupoDao() {
    if (_grupoDao != null) {
      return _grupoDao;
    } else {
      synchronized(this) {
        if(_grupoDao == null) {
          _grupoDao = new GrupoDao_Impl(this);
        }
        return _grupoDao;
      }
    }
  }

  // MesasCfgDao follows the same at-most-once construction as the other six accessors.
  @Override
  public MesasCfgDao mesasCfgDao() {
    if (_mesasCfgDao != null) {
      return _mesasCfgDao;
    } else {
      synchronized(this) {
        if(_mesasCfgDao == null) {
          _mesasCfgDao = new MesasCfgDao_Impl(this);
        }
        return _mesasCfgDao;
      }
    }
  }
}
