/*
 * Keeps the table settings as a single row with ID 1. observe and get read only that row, and
 * upsert replaces it as a whole.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MesasCfgDao {

    /**
     * Emits null until a row with ID 1 exists.
     */
    @Query("SELECT * FROM mesas_cfg WHERE ID = 1 LIMIT 1")
    fun observe(): Flow<MesasCfgEntity?>

    @Query("SELECT * FROM mesas_cfg WHERE ID = 1 LIMIT 1")
    suspend fun get(): MesasCfgEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(cfg: MesasCfgEntity)
}
