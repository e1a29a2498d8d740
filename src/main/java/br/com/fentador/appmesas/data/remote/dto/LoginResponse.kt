/*
 * Reply of auth/login; Gson fills the fields by their exact key names.
 */
package br.com.fentador.appmesas.data.remote.dto

data class LoginResponse(
    val access_token: String,
    val token_type: String
)
