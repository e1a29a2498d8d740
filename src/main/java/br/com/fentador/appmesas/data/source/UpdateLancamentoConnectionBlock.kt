/*
 * Overwrites the quantity, prices, unit and situation of one FICHA_DETALHE row found by its code.
 * It returns the request converted with that id, or a failure when no row has that code.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class UpdateLancamentoConnectionBlock(
    private val req: LancamentoRequest,
    private val backend: LocalFirebirdBackend,
    private val id: Int
) {
    operator fun invoke(conn: Connection) = run {
        val sql = "UPDATE FICHA_DETALHE SET QTD = ?, PRECO = ?, VALOR_ITEM = ?, TOTAL = ?, UNIDADE = ?, SITUACAO = ? WHERE CODIGO = ?"
        conn.prepareStatement(sql).use { st ->
            st.setDouble(1, req.quantidade)
            st.setDouble(2, req.valor_unitario)
            // VALOR_ITEM and TOTAL both receive valor_total, so the two columns stay equal after
            // any update made here.
            st.setDouble(3, req.valor_total)
            st.setDouble(4, req.valor_total)
            backend.setUnidade(st, 5, req.unidade)
            st.setString(6, backend.toFichaDetalheSituacao(req.situacao))
            st.setInt(7, id)
            val rows = st.executeUpdate()
            if (rows == 0) {
                Result.failure<Nothing>(IllegalStateException("Ficha detalhe $id nao encontrado"))
            } else {
                Result.success(backend.toRemoto(req, id))
            }
        }
    }
}
