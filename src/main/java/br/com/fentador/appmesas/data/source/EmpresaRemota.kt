/*
 * Holds one company record; only CODIGO is non-null, the other fields may be null.
 */
package br.com.fentador.appmesas.data.source

data class EmpresaRemota(
    val CODIGO: Int,
    val FANTASIA: String?,
    val RAZAO: String?,
    val CNPJ: String?
)
