package br.com.fentador.appmesas.ui.configuracoes

import br.com.fentador.appmesas.data.firebird.TestResult

/**
 * Estado sealed para o teste de conexão.
 */
sealed class TestState {
    /**
     * Idle before any test runs, Testing while one is in progress, and Result holds the finished
     * outcome.
     */
    data object Idle : TestState()
    data object Testing : TestState()
    data class Result(val result: TestResult) : TestState()
}
