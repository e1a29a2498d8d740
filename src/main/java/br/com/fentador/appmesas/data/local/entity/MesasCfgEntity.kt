/*
 * Holds app configuration as one immutable record with an online-mode flag, local database
 * connection settings and printer details; every field has a default.
 */
package br.com.fentador.appmesas.data.local.entity

data class MesasCfgEntity(
    val id: Int = 1,
    val MODO_ONLINE: String = "N",
    val LOCAL_DB_HOST: String? = null,
    val LOCAL_DB_PORT: Int? = 3050,
    val LOCAL_DB_PATH: String? = null,
    val LOCAL_DB_USER: String? = "SYSDBA",
    val LOCAL_DB_PASSWORD: String? = null,
    val PRINTER_MAC: String? = null,
    val PRINTER_NAME: String? = null
)
