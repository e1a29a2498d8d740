/*
 * Reopens a closed ficha by switching SITUACAO from F to A in one conditional update.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class ReopenMesaConnectionBlock(
    private val codigo: Int
) {
    operator fun invoke(conn: Connection): Result<Unit> =
        conn.prepareStatement("UPDATE FICHA_MASTER SET SITUACAO = 'A' WHERE CODIGO = ? AND SITUACAO = 'F'").use { st ->
            st.setInt(1, codigo)
            val rows = st.executeUpdate()
            // Zero rows covers every other case at once: the ficha is missing, or its SITUACAO is
            // not F.
            if (rows == 0) {
                Result.failure(IllegalStateException("Ficha $codigo nao esta fechada (cancelada, ja aberta ou inexistente)"))
            } else {
                Result.success(Unit)
            }
        }
}
