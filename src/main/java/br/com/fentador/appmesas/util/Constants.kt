/*
 * Shared app configuration: the server base URL, the sync interval in minutes, and the HTTP
 * timeouts.
 */
package br.com.fentador.appmesas.util

object Constants {
    const val BASE_URL = "https://dashboard.empresa.example:8000/"

    const val SYNC_INTERVAL_MINUTES = 15L

    // Timeouts HTTP.
    const val CONNECT_TIMEOUT = 15L
    const val READ_TIMEOUT = 30L
    const val WRITE_TIMEOUT = 30L
}
