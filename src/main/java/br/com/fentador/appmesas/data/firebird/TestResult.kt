/*
 * Connection test outcome: server version and table count on success, otherwise an error message.
 */
package br.com.fentador.appmesas.data.firebird

sealed class TestResult {
    data class Success(val serverVersion: String, val tabelas: Int) : TestResult()
    data class Error(val message: String) : TestResult()
}
