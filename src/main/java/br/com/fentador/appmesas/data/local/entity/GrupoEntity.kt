package br.com.fentador.appmesas.data.local.entity

/**
 * Grupo de produtos.
 */
data class GrupoEntity(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val ATIVO: String?
)
