/*
 * Mesa record returned by SyncBackend; FK_EMPRESA and FK_VENDA may be null.
 */
package br.com.fentador.appmesas.data.source

data class MesaRemota(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val SITUACAO: String,
    val TOTAL: Double,
    val FK_EMPRESA: Int?,
    val FK_VENDA: Int?
)
