/*
 * Shows mesas as a three-column grid backed by MesasViewModel, which onCreate builds from a
 * session-bound Retrofit client, the App database and the App network monitor. Tapping a mesa
 * opens LancamentoActivity with its code and description. Swipe-to-refresh and each onResume call
 * refreshMesas. Observers of mesas, pendentes, loading and modoLocalConfigurado drive the list,
 * the sync status label and the empty message.
 */
package br.com.fentador.appmesas.ui.mesas

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.databinding.ActivityMesasBinding
import br.com.fentador.appmesas.ui.lancamento.LancamentoActivity
import br.com.fentador.appmesas.util.SessionManager

class MesasActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMesasBinding
    private lateinit var viewModel: MesasViewModel
    private lateinit var adapter: MesaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMesasBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val session = SessionManager(this)
        val api = RetrofitClient.getInstance(session)
        val db = (application as App).database
        val mesaRepo = MesaRepository(db)
        val cfgRepo = CfgRepository(api, db)
        val networkMonitor = (application as App).networkMonitor

        // A custom factory is needed because MesasViewModel takes constructor arguments. The
        // provider calls it only when this activity has no instance yet, so after a rotation the
        // repositories built above go unused and the existing model is kept.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MesasViewModel(mesaRepo, cfgRepo, networkMonitor) as T
        }).get(MesasViewModel::class.java)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupRecyclerView()
        setupSwipeRefresh()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        adapter = MesaAdapter { mesa ->
            val intent = Intent(this, LancamentoActivity::class.java).apply {
                putExtra("mesa_codigo", mesa.CODIGO)
                // A null DESCRICAO falls back to a label built from the code, so CODIGO 7 becomes
                // "Comanda 7".
                putExtra("mesa_descricao", mesa.DESCRICAO ?: "Comanda ${mesa.CODIGO}")
            }
            startActivity(intent)
        }
        binding.rvMesas.apply {
            layoutManager = GridLayoutManager(this@MesasActivity, 3)
            adapter = this@MesasActivity.adapter
            setHasFixedSize(true)
            itemAnimator = null
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshMesas()
        }
    }

    private fun observeViewModel() {
        viewModel.mesas.observe(this) { mesas ->
            adapter.submitList(mesas)
            updateEmptyVisibility()
        }

        // A count of 3 shows "Pendentes: 3" in orange, and 0 shows "Sincronizado" in green. The
        // label is hidden entirely when modoLocalConfigurado is true.
        viewModel.pendentes.observe(this) { count ->
            binding.tvSyncStatus.text = if (count > 0) "Pendentes: $count" else "Sincronizado"
            binding.tvSyncStatus.setTextColor(
                if (count > 0) getColor(android.R.color.holo_orange_dark)
                else getColor(android.R.color.holo_green_dark)
            )
        }

        viewModel.loading.observe(this) { loading ->
            binding.swipeRefreshLayout.isRefreshing = loading
            updateEmptyVisibility()
        }

        // Indicador de modo local
        viewModel.modoLocalConfigurado.observe(this) { modoLocal ->
            binding.tvSyncStatus.visibility = if (modoLocal) View.GONE else View.VISIBLE
        }
    }

    /**
     * Runs from both the mesas and loading observers because the message depends on both values. A
     * null list, before the first emission, counts as empty. The message stays hidden while
     * loading, so an empty list during a refresh does not show it.
     */
    private fun updateEmptyVisibility() {
        val isEmpty = viewModel.mesas.value.isNullOrEmpty()
        val isLoading = viewModel.loading.value == true
        binding.tvEmpty.visibility = if (isEmpty && !isLoading) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first start right after onCreate, and again on return from
        // LancamentoActivity, so the grid reflects changes made there.
        viewModel.refreshMesas()
    }

    /**
     * With the up arrow enabled in onCreate, pressing it just finishes this activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
