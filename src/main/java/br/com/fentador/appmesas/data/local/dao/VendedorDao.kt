/*
 * Holds the seller list: a batch upsert, a list sorted by nome, a lookup by codigo, and a full
 * clear.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.fentador.appmesas.data.local.entity.VendedorEntity

@Dao
interface VendedorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vendedores: List<VendedorEntity>)

    @Query("SELECT * FROM vendedores ORDER BY nome")
    suspend fun getAll(): List<VendedorEntity>

    /**
     * Returns null when no seller has this codigo.
     */
    @Query("SELECT * FROM vendedores WHERE codigo = :codigo")
    suspend fun getByCodigo(codigo: Int): VendedorEntity?

    @Query("DELETE FROM vendedores")
    suspend fun deleteAll()
}
