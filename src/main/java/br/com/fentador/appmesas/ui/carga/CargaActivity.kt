/*
 * Runs the initial data load screen. It builds a CargaRepository from the API client, the app
 * database and the session, obtains a CargaViewModel through a factory, and renders each
 * cargaState it emits. The load starts on first creation or on retry. Success marks the session as
 * loaded, shows a summary of counts and offers Continue, which opens the preferred start screen
 * and closes this one.
 */
package br.com.fentador.appmesas.ui.carga

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.repository.CargaRepository
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.StartupPrefs

class CargaActivity : AppCompatActivity() {

    private lateinit var viewModel: CargaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carga)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        val tvResumo = findViewById<TextView>(R.id.tvResumo)
        val btnContinuar = findViewById<Button>(R.id.btnContinuar)
        val btnTentarNovamente = findViewById<Button>(R.id.btnTentarNovamente)

        val sessionManager = SessionManager(this)
        val repo = CargaRepository(
            RetrofitClient.getInstance(sessionManager), (application as App).database, sessionManager
        )
        // The factory ignores modelClass and always builds CargaViewModel. ViewModelProvider keeps
        // that instance across recreation, so the factory runs once for this activity's scope.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = CargaViewModel(repo) as T
        })[CargaViewModel::class.java]

        btnTentarNovamente.setOnClickListener { viewModel.executarCarga() }
        btnContinuar.setOnClickListener {
            BootActivity.launchPreferredStart(this, StartupPrefs.get(this))
            finish()
        }

        // The progress bar shows for both Loading and Progress. Retry appears only on Error and
        // Continue only on Success, so at most one of the two buttons is visible.
        viewModel.cargaState.observe(this) { state ->
            val rodando = state is CargaState.Loading || state is CargaState.Progress
            progressBar.visibility = if (rodando) View.VISIBLE else View.GONE
            btnTentarNovamente.visibility = if (state is CargaState.Error) View.VISIBLE else View.GONE
            btnContinuar.visibility = if (state is CargaState.Success) View.VISIBLE else View.GONE
            when (state) {
                is CargaState.Loading -> tvStatus.text = "Iniciando carga..."
                is CargaState.Progress -> tvStatus.text = state.message
                is CargaState.Success -> {
                    // LoginActivity checks this flag to send later logins past this screen.
                    sessionManager.cargaRealizada = true
                    tvStatus.text = "Carga concluida"
                    val r = state.resumo
                    tvResumo.text = "Empresa: ${r.empresa}\nVendedores: ${r.vendedores}\n" +
                        "Grupos: ${r.grupos}\nComandas: ${r.mesas}\nProdutos: ${r.produtos}"
                }
                is CargaState.Error -> tvStatus.text = state.message
            }
        }

        // A recreated activity skips this call: the retained ViewModel's LiveData redelivers its
        // last state to the new observer, so the load is not restarted.
        if (savedInstanceState == null) viewModel.executarCarga()
    }
}
