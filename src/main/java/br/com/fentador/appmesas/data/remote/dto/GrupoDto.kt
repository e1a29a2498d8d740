package br.com.fentador.appmesas.data.remote.dto

// ── Grupo de Mesas ────────────────────────────────────────────────────────────

data class GrupoDto(
    val CODIGO: Int,
    val DESCRICAO: String?,
    val ATIVO: String?
)
