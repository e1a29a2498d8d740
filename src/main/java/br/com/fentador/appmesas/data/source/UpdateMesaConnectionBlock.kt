/*
 * Updates the situation and totals of a ficha in FICHA_MASTER, but only after reading its current
 * SITUACAO and confirming that the ficha is open.
 */
package br.com.fentador.appmesas.data.source

import android.util.Log
import java.sql.Connection

internal class UpdateMesaConnectionBlock(
    private val backend: LocalFirebirdBackend,
    private val codigo: Int,
    private val situacao: String,
    private val total: Double
) {
    operator fun invoke(conn: Connection): Result<Unit> {
        val currentSituacao = conn.prepareStatement(
            "SELECT SITUACAO FROM FICHA_MASTER WHERE CODIGO = ?"
        ).use { st ->
            st.setInt(1, codigo)
            st.executeQuery().use { rs -> if (rs.next()) rs.getString(1)?.trim() else null }
        }
        // Only open fichas ('A') are updated; anything else is left untouched
        if (currentSituacao != "A") {
            // A missing ficha reads as null and is skipped as well; the caller still gets success,
            // so a skip shows only in the log.
            Log.d(backend.tag, "updateMesa($codigo) ignorado: SITUACAO atual='$currentSituacao' (so altera fichas em 'A')")
            return Result.success(Unit)
        }
        conn.prepareStatement(
            "UPDATE FICHA_MASTER SET SITUACAO = ?, SUBTOTAL = ?, TOTAL = ? WHERE CODIGO = ?"
        ).use { st ->
            st.setString(1, backend.toFichaMasterSituacao(situacao))
            // SUBTOTAL and TOTAL are both set to the same total value.
            st.setDouble(2, total)
            st.setDouble(3, total)
            st.setInt(4, codigo)
            st.executeUpdate()
        }
        return Result.success(Unit)
    }
}
