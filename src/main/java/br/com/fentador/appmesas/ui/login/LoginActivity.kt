/*
 * Logs the user in with CNPJ, login and password through a LoginViewModel backed by an
 * AuthRepository and a CfgRepository. The observer disables the button while a login runs. On
 * success, it opens the load screen if no load has been done yet, otherwise the preferred start
 * screen, and then closes itself. Errors appear as a long toast.
 */
package br.com.fentador.appmesas.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.repository.AuthRepository
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.databinding.ActivityLoginBinding
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.StartupPrefs

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sessionManager = SessionManager(this)
        val authRepo = AuthRepository(sessionManager)
        val cfgRepo = CfgRepository(RetrofitClient.getInstance(sessionManager), (application as App).database)
        // The factory ignores modelClass; the one LoginViewModel receives both repositories built
        // above.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LoginViewModel(authRepo, cfgRepo) as T
        })[LoginViewModel::class.java]

        // CNPJ and login are trimmed but the password is not, so any spaces in it count. An empty
        // field is sent as an empty string.
        binding.btnLogin.setOnClickListener {
            viewModel.login(
                binding.etCnpj.text?.toString().orEmpty().trim(),
                binding.etLogin.text?.toString().orEmpty().trim(),
                binding.etSenha.text?.toString().orEmpty()
            )
        }

        viewModel.loginState.observe(this) { state ->
            val loading = state is LoginState.Loading
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            // The button is disabled during Loading so that a second tap cannot start a parallel
            // login.
            binding.btnLogin.isEnabled = !loading
            when (state) {
                is LoginState.Success -> {
                    // Same order as BootActivity: the load comes first, then the start screen.
                    if (sessionManager.cargaRealizada) {
                        BootActivity.launchPreferredStart(this, StartupPrefs.get(this))
                    } else {
                        startActivity(Intent(this, CargaActivity::class.java))
                    }
                    // Finishing means that Back on the next screen does not return here.
                    finish()
                }
                is LoginState.Error -> Toast.makeText(this, state.message, Toast.LENGTH_LONG).show()
                else -> Unit
            }
        }
    }
}
