/*
 * Declares the Retrofit endpoints the app calls, all relative to the base URL set in
 * RetrofitClient. They cover login, the initial carga, module cfg, mesas, mesas-controle
 * lançamentos and vendedores. Every function is suspend, so it must run in a coroutine, and a
 * non-2xx reply surfaces as an exception instead of a return value. Headers are not declared here;
 * they come from the interceptors on the client. getLancamentosAtivos sends situacao=ATIVO unless
 * the caller passes another value.
 */
package br.com.fentador.appmesas.data.remote

import br.com.fentador.appmesas.data.remote.dto.CargaResponse
import br.com.fentador.appmesas.data.remote.dto.LoginRequest
import br.com.fentador.appmesas.data.remote.dto.LoginResponse
import br.com.fentador.appmesas.data.remote.dto.MesaControleDto
import br.com.fentador.appmesas.data.remote.dto.MesaControleRequest
import br.com.fentador.appmesas.data.remote.dto.MesaDto
import br.com.fentador.appmesas.data.remote.dto.MesasCfgDto
import br.com.fentador.appmesas.data.remote.dto.MesasCfgRequest
import br.com.fentador.appmesas.data.remote.dto.VendedorDto

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    // ── Carga inicial ─────────────────────────────────────────────────
    @GET("data/carga")
    suspend fun getCarga(): CargaResponse

    // ── Configuração do módulo ────────────────────────────────────────
    @GET("data/cfg")
    suspend fun getCfg(): MesasCfgDto

    /**
     * Sends the whole MesasCfgRequest and returns the server's resulting MesasCfgDto, the same
     * shape getCfg reads.
     */
    @PUT("data/cfg")
    suspend fun updateCfg(@Body body: MesasCfgRequest): MesasCfgDto

    // ── Mesas ─────────────────────────────────────────────────────────
    @GET("data/mesas")
    suspend fun getMesas(): List<MesaDto>

    @PUT("data/mesas/{codigo}")
    suspend fun updateMesa(
        @Path("codigo") codigo: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any>
    ): MesaDto

    // ── Lançamentos ───────────────────────────────────────────────────
    @GET("data/mesas-controle")
    suspend fun getLancamentosAtivos(
        @Query("situacao") situacao: String = "ATIVO"
    ): List<MesaControleDto>

    /**
     * Creates one lançamento and returns the stored record as the server echoes it back.
     */
    @POST("data/mesas-controle")
    suspend fun postLancamento(@Body request: MesaControleRequest): MesaControleDto

    /**
     * Reuses the create request type, with the target id carried only in the path.
     */
    @PUT("data/mesas-controle/{id}")
    suspend fun updateLancamento(
        @Path("id") id: Int,
        @Body request: MesaControleRequest
    ): MesaControleDto

    /**
     * Returns Unit, so any response body is discarded, and success is simply the absence of an
     * exception.
     */
    @DELETE("data/mesas-controle/{id}")
    suspend fun deleteLancamento(@Path("id") id: Int)

    /**
     * Sends several requests in one POST. The reply is a plain list of Int, not DTOs.
     */
    @POST("data/mesas-controle/batch")
    suspend fun postLancamentoBatch(@Body items: List<MesaControleRequest>): List<Int>

    // ── Vendedores ────────────────────────────────────────────────────
    @GET("data/vendedores")
    suspend fun getVendedores(): List<VendedorDto>
}
