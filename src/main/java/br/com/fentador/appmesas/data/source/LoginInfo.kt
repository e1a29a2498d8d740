/*
 * Holds a login result: session token and user, plus nullable company and vendedor details.
 */
package br.com.fentador.appmesas.data.source

data class LoginInfo(
    val token: String,
    val userCodigo: Int,
    val userLogin: String,
    val fantasia: String?,
    val razao: String?,
    val cnpj: String?,
    val vendedorCodigo: Int?,
    val vendedorNome: String?
)
