/*
 * Bundles one load of company, seller, group, table and product records.
 */
package br.com.fentador.appmesas.data.source

data class CargaData(
    val empresa: EmpresaRemota,
    val vendedores: List<VendedorRemoto>,
    val grupos: List<GrupoRemoto>,
    val mesas: List<MesaRemota>,
    val produtos: List<ProdutoRemoto>
)
