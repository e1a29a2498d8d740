/*
 * Reads and writes the mesas table. getAll and observe return Flows that emit again when the table
 * changes, while getByCodigo is a one-shot suspend read of the same row.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MesaDao {

    /**
     * Sorted by pavimento first, with largura and then altura as tie-breakers.
     */
    @Query("SELECT * FROM mesas ORDER BY pavimento, largura, altura")
    fun getAll(): Flow<List<MesaEntity>>

    /**
     * Emits null while no row has this codigo, and emits null again if the row is later deleted.
     */
    @Query("SELECT * FROM mesas WHERE codigo = :codigo LIMIT 1")
    fun observe(codigo: Int): Flow<MesaEntity?>

    @Query("SELECT * FROM mesas WHERE codigo = :codigo LIMIT 1")
    suspend fun getByCodigo(codigo: Int): MesaEntity?

    @Update
    suspend fun update(mesa: MesaEntity)

    /**
     * REPLACE overwrites rows whose primary key already exists, so reloading the same mesas does
     * not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(mesas: List<MesaEntity>)

    @Query("DELETE FROM mesas")
    suspend fun deleteAll()

    @Query("UPDATE mesa SET SITUACAO = 'FECHADA' WHERE CODIGO = :codigo")
    suspend fun fecharAtomic(codigo: Int)

    @Query("UPDATE mesa SET SITUACAO = 'OCUPADA' WHERE CODIGO = :codigo")
    suspend fun reabrirAtomic(codigo: Int)

    /** Mesas com lancamentos ainda nao sincronizados. */
    @Query("SELECT * FROM mesa WHERE CODIGO IN (SELECT FK_MESA FROM mesa_controle WHERE synced = 0)")
    suspend fun getOutboxMesas(): List<MesaEntity>
}
