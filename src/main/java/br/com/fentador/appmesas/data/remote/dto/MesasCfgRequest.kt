package br.com.fentador.appmesas.data.remote.dto

/**
 * Corpo da requisição de configuração de mesas.
 */
data class MesasCfgRequest(
    val MODO_ONLINE: String? = null,
    val LOCAL_DB_HOST: String? = null,
    val LOCAL_DB_PORT: Int? = null,
    val LOCAL_DB_PATH: String? = null,
    val LOCAL_DB_USER: String? = null,
    val LOCAL_DB_PASSWORD: String? = null
)
