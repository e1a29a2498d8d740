/*
 * Queries the local product catalogue. getAll and buscar return only rows with status '1', sorted
 * by desc_basica, and every list query is a Flow that emits again when products changes.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProdutoDao {

    @Query("SELECT * FROM products WHERE status = '1' ORDER BY desc_basica")
    fun getAll(): Flow<List<ProdutoEntity>>

    /**
     * Unlike getAll, this query does not filter on status, so a group's inactive products are
     * included.
     */
    @Query("SELECT * FROM products WHERE grupo = :grupo ORDER BY desc_basica")
    fun getByGrupo(grupo: Int): Flow<List<ProdutoEntity>>

    /**
     * Substring match: busca "cola" matches "Coca Cola 2L". SQLite LIKE ignores ASCII case, an
     * empty busca matches every active product, and % or _ inside busca act as wildcards.
     */
    @Query("SELECT * FROM products WHERE status = '1' AND (desc_basica LIKE '%' || :busca || '%') ORDER BY desc_basica")
    fun buscar(busca: String): Flow<List<ProdutoEntity>>

    @Query("SELECT * FROM products WHERE codigo = :codigo LIMIT 1")
    suspend fun getByCodigo(codigo: Int): ProdutoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(produtos: List<ProdutoEntity>)

    @Query("DELETE FROM products")
    suspend fun deleteAll()
}
