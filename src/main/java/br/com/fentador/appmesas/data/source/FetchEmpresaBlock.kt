/*
 * Reads the empresa through the backend and turns a missing row into a failed Result instead of a
 * null.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchEmpresaBlock(
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<EmpresaRemota> {
    override fun invoke(conn: Connection): Result<EmpresaRemota> {
        val empresa = backend.readEmpresa(conn)
            ?: return Result.failure(IllegalStateException("EMPRESA.CODIGO=1 nao encontrada"))
        return Result.success(empresa)
    }
}
