/*
 * Declares the Room database that holds seven local tables and hands out one shared instance of
 * it. getInstance builds the database on its first call and caches it in a companion field, so
 * later callers share the same database and DAOs. An upgrade from schema 3 to 4 runs the explicit
 * migration. Any version change with no migration path drops and recreates the tables.
 */
package br.com.fentador.appmesas.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.fentador.appmesas.data.local.dao.EmpresaDao
import br.com.fentador.appmesas.data.local.dao.GrupoDao
import br.com.fentador.appmesas.data.local.dao.MesaControleDao
import br.com.fentador.appmesas.data.local.dao.MesaDao
import br.com.fentador.appmesas.data.local.dao.MesasCfgDao
import br.com.fentador.appmesas.data.local.dao.ProdutoDao
import br.com.fentador.appmesas.data.local.dao.VendedorDao
import br.com.fentador.appmesas.data.local.entity.EmpresaEntity
import br.com.fentador.appmesas.data.local.entity.GrupoEntity
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.local.entity.VendedorEntity

@Database(
    entities = [
        ProdutoEntity::class,
        GrupoEntity::class,
        MesaEntity::class,
        MesaControleEntity::class,
        VendedorEntity::class,
        EmpresaEntity::class,
        MesasCfgEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun produtoDao(): ProdutoDao
    abstract fun grupoDao(): GrupoDao
    abstract fun mesaDao(): MesaDao
    abstract fun mesaControleDao(): MesaControleDao
    abstract fun vendedorDao(): VendedorDao
    abstract fun empresaDao(): EmpresaDao
    abstract fun mesasCfgDao(): MesasCfgDao

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Adds two nullable printer columns to mesas_cfg and keeps the existing rows, whose new
         * columns start as null.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE mesas_cfg ADD COLUMN PRINTER_MAC TEXT")
                db.execSQL("ALTER TABLE mesas_cfg ADD COLUMN PRINTER_NAME TEXT")
            }
        }

        /**
         * Double-checked locking: the outer check skips the lock once the database is built, and
         * the inner check covers a thread that waited while another thread built it.
         * applicationContext keeps the singleton from holding on to an Activity.
         */
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // fallbackToDestructiveMigration means a version gap with no matching Migration
                // loses every local row instead of throwing.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_mesas.db"
                )
                    .addMigrations(MIGRATION_3_4)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
