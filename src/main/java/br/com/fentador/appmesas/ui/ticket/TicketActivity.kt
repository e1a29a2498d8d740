/*
 * Screen for building a ticket: the user finds products by code or description, picks a quantity
 * in a dialog and adds them to a session kept in TicketViewModel, then prints and clears it. The
 * activity only renders LiveData from the view model (products, session items, view state, total,
 * messages, refresh flag), and every change goes back through view model calls. Printing first
 * asks for Bluetooth permission where needed, then offers combined or separate receipts. Back and
 * up both return from the item list to search first, and ask for confirmation before leaving while
 * items remain.
 */
package br.com.fentador.appmesas.ui.ticket

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.databinding.ActivityTicketBinding
import br.com.fentador.appmesas.print.PrintManager
import br.com.fentador.appmesas.print.ReceiptBuilder
import br.com.fentador.appmesas.ui.components.EditarItemDialog
import br.com.fentador.appmesas.ui.components.PrintOptionsDialog
import br.com.fentador.appmesas.ui.lancamento.ItemLancadoAdapter
import br.com.fentador.appmesas.ui.lancamento.ProdutoAdapter
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.SoundFeedback
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Locale

/**
 * Tela de lançamento de Tickets.
 * Pode alternar entre modo SEARCH e ITENS (sessão de itens).
 */
class TicketActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTicketBinding
    internal lateinit var viewModel: TicketViewModel

    /**
     * Brazilian currency format, used for the unit price in the quantity dialog and for the
     * running total.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))
    private lateinit var produtoAdapter: ProdutoAdapter
    private lateinit var itemLancadoAdapter: ItemLancadoAdapter

    /**
     * Holds the print action while the Bluetooth permission request is open; the launcher callback
     * runs it only if the permission is granted.
     */
    private var pendingPrintAction: (() -> Unit)? = null
    /**
     * Stays null until onCreateOptionsMenu attaches the badge to the toolbar, so updateCartBadge
     * does nothing before then.
     */
    private var cartBadge: BadgeDrawable? = null

    /**
     * Time of the last accepted print tap, on the monotonic elapsedRealtime clock, used for the
     * 500 ms debounce.
     */
    private var lastImprimirClickMs = 0L
    /**
     * Set while one search field clears the other, so that field's watcher ignores the change
     * instead of starting a second search.
     */
    private var clearingProgrammatically = false

    /**
     * Registered as a field initializer because result launchers must be registered while the
     * activity is being created, before it starts.
     */
    private val bluetoothPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) pendingPrintAction?.invoke()
        else Toast.makeText(this, "Permissao Bluetooth negada", Toast.LENGTH_SHORT).show()
        // Cleared in both branches so an old action cannot run on a later grant.
        pendingPrintAction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val sessionManager = SessionManager(this)
        val db = (application as App).database

        // Custom factory because TicketViewModel needs the database and the seller code; on
        // recreation ViewModelProvider returns the existing instance and this factory is not
        // called again.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    TicketViewModel(db, sessionManager.vendedorCodigo) as T
            }
        )[TicketViewModel::class.java]

        // Adapters must exist before observeViewModel, because the observers submit lists to them.
        setupAdapters()
        setupSearch()
        setupButtons()
        observeViewModel()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In the item view, back only switches to search mode and does not leave the
                // screen.
                if (viewModel.viewState.value == TicketViewModel.ViewState.ITENS) {
                    viewModel.setSearchMode()
                } else if (hasUnsavedItems()) {
                    confirmExit { finish() }
                } else {
                    finish()
                }
            }
        })
    }

    private fun setupAdapters() {
        // Tapping a product opens the quantity dialog, and only a confirmed quantity is added to
        // the session.
        produtoAdapter = ProdutoAdapter { produto -> showQuantidadeDialog(produto) }
        binding.rvProdutos.layoutManager = LinearLayoutManager(this)
        binding.rvProdutos.adapter = produtoAdapter
        binding.rvProdutos.setHasFixedSize(true)
        binding.rvProdutos.itemAnimator = null

        // Tapping an added item opens the edit dialog; save and delete go through the view model,
        // which publishes the new sessionItems list.
        itemLancadoAdapter = ItemLancadoAdapter { item ->
            EditarItemDialog.show(
                activity = this,
                descricao = item.DESCRICAO_PRODUTO,
                valorUnitario = item.VALOR_UNITARIO,
                quantidadeInicial = item.QUANTIDADE,
                onSave = { qtd -> viewModel.editarItemSessao(item, qtd) },
                onDelete = { viewModel.removerItemSessao(item) }
            )
        }
        binding.rvItensLancados.layoutManager = LinearLayoutManager(this)
        binding.rvItensLancados.adapter = itemLancadoAdapter
        binding.rvItensLancados.setHasFixedSize(true)
        binding.rvItensLancados.itemAnimator = null
    }

    private fun setupSearch() {
        binding.etBuscaCodigo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips changes made by the other field's watcher while it clears this field.
                if (clearingProgrammatically) return
                // Typing a code clears the description, so only one field filters the search. For
                // example, typing "12" with "cafe" in the description clears "cafe". The
                // description watcher returns early because of the flag, and the search uses "12".
                if (!s.isNullOrEmpty()) {
                    clearingProgrammatically = true
                    binding.etBuscaProduto.text?.clear()
                    clearingProgrammatically = false
                }
                // Every change is searched, including deleting back to empty, which passes "".
                viewModel.buscarProdutos(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // The keyboard action clears the code field, which through the watcher searches with "".
        // It then moves focus to the description field.
        binding.etBuscaCodigo.setOnEditorActionListener { _, _, _ ->
            binding.etBuscaCodigo.text?.clear()
            binding.etBuscaProduto.requestFocus()
            true
        }

        binding.etBuscaProduto.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (clearingProgrammatically) return
                if (!s.isNullOrEmpty()) {
                    clearingProgrammatically = true
                    binding.etBuscaCodigo.text?.clear()
                    clearingProgrammatically = false
                }
                viewModel.buscarProdutos(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // The keyboard action on the description only hides the keyboard and keeps the text and
        // results.
        binding.etBuscaProduto.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    private fun setupButtons() {
        binding.btnImprimir.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps are measured from the last accepted tap. Taps at 1000 and 1300 ms print once; a
            // tap at 1600 ms is accepted because 600 ms have passed since 1000.
            if (now - lastImprimirClickMs < 500) return@setOnClickListener
            lastImprimirClickMs = now
            withBluetoothPermission { showPrintDialog() }
        }
    }

    private fun observeViewModel() {
        viewModel.produtos.observe(this) { produtos ->
            produtoAdapter.submitList(produtos) {
                // Runs after the adapter applies the new list, so the view jumps to the top of
                // each new result set.
                binding.rvProdutos.scrollToPosition(0)
            }
        }

        viewModel.sessionItems.observe(this) { itens ->
            itemLancadoAdapter.submitList(itens)
            // The total, its label and the print button are shown only when the session has at
            // least one item.
            val visibilidade = if (itens.isEmpty()) View.GONE else View.VISIBLE
            binding.tvTotalLabel.visibility = visibilidade
            binding.tvTotal.visibility = visibilidade
            binding.btnImprimir.visibility = visibilidade
            updateCartBadge(itens.size)
            updateEmptyItensVisibility()
        }

        // SEARCH shows the search bar and product list; any other state shows the launched items
        // list instead.
        viewModel.viewState.observe(this) { state ->
            val isSearch = state == TicketViewModel.ViewState.SEARCH
            binding.searchBar.visibility = if (isSearch) View.VISIBLE else View.GONE
            binding.rvProdutos.visibility = if (isSearch) View.VISIBLE else View.GONE
            binding.rvItensLancados.visibility = if (isSearch) View.GONE else View.VISIBLE
            updateEmptyItensVisibility()
        }

        viewModel.total.observe(this) { total ->
            binding.tvTotal.text = currencyFormat.format(total)
        }

        viewModel.event.observe(this) { msg ->
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                viewModel.clearEvent()
            }
        }

        viewModel.atualizandoProdutos.observe(this) { atualizando ->
            invalidateOptionsMenu()
            if (atualizando) Toast.makeText(this, "Atualizando produtos...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateCartBadge(count: Int) {
        val badge = cartBadge ?: return
        badge.isVisible = count > 0
        badge.number = count
    }

    private fun updateEmptyItensVisibility() {
        // Shown only in the item view when the list is empty or not yet loaded; a null value
        // counts as empty through != false.
        val vazio = viewModel.viewState.value == TicketViewModel.ViewState.ITENS &&
            (viewModel.sessionItems.value?.isEmpty() != false)
        binding.tvEmptyItens.visibility = if (vazio) View.VISIBLE else View.GONE
    }

    private fun showQuantidadeDialog(produto: ProdutoEntity) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_quantidade, null)
        val tvDescricao = dialogView.findViewById<TextView>(R.id.tvProdutoDescricao)
        val tvPreco = dialogView.findViewById<TextView>(R.id.tvProdutoPreco)
        val etQtd = dialogView.findViewById<EditText>(R.id.tvQuantidade)
        val btnMenos = dialogView.findViewById<MaterialButton>(R.id.btnQtdMenos)
        val btnMais = dialogView.findViewById<MaterialButton>(R.id.btnQtdMais)
        val btnCancelar = dialogView.findViewById<MaterialButton>(R.id.btnQtdCancelar)
        val btnConfirmar = dialogView.findViewById<MaterialButton>(R.id.btnQtdConfirmar)

        tvDescricao.text = produto.DESCRICAO
        tvPreco.text = "Preco: ${currencyFormat.format(produto.PR_VENDA)}"
        etQtd.setText(fmtQtd(1.0))

        btnMenos.setOnClickListener {
            val cur = currentQtd(etQtd)
            // Minus only subtracts while the value is above 1, so 2.5 goes to 1.5, then 0.5, and
            // then stops.
            if (cur > 1.0) etQtd.setText(fmtQtd(cur - 1.0))
        }
        btnMais.setOnClickListener {
            // Unreadable text counts as 1, so plus turns it into 2.
            etQtd.setText(fmtQtd(currentQtd(etQtd) + 1.0))
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        // Keeps the soft keyboard closed when the dialog opens; clearFocus after show stops the
        // quantity field from taking focus.
        dialog.window?.setSoftInputMode(
            android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnConfirmar.setOnClickListener {
            // An invalid quantity shows an error on the field and leaves the dialog open.
            val qtd = parseQtd(etQtd.text.toString())
            if (qtd == null) {
                etQtd.error = "Quantidade invalida"
                return@setOnClickListener
            }
            viewModel.adicionarProduto(produto, qtd)
            SoundFeedback.beepOk(this)
            dialog.dismiss()
        }
        dialog.show()
        etQtd.clearFocus()
    }

    /**
     * Falls back to 1.0 when the text is not a positive number.
     */
    private fun currentQtd(etQtd: EditText): Double =
        parseQtd(etQtd.text.toString()) ?: 1.0

    private fun parseQtd(text: String): Double? {
        // Accepts a comma as the decimal separator: "1,5" gives 1.5, while "0", "-2" or "abc" give
        // null.
        val d = text.replace(',', '.').toDoubleOrNull() ?: return null
        return if (d > 0) d else null
    }

    /**
     * Whole numbers print without decimals (3.0 gives "3"). Others round to three decimals with a
     * dot and drop trailing zeros, so 1.25 becomes "1.250" and then "1.25".
     */
    private fun fmtQtd(q: Double): String =
        if (q == q.toLong().toDouble()) q.toLong().toString()
        else "%.3f".format(Locale.US, q).trimEnd('0').trimEnd('.')

    internal fun showPrintDialog() {
        // Uses a snapshot of the session items, and the dialog is not opened when there are none.
        val itens = viewModel.getItensParaImpressao()
        if (itens.isEmpty()) return

        val sm = SessionManager(this)
        val tipoLabel = "TICKET"
        // A missing seller name leaves only the code and a dash.
        val vendedor = "Vendedor: ${sm.vendedorCodigo}-${sm.vendedorNome ?: ""}"

        // Both options pass the receipts to PrintManager and then reset the screen.
        PrintOptionsDialog.showPrint(
            activity = this,
            mesaDesc = "Ticket",
            onJunto = {
                PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(itens, tipoLabel, vendedor))
                resetTela()
            },
            onSeparado = {
                // Quantidades inteiras geram um cupom por unidade; fracionadas, um único cupom
                val receipts = itens.flatMap { item ->
                    val q = item.QUANTIDADE
                    // A whole quantity of at least 1, such as 3.0, makes three identical receipts
                    // without passing the quantity. A fractional one, such as 2.5 or 0.5, makes
                    // one receipt that carries it.
                    if (q == q.toLong().toDouble() && q >= 1) {
                        (1..q.toInt()).map { ReceiptBuilder.buildSeparado(item, tipoLabel, vendedor) }
                    } else {
                        listOf(ReceiptBuilder.buildSeparado(item, tipoLabel, vendedor, q))
                    }
                }
                PrintManager.printReceipts(this, receipts)
                resetTela()
            }
        )
    }

    /**
     * Clears the session through the view model and clears the description search; the code field
     * is left unchanged.
     */
    private fun resetTela() {
        viewModel.limparSessao()
        binding.etBuscaProduto.text?.clear()
        binding.etBuscaProduto.clearFocus()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ticket, menu)
        // Posted so the menu item's view exists on the toolbar before the badge is attached. The
        // null check stops a second badge when invalidateOptionsMenu rebuilds the menu.
        binding.toolbar.post {
            if (cartBadge != null) return@post
            val badge = BadgeDrawable.create(this).apply { isVisible = false }
            BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.action_carrinho)
            cartBadge = badge
            // Matches the current item count, since the items observer may have fired before the
            // badge existed.
            updateCartBadge(viewModel.sessionItems.value?.size ?: 0)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Disables refresh while an update runs; a null flag counts as not updating.
        menu.findItem(R.id.action_atualizar_produtos)?.isEnabled =
            viewModel.atualizandoProdutos.value != true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_carrinho -> { viewModel.toggleView(); true }
        R.id.action_atualizar_produtos -> { viewModel.atualizarProdutos(); true }
        else -> super.onOptionsItemSelected(item)
    }

    private fun withBluetoothPermission(action: () -> Unit) {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S); on older versions the
        // action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED
            ) {
                action()
            } else {
                // The action waits in pendingPrintAction until the permission result arrives.
                pendingPrintAction = action
                bluetoothPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        } else {
            action()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Same rules as the back callback; returning true marks the up action as handled.
        if (viewModel.viewState.value == TicketViewModel.ViewState.ITENS) {
            viewModel.setSearchMode()
        } else if (hasUnsavedItems()) {
            confirmExit { finish() }
        } else {
            finish()
        }
        return true
    }

    /**
     * Any item in the session counts as unsaved, and a null list counts as none.
     */
    internal fun hasUnsavedItems(): Boolean =
        (viewModel.sessionItems.value?.size ?: 0) > 0

    internal fun confirmExit(onConfirm: () -> Unit) {
        // No dialog is shown while the activity is finishing or destroyed, since it has no usable
        // window then. "Nao" only closes the dialog.
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setTitle("Sair sem imprimir?")
            .setMessage("Ha itens lancados nesta tela. Deseja realmente sair? Os itens serao perdidos.")
            .setPositiveButton("Sim, sair") { _, _ -> onConfirm() }
            .setNegativeButton("Nao", null)
            .show()
    }
}
