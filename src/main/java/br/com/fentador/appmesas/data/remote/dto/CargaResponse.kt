/*
 * Payload of data/carga, bundling every reference list in one response.
 */
package br.com.fentador.appmesas.data.remote.dto

data class CargaResponse(
    val empresa: EmpresaDto,
    val vendedores: List<VendedorDto>,
    val grupos: List<GrupoDto>,
    val mesas: List<MesaDto>,
    val produtos: List<ProdutoCargaDto>
)
