/*
 * Marks a FICHA_DETALHE row with SITUACAO 'X' instead of deleting it, so the lancamento queries,
 * which skip 'X', no longer return it.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class DeleteLancamentoBlock(
    private val id: Int
) : (Connection) -> Result<Unit> {
    override fun invoke(conn: Connection): Result<Unit> {
        conn.prepareStatement("UPDATE FICHA_DETALHE SET SITUACAO = 'X' WHERE CODIGO = ?").use { st ->
            st.setInt(1, id)
            val rows = st.executeUpdate()
            // No matching row yields a failure.
            if (rows == 0) return Result.failure(IllegalStateException("Ficha detalhe $id nao encontrado"))
        }
        return Result.success(Unit)
    }
}
