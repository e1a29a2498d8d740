/*
 * Stores product groups locally: insertAll upserts a batch, getAll returns them sorted by
 * descricao, and deleteAll empties the table.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.fentador.appmesas.data.local.entity.GrupoEntity

@Dao
interface GrupoDao {
    /**
     * With REPLACE, a group whose primary key already exists is overwritten and does not abort the
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(grupos: List<GrupoEntity>)

    @Query("SELECT * FROM grupos ORDER BY descricao")
    suspend fun getAll(): List<GrupoEntity>

    @Query("DELETE FROM grupos")
    suspend fun deleteAll()
}
