/*
 * Inserts a single lancamento in its own transaction and returns it converted through the backend
 * with the new id. A failure rolls back and rethrows instead of becoming a failure result.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class PostLancamentoConnectionBlock(
    private val backend: LocalFirebirdBackend,
    private val req: LancamentoRequest
) {
    operator fun invoke(conn: Connection) = run {
        conn.autoCommit = false
        try {
            val newId = backend.insertLancamentoFicha(conn, req)
            conn.commit()
            Result.success(backend.toRemoto(req, newId))
        } catch (e: Throwable) {
            try {
                conn.rollback()
            } catch (_: Throwable) {
            }
            throw e
        } finally {
            conn.autoCommit = true
        }
    }
}
