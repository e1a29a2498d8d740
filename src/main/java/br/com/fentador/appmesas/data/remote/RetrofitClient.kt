/*
 * Lazily builds one shared ApiService on top of OkHttp and Gson. The SessionManager from the first
 * getInstance call is captured in the auth interceptor, and later calls return that same instance
 * whatever argument they pass.
 */
package br.com.fentador.appmesas.data.remote

import br.com.fentador.appmesas.util.Constants
import br.com.fentador.appmesas.util.SessionManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Factory do Retrofit para o AppMesas.
 * Uso: RetrofitClient.getInstance(sessionManager)
 */
object RetrofitClient {

    /**
     * The trailing slash lets relative paths such as data/cfg append correctly.
     */
    private const val BASE_URL = "https://dashboard.example:8000/"

    /**
     * Makes the write done inside the lock visible to threads doing the unlocked first check.
     */
    @Volatile
    private var apiService: ApiService? = null

    /**
     * Double-checked locking means that only one thread ever builds the client, even under
     * concurrent first calls.
     */
    fun getInstance(sessionManager: SessionManager): ApiService =
        apiService ?: synchronized(this) {
            apiService ?: buildApiService(sessionManager).also { apiService = it }
        }

    private fun buildApiService(sessionManager: SessionManager): ApiService {
        // BASIC: não registra cabeçalhos nem corpos (senha e token)
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        // Interceptors run in the order added, so auth runs before logging.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(sessionManager))
            .addInterceptor(logging)
            .connectTimeout(Constants.CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constants.READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constants.WRITE_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        // Gson matches JSON keys to DTO property names exactly as declared.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
