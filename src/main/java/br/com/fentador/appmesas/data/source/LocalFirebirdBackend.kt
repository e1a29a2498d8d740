/*
 * Implements SyncBackend by running SQL directly against a Firebird database over one cached JDBC
 * connection. Every operation goes through runBlock, which moves to Dispatchers.IO and calls
 * withConn; withConn holds a Mutex, so only one block uses the connection at a time, and it
 * revalidates or reopens the connection first. Each block returns a Result, and runBlock logs any
 * failure under the operation name and returns it rather than throwing. The block classes receive
 * this backend and use its internal read, insert and situation-mapping helpers. A SQLException
 * inside a block closes and drops the cached connection, so the next call reconnects.
 */
package br.com.fentador.appmesas.data.source

import android.util.Log

import br.com.fentador.appmesas.data.firebird.FirebirdConnection
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Backend que lê e grava direto no banco Firebird via FirebirdConnection,
 * reutilizando uma conexão persistente entre as operações.
 */
class LocalFirebirdBackend(private val cfg: MesasCfgEntity) : SyncBackend {

    internal val tag = "LocalFirebird"
    // Cache de Connection aberta, protegida por Mutex pra evitar 2 coroutines em
    // paralelo no mesmo handle. Se a conn morreu, reabre.
    private val connMutex = Mutex()
    /**
     * Shown code reads and writes this only while holding connMutex; null means the next withConn
     * opens a fresh connection.
     */
    @Volatile private var cachedConn: Connection? = null

    /** Pega conn aberta de manera thread-safe. Reabre se morreu. */
    private suspend fun <T> withConn(block: (Connection) -> T): T = connMutex.withLock {
        // isValid gets a one-second timeout, and any exception from the check counts as invalid,
        // so a broken handle is replaced instead of failing the call.
        var conn = cachedConn?.takeIf { c -> runCatching { c.isValid(1) }.getOrDefault(false) }
        if (conn == null) {
            // The old handle is closed before it is replaced, and errors from close are ignored
            // because the handle is discarded anyway.
            runCatching { cachedConn?.close() }
            // If open throws, the exception leaves withConn and runBlock turns it into a failed
            // Result; the next call tries to open again.
            conn = FirebirdConnection.open(cfg)
            cachedConn = conn
        }
        try {
            // The block is not a suspend function and runs entirely under the lock, so all
            // database work is serialized; exceptions other than SQLException, such as
            // IllegalStateException, keep the connection cached.
            block(conn)
        } catch (e: SQLException) {
            // Em SQLException descarta a conn, forçando reconnect na próxima chamada
            runCatching { conn.close() }
            cachedConn = null
            throw e
        }
    }

    /** Fecha a conexão em cache pra forçar reconnect na próxima chamada. */
    suspend fun invalidate() = connMutex.withLock {
        // Takes the same lock, so it waits for a running block to finish instead of closing the
        // connection underneath it.
        runCatching { cachedConn?.close() }
        cachedConn = null
    }

    /** Runs one operation's Block on the shared connection, off the main thread. */
    private suspend fun <T> runBlock(nome: String, block: (Connection) -> Result<T>): Result<T> =
        withContext(Dispatchers.IO) {
            // getOrThrow rethrows a failure that the block returned, so exceptions thrown by
            // withConn and failures returned by the block are both logged once and come back as a
            // failed Result.
            runCatching { withConn(block).getOrThrow() }
                .onFailure { Log.e(tag, "$nome falhou", it) }
        }

    // ---------- health + login ----------

    override suspend fun login(cnpj: String, login: String, senha: String): Result<LoginInfo> =
        runBlock("login") { LoginConnectionBlock(login, senha)(it) }

    // ---------- carga completa ----------

    override suspend fun fetchCarga(): Result<CargaData> = runBlock("fetchCarga", FetchCargaBlock(this))

    // ---------- GETs de tempo real ----------

    override suspend fun fetchLancamentosAtivos(): Result<List<LancamentoRemoto>> =
        runBlock("fetchLancamentosAtivos", FetchLancamentosAtivosBlock(this))

    override suspend fun fetchLancamentosByMesa(codigo: Int): Result<List<LancamentoRemoto>> =
        runBlock("fetchLancamentosByMesa", FetchLancamentosByMesaBlock(codigo, this))

    override suspend fun fetchMesas(): Result<List<MesaRemota>> = runBlock("fetchMesas", FetchMesasBlock(this))

    // ---------- escritas de tempo real (DIRECT WRITE em FICHA_*) ----------

    override suspend fun postLancamento(req: LancamentoRequest): Result<LancamentoRemoto> =
        runBlock("postLancamento") { PostLancamentoConnectionBlock(this, req)(it) }

