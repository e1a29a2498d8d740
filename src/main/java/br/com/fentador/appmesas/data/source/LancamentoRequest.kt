/*
 * Carries the fields of a new entry in lowercase names, without an ID.
 */
package br.com.fentador.appmesas.data.source

/**
 * situacao defaults to ATIVO when omitted; valor_total is supplied by the caller, not derived
 * here.
 */
data class LancamentoRequest(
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
