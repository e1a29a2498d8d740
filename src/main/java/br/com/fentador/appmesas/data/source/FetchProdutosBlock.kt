/*
 * Wraps the backend's product read in a successful Result; any exception from the read propagates
 * rather than becoming a failure.
 */
package br.com.fentador.appmesas.data.source

import java.sql.Connection

internal class FetchProdutosBlock(
    private val backend: LocalFirebirdBackend
) : (Connection) -> Result<List<ProdutoRemoto>> {
    override fun invoke(conn: Connection): Result<List<ProdutoRemoto>> =
        Result.success(backend.readProdutos(conn))
}