    override suspend fun postLancamentoBatch(reqs: List<LancamentoRequest>): Result<List<Int>> =
        runBlock("postLancamentoBatch") { PostLancamentoBatchConnectionBlock(reqs, this)(it) }

    override suspend fun updateLancamento(id: Int, req: LancamentoRequest): Result<LancamentoRemoto> =
        runBlock("updateLancamento") { UpdateLancamentoConnectionBlock(req, this, id)(it) }

    override suspend fun deleteLancamento(id: Int): Result<Unit> =
        runBlock("deleteLancamento", DeleteLancamentoBlock(id))

    // ---------- mesas (cabeçalho FICHA_MASTER) ----------

    override suspend fun updateMesa(codigo: Int, situacao: String, total: Double): Result<Unit> =
        runBlock("updateMesa") { UpdateMesaConnectionBlock(this, codigo, situacao, total)(it) }

    override suspend fun closeMesa(codigo: Int): Result<Unit> = runBlock("closeMesa", CloseMesaBlock(codigo))

    override suspend fun reopenMesa(codigo: Int): Result<Unit> =
        runBlock("reopenMesa") { ReopenMesaConnectionBlock(codigo)(it) }

    override suspend fun findMesa(codigo: Int): Result<MesaRemota?> =
        runBlock("findMesa") { FindMesaConnectionBlock(codigo, this)(it) }

    override suspend fun createMesa(
        codigo: Int,
        nome: String,
        fkUsuario: Int?,
        fkVendedor: Int?,
    ): Result<MesaRemota> = runBlock("createMesa", CreateMesaBlock(nome, codigo, this, fkUsuario, fkVendedor))

    /**
     * Has no override modifier, so it is reachable only through this concrete type and not through
     * SyncBackend.
     */
    suspend fun fetchProdutos(): Result<List<ProdutoRemoto>> = runBlock("fetchProdutos", FetchProdutosBlock(this))

    suspend fun fetchEmpresa(): Result<EmpresaRemota?> = runBlock("fetchEmpresa", FetchEmpresaBlock(this))

    // ---------- helpers de leitura ----------

