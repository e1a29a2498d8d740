/*
 * Carries one product row; only code and sale price are non-null.
 */
package br.com.fentador.appmesas.data.local.entity

data class ProdutoEntity(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val UNIDADE: String?,
    val PR_VENDA: Double,
    val ATIVO: String?,
    val GRUPO: Int?
)
