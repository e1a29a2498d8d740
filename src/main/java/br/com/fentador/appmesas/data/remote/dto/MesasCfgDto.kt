package br.com.fentador.appmesas.data.remote.dto

/**
 * DTO da configuração de mesas.
 */
data class MesasCfgDto(
    val MODO_ONLINE: String = "S",
    val LOCAL_DB_HOST: String? = null,
    val LOCAL_DB_PORT: Int? = 3050,
    val LOCAL_DB_PATH: String? = null,
    val LOCAL_DB_USER: String? = "SYSDBA",
    val LOCAL_DB_PASSWORD: String? = null
)
