/*
 * Uppercase properties mirror JSON keys; the text fields are nullable.
 */
package br.com.fentador.appmesas.data.remote.dto

data class EmpresaDto(
    val CODIGO: Int,
    val FANTASIA: String?,
    val RAZAO: String?,
    val CNPJ: String?
)
