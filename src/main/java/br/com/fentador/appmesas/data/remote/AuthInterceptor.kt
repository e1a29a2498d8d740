package br.com.fentador.appmesas.data.remote

import br.com.fentador.appmesas.util.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Envia o token da sessao como Bearer em cada chamada da API; sem token, a chamada segue sem ele.
 */
class AuthInterceptor(private val sessionManager: SessionManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sessionManager.token
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
