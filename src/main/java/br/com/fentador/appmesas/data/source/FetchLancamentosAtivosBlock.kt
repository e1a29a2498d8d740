/*
 * Lists the active lancamentos of every ficha with CODIGO below 1000 whose master SITUACAO is 'A'
 * or 'F', and maps each row through the backend into a LancamentoRemoto.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchLancamentosAtivosBlock(
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<List<LancamentoRemoto>> {
    override fun invoke(conn: Connection): Result<List<LancamentoRemoto>> {
        val list = mutableListOf<LancamentoRemoto>()
        // The LEFT JOIN keeps items whose product is missing and gives them an empty description;
        // ordering by FKFICHA, then ITEM, keeps each ficha's items together.
        conn.prepareStatement(
            "SELECT D.CODIGO, D.FKFICHA, D.ID_PRODUTO, COALESCE(P.DESCRICAO, '') AS DESCRICAO_PRODUTO, " +
                "D.QTD, D.UNIDADE, D.PRECO, D.TOTAL, M.FK_VENDEDOR, M.DATA_EMISSAO, D.SITUACAO " +
                "FROM FICHA_DETALHE D " +
                "JOIN FICHA_MASTER M ON M.CODIGO = D.FKFICHA " +
                "LEFT JOIN PRODUTO P ON P.CODIGO = D.ID_PRODUTO " +
                "WHERE M.CODIGO < 1000 " +
                "AND M.SITUACAO IN ('A', 'F') " +
                "AND (D.SITUACAO IS NULL OR D.SITUACAO <> 'X') " +
                "ORDER BY D.FKFICHA, D.ITEM"
        ).use { st ->
            st.executeQuery().use { rs ->
                while (rs.next()) list.add(backend.rowToLancamentoFicha(rs))
            }
        }
        return Result.success(list.toList())
    }
}
