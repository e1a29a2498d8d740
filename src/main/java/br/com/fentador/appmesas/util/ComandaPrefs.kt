/*
 * Stores two Comanda-screen settings in one private SharedPreferences file, always reached through
 * the application context. The beep flag is a plain boolean that reads as on until something is
 * saved. The kitchen-print policy is saved as the enum constant's name and parsed back into
 * ImprimirComanda on read. Writes use apply, so they reach disk asynchronously but later reads in
 * the same process already see them.
 */
package br.com.fentador.appmesas.util

import android.content.Context

/**
 * Preferências simples da tela Comanda:
 *  - som de "lançar item" (SoundFeedback.beepOk)
 *  - quando imprimir a comanda de cozinha (PERGUNTAR / SEMPRE / NUNCA)
 *
 * Default do som = ATIVO.
 */
object ComandaPrefs {

    private const val PREFS_NAME = "app_mesas_comanda"
    private const val KEY_SOM_LANCAR = "som_lancar"
    private const val KEY_IMPRIMIR_COMANDA = "imprimir_comanda"

    private const val DEFAULT_SOM_LANCAR = true

    fun somLancarAtivo(context: Context): Boolean =
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SOM_LANCAR, DEFAULT_SOM_LANCAR)

    fun setSomLancarAtivo(context: Context, ativo: Boolean) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SOM_LANCAR, ativo)
            .apply()
    }

    fun imprimirComanda(context: Context): ImprimirComanda {
        val raw = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_IMPRIMIR_COMANDA, null)
        // A missing key, an unrecognized string and a saved "PERGUNTAR" all go to the else branch.
        // For example, reading before anything was saved yields PERGUNTAR.
        return when (raw) {
            "SEMPRE" -> ImprimirComanda.SEMPRE
            "NUNCA" -> ImprimirComanda.NUNCA
            else -> ImprimirComanda.PERGUNTAR
        }
    }

    /**
     * value.name must match the strings checked in imprimirComanda. Renaming SEMPRE or NUNCA would
     * make previously saved values read back as PERGUNTAR.
     */
    fun setImprimirComanda(context: Context, value: ImprimirComanda) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_IMPRIMIR_COMANDA, value.name)
            .apply()
    }
}
