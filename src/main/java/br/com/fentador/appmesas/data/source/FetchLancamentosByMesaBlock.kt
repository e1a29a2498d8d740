/*
 * Lists the active lancamentos of one ficha, chosen by codigo, in ITEM order. It uses the same
 * columns and row mapping as the query over all fichas, so both produce the same LancamentoRemoto
 * values.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchLancamentosByMesaBlock(
    private val codigo: Int,
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<List<LancamentoRemoto>> {
    override fun invoke(conn: Connection): Result<List<LancamentoRemoto>> {
        val list = mutableListOf<LancamentoRemoto>()
        // Rows with SITUACAO 'X' are skipped. A ficha whose master SITUACAO is neither 'A' nor 'F'
        // gives an empty list, not a failure.
        conn.prepareStatement(
            "SELECT D.CODIGO, D.FKFICHA, D.ID_PRODUTO, COALESCE(P.DESCRICAO, '') AS DESCRICAO_PRODUTO, " +
                "D.QTD, D.UNIDADE, D.PRECO, D.TOTAL, M.FK_VENDEDOR, M.DATA_EMISSAO, D.SITUACAO " +
                "FROM FICHA_DETALHE D " +
                "JOIN FICHA_MASTER M ON M.CODIGO = D.FKFICHA " +
                "LEFT JOIN PRODUTO P ON P.CODIGO = D.ID_PRODUTO " +
                "WHERE M.CODIGO = ? " +
                "AND M.SITUACAO IN ('A', 'F') " +
                "AND (D.SITUACAO IS NULL OR D.SITUACAO <> 'X') " +
                "ORDER BY D.ITEM"
        ).use { st ->
            st.setInt(1, codigo)
            st.executeQuery().use { rs ->
                while (rs.next()) list.add(backend.rowToLancamentoFicha(rs))
            }
        }
        return Result.success(list.toList())
    }
}
