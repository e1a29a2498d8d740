package br.com.fentador.appmesas.data.local.entity

/**
 * Representação local da empresa.
 */
data class EmpresaEntity(
    val CODIGO: Int,
    val FANTASIA: String?,   // Nome fantasia
    val RAZAO: String?,      // Razão social
    val CNPJ: String?
)
