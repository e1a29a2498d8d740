package br.com.fentador.appmesas.data.firebird

import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.sql.DriverManager
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FirebirdConnector {

    private const val TAG = "FirebirdConnector"
    // Timeout do pre-flight TCP.
    private const val TEST_CONNECT_TIMEOUT_MS = 3_000

    /**
     * Process-wide DriverManager setting, the same value FirebirdConnection sets.
     */
    init {
        // Limita tambem a tentativa de login.
        DriverManager.setLoginTimeout(5)
    }

    /** Verifica se eh possivel conectar ao Firebird e se o banco responde. Roda fora da main thread. */
    suspend fun testConnection(
        host: String,
        port: Int,
        path: String,
        user: String,
        senha: String,
    ): TestResult = withContext(Dispatchers.IO) {
        try {
            // A missing driver throws here and ends up as TestResult.Error below.
            Class.forName("org.firebirdsql.jdbc.FBDriver")

            // Pre-flight: tenta abrir socket TCP com timeout curto para falhar rapido se o
            // host:port nao responde.
            try {
                // The socket is closed at once; it only proves host:port accepts TCP. An unknown
                // host or a timeout after 3 s returns Error without trying JDBC.
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, port), TEST_CONNECT_TIMEOUT_MS)
                }
            } catch (e: IOException) {
                Log.w(TAG, "preflight TCP falhou para $host:$port (${e.message})")
                return@withContext TestResult.Error("Servidor inalcancavel: ${e.message ?: e.javaClass.simpleName}")
            }

            val url = "jdbc:firebirdsql:$host/$port:$path"
            val props = Properties().apply {
                setProperty("user", user)
                setProperty("password", senha)
                setProperty("encoding", "UTF8")
                // Timeout de conexao em segundos.
                setProperty("connectTimeout", (TEST_CONNECT_TIMEOUT_MS / 1000).toString())
            }

            Log.d(TAG, "abrindo conexao $url user=$user")
            DriverManager.getConnection(url, props).use { conn ->
                val meta = conn.metaData
                val versao = meta.databaseProductVersion
                conn.createStatement().use { stmt ->
                    stmt.executeQuery("SELECT COUNT(*) FROM RDB\$RELATIONS WHERE RDB\$SYSTEM_FLAG = 0").use { rs ->
                        rs.next()
                        val count = rs.getInt(1)
                        Log.d(TAG, "ok versao=$versao tabelas=$count")
                        TestResult.Success(versao, count)
                    }
                }
            }
        } catch (e: Throwable) {
            // Qualquer falha vira TestResult.Error.
            Log.e(TAG, "falha", e)
            TestResult.Error(e.message ?: e.javaClass.simpleName)
        }
    }
}
