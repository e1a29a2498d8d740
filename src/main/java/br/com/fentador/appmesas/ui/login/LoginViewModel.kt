/*
 * Checks the login input, runs authentication in viewModelScope, and publishes Loading, Success or
 * Error through loginState. Blank fields fail at once; otherwise Loading is posted before the
 * coroutine checks the CNPJ and calls the repository.
 */
package br.com.fentador.appmesas.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.data.repository.AuthRepository
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import kotlinx.coroutines.launch

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val cfgRepository: CfgRepository
) : ViewModel() {

    private val _loginState = MutableLiveData<LoginState>()
    val loginState: LiveData<LoginState> = _loginState

    fun login(cnpj: String, login: String, senha: String) {
        // Checked before Loading is emitted, so a blank field never starts the coroutine.
        if (login.isBlank() || senha.isBlank()) {
            _loginState.value = LoginState.Error("Preencha login e senha")
            return
        }
        _loginState.value = LoginState.Loading
        viewModelScope.launch {
            val cfg = cfgRepository.getLocal()
            val isLocal = SyncBackendProvider.isLocalReady(cfg)
            // CNPJ is required only when isLocalReady returns false for the stored config, so a
            // local-ready config with a blank CNPJ still goes on to log in.
            if (!isLocal && cnpj.isBlank()) {
                _loginState.value = LoginState.Error("Preencha o CNPJ")
                return@launch
            }
            val result = authRepository.login(cnpj, login, senha)
            _loginState.value = if (result.isSuccess) {
                LoginState.Success
            } else {
                // Falls back to a fixed message when the failure has no exception or its message
                // is null.
                LoginState.Error(result.exceptionOrNull()?.message ?: "Erro ao fazer login")
            }
        }
    }

    fun isLoggedIn(): Boolean = authRepository.isLoggedIn
}
