/*
 * One row of getTotaisPorMesa: a fkMesa and the summed total of its non-excluded lines.
 */
package br.com.fentador.appmesas.data.local.dao

import androidx.room.ColumnInfo

data class MesaTotalRow(
    @ColumnInfo(name = "fkMesa") val fkMesa: Int,
    @ColumnInfo(name = "total")  val total: Double
)
