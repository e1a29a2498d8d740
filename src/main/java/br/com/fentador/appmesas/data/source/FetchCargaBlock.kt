/*
 * Reads the empresa, vendedores, grupos, open fichas and produtos in one pass over a single
 * connection and bundles them into CargaData.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchCargaBlock(
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<CargaData> {
    override fun invoke(conn: Connection): Result<CargaData> {
        val empresa = backend.readEmpresa(conn)
            ?: return Result.failure(IllegalStateException("Empresa nao encontrada"))
        val vendedores = backend.readVendedores(conn)
        val grupos = backend.readGrupos(conn)
        val mesas = backend.readFichasAbertas(conn)
        val produtos = backend.readProdutos(conn)
        return Result.success(CargaData(empresa, vendedores, grupos, mesas, produtos))
    }
}
