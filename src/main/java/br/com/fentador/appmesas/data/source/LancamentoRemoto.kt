/*
 * Holds one entry record keyed by ID that links product, table and seller codes; only UNIDADE is
 * declared nullable.
 */
package br.com.fentador.appmesas.data.source

data class LancamentoRemoto(
    val ID: Int,
    val DATA: String,
    val HORA: String,
    val FK_PRODUTO: Int,
    val DESCRICAO_PRODUTO: String,
    val QUANTIDADE: Double,
    val UNIDADE: String?,
    val VALOR_UNITARIO: Double,
    val VALOR_TOTAL: Double,
    val FK_MESA: Int,
    val FK_VENDEDOR: Int,
    val SITUACAO: String
)
