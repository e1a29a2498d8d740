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

    private val tag = "LocalFirebird"
    // Cache de Connection aberta, protegida por Mutex pra evitar 2 coroutines em
    // paralelo no mesmo handle. Se a conn morreu, reabre.
    private val connMutex = Mutex()
    @Volatile private var cachedConn: Connection? = null

    /** Pega conn aberta de manera thread-safe. Reabre se morreu. */
    private suspend fun <T> withConn(block: (Connection) -> T): T = connMutex.withLock {
        var conn = cachedConn?.takeIf { c -> runCatching { c.isValid(1) }.getOrDefault(false) }
        if (conn == null) {
            runCatching { cachedConn?.close() }
            conn = FirebirdConnection.open(cfg)
            cachedConn = conn
        }
        try {
            block(conn!!)
        } catch (e: SQLException) {
            // Em SQLException descarta a conn, forçando reconnect na próxima chamada
            runCatching { conn?.close() }
            cachedConn = null
            throw e
        }
    }

    /** Fecha a conexão em cache pra forçar reconnect na próxima chamada. */
    suspend fun invalidate() = connMutex.withLock {
        runCatching { cachedConn?.close() }
        cachedConn = null
    }

    // ---------- health + login ----------

    override suspend fun login(cnpj: String, login: String, senha: String): Result<LoginInfo> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val sql = """
                        SELECT CODIGO, NOME, LOGIN, ATIVO, NIVEL, COALESCE(LICENCA,'S') AS LIC
                        FROM USUARIOS
                        WHERE LOGIN = ? AND SENHA = ? AND ATIVO = 'S'
                    """.trimIndent()
                    conn.prepareStatement(sql).use { st ->
                        st.setString(1, login); st.setString(2, senha)
                        st.executeQuery().use { rs ->
                            if (!rs.next()) throw SQLException("Login ou senha invalidos")
                            val nivelInt = runCatching { rs.getInt("NIVEL") }.getOrDefault(2)
                            LoginInfo(
                                codigo = rs.getInt("CODIGO"),
                                nome = rs.getString("NOME"),
                                login = rs.getString("LOGIN"),
                                nivel = when (nivelInt) { 1 -> "admin"; 3 -> "garcom"; else -> "vendas" },
                                ativo = rs.getString("ATIVO") == "S",
                                licenca = rs.getString("LIC") == "S",
                            )
                        }
                    }
                }
            }.onFailure { Log.e(tag, "login falhou", it) }
        }

    // ---------- carga completa ----------

    override suspend fun fetchCarga(): Result<CargaData> = withContext(Dispatchers.IO) {
        runCatching {
            withConn { conn ->
                CargaData(
                    mesas = readFichasAbertas(conn),
                    produtos = readProdutos(conn),
                    grupos = readGrupos(conn),
                    vendedores = readVendedores(conn),
                    empresa = readEmpresa(conn),
                )
            }
        }.onFailure { Log.e(tag, "fetchCarga falhou", it) }
    }

    // ---------- GETs de tempo real ----------

    override suspend fun fetchLancamentosAtivos(): Result<List<LancamentoRemoto>> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val sql = """
                        SELECT FI.CODIGO, FM.DATA_EMISSAO, FI.ID_PRODUTO,
                               COALESCE(FI.DESCRICAO_PROD, PR.DESCRICAO) AS DESCRICAO_PRODUTO,
                               FI.QTD, FI.UNIDADE, FI.PRECO, FI.TOTAL,
                               FM.CODIGO AS FKFICHA, FI.VENDEDOR AS FK_VENDEDOR, FI.SITUACAO
                        FROM FICHA_DETALHE FI
                        INNER JOIN FICHA_MASTER FM ON FM.CODIGO = FI.FKFICHA
                        INNER JOIN PRODUTO PR ON PR.CODIGO = FI.ID_PRODUTO
                        WHERE FM.SITUACAO = 'A' AND FM.FKEMPRESA = 1 AND FI.SITUACAO = 'A'
                        ORDER BY FM.DATA_EMISSAO DESC, FI.CODIGO DESC
                    """.trimIndent()
                    conn.prepareStatement(sql).use { st ->
                        st.executeQuery().use { rs ->
                            val out = mutableListOf<LancamentoRemoto>()
                            while (rs.next()) out += rowToLancamentoFicha(rs)
                            out
                        }
                    }
                }
            }.onFailure { Log.e(tag, "fetchLancamentosAtivos falhou", it) }
        }

    override suspend fun fetchLancamentosByMesa(codigo: Int): Result<List<LancamentoRemoto>> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val sql = """
                        SELECT FI.CODIGO, FM.DATA_EMISSAO, FI.ID_PRODUTO,
                               COALESCE(FI.DESCRICAO_PROD, PR.DESCRICAO) AS DESCRICAO_PRODUTO,
                               FI.QTD, FI.UNIDADE, FI.PRECO, FI.TOTAL,
                               FM.CODIGO AS FKFICHA, FI.VENDEDOR AS FK_VENDEDOR, FI.SITUACAO
                        FROM FICHA_DETALHE FI
                        INNER JOIN FICHA_MASTER FM ON FM.CODIGO = FI.FKFICHA
                        INNER JOIN PRODUTO PR ON PR.CODIGO = FI.ID_PRODUTO
                        WHERE FI.FKFICHA = ? AND FI.SITUACAO = 'A'
                        ORDER BY FI.CODIGO DESC
                    """.trimIndent()
                    conn.prepareStatement(sql).use { st ->
                        st.setInt(1, codigo)
                        st.executeQuery().use { rs ->
                            val out = mutableListOf<LancamentoRemoto>()
                            while (rs.next()) out += rowToLancamentoFicha(rs)
                            out
                        }
                    }
                }
            }.onFailure { Log.e(tag, "fetchLancamentosByMesa falhou", it) }
        }

    override suspend fun fetchMesas(): Result<List<MesaRemota>> =
        withContext(Dispatchers.IO) {
            runCatching { withConn { readFichasAbertas(it) } }
                .onFailure { Log.e(tag, "fetchMesas falhou", it) }
        }

    // ---------- escritas de tempo real (DIRECT WRITE em FICHA_*) ----------

    override suspend fun postLancamento(req: LancamentoRequest): Result<LancamentoRemoto> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val novoCod = insertLancamentoFicha(conn, req)
                    req.toRemoto(novoCod)
                }
            }.onFailure { Log.e(tag, "postLancamento falhou", it) }
        }

    override suspend fun postLancamentoBatch(reqs: List<LancamentoRequest>): Result<List<Int>> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val prevAuto = conn.autoCommit
                    conn.autoCommit = false
                    try {
                        val codigos = reqs.map { req -> insertLancamentoFicha(conn, req) }
                        conn.commit()
                        codigos
                    } catch (e: Throwable) {
                        runCatching { conn.rollback() }
                        throw SQLException("Falha no lote — tudo desfeito: ${e.message}", e)
                    } finally {
                        conn.autoCommit = prevAuto
                    }
                }
            }.onFailure { Log.e(tag, "postLancamentoBatch falhou", it) }
        }

    override suspend fun updateLancamento(id: Int, req: LancamentoRequest): Result<LancamentoRemoto> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    conn.prepareStatement("""
                        UPDATE FICHA_DETALHE
                        SET ID_PRODUTO = ?, DESCRICAO_PROD = ?, QTD = ?, UNIDADE = ?,
                            PRECO = ?, TOTAL = ?, VALOR_ITEM = ?
                        WHERE CODIGO = ?
                    """.trimIndent()).use { st ->
                        st.setInt(1, req.fk_produto)
                        st.setString(2, req.descricao_produto)
                        st.setDouble(3, req.quantidade)
                        setUnidade(st, 4, req.unidade)
                        st.setDouble(5, req.valor_unitario)
                        st.setDouble(6, req.valor_total)
                        st.setDouble(7, req.valor_unitario)
                        st.setInt(8, id)
                        if (st.executeUpdate() == 0) {
                            throw IllegalStateException("Item $id não existe em FICHA_DETALHE")
                        }
                    }
                    req.toRemoto(id)
                }
            }.onFailure { Log.e(tag, "updateLancamento falhou", it) }
        }

    override suspend fun deleteLancamento(id: Int): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    conn.prepareStatement(
                        "UPDATE FICHA_DETALHE SET SITUACAO = 'X' WHERE CODIGO = ?"
                    ).use { st ->
                        st.setInt(1, id)
                        st.executeUpdate()
                    }
                    Unit
                }
            }.onFailure { Log.e(tag, "deleteLancamento falhou", it) }
        }

    // ---------- mesas (cabeçalho FICHA_MASTER) ----------

    override suspend fun updateMesa(codigo: Int, situacao: String, total: Double): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    val fb = situacao.toFichaMasterSituacao()
                    conn.prepareStatement(
                        "UPDATE FICHA_MASTER SET SITUACAO = ?, TOTAL = ? WHERE CODIGO = ?"
                    ).use { st ->
                        st.setString(1, fb); st.setDouble(2, total); st.setInt(3, codigo)
                        st.executeUpdate()
                    }
                    Unit
                }
            }.onFailure { Log.e(tag, "updateMesa falhou", it) }
        }

    override suspend fun closeMesa(codigo: Int): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    conn.prepareStatement(
                        "UPDATE FICHA_MASTER SET SITUACAO = 'F' WHERE CODIGO = ?"
                    ).use { st ->
                        st.setInt(1, codigo)
                        st.executeUpdate()
                    }
                    Unit
                }
            }.onFailure { Log.e(tag, "closeMesa falhou", it) }
        }

    override suspend fun reopenMesa(codigo: Int): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    conn.prepareStatement(
                        "UPDATE FICHA_MASTER SET SITUACAO = 'A' WHERE CODIGO = ?"
                    ).use { st ->
                        st.setInt(1, codigo)
                        st.executeUpdate()
                    }
                    Unit
                }
            }.onFailure { Log.e(tag, "reopenMesa falhou", it) }
        }

    override suspend fun findMesa(codigo: Int): Result<MesaRemota?> =
        withContext(Dispatchers.IO) {
            runCatching {
                withConn { conn ->
                    conn.prepareStatement(
                        "SELECT CODIGO, SITUACAO, TOTAL, FKEMPRESA FROM FICHA_MASTER WHERE CODIGO = ?"
                    ).use { st ->
                        st.setInt(1, codigo)
                        st.executeQuery().use { rs ->
                            if (rs.next()) MesaRemota(
                                codigo     = rs.getInt("CODIGO"),
                                nome       = "Comanda ${rs.getInt("CODIGO")}",
                                situacao   = rs.getString("SITUACAO")?.trim()?.fromFichaMasterSituacao() ?: "LIVRE",
                                total      = rs.getDouble("TOTAL"),
                                empresa_id = rs.getInt("FKEMPRESA").takeIf { !rs.wasNull() },
                                nomeEmpresa = null,
                            ) else null
                        }
                    }
                }
            }.onFailure { Log.e(tag, "findMesa falhou", it) }
        }

    override suspend fun createMesa(
        codigo: Int,
        nome: String,
        fkUsuario: Int?,
        fkVendedor: Int?,
    ): Result<MesaRemota> = withContext(Dispatchers.IO) {
        runCatching {
            withConn { conn ->
                val fkEmpresaVal = if (fkVendedor != null) {
                    conn.prepareStatement("SELECT FKEMPRESA FROM USUARIOS WHERE VENDEDOR = ?").use { st ->
                        st.setInt(1, fkVendedor)
                        st.executeQuery().use { rs -> if (rs.next()) rs.getInt(1) else 1 }
                    }
                } else 1

                val nowStr  = java.time.OffsetDateTime.now().toString()
                val todayStr = java.time.LocalDate.now().toString()

                conn.prepareStatement("""
                    INSERT INTO FICHA_MASTER (
                        FKFICHA, FKEMPRESA, CODIGO,
                        NOME, TIPO, SITUACAO,
                        DATA_EMISSAO, DATA_CADASTRO, DATA_MODIFICACAO,
                        FK_USUARIO, TOTAL, TOTAL_PAGO, SALDO, FECHAMENTO
                    ) VALUES (?, ?, ?, ?, 'MESA', 'A', ?, ?, ?, ?, 0.0, 0.0, 0.0, NULL)
                """.trimIndent()).use { st ->
                    st.setInt(1, codigo)
                    st.setInt(2, fkEmpresaVal)
                    st.setInt(3, codigo)
                    st.setString(4, nome)
                    st.setString(5, todayStr)
                    st.setString(6, nowStr)
                    st.setString(7, nowStr)
                    setIntOrNull(st, 8, fkUsuario)
                    st.executeUpdate()
                }

                MesaRemota(
                    codigo     = codigo,
                    nome       = nome,
                    situacao   = "OCUPADA",
                    total      = 0.0,
                    empresa_id = fkEmpresaVal,
                    nomeEmpresa = null,
                )
            }
        }.onFailure { Log.e(tag, "createMesa falhou", it) }
    }

    suspend fun fetchProdutos(): Result<List<ProdutoRemoto>> =
        withContext(Dispatchers.IO) {
            runCatching { withConn { readProdutos(it) } }
                .onFailure { Log.e(tag, "fetchProdutos falhou", it) }
        }

    suspend fun fetchEmpresa(): Result<EmpresaRemota?> =
        withContext(Dispatchers.IO) {
            runCatching { withConn { readEmpresa(it) } }
                .onFailure { Log.e(tag, "fetchEmpresa falhou", it) }
        }

    // ---------- helpers de leitura ----------

    private fun readProdutos(conn: Connection): List<ProdutoRemoto> {
        val out = mutableListOf<ProdutoRemoto>()
        conn.prepareStatement(
            "SELECT CODIGO, DESCRICAO, UNIDADE, PR_VENDA, ATIVO, GRUPO " +
            "FROM PRODUTO WHERE ATIVO = 'S'"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) {
                    val g = rs.getInt("GRUPO").takeIf { !rs.wasNull() }
                    out += ProdutoRemoto(
                        codigo = rs.getInt("CODIGO"),
                        nome = rs.getString("DESCRICAO"),
                        unidade = rs.getString("UNIDADE"),
                        preco = rs.getDouble("PR_VENDA"),
                        ativo = rs.getString("ATIVO"),
                        grupo_id = g,
                    )
                }
            }
        }
        return out
    }

    private fun readFichasAbertas(conn: Connection): List<MesaRemota> {
        val out = mutableListOf<MesaRemota>()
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
                    out += MesaRemota(
                        codigo = codigo,
                        nome = "Comanda $codigo",
                        situacao = rs.getString("SITUACAO")?.trim().orEmpty().fromFichaMasterSituacao(),
                        total = rs.getDouble("TOTAL"),
                        empresa_id = empresaId,
                        nomeEmpresa = null,
                    )
                }
            }
        }
        return out
    }

    private fun readEmpresa(conn: Connection): EmpresaRemota? {
        conn.prepareStatement(
            "SELECT CODIGO, FANTASIA, RAZAO, CNPJ FROM EMPRESA WHERE CODIGO = 1"
        ).use { st ->
            st.executeQuery().use { rs ->
                if (rs.next()) return EmpresaRemota(
                    codigo = rs.getInt("CODIGO"),
                    nome_fantasia = rs.getString("FANTASIA"),
                    razao_social = rs.getString("RAZAO"),
                    cnpj = rs.getString("CNPJ"),
                )
            }
        }
        return null
    }

    private fun readVendedores(conn: Connection): List<VendedorRemoto> {
        val out = mutableListOf<VendedorRemoto>()
        conn.prepareStatement(
            "SELECT CODIGO, NOME, ATIVO FROM VENDEDORES WHERE ATIVO = 'S' ORDER BY NOME"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) out += VendedorRemoto(
                    codigo = rs.getInt("CODIGO"),
                    nome = rs.getString("NOME"),
                    ativo = rs.getString("ATIVO"),
                )
            }
        }
        return out
    }

    private fun readGrupos(conn: Connection): List<GrupoRemoto> {
        val out = mutableListOf<GrupoRemoto>()
        conn.prepareStatement(
            "SELECT CODIGO, DESCRICAO, ATIVO FROM GRUPO WHERE EMPRESA = 1 ORDER BY DESCRICAO"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) out += GrupoRemoto(
                    codigo = rs.getInt("CODIGO"),
                    descricao = rs.getString("DESCRICAO"),
                    ativo = rs.getString("ATIVO"),
                )
            }
        }
        return out
    }

    private fun rowToLancamentoFicha(rs: ResultSet): LancamentoRemoto {
        val codigo = rs.getInt("CODIGO")
        val dEmis = rs.getDate("DATA_EMISSAO")
        val situacao = rs.getString("SITUACAO")?.trim().orEmpty()
        val fkVendedor = rs.getInt("FK_VENDEDOR").takeIf { !rs.wasNull() } ?: 0
        return LancamentoRemoto(
            id               = codigo,
            data             = dEmis?.toString() ?: "",
            hora             = "",
            fk_produto       = rs.getInt("ID_PRODUTO"),
            descricao_produto= rs.getString("DESCRICAO_PRODUTO") ?: "",
            quantidade       = rs.getDouble("QTD"),
            unidade          = rs.getString("UNIDADE"),
            valor_unitario   = rs.getDouble("PRECO"),
            valor_total      = rs.getDouble("TOTAL"),
            fk_mesa          = rs.getInt("FKFICHA"),
            fk_vendedor      = fkVendedor,
            situacao         = situacao.fromFichaDetalheSituacao(),
        )
    }

    private fun insertLancamentoFicha(conn: Connection, req: LancamentoRequest): Int {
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
            st.setDouble(6, req.valor_total)
            st.setDouble(7, req.valor_total)
            setUnidade(st, 8, req.unidade)
            st.executeQuery().use { rs ->
                if (rs.next()) return rs.getInt(1)
            }
        }
        throw IllegalStateException("INSERT em FICHA_DETALHE nao retornou CODIGO")
    }

    private fun nextItemFor(conn: Connection, fkFicha: Int): Int {
        conn.prepareStatement(
            "SELECT COALESCE(MAX(ITEM), 0) + 1 FROM FICHA_DETALHE WHERE FKFICHA = ?"
        ).use { st ->
            st.setInt(1, fkFicha)
            st.executeQuery().use { rs -> if (rs.next()) return rs.getInt(1) }
        }
        return 1
    }

    // ---------- helpers de conversão (API → Firebird) ----------

    private fun setIntOrNull(st: PreparedStatement, idx: Int, value: Int?) {
        if (value != null) st.setInt(idx, value)
        else st.setNull(idx, java.sql.Types.INTEGER)
    }

    private fun setUnidade(st: PreparedStatement, idx: Int, unidade: String?) {
        val u = unidade?.trim()?.take(3)
        if (u.isNullOrEmpty()) st.setNull(idx, java.sql.Types.VARCHAR)
        else st.setString(idx, u)
    }

    private fun String.toFichaMasterSituacao(): String = when (uppercase()) {
        "LIVRE" -> "F"
        "OCUPADA" -> "A"
        "FECHADA" -> "F"
        "CANCELADA" -> "X"
        else -> take(1).uppercase()
    }

    private fun String.fromFichaMasterSituacao(): String = when (uppercase()) {
        "A" -> "OCUPADA"
        "F" -> "FECHADA"
        "X" -> "CANCELADA"
        else -> "LIVRE"
    }

    private fun String.toFichaDetalheSituacao(): String = when (uppercase()) {
        "ATIVO" -> "A"
        "EXCLUIDO" -> "X"
        else -> take(1).uppercase()
    }

    private fun String.fromFichaDetalheSituacao(): String = when (uppercase()) {
        "A" -> "ATIVO"
        "X" -> "EXCLUIDO"
        else -> "ATIVO"
    }

    /** Constrói um LancamentoRemoto a partir do request + id devolvido. */
    private fun LancamentoRequest.toRemoto(id: Int) = LancamentoRemoto(
        id = id, data = data, hora = hora,
        fk_produto = fk_produto, descricao_produto = descricao_produto,
        quantidade = quantidade, unidade = unidade,
        valor_unitario = valor_unitario, valor_total = valor_total,
        fk_mesa = fk_mesa, fk_vendedor = fk_vendedor, situacao = situacao,
    )
}
