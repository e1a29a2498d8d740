/*
 * Saves which screen the app opens on, storing the TelaInicial name as a string in a private
 * preferences file and parsing it back on read.
 */
package br.com.fentador.appmesas.util

import android.content.Context

/**
 * Preferência de qual tela o app abre ao entrar. Default = HOME.
 */
object StartupPrefs {

    private const val PREFS_NAME = "app_mesas_startup"
    private const val KEY_TELA_INICIAL = "tela_inicial"

    fun get(context: Context): TelaInicial {
        val raw = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_TELA_INICIAL, null)
        // A missing value, an unknown value and "HOME" all go to the else branch, so HOME is the
        // default.
        return when (raw) {
            "COMANDA" -> TelaInicial.COMANDA
            "TICKET"  -> TelaInicial.TICKET
            else      -> TelaInicial.HOME
        }
    }

    fun set(context: Context, value: TelaInicial) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TELA_INICIAL, value.name)
            .apply()
    }
}
