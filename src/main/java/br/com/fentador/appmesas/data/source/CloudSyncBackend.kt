/*
 * Implements the sync backend by passing each operation to the HTTP API and converting its DTOs
 * into the backend's remote models. Each operation returns a Result: any Exception from the call
 * or the mapping becomes a failure instead of being thrown. Login reads identity fields from the
 * middle segment of the returned token and falls back to defaults when that segment can't be read.
 * Entries pass through two private converters, one for outgoing requests and one for incoming
 * records. Creating and reopening a table always fail as unsupported.
 */
package br.com.fentador.appmesas.data.source

import android.util.Base64

import br.com.fentador.appmesas.data.remote.ApiService
import br.com.fentador.appmesas.data.remote.dto.LoginRequest
import br.com.fentador.appmesas.data.remote.dto.MesaControleDto
import br.com.fentador.appmesas.data.remote.dto.MesaControleRequest

import org.json.JSONObject

/**
 * Implementacao de [SyncBackend] sobre a API HTTP remota.
 */
class CloudSyncBackend(private val api: ApiService) : SyncBackend {

    override suspend fun login(cnpj: String, login: String, senha: String): Result<LoginInfo> = try {
        val resp = api.login(LoginRequest(cnpj, login, senha))
        // Decodifica payload do JWT para pegar CODIGO / LOGIN / FANTASIA / RAZAO.
        val payload = resp.access_token.split(".").getOrNull(1)
        // These defaults (code 0, the login as typed, null names) survive whenever the payload is
        // missing or can't be decoded or parsed.
        var codigo = 0
        var loginJwt = login
        var fantasia: String? = null
        var razao: String? = null
        if (payload != null) {
            try {
                // The segment is decoded as URL-safe Base64 without padding, then read as UTF-8
                // JSON; a failure here leaves the defaults and login still succeeds.
                val raw = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING), Charsets.UTF_8)
                val obj = JSONObject(raw)
                // "sub" is read as text and then parsed, so "42" gives 42 while a missing or
                // non-numeric value such as "abc" gives 0.
                codigo = obj.optString("sub", "0").toIntOrNull() ?: 0
                loginJwt = obj.optString("login", login)
                // Blank and missing names both become null, so callers see a single "no name"
                // case.
                fantasia = obj.optString("fantasia", "").ifBlank { null }
                razao = obj.optString("razao", "").ifBlank { null }
            } catch (_: Exception) { /* JWT opaco -> ignora */ }
        }
        // The seller fields are always null here, and cnpj echoes the caller's input rather than
        // anything from the token.
        Result.success(
            LoginInfo(
                token = resp.access_token,
                userCodigo = codigo,
                userLogin = loginJwt,
                fantasia = fantasia,
                razao = razao,
                cnpj = cnpj,
                vendedorCodigo = null,
                vendedorNome = null
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun fetchCarga(): Result<CargaData> = try {
        // A failure in the request or in any list mapping fails the whole load, so no partial
        // CargaData is returned.
        val c = api.getCarga()
        Result.success(
            CargaData(
                empresa = EmpresaRemota(c.empresa.CODIGO, c.empresa.FANTASIA, c.empresa.RAZAO, c.empresa.CNPJ),
                vendedores = c.vendedores.map { VendedorRemoto(it.CODIGO, it.NOME, it.ATIVO) },
                grupos = c.grupos.map { GrupoRemoto(it.CODIGO, it.DESCRICAO, it.ATIVO) },
                mesas = c.mesas.map { MesaRemota(it.CODIGO, it.DESCRICAO, it.SITUACAO, it.TOTAL, it.FK_EMPRESA, it.FK_VENDA) },
                produtos = c.produtos.map { ProdutoRemoto(it.CODIGO, it.DESCRICAO, it.UNIDADE, it.PR_VENDA, it.ATIVO, it.GRUPO) },
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun fetchLancamentosAtivos(): Result<List<LancamentoRemoto>> = try {
        Result.success(api.getLancamentosAtivos().map { it.toRemoto() })
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun fetchLancamentosByMesa(codigo: Int): Result<List<LancamentoRemoto>> =
        // Filtra localmente os lancamentos ativos pela mesa.
        fetchLancamentosAtivos().map { todos -> todos.filter { it.FK_MESA == codigo } }

    override suspend fun fetchMesas(): Result<List<MesaRemota>> = try {
        Result.success(api.getMesas().map { MesaRemota(it.CODIGO, it.DESCRICAO, it.SITUACAO, it.TOTAL, it.FK_EMPRESA, it.FK_VENDA) })
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun postLancamento(req: LancamentoRequest): Result<LancamentoRemoto> = try {
        Result.success(api.postLancamento(req.toRequest()).toRemoto())
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun postLancamentoBatch(reqs: List<LancamentoRequest>): Result<List<Int>> = try {
        // The success value is the API's list of Ints, passed on unchanged.
        Result.success(api.postLancamentoBatch(reqs.map { it.toRequest() }))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun updateLancamento(id: Int, req: LancamentoRequest): Result<LancamentoRemoto> = try {
        Result.success(api.updateLancamento(id, req.toRequest()).toRemoto())
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun deleteLancamento(id: Int): Result<Unit> = try {
        api.deleteLancamento(id)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun updateMesa(codigo: Int, situacao: String, total: Double): Result<Unit> = try {
        // The body sends exactly the SITUACAO and TOTAL keys with the given values.
        api.updateMesa(codigo, mapOf("SITUACAO" to situacao, "TOTAL" to total))
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun createMesa(codigo: Int, nome: String, fkUsuario: Int?, fkVendedor: Int?): Result<MesaRemota?> {
        return Result.failure(UnsupportedOperationException("Criacao de mesa em runtime nao suportada no modo online"))
    }

    override suspend fun findMesa(codigo: Int): Result<MesaRemota?> = try {
        // The full table list is downloaded and the first entry with a matching CODIGO is taken;
        // no match is a success holding null, not a failure.
        Result.success(
            api.getMesas().firstOrNull { it.CODIGO == codigo }?.let {
                MesaRemota(it.CODIGO, it.DESCRICAO, it.SITUACAO, it.TOTAL, it.FK_EMPRESA, it.FK_VENDA)
            }
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Closing reuses updateMesa with "LIVRE" and a total of 0.0, so it shares that method's
     * request and error handling.
     */
    override suspend fun closeMesa(codigo: Int): Result<Unit> = updateMesa(codigo, "LIVRE", 0.0)

    override suspend fun reopenMesa(codigo: Int): Result<Unit> =
        Result.failure(UnsupportedOperationException("Reabertura de mesa em modo online nao suportada"))

    /**
     * Copies each field of the request into the API's request DTO.
     */
    private fun LancamentoRequest.toRequest() = MesaControleRequest(
        data = data, hora = hora, fk_produto = fk_produto, descricao_produto = descricao_produto,
        quantidade = quantidade, unidade = unidade, valor_unitario = valor_unitario,
        valor_total = valor_total, fk_mesa = fk_mesa, fk_vendedor = fk_vendedor, situacao = situacao,
    )

    /**
     * Copies each field of the API record into LancamentoRemoto, used by every method that returns
     * entries.
     */
    private fun MesaControleDto.toRemoto() = LancamentoRemoto(
        ID = ID, DATA = DATA, HORA = HORA, FK_PRODUTO = FK_PRODUTO,
        DESCRICAO_PRODUTO = DESCRICAO_PRODUTO, QUANTIDADE = QUANTIDADE,
        UNIDADE = UNIDADE, VALOR_UNITARIO = VALOR_UNITARIO, VALOR_TOTAL = VALOR_TOTAL,
        FK_MESA = FK_MESA, FK_VENDEDOR = FK_VENDEDOR, SITUACAO = SITUACAO,
    )
}
