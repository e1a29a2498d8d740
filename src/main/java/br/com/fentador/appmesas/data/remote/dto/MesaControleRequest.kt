/*
 * Carries the fields for a new MesaControle entry: the same values as MesaControleDto but with
 * lowercase names and no ID.
 */
package br.com.fentador.appmesas.data.remote.dto

/**
 * Leaving situacao out sends "ATIVO".
 */
data class MesaControleRequest(
    val data: String,
    val hora: String,
    val fk_produto: Int,
    val descricao_produto: String,
    val quantidade: Double,
    val unidade: String?,
    val valor_unitario: Double,
    val valor_total: Double,
    val fk_mesa: Int,
    val fk_vendedor: Int,
    val situacao: String = "ATIVO"
)
