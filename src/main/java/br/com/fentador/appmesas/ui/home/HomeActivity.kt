/*
 * Shows the home screen after login, reading the stored session for the toolbar title and the user
 * and vendor labels, and opening the comanda, ticket or settings screen when the matching card is
 * tapped. The options menu adds two more actions: opening the data-load screen, and logging out.
 * Logging out clears the session, starts the boot screen and closes every activity below it in the
 * task.
 */
package br.com.fentador.appmesas.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.databinding.ActivityHomeBinding
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.comandas.ComandasActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.ticket.TicketActivity
import br.com.fentador.appmesas.util.SessionManager

class HomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHomeBinding
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Created before the toolbar and labels because they read from it, and
        // onOptionsItemSelected depends on this lateinit already being set.
        sessionManager = SessionManager(this)

        setSupportActionBar(binding.toolbar)
        // Falls back to the app name when no fantasia is stored.
        supportActionBar?.title = sessionManager.fantasia ?: getString(R.string.app_name)

        // A null login or vendor name shows as empty text after the label instead of the word
        // "null".
        binding.tvUserLogin.text = "Usuario: ${sessionManager.userLogin ?: ""}"
        binding.tvVendedorNome.text = "Vendedor: ${sessionManager.vendedorNome ?: ""}"
        binding.tvVersion.text = "v1.0.77"

        binding.cardModoComanda.setOnClickListener {
            startActivity(Intent(this, ComandasActivity::class.java))
        }

        binding.cardModoTicket.setOnClickListener {
            startActivity(Intent(this, TicketActivity::class.java))
        }

        binding.cardConfiguracoes.setOnClickListener {
            startActivity(Intent(this, ConfiguracoesActivity::class.java))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_carga -> {
                startActivity(Intent(this, CargaActivity::class.java))
                true
            }
            R.id.action_logout -> {
                // The session is cleared before the boot screen starts, so that screen sees no
                // logged-in user.
                sessionManager.clear()
                val intent = Intent(this, BootActivity::class.java)
                startActivity(intent)
                // Finishes this activity and all those below it in the task, so Back cannot return
                // to screens from the cleared session.
                finishAffinity()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
