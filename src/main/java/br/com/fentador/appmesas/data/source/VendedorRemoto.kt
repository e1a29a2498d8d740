package br.com.fentador.appmesas.data.source

/**
 * Vendedor remoto normalizado.
 */
data class VendedorRemoto(
    val CODIGO: Int,
    val NOME:   String?,
    val ATIVO:  String?
)
