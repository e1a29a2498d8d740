/*
 * Looks up one ficha by its code in FICHA_MASTER and maps it to a MesaRemota. When no row matches,
 * it returns a success holding null, so callers can tell a missing ficha apart from a query error.
 * The raw SITUACAO code is trimmed and then translated through the backend.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FindMesaConnectionBlock(
    private val codigo: Int,
    private val backend: LocalFirebirdBackend
) {
    operator fun invoke(conn: Connection): Result<MesaRemota?> =
        conn.prepareStatement("SELECT CODIGO, SITUACAO, TOTAL, FKEMPRESA FROM FICHA_MASTER WHERE CODIGO = ?").use { st ->
            st.setInt(1, codigo)
            st.executeQuery().use { rs ->
                if (rs.next()) {
                    val fkEmp = rs.getInt("FKEMPRESA")
                    // wasNull refers to the last column read, so it must follow getInt directly; a
                    // NULL FKEMPRESA becomes null instead of 0.
                    val fkEmpFinal = if (rs.wasNull()) null else fkEmp
                    val rawSit = rs.getString("SITUACAO")?.trim() ?: ""
                    Result.success(
                        MesaRemota(
                            rs.getInt("CODIGO"),
                            "Comanda $codigo",
                            backend.fromFichaMasterSituacao(rawSit),
                            rs.getDouble("TOTAL"),
                            fkEmpFinal,
                            null
                        )
                    )
                } else {
                    Result.success(null)
                }
            }
        }
}
