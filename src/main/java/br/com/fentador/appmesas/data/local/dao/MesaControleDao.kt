/*
 * Reads and writes order lines in controle_mesa, which carries two text flags: excluido ('1' means
 * removed) and sincronizado ('0' means pending). A line is inserted with a local id. markSynced
 * then stores its cloudId and sets sincronizado to '1'. The excluded-with-cloudId queries select
 * removed lines that already have a cloudId, so they can be handled before they are purged. Totals
 * sum the total column cast to REAL over lines that are not excluded.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MesaControleDao {

    /**
     * Includes excluded lines. Room emits the list again whenever controle_mesa changes.
     */
    @Query("SELECT * FROM controle_mesa WHERE fkMesa = :fkMesa")
    fun getByMesa(fkMesa: Int): Flow<List<MesaControleEntity>>

    @Query("SELECT * FROM controle_mesa WHERE fkMesa = :fkMesa AND excluido = '0'")
    suspend fun getAtivosByMesa(fkMesa: Int): List<MesaControleEntity>

    /** Itens já sincronizados (têm cloudId) mas marcados como excluídos */
    @Query("SELECT * FROM controle_mesa WHERE fkMesa = :fkMesa AND excluido = '1' AND cloudId IS NOT NULL")
    suspend fun getExcluidosByMesaComCloudId(fkMesa: Int): List<MesaControleEntity>

    /** Deleta fisicamente todos os itens de uma mesa já sincronizados como excluídos */
    @Query("DELETE FROM controle_mesa WHERE fkMesa = :fkMesa AND excluido = '1' AND cloudId IS NOT NULL")
    suspend fun deleteByMesaSynced(fkMesa: Int)

    /**
     * Returns the new row id, which is the localId that markSynced expects. REPLACE overwrites a
     * line with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: MesaControleEntity): Long

    @Update
    suspend fun update(item: MesaControleEntity)

    @Query("DELETE FROM controle_mesa WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("UPDATE controle_mesa SET cloudId = :cloudId, sincronizado = '1' WHERE id = :localId")
    suspend fun markSynced(localId: Long, cloudId: Int)

    /**
     * Excluded lines that are still unsynced are returned here too.
     */
    @Query("SELECT * FROM controle_mesa WHERE sincronizado = '0'")
    suspend fun getPendentes(): List<MesaControleEntity>

    @Query("SELECT COUNT(*) FROM controle_mesa WHERE sincronizado = '0'")
    fun countPendentes(): Flow<Int>

    @Query("DELETE FROM controle_mesa WHERE fkMesa = :fkMesa")
    suspend fun deleteByMesa(fkMesa: Int)

    /**
     * SUM over no matching rows yields null, hence Double?. For example, totals of 10.50 and 4.5
     * give 15.0, and a mesa with no active lines gives null.
     */
    @Query("SELECT SUM(CAST(total AS REAL)) FROM controle_mesa WHERE fkMesa = :fkMesa AND excluido = '0'")
    suspend fun getTotalMesa(fkMesa: Int): Double?

    @Query("SELECT fkMesa, SUM(CAST(total AS REAL)) AS total FROM controle_mesa WHERE excluido = '0' GROUP BY fkMesa")
    suspend fun getTotaisPorMesa(): List<MesaTotalRow>

    /**
     * Purges only lines that are both excluded and synced. Excluded lines still unsynced stay, so
     * getPendentes keeps returning them.
     */
    @Query("DELETE FROM controle_mesa WHERE excluido = '1' AND sincronizado = '1'")
    suspend fun deleteSynced()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<MesaControleEntity>)

    /** Tira de uso os itens ativos de uma mesa fechada; continuam no historico local. */
    @Query("UPDATE mesa_controle SET SITUACAO = 'INATIVO' WHERE FK_MESA = :fkMesa AND SITUACAO = 'ATIVO'")
    suspend fun desativarByMesa(fkMesa: Int)
}
