/*
 * Shows the main hub for the comandas module, filling its header from the SessionManager and
 * sending the user on to other screens. onCreate inflates the binding and creates the session
 * manager before setting the toolbar title and calling populateUserInfo and setupButtons, because
 * all three read those fields. The two buttons open the quick-entry and tables screens, the
 * options menu opens the load and settings screens, and the up arrow finishes this activity.
 */
package br.com.fentador.appmesas.ui.comandas

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.databinding.ActivityComandasBinding
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.lancamento.LancamentoRapidoActivity
import br.com.fentador.appmesas.ui.mesas.MesasActivity
import br.com.fentador.appmesas.util.SessionManager

/**
 * ComandasActivity - Hub principal do modulo de comandas
 *
 * Exibe informacoes do usuario/vendedor, versao do app e botoes de navegacao
 * para Lancamentos Rapidos e Mesas.
 */
class ComandasActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; every later method reaches its views through it, so none may run
     * before onCreate.
     */
    private lateinit var binding: ActivityComandasBinding
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComandasBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must exist before the toolbar title and populateUserInfo, which both read session values
        // from it.
        sessionManager = SessionManager(this)

        // Configura toolbar
        setSupportActionBar(binding.toolbar)
        // Falls back to "App Comandas" when the session holds no fantasia value.
        supportActionBar?.title = sessionManager.fantasia ?: "App Comandas"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        populateUserInfo()
        setupButtons()
    }

    private fun populateUserInfo() {
        // A null login or seller name shows the label followed by nothing, not the text "null".
        binding.tvUserLogin.text = "Usuario: ${sessionManager.userLogin ?: ""}"
        binding.tvVendedorNome.text = "Vendedor: ${sessionManager.vendedorNome ?: ""}"
        binding.tvVersion.text = "v1.0.77"
    }

    private fun setupButtons() {
        binding.btnLancamentos.setOnClickListener {
            startActivity(Intent(this, LancamentoRapidoActivity::class.java))
        }

        binding.btnMesas.setOnClickListener {
            startActivity(Intent(this, MesasActivity::class.java))
        }
    }

    /**
     * Returning true makes the inflated menu appear.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_comandas, menu)
        return true
    }

    /**
     * Handled items return true to mark the selection consumed; any other id goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_carga -> {
                startActivity(Intent(this, CargaActivity::class.java))
                true
            }
            R.id.action_configuracoes -> {
                startActivity(Intent(this, ConfiguracoesActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Up closes this activity instead of opening a parent, so the user returns to whichever screen
     * started it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
