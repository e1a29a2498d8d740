/*
 * Three outcomes a login attempt reports to the screen, where Error carries display text.
 */
package br.com.fentador.appmesas.ui.login

sealed class LoginState {
    data object Loading : LoginState()
    data object Success : LoginState()
    data class Error(val message: String) : LoginState()
}
