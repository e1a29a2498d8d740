package br.com.fentador.appmesas.data.local.entity

/**
 * Item lançado em uma mesa.
 */
data class MesaControleEntity(
    val id: Long = 0,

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
    val SITUACAO: String = "ATIVO",
    val synced: Boolean = false,
    val cloudId: Int? = null
)
