/*
 * Inserts every request in one transaction and returns the new ids in request order, so one
 * failing insert rolls back the whole batch.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class PostLancamentoBatchConnectionBlock(
    private val reqs: List<LancamentoRequest>,
    private val backend: LocalFirebirdBackend
) {
    operator fun invoke(conn: Connection) = run {
        conn.autoCommit = false
        try {
            val ids = reqs.map { backend.insertLancamentoFicha(conn, it) }
            conn.commit()
            Result.success(ids)
        } catch (e: Throwable) {
            try {
                // Rollback errors are swallowed so that the original exception is the one
                // rethrown; autoCommit is restored either way.
                conn.rollback()
            } catch (_: Throwable) {
            }
            throw e
        } finally {
            conn.autoCommit = true
        }
    }
}
