package br.com.fentador.appmesas.ui.login

/**
 * Only Error carries data, the message to show.
 */
sealed class LoginState {
    data object Loading : LoginState() {
        override fun toString(): String = "Loading"
    }
    data object Success : LoginState() {
        override fun toString(): String = "Success"
    }
    data class Error(val message: String) : LoginState()
}
