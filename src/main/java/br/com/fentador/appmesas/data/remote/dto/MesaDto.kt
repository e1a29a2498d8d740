/*
 * Holds one Mesa record as plain values; DESCRICAO, FK_EMPRESA and FK_VENDA may be null.
 */
package br.com.fentador.appmesas.data.remote.dto

data class MesaDto(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val SITUACAO: String,
    val TOTAL: Double,
    val FK_EMPRESA: Int?,
    val FK_VENDA: Int?
)
