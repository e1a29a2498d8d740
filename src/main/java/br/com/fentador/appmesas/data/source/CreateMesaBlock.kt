/*
 * Opens a new FICHA_MASTER row under a code chosen by the caller and returns a MesaRemota
 * describing it. It first checks that the code is unused, then inserts the row with zeroed totals
 * and fixed defaults, binding the optional user and seller through the backend.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class CreateMesaBlock(
    private val nome: String?,
    private val codigo: Int,
    private val backend: LocalFirebirdBackend,
    private val fkUsuario: Int?,
    private val fkVendedor: Int?
) : (Connection) -> Result<MesaRemota> {
    override fun invoke(conn: Connection): Result<MesaRemota> {
        val exists = conn.prepareStatement("SELECT 1 FROM FICHA_MASTER WHERE CODIGO = ?").use { st ->
            st.setInt(1, codigo)
            st.executeQuery().use { rs -> rs.next() }
        }
        // An existing code is reported as a failure, and nothing is inserted.
        if (exists) return Result.failure(IllegalStateException("Ficha $codigo ja existe"))
        // A null or blank name falls back to the default; for example "  Mesa 5 " becomes "Mesa
        // 5".
        val nomeFinal = nome?.trim()?.takeIf { it.isNotEmpty() } ?: "CLIENTE FINAL"
        conn.prepareStatement(
            "INSERT INTO FICHA_MASTER (CODIGO, DATA_EMISSAO, ID_CLIENTE, FK_USUARIO, FK_VENDEDOR, " +
                "SUBTOTAL, DESCONTO, ACRESCIMO, TOTAL, PERCENTUAL, PERCENTUAL_ACRESCIMO, SITUACAO, " +
                "FKEMPRESA, TIPO_DESCONTO, NOME, FK_TABELA) " +
                "VALUES (?, CURRENT_DATE, 1, ?, ?, 0, 0, 0, 0, 0, 0, 'A', 1, 'D', ?, 2)"
        ).use { st ->
            st.setInt(1, codigo)
            backend.setIntOrNull(st, 2, fkUsuario)
            backend.setIntOrNull(st, 3, fkVendedor)
            // The name is cut to 100 characters before it is bound.
            st.setString(4, nomeFinal.take(100))
            st.executeUpdate()
        }
        // Built from the inputs rather than read back from the database.
        return Result.success(
            MesaRemota(
                codigo,
                "Comanda $codigo",
                "OCUPADA",
                0.0,
                1,
                null
            )
        )
    }
}
