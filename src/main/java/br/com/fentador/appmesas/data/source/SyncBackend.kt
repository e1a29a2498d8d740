package br.com.fentador.appmesas.data.source

/**
 * Protocolo de comunicacao com o backend de mesas.
 * Todas as operacoes sao suspensas e retornam [Result].
 */
interface SyncBackend {

    suspend fun login(cnpj: String, login: String, senha: String): Result<LoginInfo>

    suspend fun fetchCarga(): Result<CargaData>

    suspend fun fetchMesas(): Result<List<MesaRemota>>

    /**
     * A successful Result may hold null, which callers must handle apart from a failure.
     */
    suspend fun findMesa(codigo: Int): Result<MesaRemota?>

    suspend fun postLancamento(req: LancamentoRequest): Result<LancamentoRemoto>

    /**
     * Yields plain Ints rather than LancamentoRemoto, unlike postLancamento.
     */
    suspend fun postLancamentoBatch(reqs: List<LancamentoRequest>): Result<List<Int>>

    suspend fun updateLancamento(id: Int, req: LancamentoRequest): Result<LancamentoRemoto>

    /** Atualiza a situacao e o [total] da mesa. */
    suspend fun updateMesa(codigo: Int, situacao: String, total: Double): Result<Unit>

    /**
     * Takes only the code, so the mesa total can only change through updateMesa.
     */
    suspend fun closeMesa(codigo: Int): Result<Unit>

    suspend fun reopenMesa(codigo: Int): Result<Unit>

    suspend fun fetchLancamentosAtivos(): Result<List<LancamentoRemoto>>

    suspend fun fetchLancamentosByMesa(codigo: Int): Result<List<LancamentoRemoto>>

    /**
     * Cria uma mesa no backend.
     * Retorna a [MesaRemota] resultante.
     */
    suspend fun createMesa(
        codigo: Int,
        nome: String,
        fkUsuario: Int? = null,
        fkVendedor: Int? = null
    ): Result<MesaRemota?>

    /** Apaga um lançamento no backend pelo id. */
    suspend fun deleteLancamento(id: Int): Result<Unit>
}
