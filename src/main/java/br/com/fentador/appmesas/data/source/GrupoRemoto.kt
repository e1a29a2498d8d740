/*
 * Holds one group record with a non-null CODIGO; DESCRICAO and ATIVO may be null.
 */
package br.com.fentador.appmesas.data.source

data class GrupoRemoto(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val ATIVO: String?
)
