package br.com.fentador.appmesas.data.repository

/**
 * Resultado do fechamento de uma mesa.
 *
 * @param serverOk   true se o servidor foi atualizado com sucesso
 * @param errors     lista de mensagens de aviso/erro (vazia se tudo ok)
 */
data class FecharMesaResult(
    val serverOk: Boolean,
    val errors: List<String> = emptyList()
)
