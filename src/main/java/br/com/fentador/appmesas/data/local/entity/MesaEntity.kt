package br.com.fentador.appmesas.data.local.entity

/**
 * Mesa de atendimento.
 */
data class MesaEntity(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val SITUACAO: String = "LIVRE",
    val TOTAL: Double = 0.0,
    val FK_EMPRESA: Int?
)
