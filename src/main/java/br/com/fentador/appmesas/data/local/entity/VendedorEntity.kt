/*
 * Carries one row whose code is required; name and active flag are nullable.
 */
package br.com.fentador.appmesas.data.local.entity

data class VendedorEntity(
    val CODIGO: Int,
    val NOME: String?,
    val ATIVO: String?
)