    internal fun readProdutos(conn: Connection): List<ProdutoRemoto> {
        // Returns only products with ATIVO = 'S', in no declared order.
        val out = mutableListOf<ProdutoRemoto>()
        conn.prepareStatement(
            "SELECT CODIGO, DESCRICAO, UNIDADE, PR_VENDA, ATIVO, GRUPO " +
            "FROM PRODUTO WHERE ATIVO = 'S'"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) {
                    // getInt returns 0 for SQL NULL, so wasNull, checked right after reading
                    // GRUPO, turns a missing group into null instead of group 0.
                    val g = rs.getInt("GRUPO").takeIf { !rs.wasNull() }
                    out += ProdutoRemoto(
                        CODIGO = rs.getInt("CODIGO"),
                        DESCRICAO = rs.getString("DESCRICAO"),
                        UNIDADE = rs.getString("UNIDADE"),
                        PR_VENDA = rs.getDouble("PR_VENDA"),
                        ATIVO = rs.getString("ATIVO"),
                        GRUPO = g,
                    )
                }
            }
        }
        return out
    }

    internal fun readFichasAbertas(conn: Connection): List<MesaRemota> {
        val out = mutableListOf<MesaRemota>()
        // Despite the name, this reads headers in state 'A' or 'F' with CODIGO below 1000, ordered
        // by CODIGO, and builds each description from the code, e.g. 12 gives "Comanda 12".
        conn.prepareStatement(
            """
            SELECT CODIGO, SITUACAO, TOTAL, FKEMPRESA
            FROM FICHA_MASTER
            WHERE CODIGO < 1000
              AND SITUACAO IN ('A', 'F')
            ORDER BY CODIGO
            """.trimIndent()
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) {
                    val codigo = rs.getInt("CODIGO")
                    val empresaId = rs.getInt("FKEMPRESA").takeIf { !rs.wasNull() }
                    // A null SITUACAO becomes an empty string, which fromFichaMasterSituacao maps
                    // to LIVRE.
                    out += MesaRemota(
                        CODIGO = codigo,
                        DESCRICAO = "Comanda $codigo",
                        SITUACAO = fromFichaMasterSituacao(rs.getString("SITUACAO")?.trim().orEmpty()),
                        TOTAL = rs.getDouble("TOTAL"),
                        FK_EMPRESA = empresaId,
                        FK_VENDA = null,
                    )
                }
            }
        }
        return out
    }

    internal fun readEmpresa(conn: Connection): EmpresaRemota? {
        // Reads only the company row with CODIGO 1; the return inside use still closes the
        // ResultSet and statement, and null is returned when the row is absent.
        conn.prepareStatement(
            "SELECT CODIGO, FANTASIA, RAZAO, CNPJ FROM EMPRESA WHERE CODIGO = 1"
        ).use { st ->
            st.executeQuery().use { rs ->
                if (rs.next()) return EmpresaRemota(
                    CODIGO = rs.getInt("CODIGO"),
                    FANTASIA = rs.getString("FANTASIA"),
                    RAZAO = rs.getString("RAZAO"),
                    CNPJ = rs.getString("CNPJ"),
                )
            }
        }
        return null
    }

    internal fun readVendedores(conn: Connection): List<VendedorRemoto> {
        val out = mutableListOf<VendedorRemoto>()
        // Returns active sellers only, sorted by name.
        conn.prepareStatement(
            "SELECT CODIGO, NOME, ATIVO FROM VENDEDORES WHERE ATIVO = 'S' ORDER BY NOME"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) out += VendedorRemoto(
                    CODIGO = rs.getInt("CODIGO"),
                    NOME = rs.getString("NOME"),
                    ATIVO = rs.getString("ATIVO"),
                )
            }
        }
        return out
    }

    internal fun readGrupos(conn: Connection): List<GrupoRemoto> {
        val out = mutableListOf<GrupoRemoto>()
        // Filters by EMPRESA = 1 but not by ATIVO, so inactive groups are returned too, each with
        // its flag.
        conn.prepareStatement(
            "SELECT CODIGO, DESCRICAO, ATIVO FROM GRUPO WHERE EMPRESA = 1 ORDER BY DESCRICAO"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) out += GrupoRemoto(
                    CODIGO = rs.getInt("CODIGO"),
                    DESCRICAO = rs.getString("DESCRICAO"),
                    ATIVO = rs.getString("ATIVO"),
                )
            }
        }
        return out
    }

    internal fun rowToLancamentoFicha(rs: ResultSet): LancamentoRemoto {
        // The caller's query must expose these column names (CODIGO, DATA_EMISSAO, SITUACAO,
        // FK_VENDEDOR, ID_PRODUTO, DESCRICAO_PRODUTO, QTD, UNIDADE, PRECO, TOTAL, FKFICHA); HORA
        // is always empty and DATA uses java.sql.Date text in yyyy-mm-dd form.
        val codigo = rs.getInt("CODIGO")
        val dEmis = rs.getDate("DATA_EMISSAO")
        val situacao = rs.getString("SITUACAO")?.trim().orEmpty()
        // A NULL seller becomes 0 rather than null.
        val fkVendedor = rs.getInt("FK_VENDEDOR").takeIf { !rs.wasNull() } ?: 0
        return LancamentoRemoto(
            ID               = codigo,
            DATA             = dEmis?.toString() ?: "",
            HORA             = "",
            FK_PRODUTO       = rs.getInt("ID_PRODUTO"),
            DESCRICAO_PRODUTO= rs.getString("DESCRICAO_PRODUTO") ?: "",
            QUANTIDADE       = rs.getDouble("QTD"),
            UNIDADE          = rs.getString("UNIDADE"),
            VALOR_UNITARIO   = rs.getDouble("PRECO"),
            VALOR_TOTAL      = rs.getDouble("TOTAL"),
            FK_MESA          = rs.getInt("FKFICHA"),
            FK_VENDEDOR      = fkVendedor,
            SITUACAO         = situacao.fromFichaDetalheSituacao(),
        )
    }

    internal fun insertLancamentoFicha(conn: Connection, req: LancamentoRequest): Int {
        // Checks that the header exists and that its trimmed SITUACAO is 'A' before inserting;
        // both checks throw IllegalStateException, which keeps the cached connection.
        val info = conn.prepareStatement(
            "SELECT SITUACAO FROM FICHA_MASTER WHERE CODIGO = ?"
        ).use { st ->
            st.setInt(1, req.fk_mesa)
            st.executeQuery().use { rs ->
                if (!rs.next()) throw IllegalStateException("Ficha ${req.fk_mesa} nao existe")
                rs.getString(1)?.trim()
            }
        }
        if (info != "A") throw IllegalStateException("Ficha ${req.fk_mesa} nao esta aberta (estado: ${info ?: "?"})")
        // The item number is read in a separate query before the insert, so it depends on the rows
        // present at that moment.
        val nextItem = nextItemFor(conn, req.fk_mesa)
        conn.prepareStatement(
            """
            INSERT INTO FICHA_DETALHE
              (FKFICHA, ID_PRODUTO, ITEM, QTD, PRECO, VALOR_ITEM,
               VDESCONTO, ACRESCIMO, TOTAL, SITUACAO, UNIDADE)
            VALUES
              (?, ?, ?, ?, ?, ?, 0, 0, ?, 'A', ?)
            RETURNING CODIGO
            """.trimIndent()
        ).use { st ->
            st.setInt(1, req.fk_mesa)
            st.setInt(2, req.fk_produto)
            st.setInt(3, nextItem)
            st.setDouble(4, req.quantidade)
            st.setDouble(5, req.valor_unitario)
            // VALOR_ITEM and TOTAL both receive valor_total, while discount and surcharge are
            // fixed at 0 in the SQL.
            st.setDouble(6, req.valor_total)
            st.setDouble(7, req.valor_total)
            // Unit is trimmed and cut to three characters, e.g. " UNID " becomes "UNI"; a null or
            // blank unit is written as NULL.
            setUnidade(st, 8, req.unidade)
            // Firebird's RETURNING clause yields the generated CODIGO as a result row, which is
            // why executeQuery is used for an INSERT.
            st.executeQuery().use { rs ->
                if (rs.next()) return rs.getInt(1)
            }
        }
        // Reached only when RETURNING produces no row.
        throw IllegalStateException("INSERT em FICHA_DETALHE nao retornou CODIGO")
    }

    private fun nextItemFor(conn: Connection, fkFicha: Int): Int {
        // COALESCE makes an empty ficha start at 1; for existing items 1, 2 and 5 the next item is
        // 6.
        conn.prepareStatement(
            "SELECT COALESCE(MAX(ITEM), 0) + 1 FROM FICHA_DETALHE WHERE FKFICHA = ?"
        ).use { st ->
            st.setInt(1, fkFicha)
            st.executeQuery().use { rs -> if (rs.next()) return rs.getInt(1) }
        }
        return 1
    }

    // ---------- helpers de conversão (API → Firebird) ----------

    internal fun setIntOrNull(st: PreparedStatement, idx: Int, value: Int?) {
        if (value != null) st.setInt(idx, value)
        else st.setNull(idx, java.sql.Types.INTEGER)
    }

    /**
     * Limits the unit to three characters so the value is never longer than that.
     */
    internal fun setUnidade(st: PreparedStatement, idx: Int, unidade: String?) {
        val u = unidade?.trim()?.take(3)
        if (u.isNullOrEmpty()) st.setNull(idx, java.sql.Types.VARCHAR)
        else st.setString(idx, u)
    }

    /**
     * LIVRE and FECHADA both map to "F", so LIVRE read back through fromFichaMasterSituacao
     * becomes FECHADA; unknown text keeps its first letter, e.g. "aberta" gives "A", and an empty
     * string stays empty.
     */
    internal fun toFichaMasterSituacao(s: String): String = when (s.uppercase()) {
        "LIVRE" -> "F"
        "OCUPADA" -> "A"
        "FECHADA" -> "F"
        "CANCELADA" -> "X"
        else -> s.take(1).uppercase()
    }

    /**
     * Any code other than A, F or X, including an empty string, is reported as LIVRE.
     */
    internal fun fromFichaMasterSituacao(s: String): String = when (s.uppercase()) {
        "A" -> "OCUPADA"
        "F" -> "FECHADA"
        "X" -> "CANCELADA"
        else -> "LIVRE"
    }

    /**
     * Unknown values keep their uppercased first letter, e.g. "pendente" gives "P".
     */
    internal fun toFichaDetalheSituacao(s: String): String = when (s.uppercase()) {
        "ATIVO" -> "A"
        "EXCLUIDO" -> "X"
        else -> s.take(1).uppercase()
    }

    /**
     * Everything except "X" reads as ATIVO, including unknown and empty codes.
     */
    private fun String.fromFichaDetalheSituacao(): String = when (uppercase()) {
        "A" -> "ATIVO"
        "X" -> "EXCLUIDO"
        else -> "ATIVO"
    }

    /** Constrói um LancamentoRemoto a partir do request + id devolvido. */
    internal fun toRemoto(req: LancamentoRequest, id: Int) = with(req) {
        // Echoes the request's own values with the new id instead of rereading the row, so DATA,
        // HORA and SITUACAO are whatever the caller sent.
        LancamentoRemoto(
            ID = id, DATA = data, HORA = hora,
            FK_PRODUTO = fk_produto, DESCRICAO_PRODUTO = descricao_produto,
            QUANTIDADE = quantidade, UNIDADE = unidade,
            VALOR_UNITARIO = valor_unitario, VALOR_TOTAL = valor_total,
            FK_MESA = fk_mesa, FK_VENDEDOR = fk_vendedor, SITUACAO = situacao,
        )
    }
}
