package br.com.fentador.appmesas.data.remote.dto

/**
 * DTO de vendedor.
 */
data class VendedorDto(
    val CODIGO: Int,
    val NOME: String?,
    val ATIVO: String?
)
