/*
 * Wraps the backend's read of open fichas in a successful Result; any exception from the read
 * propagates rather than becoming a failure.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchMesasBlock(
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<List<MesaRemota>> {
    override fun invoke(conn: Connection): Result<List<MesaRemota>> =
        Result.success(backend.readFichasAbertas(conn))
}
