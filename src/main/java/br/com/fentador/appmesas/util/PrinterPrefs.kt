/*
 * Persists the selected printer's MAC and name in a private SharedPreferences file through the
 * application context. Blank input is stored as null, and a blank stored value reads as null.
 * Callers therefore only ever get a non-blank string or null.
 */
package br.com.fentador.appmesas.util

import android.content.Context

/**
 * Preferências salvas para a impressora selecionada.
 *  - printer_mac: endereço MAC do dispositivo
 *  - printer_name: nome do dispositivo
 * Valores em branco são tratados como ausentes.
 */
object PrinterPrefs {

    private const val PREFS_NAME = "app_mesas_printer"
    private const val KEY_MAC = "printer_mac"
    private const val KEY_NAME = "printer_name"

    fun getMac(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_MAC, null)
            ?.takeIf { it.isNotBlank() }

    fun getName(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_NAME, null)
            ?.takeIf { it.isNotBlank() }

    /**
     * Both keys are written in a single edit. Passing null or a blank string for either one
     * removes that key, because putString with null acts as remove.
     */
    fun set(context: Context, mac: String?, name: String?) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_MAC, mac?.takeIf { it.isNotBlank() })
            .putString(KEY_NAME, name?.takeIf { it.isNotBlank() })
            .apply()
    }
}
