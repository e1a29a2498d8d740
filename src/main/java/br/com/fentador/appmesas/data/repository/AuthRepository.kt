/*
 * Logs in via the current sync backend and stores the returned login data in the session, which
 * logout clears and isLoggedIn reads.
 */
package br.com.fentador.appmesas.data.repository

import br.com.fentador.appmesas.data.source.LoginInfo
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.util.SessionManager

class AuthRepository(private val sessionManager: SessionManager) {

    suspend fun login(cnpj: String, login: String, senha: String): Result<Unit> {
        val backend = SyncBackendProvider.current()
        // Session writes run only on success, so a failed login returns its failure and leaves the
        // session untouched.
        return backend.login(cnpj, login, senha).map { info: LoginInfo ->
            sessionManager.token    = info.token
            // Falls back to the typed cnpj when the backend returns none.
            sessionManager.cnpj     = info.cnpj ?: cnpj
            sessionManager.userCodigo = info.userCodigo
            sessionManager.userLogin  = info.userLogin
            // Null optional fields keep the values the session already held.
            info.fantasia?.let { sessionManager.fantasia = it }
            // Salvar código do vendedor logado
            info.vendedorCodigo?.let { sessionManager.vendedorCodigo = it }
            info.vendedorNome?.let   { sessionManager.vendedorNome   = it }
        }
    }

    fun logout() = sessionManager.clear()

    val isLoggedIn: Boolean get() = sessionManager.isLoggedIn()
}
