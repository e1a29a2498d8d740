package br.com.fentador.appmesas.ui.components

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.fentador.appmesas.R
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Locale

/**
 * EditarItemDialog - Dialog modal para visualizar e editar um item da comanda
 *
 * Exibe: descricao, valor unitario, campo de quantidade (editavel) e botao Excluir.
 *
 * Fluxo de exclusao (em dois passos):
 *  1. Toca Excluir → esconde o preco e o grupo de edicao, mostra o grupo de confirmacao
 *  2. [OK]  → onDelete()  |  [Cancelar] → restaura o estado original
 *
 * Fluxo de edicao (um passo):
 *  - Toca Salvar com quantidade valida (> 0) → onSave(qtd)
 */
object EditarItemDialog {

    /**
     * Formats prices as Brazilian real, for example 12.5 becomes "R$ 12,50".
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))

    /**
     * @param activity          Contexto da Activity
     * @param descricao         Nome do produto
     * @param valorUnitario     Preco unitario
     * @param quantidadeInicial Quantidade atual (ex: 2.5)
     * @param onSave            Chamado ao confirmar edicao de quantidade (quantidadeNova > 0)
     * @param onDelete          Chamado quando o usuario tocar Excluir e depois OK (remove o item)
     */
    fun show(
        activity: Activity,
        descricao: String,
        valorUnitario: Double,
        quantidadeInicial: Double,
        onSave: (novaQuantidade: Double) -> Unit,
        onDelete: () -> Unit
    ) {
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_editar_item, null)

        val tvDescricao        = dialogView.findViewById<TextView>(R.id.tvProdutoDescricao)
        val tvPreco            = dialogView.findViewById<TextView>(R.id.tvProdutoPreco)
        val groupEdicao        = dialogView.findViewById<LinearLayout>(R.id.groupEdicao)
        val groupConfirmar     = dialogView.findViewById<LinearLayout>(R.id.groupConfirmar)
        val etQtd              = dialogView.findViewById<EditText>(R.id.tvQuantidade)
        val btnMenos           = dialogView.findViewById<MaterialButton>(R.id.btnQtdMenos)
        val btnMais            = dialogView.findViewById<MaterialButton>(R.id.btnQtdMais)
        val btnExcluir         = dialogView.findViewById<MaterialButton>(R.id.btnExcluir)
        val btnSalvar          = dialogView.findViewById<MaterialButton>(R.id.btnSalvar)
        val btnConfirmarCancelar = dialogView.findViewById<MaterialButton>(R.id.btnConfirmarCancelar)
        val btnConfirmarOk     = dialogView.findViewById<MaterialButton>(R.id.btnConfirmarOk)

        tvDescricao.text = descricao
        tvPreco.text = "Preco: ${currencyFormat.format(valorUnitario)}"

        /* Se a quantidade inicial nao for positiva, usa 1 como padrao. */
        val qtdInicial = if (quantidadeInicial > 0) quantidadeInicial else 1.0
        etQtd.setText(fmtQtd(qtdInicial))

        // The starting quantity is the fallback for the +/- buttons when the field holds text that
        // does not parse.
        btnMenos.setOnClickListener {
            val cur = currentQtd(etQtd, qtdInicial)
            // Subtracts only while the value is above 1. 3 becomes 2 and 1 stays 1, but 1.5
            // becomes 0.5.
            if (cur > 1.0) etQtd.setText(fmtQtd(cur - 1.0))
        }
        btnMais.setOnClickListener {
            // If the field is invalid, counting restarts from the starting quantity, so "abc" plus
            // 1 with a start of 2 gives 3.
            etQtd.setText(fmtQtd(currentQtd(etQtd, qtdInicial) + 1.0))
        }

        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .create()

        // Keeps the keyboard closed when the dialog opens; the +/- buttons cover the usual case.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        /* Salvar - nova quantidade (deve ser > 0). */
        btnSalvar.setOnClickListener {
            val novaQtd = parseQtd(etQtd.text.toString())
            // On invalid input the dialog stays open with an error on the field, and onSave is not
            // called.
            if (novaQtd == null) {
                etQtd.error = "Quantidade invalida"
                return@setOnClickListener
            }
            // onSave runs before dismiss, so the caller gets the new quantity while the dialog is
            // still showing.
            onSave(novaQtd)
            dialog.dismiss()
        }

        /* Excluir - mostra painel de confirmacao, oculta edicao. */
        btnExcluir.setOnClickListener {
            // The first tap only swaps panels. Nothing is deleted until OK is pressed.
            tvPreco.visibility      = View.GONE
            groupEdicao.visibility  = View.GONE
            groupConfirmar.visibility = View.VISIBLE
        }

        /* Cancelar confirmacao - restaura o estado original. */
        btnConfirmarCancelar.setOnClickListener {
            groupConfirmar.visibility  = View.GONE
            tvPreco.visibility        = View.VISIBLE
            groupEdicao.visibility    = View.VISIBLE
        }

        /* [OK] - executa a exclusao e fecha o dialog. */
        btnConfirmarOk.setOnClickListener {
            onDelete()
            dialog.dismiss()
        }

        // Showing a dialog on a finishing or destroyed Activity throws, so in that case nothing is
        // shown.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
            // Cleared after show so the quantity field does not start focused and pop up the
            // keyboard.
            etQtd.clearFocus()
        }
    }

    private fun currentQtd(etQtd: EditText, qtdInicial: Double): Double {
        return parseQtd(etQtd.text.toString()) ?: qtdInicial
    }

    private fun parseQtd(text: String): Double? {
        // Accepts a comma decimal: "2,5" gives 2.5. Empty text, zero and negatives give null.
        val d = text.replace(',', '.').toDoubleOrNull()
        return if (d == null || d <= 0) null else d
    }

    private fun fmtQtd(q: Double): String {
        // Whole numbers print without decimals: 3.0 gives "3". Other values round to 3 places and
        // drop trailing zeros: 2.5 gives "2.5" and 1.23456 gives "1.235".
        return if (q == q.toLong().toDouble()) {
            q.toLong().toString()
        } else {
            // Locale.US keeps the dot as the separator whatever the device locale, so parseQtd can
            // read the value back.
            String.format(Locale.US, "%.3f", q)
                .trimEnd('0')
                .trimEnd('.')
        }
    }
}
