package br.com.fentador.appmesas.data.repository

/** Resumo estruturado de uma carga de dados concluída. */
data class CargaResumo(
    val empresa: String,
    val vendedores: Int,
    val grupos: Int,
    val mesas: Int,
    val produtos: Int
)
