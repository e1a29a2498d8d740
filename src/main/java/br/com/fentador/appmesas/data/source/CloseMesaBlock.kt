/*
 * Sets SITUACAO to 'F' on the FICHA_MASTER row whose CODIGO equals codigo, using the connection
 * the block is invoked with.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class CloseMesaBlock(
    private val codigo: Int
) : (Connection) -> Result<Unit> {
    override fun invoke(conn: Connection): Result<Unit> {
        conn.prepareStatement("UPDATE FICHA_MASTER SET SITUACAO = 'F' WHERE CODIGO = ?").use { st ->
            st.setInt(1, codigo)
            val rows = st.executeUpdate()
            // Zero updated rows means no such ficha; the early return still closes the statement.
            if (rows == 0) return Result.failure(IllegalStateException("Ficha $codigo nao encontrada"))
        }
        return Result.success(Unit)
    }
}
