package br.com.fentador.appmesas.data.remote.dto

/**
 * DTO de mapeamento do produto para a carga.
 */
data class ProdutoCargaDto(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val UNIDADE: String?,
    val PR_VENDA: Double,
    val ATIVO: String?,
    val GRUPO: Int?
)
