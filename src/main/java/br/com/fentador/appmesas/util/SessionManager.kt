/*
 * Keeps the session data (token, CNPJ, user and vendedor codes and names, fantasia and the
 * cargaRealizada flag) in a private SharedPreferences file. Every getter reads straight from
 * preferences, and every setter writes with apply. Nothing is cached in memory, so all instances
 * built on the same file see the same values. Unlike the other preference helpers, it uses the
 * given context as is rather than its application context.
 */
package br.com.fentador.appmesas.util

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_mesas_session", Context.MODE_PRIVATE)

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var cnpj: String?
        get() = prefs.getString(KEY_CNPJ, null)
        set(value) = prefs.edit().putString(KEY_CNPJ, value).apply()

    /**
     * Int fields read 0 when they were never set, so a stored 0 cannot be told apart from a
     * missing code.
     */
    var userCodigo: Int
        get() = prefs.getInt(KEY_USER_CODIGO, 0)
        set(value) = prefs.edit().putInt(KEY_USER_CODIGO, value).apply()

    var userLogin: String?
        get() = prefs.getString(KEY_USER_LOGIN, null)
        set(value) = prefs.edit().putString(KEY_USER_LOGIN, value).apply()

    var fantasia: String?
        get() = prefs.getString(KEY_FANTASIA, null)
        set(value) = prefs.edit().putString(KEY_FANTASIA, value).apply()

    var vendedorCodigo: Int
        get() = prefs.getInt(KEY_VENDEDOR_CODIGO, 0)
        set(value) = prefs.edit().putInt(KEY_VENDEDOR_CODIGO, value).apply()

    var vendedorNome: String?
        get() = prefs.getString(KEY_VENDEDOR_NOME, null)
        set(value) = prefs.edit().putString(KEY_VENDEDOR_NOME, value).apply()

    var cargaRealizada: Boolean
        get() = prefs.getBoolean(KEY_CARGA_REALIZADA, false)
        set(value) = prefs.edit().putBoolean(KEY_CARGA_REALIZADA, value).apply()

    /**
     * Only a non-null token counts here. Setting token to null removes the key and so logs out,
     * while an empty string still counts as logged in.
     */
    fun isLoggedIn(): Boolean = token != null

    /**
     * This removes every key, cargaRealizada included, so all getters return their defaults
     * afterward.
     */
    fun clear() = prefs.edit().clear().apply()

    companion object {
        private const val KEY_TOKEN           = "token"
        private const val KEY_CNPJ            = "cnpj"
        private const val KEY_USER_CODIGO     = "user_codigo"
        private const val KEY_USER_LOGIN      = "user_login"
        private const val KEY_FANTASIA        = "fantasia"
        private const val KEY_VENDEDOR_CODIGO = "vendedor_codigo"
        private const val KEY_VENDEDOR_NOME   = "vendedor_nome"
        private const val KEY_CARGA_REALIZADA = "carga_realizada"
    }
}
