package br.com.fentador.appmesas.data.firebird

import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import java.sql.Connection
import java.sql.DriverManager
import java.util.Properties

/**
 * Abre uma conexao JDBC com o Firebird do restaurante. A config vem do MesasCfgEntity
 * (LOCAL_DB_HOST/PORT/PATH/USER/PASSWORD).
 *
 * O usuario vem do cfg (LOCAL_DB_USER) ou default SYSDBA.
 */
object FirebirdConnection {

    /**
     * Runs once, on first use of the object. The login timeout is process-wide in DriverManager,
     * shared with FirebirdConnector.
     */
    init {
        // Registro explicito do driver; falhas sao ignoradas.
        try { Class.forName("org.firebirdsql.jdbc.FBDriver") } catch (_: Throwable) {}
        // Login timeout curto.
        DriverManager.setLoginTimeout(5)
    }

    fun open(cfg: MesasCfgEntity): Connection {
        val host = cfg.LOCAL_DB_HOST?.takeIf { it.isNotBlank() }
            ?: error("Host do Firebird nao configurado")
        val port = cfg.LOCAL_DB_PORT ?: 3050
        val path = cfg.LOCAL_DB_PATH?.takeIf { it.isNotBlank() }
            ?: error("Caminho do banco Firebird nao configurado")
        val user = cfg.LOCAL_DB_USER?.takeIf { it.isNotBlank() } ?: "SYSDBA"
        // A senha vem do cfg -- pode estar vazia.
        val password = cfg.LOCAL_DB_PASSWORD.orEmpty()
        // Example: host "srv", port 3050, path "/dados/mesas.fdb" gives
        // "jdbc:firebirdsql:srv/3050:/dados/mesas.fdb".
        val url = "jdbc:firebirdsql:$host/$port:$path"
        val props = Properties().apply {
            setProperty("user", user)
            setProperty("password", password)
            setProperty("encoding", "UTF8")
            // Timeout de conexao de 5s.
            setProperty("connectTimeout", "5")
        }
        // The caller owns the returned connection and must close it.
        return DriverManager.getConnection(url, props)
    }
}
