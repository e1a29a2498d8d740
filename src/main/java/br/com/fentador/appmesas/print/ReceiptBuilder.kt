/*
 * Builds plain-text receipts 32 characters wide, with pt-BR currency. buildJunto lists a group of
 * items with a total and an optional split per person, and buildSeparado prints one item at a
 * chosen quantity. Both share the same header of centered title, optional seller line and current
 * date/time, and the same trailing blank lines.
 */
package br.com.fentador.appmesas.print

import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReceiptBuilder {

    /**
     * The separator literals below are also 32 characters, so changing this width means changing
     * them too.
     */
    private const val LINE_WIDTH = 32 // largura da linha em caracteres

    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))
    private val dateTimeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

    private fun centerLine(text: String): String {
        // A 10-character title gets 11 leading spaces; titles longer than 32 get none and are not
        // truncated.
        val pad = ((LINE_WIDTH - text.length) / 2).coerceAtLeast(0)
        return " ".repeat(pad) + text
    }

    /**
     * Whole quantities print without decimals (2.0 gives "2"), others with three (1.5 gives
     * "1,500").
     */
    private fun fmtQtdReceipt(q: Double): String =
        if (q == q.toLong().toDouble()) q.toLong().toString()
        else String.format(Locale.forLanguageTag("pt-BR"), "%.3f", q)

    fun buildJunto(itens: List<MesaControleEntity>, titulo: String, vendedorInfo: String?, divisao: Int = 1): String {
        val sb = StringBuilder()
        // The total adds each stored VALOR_TOTAL rather than recomputing quantity times unit
        // price.
        val total = itens.sumOf { it.VALOR_TOTAL }

        sb.appendLine("================================")
        sb.appendLine(centerLine(titulo))
        sb.appendLine("================================")
        if (!vendedorInfo.isNullOrBlank()) sb.appendLine(vendedorInfo)
        sb.appendLine("Data: ${dateTimeFormat.format(Date())}")
        sb.appendLine("--------------------------------")

        for (item in itens) {
            val qtdStr = fmtQtdReceipt(item.QUANTIDADE)
            val nome = "${item.FK_PRODUTO}-${item.DESCRICAO_PRODUTO}".take(LINE_WIDTH)
            sb.appendLine(nome)
            sb.appendLine("  $qtdStr x ${currencyFormat.format(item.VALOR_UNITARIO)} = ${currencyFormat.format(item.VALOR_TOTAL)}")
        }

        sb.appendLine("--------------------------------")
        sb.appendLine("TOTAL: ${currencyFormat.format(total)}")

        if (divisao > 1) {
            // Dividing 100.0 by 3 prints R$ 33,33, so the shares may not add back to the total.
            val valorPorPessoa = total / divisao
            sb.appendLine("$divisao x ${currencyFormat.format(valorPorPessoa)}")
        }

        sb.appendLine("================================")
        sb.appendLine()
        sb.appendLine()
        sb.appendLine()

        // pt-BR currency formatting can emit non-breaking spaces, and this turns them into
        // ordinary spaces.
        return sb.toString().replace('\u00A0', ' ')
    }

    fun buildSeparado(item: MesaControleEntity, titulo: String, vendedorInfo: String?, qtdImpressa: Double = 1.0): String {
        val sb = StringBuilder()

        sb.appendLine("================================")
        sb.appendLine(centerLine(titulo))
        sb.appendLine("================================")
        if (!vendedorInfo.isNullOrBlank()) sb.appendLine(vendedorInfo)
        sb.appendLine("Data: ${dateTimeFormat.format(Date())}")
        sb.appendLine("--------------------------------")
        sb.appendLine("${item.FK_PRODUTO}-${item.DESCRICAO_PRODUTO}".take(LINE_WIDTH))

        val qtdStr = fmtQtdReceipt(qtdImpressa)
        // The value follows the printed quantity, not VALOR_TOTAL, so 0.5 of a 20.00 unit prints
        // R$ 10,00.
        val valorStr = currencyFormat.format(item.VALOR_UNITARIO * qtdImpressa)
        sb.appendLine("Qtd: $qtdStr  ${item.UNIDADE ?: "UN"}")
        sb.appendLine("Valor: $valorStr")

        sb.appendLine("================================")
        sb.appendLine()
        sb.appendLine()
        sb.appendLine()

        return sb.toString().replace('\u00A0', ' ')
    }
}
