/*
 * Writes to and clears the empresa table. An insert with REPLACE overwrites any existing row that
 * has the same primary key.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.fentador.appmesas.data.local.entity.EmpresaEntity

@Dao
interface EmpresaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(empresa: EmpresaEntity)

    @Query("DELETE FROM empresa")
    suspend fun deleteAll()
}
