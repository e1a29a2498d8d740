/*
 * Produto record in which only CODIGO and PR_VENDA are non-nullable.
 */
package br.com.fentador.appmesas.data.source

data class ProdutoRemoto(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val UNIDADE: String?,
    val PR_VENDA: Double,
    val ATIVO: String?,
    val GRUPO: Int?
)
