/*
 * Body posted to auth/login, serialized with these exact key names.
 */
package br.com.fentador.appmesas.data.remote.dto

data class LoginRequest(
    val cnpj: String,
    val login: String,
    val senha: String
)
